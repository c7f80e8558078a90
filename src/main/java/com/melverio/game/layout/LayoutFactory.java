/*
 * Base for screens built in code. gen creates a full-size RelativeLayout root and passes it to the
 * subclass's fillup, which adds children through the helpers here. Most helpers place a view at
 * absolute pixels from a LayoutSize and load images through BitmapRes. Screen density is read
 * once, here, and later turns pixel heights into text sizes.
 */
package com.melverio.game.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melverio.game.opengl.ScoreView;
import com.melverio.game.util.BitmapRes;
import com.melverio.game.util.CustomizeFontMgr;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public abstract class LayoutFactory {

	protected CustomizeFontMgr _font;
	protected Resources _res;
	protected Context _context;
	protected float _density;
	protected Activity _activity;

	public LayoutFactory(Activity activity) {
		_context = activity;
		_activity = activity;
		_res = _activity.getResources();
		Display display = _activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		// density is pixels per dp; for example, it is 2.0 where 1 dp equals 2 pixels.
		display.getMetrics(metrics);
		_density = metrics.density;

	}

	/**
	 * Sets no alignment rules, only left and top margins, so the view sits at that offset from the
	 * parent's top-left corner. Callers can add rules afterwards, as ProgressLayout does.
	 */
	protected RelativeLayout.LayoutParams getParams(LayoutSize ls) {
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ls
				.getWidth(), ls.getHeight());
		rp.setMargins(ls.getLeft(), ls.getTop(), 0, 0);
		return rp;
	}

	protected void addChild(RelativeLayout root, View view, LayoutSize ls) {
		RelativeLayout.LayoutParams params = getParams(ls);
		view.setLayoutParams(params);
		root.addView(view);
	}

	protected View addImageView(RelativeLayout root, LayoutSize ls) {
		ImageView view = new ImageView(_context);
		addChild(root, view, ls);
		return view;
	}

	/**
	 * Defaults to FIT_XY, which stretches the image to the LayoutSize box whatever its aspect
	 * ratio.
	 */
	protected View addImageView(int resid, RelativeLayout root, LayoutSize ls) {
		return addImageView(resid, root, ls, ImageView.ScaleType.FIT_XY);
	}

	protected View addImageView(int resid, RelativeLayout root, LayoutSize ls, ImageView.ScaleType scaletype) {
		Bitmap bmp = BitmapRes.load(_res, resid);
		ImageView view = new ImageView(_context);
		view.setImageBitmap(bmp);
		view.setScaleType(scaletype);
		addChild(root, view, ls);
		return view;
	}
	
	protected View addImageView2(int imgresid,int imgressedid, RelativeLayout root, LayoutSize ls) {
		ImageView view = new ImageView(_context);
		StateListDrawable stateDrawable = getStateListDrawable(imgresid, imgressedid);
		view.setBackgroundDrawable(stateDrawable);
		addChild(root, view, ls);
		return view;
	}

	protected View addScoreView(int resid, RelativeLayout root, LayoutSize ls,
			long score) {
		Bitmap bmp = BitmapRes.load(_res, resid);
		ScoreView view = new ScoreView(_context, bmp);
		view.createBitmap(ls.getWidth(), ls.getHeight());
		view.setScore(score);
		addChild(root, view, ls);
		return view;
	}

	protected RelativeLayout addClickableRelativeLayout(int imgresid,int imgressedid, RelativeLayout root,
			LayoutSize ls) {
		RelativeLayout view = new RelativeLayout(_context);
		StateListDrawable stateDrawable = getStateListDrawable(imgresid,
				imgressedid);
		view.setBackgroundDrawable(stateDrawable);
		addChild(root, view, ls);
		return view;
	}
	
	/**
	 * The pressed state must be added first. A StateListDrawable uses the first matching entry,
	 * and the empty state set matches every state, so the reverse order would never show the
	 * pressed image.
	 */
	protected StateListDrawable getStateListDrawable(int imgresid,
			int imgressedid) {
		StateListDrawable stateDrawable = new StateListDrawable();
		Bitmap bmpNormal = BitmapRes.load(_res, imgresid);
		Bitmap bmpPressed = BitmapRes.load(_res, imgressedid);
		stateDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(bmpPressed));
		stateDrawable.addState(new int[]{}, new BitmapDrawable(bmpNormal));
		return stateDrawable;
	}


	protected void addTextViewToParent(RelativeLayout root, TextView tv,
			LayoutSize ls, int id) {

		addChild(root, tv, ls);
		tv.setId(id);
		tv.setBackgroundResource(android.R.color.transparent);
		tv.setPadding(0, 0, 0, 0);
		tv.setSingleLine();
		tv.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		// Derives the text size from the box height: 48 px at density 2 gives 48 / 2 / 1.2 = 20,
		// which setTextSize(float) takes in scaled pixels. _font must be set before this runs.
		tv.setTextSize(ls.getHeight() / _density / 1.2f);
		_font.setFont(tv);

	}

	/**
	 * Returns null and adds nothing when root is null. A RelativeLayout root gets the LayoutSize
	 * placement; any other group gets default parameters and ignores ls. An id of 0 or less, a
	 * null string, or singleLine false leaves that property unchanged, and textSize is used as
	 * given, in scaled pixels.
	 */
	protected TextView addTextView(ViewGroup root, int id, String defaultStr,
			int color, float textSize, int gravity, boolean singleLine,
			LayoutSize ls) {
		if (root == null) {
			return null;
		}

		TextView tv = new TextView(_context);

		if (root instanceof RelativeLayout) {
			addChild((RelativeLayout) root, tv, ls);
		} else {
			root.addView(tv);
		}

		if (id > 0) {
			tv.setId(id);
		}

		if (defaultStr != null) {
			tv.setText(defaultStr);
		}
		if (singleLine) {
			tv.setSingleLine();
		}
		tv.setTextColor(color);
		tv.setGravity(gravity);

		tv.setTextSize(textSize);

		return tv;
	}
	
	/**
	 * The banner wraps its content and is placed only by the two RelativeLayout rules passed in.
	 */
	protected void addAdView(RelativeLayout root, int ruleHerizontal, int ruleVertical, int id){
		AdView adView = new AdView(_activity, AdSize.BANNER,"YOUR_ADMOB_PUBLISHER_ID");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
    		RelativeLayout.LayoutParams.WRAP_CONTENT,
    		RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.addRule(ruleHerizontal);
        params.addRule(ruleVertical);
        adView.setLayoutParams(params);
        adView.setId(id);
        root.addView(adView);
	}
	
	public abstract void fillup(RelativeLayout root);
	
	/**
	 * fillup runs after the root is set to fill its parent; the returned root is not yet attached
	 * anywhere.
	 */
	public View gen(){
		RelativeLayout root = new RelativeLayout(_context);
		ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		root.setLayoutParams(fill);

		fillup(root);
		
		return root;
	}

}
