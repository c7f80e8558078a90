// Stand-in for the legacy AdMob SDK's com.google.ads.AdView, which cannot be had. A banner that
// stays empty until loadAd, which fills it with a plain "Ad" placeholder and fetches nothing.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout {

    private final AdSize _size;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        _size = adSize;
    }

    public void loadAd(AdRequest request) {
        if (getChildCount() == 0) {
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setTextColor(Color.BLACK);
            placeholder.setBackgroundColor(Color.LTGRAY);
            addView(placeholder, _size._width, _size._height);
        }
    }
}
