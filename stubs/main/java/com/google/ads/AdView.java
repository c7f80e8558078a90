// Stand-in for the legacy AdMob SDK's com.google.ads.AdView, which cannot be had. An empty
// banner: loadAd shows nothing.
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    public void loadAd(AdRequest request) {
    }
}
