// Stand-in for the MoreExchange cross-promotion library, which cannot be had. It shows
// nothing; it only records the last call made, for tests.
package com.moreexchange;

import android.app.Activity;
import android.content.Context;

public class MoreExchange {

    public static String lastCall;

    public static void register(Activity activity) {
        lastCall = "register";
    }

    public static boolean hasNew(Context context) {
        return false;
    }

    public static void showCatalog(Activity activity) {
        lastCall = "showCatalog";
    }

    public static void showInterstitial(Activity activity) {
        lastCall = "showInterstitial";
    }
}
