/*
 * Builds a busy overlay: a translucent black layer over the whole parent, a centered panel inside
 * it, and in the panel a "Please Wait..." label and an indeterminate spinner with a custom
 * drawable. Sizes come from LayoutSize entries defined against the designed screen size, and the
 * factory's helpers place each view.
 */
package com.melverio.game.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melverio.ToiletPaper2.Param;
import com.moreexchange.R;

public class ProgressLayout {

	private RelativeLayout _root;

	private RelativeLayout _bg;
	private Context _context;

	LayoutSize _rootSize = new LayoutSize(new LayoutSize.Data(
			Screen.WVGA, 0, 0, Param.DESIGNED_SCREEN_WIDTH, Param.DESIGNED_SCREEN_HEIGHT,
			Param.DESIGNED_SCREEN_WIDTH, Param.DESIGNED_SCREEN_HEIGHT));

	LayoutSize _progressbgSize = new LayoutSize(
			new LayoutSize.Data(Screen.WVGA, 0, 0, 263, 91,
					Param.DESIGNED_SCREEN_WIDTH, Param.DESIGNED_SCREEN_HEIGHT));

	LayoutSize _waitSize = new LayoutSize(
			new LayoutSize.Data(Screen.WVGA, 95, 30, 180, 38,
					Param.DESIGNED_SCREEN_WIDTH, Param.DESIGNED_SCREEN_HEIGHT));

	LayoutSize _progressSize = new LayoutSize(
			new LayoutSize.Data(Screen.WVGA, 20, 15, 63, 63,
					Param.DESIGNED_SCREEN_WIDTH, Param.DESIGNED_SCREEN_HEIGHT));

	/**
	 * Returns a new instance on each call, so the build-once guard in fillUpInParent holds per
	 * instance only.
	 */
	public static ProgressLayout getLayout() {
		return new ProgressLayout();
	}

	public RelativeLayout fillUpInParent(Context context, RelativeLayout parent,
			LayoutFactory factory) {
		// A second call returns the root built the first time, even for a different parent, and
		// adds nothing.
		if (_root != null) {
			return _root;
		}
		_context = context;

		_root = new RelativeLayout(_context);
		_root.setId(R.id.progressbar_bg);
		
		factory.addChild(parent, _root, LayoutSize.getFullSize());
		_root.setBackgroundDrawable(new ColorDrawable(0x3f000000));

		_bg = new RelativeLayout(_context);
		_bg.setId(R.id.progressbar_smallbg);
		_bg.setBackgroundResource(com.melverio.api.tracker.R.drawable.progress_bg);
		// The centering rule is added to the params that addChild has just set, so addChild must
		// come first.
		factory.addChild(_root, _bg, _progressbgSize);
		((RelativeLayout.LayoutParams) _bg.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);

		// The text size is the label box height divided by 1.6 and by density, in scaled pixels.
		factory.addTextView(_bg, R.id.progressbar_wait, "Please Wait...", Color.WHITE,
				_waitSize.getHeight() / 1.6f / factory._density,
				Gravity.LEFT, true, _waitSize);

		ProgressBar progress = new ProgressBar(context);
		progress.setId(R.id.progressbar);
		progress.setIndeterminateDrawable(_context.getResources().getDrawable(com.melverio.api.tracker.R.drawable.myprogress));
		factory.addChild(_bg, progress, _progressSize);

		return _root;
	}

}
