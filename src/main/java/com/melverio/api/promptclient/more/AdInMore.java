package com.melverio.api.promptclient.more;

import android.app.Activity;
import android.widget.LinearLayout;

import java.io.Serializable;

/**
 * Puts an ad into the given layout of the more screen.
 */
public interface AdInMore extends Serializable {

    void showAdInMore(Activity context, LinearLayout layout);
}
