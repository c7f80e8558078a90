/*
 * Plays a 3, 2, 1, GO countdown in which each image scales in from 0 to 1.1, plays its sound,
 * settles to 1.0, holds, then shrinks away before the next image. update advances the animation by
 * a fixed step per call, using the game's last frame span for the delays. draw scales the current
 * image about its centre. initSprite must run first, because state 0 draws nothing. After GO the
 * multi game state becomes GAME_START and the game sprite's start time is initialised.
 */
package com.melverio.ToiletPaper2.spirit;

import com.melverio.ToiletPaper2.GLTextures;
import com.melverio.ToiletPaper2.Game;
import com.melverio.ToiletPaper2.GameActivity;
import com.melverio.ToiletPaper2.Param;
import com.melverio.ToiletPaper2.Sounds;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.scale.CoordinateMapper;
import com.melverio.game.opengl.scale.ScaleFactory;
import com.melverio.game.opengl.scale.ScaleType;

import javax.microedition.khronos.opengles.GL10;

public class CountDownSprite
{

	/**
	 * Countdown states; 0, the default before initSprite, matches no case, so neither draw nor
	 * update's sound and state switches act on it.
	 */
	private final int NUM_THREE_PLAY = 1;

	private final int NUM_TWO_PLAY = 2;

	private final int NUM_ONE_PLAY = 3;

	private final int GO_PLAY = 4;

	private Bitmap _num3;

	private Bitmap _num2;

	private Bitmap _num1;

	private Bitmap _go;

	private int _countDownState;

	private boolean _zoomIn;

	private Game _game;

	private long _startPauseTime;

	private long _pauseTime;

	private float _x;
	private float _y;

	private CoordinateMapper _coordMapper;

	private float _startScale;

	private float _endScale;

	private float _pauseScale;

	private float _currentScale;

	public CountDownSprite(GLTextures textures, Game game)
	{
		_num3 = new Bitmap(textures, GLTextures.NUM_3, ScaleType.FitScreen);
		_num2 = new Bitmap(textures, GLTextures.NUM_2, ScaleType.FitScreen);
		_num1 = new Bitmap(textures, GLTextures.NUM_1, ScaleType.FitScreen);
		_go = new Bitmap(textures, GLTextures.GO, ScaleType.FitScreen);
		_game = game;
		_coordMapper = ScaleFactory.COORD_MAPPER;
		// Every image is placed and scaled using _num3's size, so the other three images are
		// assumed to share it.
		_x = (_coordMapper.genGameLengthX(220) - _num3.getWidth());
		_y = (_coordMapper.genGameLengthY(300) - _num3.getHeight());
		_startScale = 0.0f;
		_endScale = 1.1f;
		_pauseScale = 1.0f;
		_currentScale = _startScale;
	}

	public void draw(GL10 gl)
	{
		gl.glPushMatrix();
		gl.glTranslatef(_x, _y, 0.0f);
		// Moves to the image centre, scales, and moves back so that scaling happens about the
		// centre; at scale 0.5 a 100-wide image covers 25 to 75.
		gl.glTranslatef(_num3.getWidth() * 0.5f, _num3.getHeight() * 0.5f, 0.0f);
		gl.glScalef(_currentScale, _currentScale, 0.0f);
		gl.glTranslatef(-_num3.getWidth() * 0.5f, -_num3.getHeight() * 0.5f, 0.0f);
		switch (_countDownState)
		{
		case NUM_THREE_PLAY:
			_num3.draw(gl);
			break;
		case NUM_TWO_PLAY:
			_num2.draw(gl);
			break;
		case NUM_ONE_PLAY:
			_num1.draw(gl);
			break;
		case GO_PLAY:
			_go.draw(gl);
			break;
		}
		gl.glScalef(1f / _currentScale, 1f / _currentScale, 0.0f);
		gl.glTranslatef(-_x, -_y, 0.0f);
		gl.glPopMatrix();
	}

	public void initSprite()
	{
		_countDownState = NUM_THREE_PLAY;
		_currentScale = _startScale;
		_zoomIn = true;
		// Resetting this restarts the initial delay; nothing else in update clears it, so the
		// delay applies only before the first image.
		_startPauseTime = 0;
	}

	public void update()
	{
		_startPauseTime += _game.getLastSpanTime();
		// Nothing animates until the accumulated span exceeds 500, in the units of
		// getLastSpanTime.
		if (_startPauseTime > 500)
		{
			if (_zoomIn)
			{
				// Starting from 0, the scale reaches 1.05 after seven steps and 1.2 after eight,
				// which is then clamped to 1.1 and triggers the sound.
				_currentScale += 0.15;
				if (_currentScale > _endScale)
				{
					_currentScale = _endScale;
					_zoomIn = false;
					switch (_countDownState)
					{
					case NUM_THREE_PLAY:
						GameActivity.playSound(Sounds.THREE);
						break;
					case NUM_TWO_PLAY:
						GameActivity.playSound(Sounds.TWO);
						break;
					case NUM_ONE_PLAY:
						GameActivity.playSound(Sounds.ONE);
						break;
					case GO_PLAY:
						GameActivity.playSound(Sounds.GO);
						break;
					}
				}
			} else
			{
				// Shrinks from the 1.1 peak toward the 1.0 rest scale in 0.1 steps.
				if (_currentScale > _pauseScale)
				{
					_currentScale -= 0.1;
				} else
				{
					// Holds at exactly 1.0 while the pause time builds up to 800, then shrinks by
					// 0.06 per update, about 17 updates to fall below 0.
					if (_pauseTime < 800)
					{
						_currentScale = _pauseScale;
						_pauseTime += _game.getLastSpanTime();
					} else
					{
						_currentScale -= 0.06;
					}
				}
				// Once the scale drops below 0, it is clamped and the zoom flag and pause are
				// reset so the next image starts a fresh cycle.
				if (_currentScale < _startScale)
				{
					_currentScale = _startScale;
					_zoomIn = true;
					_pauseTime = 0;
					switch (_countDownState)
					{
					case NUM_THREE_PLAY:
						_countDownState = NUM_TWO_PLAY;
						break;
					case NUM_TWO_PLAY:
						_countDownState = NUM_ONE_PLAY;
						// Leaving state 2 sets the game sprite's _achiFadeStart flag.
						_game.getGameSprite()._achiFadeStart = true;
						break;
					case NUM_ONE_PLAY:
						_countDownState = GO_PLAY;
						break;
					case GO_PLAY:
						// After GO, the state wraps to 3 and play starts; initStartTime is called
						// in both replay and normal mode.
						_countDownState = NUM_THREE_PLAY;
						// multi game state: playing
						_game.setMultiGameState(Param.GAME_START);
						if(_game.isReplayMode()){
							_game.getGameSprite().initStartTime();
						}else{
							_game.getGameSprite().initStartTime();
						}
						break;
					}
				}
			}
		}
	}
}
