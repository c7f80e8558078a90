/*
 * Builds the game screen: a full-size GL2DView plus a banner ad view, centered horizontally at the
 * bottom of the root.
 */
package com.melverio.game.layout;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melverio.game.opengl.GL2DView;
import com.moreexchange.R;

public class GameLayout extends LayoutFactory {

	public GameLayout(Activity activity) {
		super(activity);
	}

	@Override
	public void fillup(RelativeLayout root) {
		
		GL2DView view = new GL2DView(_context);
		view.setId(R.id.game_view);
		root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		// Added after the GL view, so RelativeLayout draws the ad on top of it.
		addAdView(root, RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.ad_area);
		
	}
}
