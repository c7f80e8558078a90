/*
 * Shows the snapshot dialog with save and share buttons and captures the frame. Pressing a button
 * records the chosen action. The next draw reads the framebuffer into a PicData with a timestamped
 * path, paints the dialog, then clears the action and starts a background thread that writes the
 * PNG and posts a save or share message to the game handler. While the game status is
 * GAMEOVER_LOADING, touches are swallowed and update advances a spinner that draw rotates.
 */
package com.melverio.ToiletPaper2.spirit;

import android.os.Environment;
import android.view.MotionEvent;

import com.melverio.ToiletPaper2.GLTextures;
import com.melverio.ToiletPaper2.Game;
import com.melverio.ToiletPaper2.GameActivity;
import com.melverio.ToiletPaper2.Param;
import com.melverio.ToiletPaper2.Sounds;
import com.melverio.game.layout.Screen;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.PicData;
import com.melverio.game.opengl.SnapUtil;
import com.melverio.game.opengl.scale.CoordinateMapper;
import com.melverio.game.opengl.scale.ScaleFactory;
import com.melverio.game.opengl.scale.ScaleType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

public class ScreenShotDialog {
	private static final int ACTION_NONE = -1;
	private static final int ACTION_SAVE = 0;
	private static final int ACTION_SHARE = 1;

	private Bitmap _bg;
	private Bitmap _loading;
	private Bitmap _title;
	private GlButton _save;
	private GlButton _share;
	private Game _game;
	private CoordinateMapper _coordMapper;

	private PicData _pic;
	private String _path;
	private float _bgX;
	private float _bgY;
	private float _loadingX;
	private float _loadingY;
	private float _titleX;
	private float _titleY;
	private int _action = ACTION_NONE;

	public ScreenShotDialog(GLTextures textures, Game game) {
		_bg = new Bitmap(textures, GLTextures.CONFIRM_BG, ScaleType.FitScreen);
		_loading = new Bitmap(textures, GLTextures.LOADING, ScaleType.KeepRatio);
		_title = new Bitmap(textures, GLTextures.SNAP_SHOT_TITLE, ScaleType.KeepRatio);
		_save = new GlButton(textures, GLTextures.SAVE_1, GLTextures.SAVE_2,
				ScaleType.KeepRatio, 65, 230);
		_share = new GlButton(textures, GLTextures.SHARE_1,
				GLTextures.SHARE_2, ScaleType.KeepRatio, 65, 180);

		_game = game;

		_coordMapper = ScaleFactory.COORD_MAPPER;
		// The background and loading bitmaps are centred on the screen, while the title is only
		// centred horizontally.
		_bgX = (Screen.CURRENT_SCREEN.getWidth() - _bg.getWidth()) * 0.5f;
		_bgY = (Screen.CURRENT_SCREEN.getHeight() - _bg.getHeight()) * 0.5f;
		_loadingX = (Screen.CURRENT_SCREEN.getWidth() - _loading
				.getWidth()) * 0.5f;
		_loadingY = (Screen.CURRENT_SCREEN.getHeight() - _loading
				.getHeight()) * 0.5f;
		_titleX = (Screen.CURRENT_SCREEN.getWidth() - _title
				.getWidth()) * 0.5f;
		_titleY = _coordMapper.genGameLengthY(280);
	}

	private void setSource(PicData pic, String path) {
		_pic = pic;
		_path = path;
		System.out.println("ScreenShotDialog.setSource():"+path);
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;

		// GAMEOVER_LOADING: the snapshot is being written, touches are swallowed
		if (_game.getGameOverStatue() == Param.GAMEOVER_LOADING) {
			result = true;
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				result = dhTouchesDown(event);
				break;
			case MotionEvent.ACTION_UP:
				result = dhTouchesUp(event);
				break;
			case MotionEvent.ACTION_MOVE:
				result = dhTouchesMove(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				result = dhTouchesCancel(event);
				break;
			default:
				break;
			}
		}

		return result;
	}

	private boolean dhTouchesCancel(MotionEvent event) {
		return false;
	}

	private boolean dhTouchesUp(MotionEvent event) {
		float x = event.getX();
		// Converts the touch y from top-down screen coordinates into the bottom-up game space that
		// the buttons test against.
		float y = _coordMapper.genGameLengthY(Param.DESIGNED_SCREEN_HEIGHT) - event.getY();

		_save.release();
		_share.release();

		if (_save.contains(x, y)) {
			// Release only sets GAMEOVER_LOADING; the capture itself is triggered by the action chosen
			// on press.
			_game.setGameOverStatue(Param.GAMEOVER_LOADING);
		} else if (_share.contains(x, y)) {
			_game.setGameOverStatue(Param.GAMEOVER_LOADING);
		} else {
			return false;
		}
		return true;
	}

	private boolean dhTouchesMove(MotionEvent event) {
		return false;
	}

	private boolean dhTouchesDown(MotionEvent event) {
		float x = event.getX();
		float y = _coordMapper.genGameLengthY(Param.DESIGNED_SCREEN_HEIGHT) - event.getY();
		if (_save.contains(x, y)) {
			_save.press();
			// Only the first press is kept until draw uses it, so pressing one button and then the
			// other before a frame is drawn still performs the first action.
			if(_action == ACTION_NONE)
				_action = ACTION_SAVE;
			GameActivity.playSound(Sounds.BUTTON_CLICK);
		} else if (_share.contains(x, y)) {
			_share.press();
			if(_action == ACTION_NONE)
				_action = ACTION_SHARE;
			GameActivity.playSound(Sounds.BUTTON_CLICK);
		} else {
			return false;
		}
		return true;
	}

	private void savePic(final int action) {
		new Thread(){
			@Override
			public void run(){
				try {
					File file = new File(_path);
					SnapUtil.saveBitmap(_pic.toBitmap(), file);
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The message is sent after the write attempt whether or not saveBitmap threw, and
				// the share message carries the file path as its object.
				if (action == ACTION_SAVE)
					_game.getHandler().sendEmptyMessage(GameActivity.MSG_SAVE_SUCCESS);
				else if (action == ACTION_SHARE)
					_game.getHandler()
							.sendMessage(
									_game.getHandler()
											.obtainMessage(
													GameActivity.MSG_SHARE_SUCCESS,
													_path));
			}
		}.start();
	}

	private float _degree;
	private float _loadTime;

	public void draw(GL10 gl) {
		// Copies the action once so that the capture at the top and the save at the bottom use the
		// same value.
		int action = _action;

		switch (action) {
		case ACTION_SAVE:
		case ACTION_SHARE:
			int width = Screen.CURRENT_SCREEN.getWidth();
			int height = Screen.CURRENT_SCREEN.getHeight();
			PicData pic = new PicData(width,height);
			// The read happens before the dialog is painted, so the image holds whatever was
			// already in the framebuffer this frame. glReadPixels starts at the bottom-left
			// corner.
			gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA,
					GL10.GL_UNSIGNED_BYTE, pic.getBuffer());
			StringBuilder sb = new StringBuilder();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
			sb.append(Environment.getExternalStorageDirectory()).append("/").append("examplestudio/ToiletPaper2/").append("ToiletPaper2_").append(dateFormat.format(new Date())).append(".PNG");
			setSource(pic, sb.toString());
			break;

		}

		gl.glPushMatrix();

		gl.glTranslatef(_bgX, _bgY, 0);
		_bg.draw(gl);
		gl.glTranslatef(-_bgX, -_bgY, 0);

		gl.glTranslatef(_titleX, _titleY, 0);
		_title.draw(gl);
		gl.glTranslatef(-_titleX, -_titleY, 0);

		_save.draw(gl);
		_share.draw(gl);

		if (_game.getGameOverStatue() == Param.GAMEOVER_LOADING) {
			gl.glTranslatef(_loadingX, _loadingY, 0.0f);
			// Moving to the bitmap's centre before rotating makes the spinner turn about its
			// middle and not its corner.
			gl.glTranslatef(_loading.getWidth() / 2.0f, _loading.getHeight() / 2.0f,
					0.0f);
			gl.glRotatef(-_degree, 0, 0, 1.0f);
			gl.glTranslatef(-_loading.getWidth() / 2.0f,
					-_loading.getHeight() / 2.0f, 0.0f);
			_loading.draw(gl);
			gl.glRotatef(_degree, 0, 0, -1.0f);
			gl.glTranslatef(-_loadingX, -_loadingY, 0.0f);
		}

		gl.glPopMatrix();
		
		
		// The action is cleared before the thread starts, so each press produces exactly one
		// capture and one save.
		switch (action) {
		case ACTION_SAVE:
		case ACTION_SHARE:
			_action = ACTION_NONE;
			savePic(action);
			break;
		}
	}

	public void update() {
		if (_game.getGameOverStatue() == Param.GAMEOVER_LOADING) {
			_loadTime = _loadTime + _game.getLastSpanTime();
	
			// Once more than 100 units of span time build up, the spinner steps 45 degrees and the
			// counter restarts. Going over 360 wraps the angle, so 360 becomes 45 on the next
			// step.
			if (_loadTime > 100.0f) {
				_degree += 45.0f;
				if (_degree > 360.0f) {
					_degree -= 360.0f;
				}
				_loadTime = 0.0f;
			}
		}
	}
}
