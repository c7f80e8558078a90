/*
 * Shows a modal progress overlay on the game activity, as one static instance. On its first call,
 * show() builds the overlay with ProgressLayout inside the activity's root view and game layout,
 * then reveals the inner panel. hide() removes the overlay view and drops the instance, so the
 * next show() builds it again. The progress type lives on the instance, so it reads 0 and ignores
 * writes while no overlay exists.
 */
package com.melverio.ToiletPaper2;

import android.view.View;
import android.widget.RelativeLayout;

import com.melverio.game.layout.ProgressLayout;
import com.moreexchange.R;

public class ProgressDialog {
	public final static int TYPE_NOTHING = 0;
	public final static int TYPE_VISIT = 1;

	private static ProgressDialog _this;
	private GameActivity _activity;

	private RelativeLayout _dialog;
	private RelativeLayout _progressbg;
	private int _progressType;
	private ProgressLayout _progressLayout;

	private ProgressDialog(GameActivity activity) {
		_activity = activity;

		_progressLayout = ProgressLayout.getLayout();
		_progressLayout.fillUpInParent(_activity, _activity.getRootView(),
				_activity.getGameLayout());

		_dialog = (RelativeLayout) _activity.findViewById(R.id.progressbar_bg);
		// An empty click listener makes the background view clickable, so it takes taps instead of
		// letting them reach the views underneath.
		_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		_progressbg = (RelativeLayout) _dialog
				.findViewById(R.id.progressbar_smallbg);

		// The inner panel starts hidden; show() makes it visible straight after the constructor
		// returns.
		showProgress(false);

	}

	public static void show(GameActivity activity) {
		if (_this == null) {
			_this = new ProgressDialog(activity);
		}
		_this.showProgress(true);
	}

	/**
	 * hide() removes the outer view rather than hiding it, and clears the instance so a later
	 * show() rebuilds the whole layout.
	 */
	public static void hide() {
		if (_this != null) {
			_this._activity.getRootView().removeView(_this._dialog);
			_this = null;
		}
	}

	/**
	 * <code>true</code> the dialog is displaying
	 */
	public static boolean isVisible() {
		// This checks the outer view, not the inner panel that showProgress toggles, so it reports
		// whether an overlay exists and is attached visibly.
		if (_this != null && _this._dialog.getVisibility() == View.VISIBLE)
			return true;
		return false;
	}

	private void showProgress(boolean show) {
		if (show) {
			_progressbg.setVisibility(View.VISIBLE);
		} else {
			_progressbg.setVisibility(View.INVISIBLE);
		}
	}

	public static int getProgressType() {
		// With no instance it falls back to 0, the same value as TYPE_NOTHING.
		return _this != null ? _this._progressType : 0;
	}

	public static void setProgressType(int progressType) {
		if (_this != null) {
			_this._progressType = progressType;
		}
	}
}
