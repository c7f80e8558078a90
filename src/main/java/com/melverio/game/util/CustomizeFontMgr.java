/*
 * Keeps the one Typeface passed to the constructor and sets it on each TextView handed to setFont.
 */
package com.melverio.game.util;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Gives Android text views one chosen typeface.
 */
public class CustomizeFontMgr {

    private Typeface _typeface;

    public CustomizeFontMgr(Typeface typeface) {
        _typeface = typeface;
    }

    public void setFont(TextView tv) {
        tv.setTypeface(_typeface);
    }
}
