/*
 * Shows banner ads in two ways. The shared INSTANCE, as an AdInMore, adds a new banner to a layout
 * it is handed. The static helpers act on the activity's existing view with id ad_area, to load
 * it, show or hide it, and pin it to the top or bottom. Both ways go through the private loadAd.
 */
package com.melverio.ToiletPaper2;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melverio.api.promptclient.more.AdInMore;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.moreexchange.R;

public class AdController implements AdInMore {

	private static final long serialVersionUID = 1L;
	
	public static final AdController INSTANCE = new AdController();
	
	public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	
	@Override
	public void showAdInMore(Activity context, LinearLayout layout) {
		showAdInLayout(context, layout);
	}
	
	private void showAdInLayout(Activity context, LinearLayout layout) {
		AdView adView = new AdView(context, AdSize.BANNER, AD_UNIT_ID);
		// The banner keeps its own size and is centered horizontally by the layout's gravity.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(adView, params);
		loadAd(adView);
	}
	
	public static void loadAd(Activity activity){
		AdView adView = (AdView)activity.findViewById(R.id.ad_area);
		loadAd(adView);
	}
	
	public static void setAdVisibility(Activity activity, int visibility){
		AdView adView = (AdView)activity.findViewById(R.id.ad_area);
		adView.setVisibility(visibility);
	}
	
	/**
	 * Uses RelativeLayout parameters, so the ad_area view must sit in a RelativeLayout; at either
	 * edge it stays centered horizontally.
	 */
	public static void setAdLocation(Activity activity, boolean top){
		AdView adView = (AdView)activity.findViewById(R.id.ad_area);
		if(top){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adView.setLayoutParams(params);
		}
		else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adView.setLayoutParams(params);
		}
	}
	
	private static void loadAd(AdView ad){
		// Ads are not loaded on API level 16.
		if(Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN){
			// The view is made visible before the request, so a view hidden by setAdVisibility
			// shows again.
			ad.setVisibility(View.VISIBLE);
			ad.loadAd(new AdRequest());
		}
	}


}
