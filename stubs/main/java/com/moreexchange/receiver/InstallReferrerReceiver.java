// Stand-in for the MoreExchange cross-promotion library's install-referrer receiver, which
// cannot be had. It only keeps the last "referrer" extra it was handed.
package com.moreexchange.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {

    public static String lastReferrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastReferrer = intent.getStringExtra("referrer");
    }
}
