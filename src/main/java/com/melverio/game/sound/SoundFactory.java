package com.melverio.game.sound;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The on/off setting is kept in the default preferences under "MUSIC", on by default.
 */
public class SoundFactory {

    /**
     * Handed out while sound is off, so callers never get null and nothing plays.
     */
    private static final SoundManager SILENT = new SoundManager() {
        @Override
        public void playSound(SoundType type) {
        }

        @Override
        public void stopBackground(SoundType type) {
        }

        @Override
        public void resetBackground(SoundType type) {
        }

        @Override
        public void stopAll() {
        }
    };

    /**
     * The manager last handed out. Turning sound off stops its music.
     */
    private static SoundManager _current = SILENT;

    public static boolean isSoundEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("MUSIC", true);
    }

    public static void enableSound(Context context, boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("MUSIC", enable)
                .commit();
        if (!enable) {
            _current.stopAll();
        }
    }

    /**
     * While sound is on this is the single SoundManagerImpl, built on the first call.
     */
    public static SoundManager getInstance(Context context, SoundType[] types) {
        _current = isSoundEnabled(context) ? SoundManagerImpl.getInstance(context, types) : SILENT;
        return _current;
    }
}
