/*
 * Passes each broadcast it receives to two receivers in turn, the Google Analytics receiver first
 * and then the install-referrer receiver, with the same context and intent.
 */
package com.melverio.ToiletPaper2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.apps.analytics.AnalyticsReceiver;
import com.moreexchange.receiver.InstallReferrerReceiver;

public class ReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new AnalyticsReceiver().onReceive(context, intent);		
		new InstallReferrerReceiver().onReceive(context, intent);
	}

}
