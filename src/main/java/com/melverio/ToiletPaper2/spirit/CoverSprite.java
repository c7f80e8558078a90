/*
 * Runs the cover screen for the GAME_COVER status. It draws the cover art, buttons, a sound
 * toggle, a welcome line and the player name, and shows a "new" sprite while MoreExchange reports
 * new items. A touch down presses the button under the finger or asks the handler for the name
 * input dialog. A touch up releases buttons and acts: it starts a single or multi game, opens the
 * catalog, toggles sound, opens the rating prompt, or changes scene to the pattern or achievement
 * screen. Scene changes go through setSceneChange followed by the GAME_SCENE_CHANGE status.
 */
package com.melverio.ToiletPaper2.spirit;

import android.view.MotionEvent;

import com.melverio.ToiletPaper2.DataPreferences;
import com.melverio.ToiletPaper2.GLTextures;
import com.melverio.ToiletPaper2.Game;
import com.melverio.ToiletPaper2.GameActivity;
import com.melverio.ToiletPaper2.Param;
import com.melverio.ToiletPaper2.Sounds;
import com.melverio.api.promptclient.util.RateUtil;
import com.melverio.game.layout.Screen;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.BitmapText;
import com.melverio.game.opengl.scale.CoordinateMapper;
import com.melverio.game.opengl.scale.ScaleFactory;
import com.melverio.game.opengl.scale.ScaleType;
import com.moreexchange.MoreExchange;

import javax.microedition.khronos.opengles.GL10;

public class CoverSprite extends SceneSprite {

    private Bitmap _gameCover;
    private GlButton _play;
    private GlButton _Multi;
    private GlButton _more;
    private GlButton _rate;
    /**
     * _music1 and _music2 share one position; draw and the hit tests use only the one that matches
     * the current sound setting.
     */
    private GlButton _music1;
    private GlButton _music2;
    
    private GlButton _pattern;
    
    private GlButton _achievement;

    private ShiningSprite _coverNew;
    
    private BitmapText _welcome;
    private BitmapText _userName;

    private Game _game;

    private CoordinateMapper _coordMapper;

    // offset values to keep center
    private float _welcomeTextX;
    private float _welcomeTextY;
    private float _userNameTextX;
    private float _userNameTextY;
    
    // size for inputDialog hit test 
    private float _inputWidth;
    /**
     * Name hit box size, which is 80 by 30 design units.
     */
    private float _inputHeight;

    /**
     * These are never assigned here, so they stay 0 and contains() tests the cover bounds from the
     * origin.
     */
    private float _initX;
    private float _initY;
    
    /**
     * Set from MoreExchange.hasNew at construction and cleared once the catalog is opened. It
     * decides whether _coverNew is drawn.
     */
    private boolean _moreFlag;

    public CoverSprite(GLTextures textures, ScaleType scaletype, Game game) {
        _gameCover = new Bitmap(textures, GLTextures.GAME_COVER, scaletype);
        
        _play = new GlButton(textures, GLTextures.BUTTON_PLAY_1, GLTextures.BUTTON_PLAY_2, ScaleType.KeepRatio, 147, 262);
        _Multi = new GlButton(textures, GLTextures.BUTTON_MULTI_1, GLTextures.BUTTON_MULTI_2, ScaleType.KeepRatio, 147, 195);
        _more = new GlButton(textures, GLTextures.BUTTON_MORE_1, GLTextures.BUTTON_MORE_2, ScaleType.KeepRatio, 147, 128);
        _rate = new GlButton(textures, GLTextures.RATE_1, GLTextures.RATE_2, ScaleType.KeepRatio, 10, 70);
        //_music1/2 will be displayed interchangingly
        _music1 = new GlButton(textures, GLTextures.MUSIC_1, GLTextures.MUSIC_2, ScaleType.KeepRatio, 60, 70);
        _music2 = new GlButton(textures, GLTextures.MUSIC_3, GLTextures.MUSIC_2, ScaleType.KeepRatio, 60, 70);
        
        _pattern = new GlButton(textures, GLTextures.PATTERN_01, GLTextures.PATTERN_02, ScaleType.KeepRatio, 10, 120);
        
        _achievement = new GlButton(textures, GLTextures.ACHIEVEMENT_01, GLTextures.ACHIEVEMENT_02, ScaleType.KeepRatio, 250, 340);
        
        _coverNew = new ShiningSprite(textures, GLTextures.NEW, 240, 165, game);
        
        _welcome = new BitmapText(textures);
		_welcome.initWithText("Welcome", "martina_regular.ttf", 18, 0xFF74ACFF, false);
        
		_userName = new BitmapText(textures);
		_userName.initWithText(DataPreferences.getName(), "martina_regular.ttf", 20, 0xFFFFFFFF, false);

        _game = game;

        _coordMapper = ScaleFactory.COORD_MAPPER;

        // Centres each text line horizontally: half the screen width minus the text width.
        _welcomeTextX = (Screen.CURRENT_SCREEN.getWidth() - _welcome.getWidth()) * 0.5f;
        _welcomeTextY = _coordMapper.genGameLengthY(370);
        _userNameTextX = (Screen.CURRENT_SCREEN.getWidth() - _userName.getWidth()) * 0.5f;
        _userNameTextY = _coordMapper.genGameLengthY(345);
        
        _inputWidth = _coordMapper.genGameLengthX(80);
        _inputHeight = _coordMapper.genGameLengthY(30);
        
        _moreFlag = MoreExchange.hasNew(GameActivity._this);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Only GAME_COVER is handled. Actions other than the four listed fall through to default
        // and return false.
        switch (_game.getGameStatu()) {
            // cover state
            case Param.GAME_COVER:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        return dhTouchesCancel(event);
                    case MotionEvent.ACTION_MOVE:
                        return dhTouchesMove(event);
                    case MotionEvent.ACTION_DOWN:
                        return dhTouchesDown(event);
                    case MotionEvent.ACTION_UP:
                        return dhTouchesUp(event);
                }
            default:
                return false;
        }
    }

    private boolean dhTouchesCancel(MotionEvent event) {
        return false;
    }

    private boolean dhTouchesUp(MotionEvent event) {
        float X = event.getX();
        // Flips the touch Y against the mapped design height to get the bottom-up space used by
        // drawing.
        float Y = _coordMapper.genGameLengthY(Param.DESIGNED_SCREEN_HEIGHT) - event.getY();
        
        // The music buttons are not released here; they are released only in their own branches or
        // when the lift misses every button.
        _play.release();
        _Multi.release();
        _more.release();
        _rate.release();
        _pattern.release();
        
        _achievement.release();
        
        // Single play: clears replay and multi mode, marks the game started, then switches from
        // the cover scene to the play scene.
        if (_play.contains(X, Y)) {
            if(_game.getGameStatu() == Param.GAME_COVER){
            	_game.setIsReplayMode(false);
            	_game.setIsMultiMode(false);
            	_game.setMultiGameState(Param.GAME_START);
                SceneSprite currentsprite = _game.getSceneSpriteList().get(Param.GAME_COVER);
                SceneSprite targetsprite = _game.getSceneSpriteList().get(Param.GAME_PLAY);
                _game.setSceneChange(currentsprite, targetsprite, false);
                _game.setGameStatu(Param.GAME_SCENE_CHANGE);
            }
        } else if (_Multi.contains(X, Y)){
            // Multi play uses the same scene switch but enters the MULTI_LOADING state.
            if(_game.getGameStatu() == Param.GAME_COVER){
            	_game.setIsReplayMode(false);
            	_game.setIsMultiMode(true);
            	_game.setMultiGameState(Param.MULTI_LOADING);
                SceneSprite currentsprite = _game.getSceneSpriteList().get(Param.GAME_COVER);
                SceneSprite targetsprite = _game.getSceneSpriteList().get(Param.GAME_PLAY);
                _game.setSceneChange(currentsprite, targetsprite, false);
                _game.setGameStatu(Param.GAME_SCENE_CHANGE);
            }
        } else if (_more.contains(X, Y)) {
        	MoreExchange.showCatalog(GameActivity._this);
        	_moreFlag = false;
        } else if (_music1.contains(X, Y) && _game.getIsSoundEnable()) {
            _music2.release();
            GameActivity.enableSound(false);
            _game.setIsSoundEnable();
        } else if (_music2.contains(X, Y) && !_game.getIsSoundEnable()) {
            _music1.release();                        
            GameActivity.enableSound(true);
            _game.setIsSoundEnable();
            // The click plays after sound is re-enabled, so it is audible; no click plays on the
            // way to mute.
            GameActivity.playSound(Sounds.BUTTON_CLICK);
        } else if (_rate.contains(X, Y)) {
            RateUtil.Rate(GameActivity._this);
        } else if(_pattern.contains(X, Y)){
        	if(_game.getGameStatu() == Param.GAME_COVER){
        		// Marks that the pattern screen was entered from the cover rather than from game
        		// over.
        		_game._fromGameOver = false;
                SceneSprite currentsprite = _game.getSceneSpriteList().get(Param.GAME_COVER);
                SceneSprite targetsprite = _game.getSceneSpriteList().get(Param.GAME_PAPER_PATTERN);
                _game.setSceneChange(currentsprite, targetsprite, true);
                _game.setGameStatu(Param.GAME_SCENE_CHANGE);
            }
        } else if(_achievement.contains(X, Y)){
        	_game._fromGameOver = false;
            SceneSprite currentsprite = _game.getSceneSpriteList().get(Param.GAME_COVER);
            SceneSprite targetsprite = _game.getSceneSpriteList().get(Param.GAME_ACHIEVEMENT);
            _game.setSceneChange(currentsprite, targetsprite, true);
            _game.setGameStatu(Param.GAME_SCENE_CHANGE);
        } else {
            // A lift that misses everything also clears both music buttons, since the release
            // block above skips them.
            _music2.release();
            _music1.release();
            return false;
        }

        return true;
    }

    private boolean dhTouchesMove(MotionEvent event) {
        return false;
    }

    private boolean dhTouchesDown(MotionEvent event) {
        float X = event.getX();
        float Y = _coordMapper.genGameLengthY(Param.DESIGNED_SCREEN_HEIGHT) - event.getY();

        if (_play.contains(X, Y)) {
            _play.press();
            GameActivity.playSound(Sounds.BUTTON_CLICK);
        } else if (_Multi.contains(X, Y)) {
            _Multi.press();
            GameActivity.playSound(Sounds.BUTTON_CLICK);
        } else if (_more.contains(X, Y)) {
            _more.press();
            GameActivity.playSound(Sounds.BUTTON_CLICK);
        } else if (containsInputName(X, Y)) {
        	// show input Name dialog
            _game.getHandler().sendEmptyMessage(GameActivity.INPUT_USER_NAME);
        	return true;
        } else if (_music1.contains(X, Y) && _game.getIsSoundEnable()) {
            // Music presses play no click on touch down.
            _music1.press();                                    
        } else if (_music2.contains(X, Y) && !_game.getIsSoundEnable()) {
            _music2.press();                        
        } else if (_rate.contains(X, Y)) {
            _rate.press();
            GameActivity.playSound(Sounds.BUTTON_CLICK);
        } else if(_pattern.contains(X, Y)){
        	_pattern.press();
            GameActivity.playSound(Sounds.BUTTON_CLICK);
        } else if(_achievement.contains(X, Y)){
        	_achievement.press();
            GameActivity.playSound(Sounds.BUTTON_CLICK);
        } else {
            return false;
        }

        return true;
    }

    @Override
    public void update() {
    }

    /**
     * Strict comparisons exclude points lying exactly on the cover's edges.
     */
    public boolean contains(float X, float Y) {
        if (_gameCover != null)
            if (X > _initX && X < _initX + _gameCover.getWidth() && Y > _initY
                && Y < _initY + _gameCover.getHeight()) {
                return true;
            } else {
                return false;
            }
        else {
            return false;
        }
    }
    
    private boolean containsInputName(float X, float Y) {

        // The box is centred on the name's middle: a name at x=200 that is 80 wide, with an
        // 80-wide box, spans 200 to 280, and it rises _inputHeight above the name's Y.
        if (_userName != null)
            if (X > _userNameTextX + _userName.getWidth() * 0.5f - _inputWidth * 0.5f && X < _userNameTextX + _userName.getWidth() * 0.5f + _inputWidth * 0.5f && Y > _userNameTextY
                && Y < _userNameTextY + _inputHeight) {
                return true;
            } else {
                return false;
            }
        else {
            return false;
        }
    }

    @Override
    public void draw(GL10 gl) {
        gl.glPushMatrix();
        gl.glTranslatef(_x, 0.0f, 0.0f);
        
        _gameCover.draw(gl);
        _play.draw(gl);
        _Multi.draw(gl);
        _more.draw(gl);
        _rate.draw(gl);
        _pattern.draw(gl);
        _achievement.draw(gl);
        if(_game.getIsSoundEnable()){
        	_music1.draw(gl);
        }else{
        	_music2.draw(gl);
        }
        
        // Each text is translated to its position and translated back, so later drawing keeps
        // scene coordinates.
        gl.glTranslatef(_welcomeTextX, _welcomeTextY, 0.0f);
        _welcome.draw(gl);
        gl.glTranslatef(-_welcomeTextX, -_welcomeTextY, 0.0f);
        
        gl.glTranslatef(_userNameTextX, _userNameTextY, 0.0f);
        _userName.draw(gl);
        gl.glTranslatef(-_userNameTextX, -_userNameTextY, 0.0f);
        
        if(_moreFlag){
        	_coverNew.draw(gl);
        }
        
        gl.glTranslatef(-_x, 0.0f, 0.0f);
        gl.glPopMatrix();
        
        // While the stored name is the DEFAULT_NAME reference, this requests the name dialog once;
        // the static _isInputDialogShown flag stops the draw loop from sending it every frame.
        if(!GameActivity._isInputDialogShown && DataPreferences.getName() == DataPreferences.DEFAULT_NAME){
        	GameActivity._isInputDialogShown = true;
        	_game.getHandler().sendEmptyMessage(GameActivity.INPUT_USER_NAME);
        }

    }
    
    /**
     * Re-renders the name and re-centres it horizontally; the Y position and the name hit box
     * height are unchanged.
     */
    public void setUserName(String name){
    	_userName.initWithText(name, "martina_regular.ttf", 20, 0xFFFFFFFF, false);
        _userNameTextX = (Screen.CURRENT_SCREEN.getWidth() - _userName.getWidth()) * 0.5f;
    }
}
