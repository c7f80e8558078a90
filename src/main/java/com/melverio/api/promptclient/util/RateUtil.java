/*
 * Sends the user to this app's store listing. When no app can open the market link, it shows a
 * short toast instead.
 */
package com.melverio.api.promptclient.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.moreexchange.R;

public class RateUtil {

    /**
     * Opens this app's page in the Market app, for rating or updating.
     */
    public static void Rate(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            // With no handler for the market scheme, startActivity throws
            // ActivityNotFoundException, and the toast takes the place of a crash.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.no_android_market, Toast.LENGTH_SHORT).show();
        }
    }
}
