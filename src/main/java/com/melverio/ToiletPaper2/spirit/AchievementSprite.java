/*
 * Shows a banner that slides down from above the screen, holds for a while, then slides back up,
 * announcing one earned achievement at a time. Achievement indices wait in a static queue filled
 * by addAchievementShowList. showNextAchievement takes the head of the queue and loads its name,
 * icon and worth through initAchievementSprite. update moves _currentY on each call, and draw
 * offsets every element by it, drawing nothing while no animation runs.
 */
package com.melverio.ToiletPaper2.spirit;

import com.melverio.ToiletPaper2.Achievement;
import com.melverio.ToiletPaper2.GLTextures;
import com.melverio.ToiletPaper2.Game;
import com.melverio.game.layout.Screen;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.BitmapText;
import com.melverio.game.opengl.scale.CoordinateMapper;
import com.melverio.game.opengl.scale.ScaleFactory;
import com.melverio.game.opengl.scale.ScaleType;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class AchievementSprite {
	
	private final int NUM_THREE_PLAY = 1;
	
	private final int NUM_TWO_PLAY = 2;
	
	private final int NUM_ONE_PLAY = 3;
	
	private final int GO_PLAY = 4;
	
	private Bitmap _bg;
	
	private BitmapText _achievementName;
	
	private BitmapText _scoreText;
	
	private Bitmap _icon;
	
	private int _countDownState;
	
	private Game _game;
	
	private boolean _animOver;
	
	private CoordinateMapper _coordMapper;
	
	/**
	 * Static and shared by all instances, but each constructor replaces it with a new empty list,
	 * dropping anything already queued. It is null until the first instance is built, so
	 * addAchievementShowList throws NullPointerException before that.
	 */
	public static ArrayList<Integer> _achievementShowList;
	
	private GLTextures _textures;
	
	private float _bgX;
	private float _bgY;
	
	private float _iconX;
	private float _iconY;
	
	private float _achTextX;
	private float _achTextY;
	
	private float _scoreTextX;
	private float _scoreTextY;
	
	private boolean _moveDown;
	
	private long _pauseTime;
	
	private float _startY;
	
	private float _currentY;
	
	private float _scale;
	
	private float _startScale;
	
	private float _endScale;

	public AchievementSprite(GLTextures textures,Game game){
		_bg = new Bitmap(textures,GLTextures.ACHIEVEMENT_BG,ScaleType.KeepRatio);
		 
		_achievementName=  new BitmapText(textures);
		_achievementName.initWithText("GOAL!", "martina_regular.ttf",18, 0xff4e4d4d ,false);
		
		_scoreText=  new BitmapText(textures);
		_scoreText.initWithText("+100", "martina_regular.ttf", 14, 0xff727171, false);
		
		_game = game;
		
		_coordMapper = ScaleFactory.COORD_MAPPER;
		_textures = textures;
		
		_bgX = (Screen.CURRENT_SCREEN.getWidth() - _bg.getWidth()) * 0.5f;  
		_bgY = _coordMapper.genGameLengthY(400);
		
		_iconX = _coordMapper.genGameLengthX(15);
		_iconY = _coordMapper.genGameLengthY(410);
		
		_achTextX = _coordMapper.genGameLengthX(95);
		_achTextY = _coordMapper.genGameLengthY(440);
		
		_scoreTextX = _coordMapper.genGameLengthX(120);
		_scoreTextY = _coordMapper.genGameLengthY(413);
		
		// start just above the visible area
		_startY = _coordMapper.genGameLengthY(20) + _bg.getHeight();
		
		_currentY = _startY;
		
		_achievementShowList = new ArrayList<Integer>();
		
		_animOver = true;
	}
	

	
	public void draw(GL10 gl) {
		gl.glPushMatrix();
		
		gl.glTranslatef(0, _currentY, 0);
		gl.glTranslatef(_bgX, 0.f, 0.f);
		// Each element is translated relative to the slid, centred origin and then translated
		// back, so the banner, icon and texts keep their layout while _currentY changes.
		if(!_animOver){
			gl.glTranslatef(0, _bgY, 0f);
			_bg.draw(gl);
			gl.glTranslatef(0, -_bgY, 0.f);
			
			 gl.glTranslatef(_iconX, _iconY, 0f);
			 gl.glScalef(_scale, _scale, 0.f);
			 _icon.draw(gl);
			 gl.glScalef(1/_scale, 1/_scale, 0.f);
			 gl.glTranslatef(-_iconX, -_iconY, 0f);
			 
			 gl.glTranslatef(_achTextX, _achTextY, 0f);
			 _achievementName.draw(gl);
			gl.glTranslatef(-_achTextX, -_achTextY, 0f);
			
			
			 gl.glTranslatef(_scoreTextX, _scoreTextY, 0f);
			 _scoreText.draw(gl);
			gl.glTranslatef(-_scoreTextX, -_scoreTextY, 0f);
		}
		
		gl.glTranslatef(0, -_currentY, 0);
		gl.glPopMatrix();
	}
	
	public static void addAchievementShowList(int achievementId) {
		_achievementShowList.add(achievementId);
	}
	
	public void initAchievementSprite(String name, int picId, int worth){
		_pauseTime = 0;
		_animOver = false;
		_moveDown = true;
		_currentY = _startY;
		
		_achievementName.initWithText(name, "martina_regular.ttf", 18, 0xff4e4d4d, false);
		
		_scoreText.initWithText("+" + worth, "martina_regular.ttf", 14, 0xff727171, false);
		
		_icon = new Bitmap(_textures,picId,ScaleType.KeepRatio);
	
		// Fits the icon to 50 design units tall, and the next line centres the scaled width in a
		// 90-unit column. For example, with a 1:1 mapper a 40x40 icon gets scale 1.25 and width
		// 50, so x = (90 - 50) / 2 = 20.
		_scale = _coordMapper.genGameLengthY(50) / _icon.getHeight(); 
		
		 _iconX = (_coordMapper.genGameLengthX(90) - (_icon.getWidth() * _scale)) * 0.5f;

	}
	
	/**
	 * Entries are consumed first in, first out. Index 0 is read, used as a position in the
	 * achievement manager's list, then removed. An empty queue leaves the sprite unchanged.
	 */
	public void showNextAchievement(){
		
		
		if(_achievementShowList.size() > 0){
			Achievement achi = _game.getAchievementManager()._achievementList.get(_achievementShowList.get(0));
			initAchievementSprite(achi._name, achi._earnPicId, achi._worth);
			_achievementShowList.remove(0);
		}
		
	}
	
	 public void update() {
		 if(!_animOver){
			 if(_moveDown){
				// The banner slides down 2 units per update until _currentY reaches 0 or below; a
				// _startY of 120 takes 60 updates. It then adds the game's last span time on each
				// update until the total exceeds 1000, and only then turns back.
				if(_currentY > 0){
					_currentY -= 2;
				}else{
					_pauseTime += _game.getLastSpanTime();
					if(_pauseTime > 1000){
						_moveDown = false;
					}
				}
				
			 }else{
				 _currentY += 2;
				 // Once the banner is above its start height it is hidden and the next queued
				 // achievement starts immediately, so queued entries play back to back.
				 if(_currentY > _startY){
					 _animOver = true;
					 showNextAchievement();
				 }
			 }
		 }


	 }
}
