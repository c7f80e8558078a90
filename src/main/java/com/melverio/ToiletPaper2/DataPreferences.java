/*
 * Reads and writes the player's best time, name, stored random number and music setting in the
 * app's default SharedPreferences, held in one static field shared by all callers. init must run
 * before the setters and getters, because only getMusicControl sets up the field itself.
 */
package com.melverio.ToiletPaper2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DataPreferences {

    /**
     * This is the default when no best time is saved, so any recorded time compares lower.
     */
    public static int WORST_TIME = Integer.MAX_VALUE;
    public static String DEFAULT_NAME = "NONAME";
    public static int NO_COINS = 0;
    public static int DEAFAULT_PAPER = 0;

    public static SharedPreferences prefsdata = null;

    public static void init(Context c) {
        prefsdata = PreferenceManager.getDefaultSharedPreferences(c);
    }

    private static void ensureInit(Context c) {
        if (prefsdata == null) {
            prefsdata = PreferenceManager.getDefaultSharedPreferences(c);
        }
    }

    public void setBest(int best) {
        SharedPreferences.Editor editor = prefsdata.edit();
        editor.putInt("BestNormal", best);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public int getBest() {
        return prefsdata.getInt("BestNormal", WORST_TIME);
    }

    public static boolean getMusicControl(Context context) {
        ensureInit(context);
        return prefsdata.getBoolean("MUSIC", true);
    }

    public static void setName(String name) {
        SharedPreferences.Editor editor = prefsdata.edit();
        editor.putString("UserName", name);
        editor.commit();
    }

    public static String getName() {
        return prefsdata.getString("UserName", DEFAULT_NAME);
    }
    
    public static void setRanNum(String ranNum) {
        SharedPreferences.Editor editor = prefsdata.edit();
        editor.putString("RanNum", ranNum);
        editor.commit();
    }

    public static String getRanNum() {
        // Stays null until setRanNum has stored a value.
        return prefsdata.getString("RanNum", null);
    }
}
