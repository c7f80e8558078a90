/*
 * Runs one-time startup for the game. It checks the screen against the supported sizes, then keeps
 * the asset manager and sets the coordinate mapper's designed screen size.
 */
package com.melverio.game.global;

import android.app.Activity;
import android.content.res.AssetManager;
import android.view.Display;
import android.widget.Toast;

import com.melverio.ToiletPaper2.Param;
import com.melverio.game.layout.Screen;
import com.melverio.game.opengl.scale.CoordinateMapper;

public class GlobalSession {

	private static boolean _initedflag = false;

	private static AssetManager _assetMgr;

	public synchronized static boolean init(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		// On failure the flag stays false, so a later call checks again. After success, later
		// calls return true at once.
		if (!_initedflag) {
			if (!Screen.isSupported(display.getWidth(), display.getHeight(),
					Param.GAME_LANDSCAPE)) {
				Toast.makeText(activity.getApplicationContext(),
						"DONOT SUPPORT YOUR DEVICE!", Toast.LENGTH_LONG)
						.show();
				activity.finish();
				return false;
			} else {
				_assetMgr = activity.getAssets();
				CoordinateMapper.INSTANCE.setDesigned(Param.DESIGNED_SCREEN_WIDTH, Param.DESIGNED_SCREEN_HEIGHT);
				_initedflag = true;
			}
		}
		return true;

	}

	/**
	 * Null until init has succeeded.
	 */
	public static AssetManager getAssetMgr() {
		return _assetMgr;
	}

}
