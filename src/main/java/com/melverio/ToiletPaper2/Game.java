/*
 * Runs a scene-based game: it loads saved progress, registers six scene sprites, and routes
 * updates, drawing and touches to whichever sprite matches the current status. The constructor
 * reads an encoded JSON save file keyed to the device and builds achievement and paper-pattern
 * state from it, with empty defaults on any failure. setSceneChange positions two sprites for a
 * slide and records a target status. updateFrame applies that status once both sprites report the
 * slide finished. Arriving at game over can trigger checkAchievement, which advances the
 * multiplayer and streak counters and writes them back into the cumulative achievements.
 */
package com.melverio.ToiletPaper2;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;

import com.melverio.ToiletPaper2.spirit.AchievementWallSprite;
import com.melverio.ToiletPaper2.spirit.CoinShopSprite;
import com.melverio.ToiletPaper2.spirit.CoverSprite;
import com.melverio.ToiletPaper2.spirit.GameOverSprite;
import com.melverio.ToiletPaper2.spirit.GameSprite;
import com.melverio.ToiletPaper2.spirit.PaperPatternSprite;
import com.melverio.ToiletPaper2.spirit.PaperSelector;
import com.melverio.ToiletPaper2.spirit.SceneSprite;
import com.melverio.game.opengl.AbstractGame;
import com.melverio.game.opengl.BitmapText;
import com.melverio.game.opengl.scale.ScaleType;
import com.melverio.game.sound.SoundFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Game extends AbstractGame{
	/**
	 * When set, the next completed slide into the game-over scene runs checkAchievement once and
	 * then clears this flag.
	 */
	public boolean _needCheckAchi;

	/**
	 * The sprites sliding out and in; they are only read while the status is GAME_SCENE_CHANGE.
	 */
	private SceneSprite _currentSprite, _targetSprite;
	/**
	 * Selects the single sprite that updateFrame, drawFrame and touch act on.
	 */
	private int _gameStatu;
	/**
	 * Status that updateFrame adopts once a slide finishes; setSceneChange chooses it from the
	 * target sprite.
	 */
	private int _targetStatu;
	private boolean _isSoundEnable;
	
	public boolean _adFree;
	private int _gameOverStatue;
	private Context _context;
	
	private boolean _isReplayMode;
	private boolean _isMultiMode;
	private int _multiState;
	private int _multiGameRes;
	
	public boolean _fromGameOver;
	
	/**
	 * Running counts for the three cumulative achievement groups at list positions 0-2, 3-5 and
	 * 6-8; each index names the first unpassed entry of its group and never goes past the group's
	 * last position.
	 */
	private int _steakWinNum;
	private int _steakWinIndex;
	private int _multiNum;
	private int _multiIndex;
	private int _multiWinNum;
	private int _multiWinIndex;
	
	/**
	 * Both arrays start with three zeroed slots until replaced through the setters.
	 */
	private int[] _myAchivement = new int[3];
	private int[] _oppAchivement = new int[3];
	
	private AchievementManager _acAchievementManager;
	
	
	private GLTextures _textures;
	
	private DataPreferences _dataPreferences = new DataPreferences();
	
	private PaperPatternSprite _paperPatternSprite;
	
	
	/**
	 * DataPreferences.init must precede readData, because readData builds its key through
	 * getDeviceId, which reads and may store the random number in DataPreferences. initNums runs
	 * last because it reads the achievement manager's list.
	 */
	public Game(GameActivity context,GLTextures textures, Handler handler) {
		super(context, handler);
		
		_textures = textures;
		_context = context;
		
		DataPreferences.init(_context);
		BitmapText.initAsset(context);
		
		try {
			// A missing save file makes openFileInput throw, which lands in the IOException branch
			// below; a null result means the decode gave no text.
			final JSONObject alldata = readData();
			if (alldata != null){
				_acAchievementManager = new AchievementManager(alldata.optJSONArray("achievement"), this);
				_paperPatternSprite = new PaperPatternSprite(_textures, this, alldata.optJSONArray("paperpattern"), 
						alldata.optInt("coin"),alldata.optInt("paperid"));
				_adFree = alldata.optBoolean("adfree");
			} else{
				_acAchievementManager = new AchievementManager(new JSONArray(), this);
				_paperPatternSprite = new PaperPatternSprite(_textures, this, new JSONArray(), 0, 0);
				_adFree = false;
			}
		} catch (IOException e) {
			_acAchievementManager = new AchievementManager(new JSONArray(), this);
			_paperPatternSprite = new PaperPatternSprite(_textures, this, new JSONArray(), 0, 0);
			_adFree = false;
			
		} catch (JSONException e) {
			_acAchievementManager = new AchievementManager(new JSONArray(), this);
			_paperPatternSprite = new PaperPatternSprite(_textures, this, new JSONArray(), 0, 0);
			_adFree = false;
		}
		
		
		// Sprites are added in a fixed order; updateFrame looks up the cover and game-over sprites
		// by using status constants as list positions, so this order must match those constants.
		_sceneSpriteList = new ArrayList<SceneSprite>();
		
		_coverSprite = new CoverSprite(textures, ScaleType.FitScreen, this);
		_sceneSpriteList.add(_coverSprite);
		
		_gameSprite = new GameSprite(_textures, this);
		_sceneSpriteList.add(_gameSprite);
		
		_gameOverSprite = new GameOverSprite(_textures, this);
		_sceneSpriteList.add(_gameOverSprite);

		_sceneSpriteList.add(_paperPatternSprite);

		_coinShopSprite = new CoinShopSprite(_textures,this);
		_sceneSpriteList.add(_coinShopSprite);
		
		_achievementWallSprite = new AchievementWallSprite(_textures, this, _acAchievementManager);
		_sceneSpriteList.add(_achievementWallSprite);

		setIsSoundEnable();

		_gameStatu = Param.GAME_COVER;
		initNums();
	}
	
	/**
	 * Reads the whole save file into a fixed 20480-byte buffer, stopping when read returns -1. It
	 * then decodes the bytes read, using the device id string as the key, and parses the result as
	 * JSON.
	 */
	private JSONObject readData() throws IOException, JSONException{
		final FileInputStream save = _context.openFileInput("Save.data");
		final byte[] databyte = new byte[1024 * 20];
		
		
		int read = 0;
		int len;
		
		while((len = save.read(databyte, read, databyte.length - read))!= -1){
			read = read + len;
		}
		
		save.close();
		
		// The key comes from ANDROID_ID plus a stored random number, so the file decodes only
		// while both are unchanged.
		final String data = DataEnription.decode(getDeviceId().getBytes(), databyte, 0, read);
		if (data != null){			
			return new JSONObject(data);
		}else {
			return null;
		}
		
	}
	
	/**
	 * Finds, per group, the first unpassed entry and loads its stored score as the counter. For
	 * example, if entries 0 and 1 are passed and 2 is not, _steakWinIndex becomes 2 and
	 * _steakWinNum takes entry 2's score.
	 */
	public void initNums(){
		// With every tier passed, each counter keeps feeding its top tier.
		_steakWinIndex = 2;
		_multiIndex = 5;
		_multiWinIndex = 8;
		for (int i = 0; i <= 2; i ++){
			CumulativeAchievement cumAchi = (CumulativeAchievement)_acAchievementManager._achievementList.get(i);
			if (!cumAchi._pass){
				_steakWinNum = cumAchi._cumulativeScore;
				_steakWinIndex = i;
				break;
			}
		}
		for (int i = 3; i <= 5; i ++){
			CumulativeAchievement cumAchi = (CumulativeAchievement)_acAchievementManager._achievementList.get(i);
			if (!cumAchi._pass){
				_multiNum = cumAchi._cumulativeScore;
				_multiIndex = i;
				break;
			}
		}
		for (int i = 6; i <= 8; i ++){
			CumulativeAchievement cumAchi = (CumulativeAchievement)_acAchievementManager._achievementList.get(i);
			if (!cumAchi._pass){
				_multiWinNum = cumAchi._cumulativeScore;
				_multiWinIndex = i;
				break;
			}
		}
	}
	/**
	 * Does the reverse of initNums: it copies each counter into every unpassed entry of its group
	 * and pins passed entries to their goal. This keeps the stored scores consistent with the
	 * counters.
	 */
	private void setAchievementScore(){
		for (int i = 0; i <= 2; i ++){
			CumulativeAchievement cumAchi = (CumulativeAchievement)_acAchievementManager._achievementList.get(i);
			if (!cumAchi._pass){
				cumAchi._cumulativeScore = _steakWinNum;
			} else{
				cumAchi._cumulativeScore = cumAchi._goal;
			}
		}
		for (int i = 3; i <= 5; i ++){
			CumulativeAchievement cumAchi = (CumulativeAchievement)_acAchievementManager._achievementList.get(i);
			if (!cumAchi._pass){
				cumAchi._cumulativeScore = _multiNum;
			} else{
				cumAchi._cumulativeScore = cumAchi._goal;
			}
		}
		for (int i = 6; i <= 8; i ++){
			CumulativeAchievement cumAchi = (CumulativeAchievement)_acAchievementManager._achievementList.get(i);
			if (!cumAchi._pass){
				cumAchi._cumulativeScore = _multiWinNum;
			} else{
				cumAchi._cumulativeScore = cumAchi._goal;
			}
		}
	}
	
	public void  setIsSoundEnable(){
		_isSoundEnable = SoundFactory.isSoundEnabled(_context);
	}
	public boolean getIsSoundEnable(){
		return _isSoundEnable;
	}
	
	public void addCoins(int coins){
		_paperPatternSprite.addTotalCoin(coins);
	}
	
	public int getCoins(){
		return _paperPatternSprite.getTotalCoin();
	}
	

	/**
	 * Builds ANDROID_ID (empty when null) followed by a random int. The int is generated once with
	 * SecureRandom and persisted, so later calls return the same string; for example, id "abc" and
	 * stored "-42" give "abc-42".
	 */
	public String getDeviceId(){
		StringBuilder sb = new StringBuilder();
		String id = Settings.System.getString(_context.getContentResolver(), Settings.System.ANDROID_ID);
		if(id == null ) {
			id = "";
		}
		sb.append(id);
		
		final Random ran = new SecureRandom();
		final String dataRanNum = DataPreferences.getRanNum();
		if (dataRanNum == null || dataRanNum.length() == 0){
			final String ranNum = String.valueOf(ran.nextInt());
			DataPreferences.setRanNum(ranNum);
			sb.append(ranNum);
		} else{
			sb.append(dataRanNum);
		}
			
		return sb.toString();
	}
	
	public void setMultiGameState(int state){
		_multiState = state;
	}
	public int getMultiGameState(){
		return _multiState;
	}
	
	public void setIsReplayMode(boolean mode){
		_isReplayMode = mode;
	}
	
	public boolean isReplayMode(){
		return _isReplayMode;
	}
	
	public void setIsMultiMode(boolean mode){
		_isMultiMode = mode;
	}
	
	public boolean isMultiMode(){
		return _isMultiMode;
	}
	
	public void setUserName(String name){
		_coverSprite.setUserName(name);
		_gameOverSprite.setUserName(name);
	}
	
	public void setGameOverStatue(int statu){
		_gameOverStatue = statu;
	}
	
	public int getGameOverStatue(){
		return _gameOverStatue;
	}
	
	public void setBest(int new_best){
		_dataPreferences.setBest(new_best);
	}
	
	public int getBest(){
		return _dataPreferences.getBest();
	}
	
	private CoverSprite _coverSprite;
	private GameSprite _gameSprite;
	private GameOverSprite _gameOverSprite;
	private CoinShopSprite _coinShopSprite;
	private AchievementWallSprite _achievementWallSprite;
	
	private ArrayList<SceneSprite> _sceneSpriteList;

	public ArrayList<SceneSprite> getSceneSpriteList(){
		return _sceneSpriteList;
	}
	
	public void setGameStatu(int statu){
		_gameStatu = statu;
	}

	public int getGameStatu() {
		return _gameStatu;
	}
	public GameSprite getGameSprite(){
		return _gameSprite;
	}
	
	public void setMultiRes(int res){
		_multiGameRes = res;
	}
	public int getMultiRes(){
		return _multiGameRes;
	}
	
	
	public void setSlowMotionOver(){
		_gameSprite.setSlowMotionOver();
	}
	
	
	public AchievementManager getAchievementManager(){
		return _acAchievementManager;
	}
	
	public PaperPatternSprite getPaperPatternSprite(){
		return _paperPatternSprite;
	}
	
	
	
	public int getCurrentPaperId(){
		return _paperPatternSprite.getCurrentPaper();
	}
	/**
	 * paperId is used directly as a position in the paper list; the opponent's side, pattern and
	 * drag textures come from that entry.
	 */
	public void setOppPaper(int paperId){
			_gameSprite.setOppTexture(
			_paperPatternSprite.getPaperList().get(paperId).getSideId(), 
			_paperPatternSprite.getPaperList().get(paperId).getPatternId(),
			_paperPatternSprite.getPaperList().get(paperId).getDragPaper());
	}
	
	
	public int[] getMyAchievement(){
		return _myAchivement;
	}
	public void setMyAchievement(){
		_myAchivement = _acAchievementManager.getAchievementToUpload();
	}
	public void setOppAchievement(int[] data){
		_oppAchivement = data;
	}
	public int[] getOppAchievement(){
		return _oppAchivement;
	}
	/**
	 * Leaves _gameStatu unchanged, so the slide starts only once a caller sets GAME_SCENE_CHANGE;
	 * the guard ignores requests while a slide is running. Moving right sends the current sprite
	 * from 0 to 320 and brings the target from -320 to 0; moving left mirrors the signs.
	 */
	public void setSceneChange(SceneSprite currentsprite, SceneSprite targetsprite, boolean directionright){
		// a scene change is already running
		if (getGameStatu() == Param.GAME_SCENE_CHANGE){
			return;
		}
		if (directionright){
			currentsprite.setTargetX(320f);
			currentsprite.setX(0f);
			targetsprite.setTargetX(0f);
			targetsprite.setX(-320f);
		} else{
			currentsprite.setTargetX(-320f);
			currentsprite.setX(0f);
			targetsprite.setTargetX(0f);
			targetsprite.setX(320f);
		}
		
		// Entering play puts the selected paper's textures on both the player and replay views
		// before the round is initialised.
		if (targetsprite == _gameSprite){
			_targetStatu = Param.GAME_PLAY;
			
			int currentpaper = _paperPatternSprite.getCurrentPaper();
			
			_gameSprite.setGameTexture(
					_paperPatternSprite.getPaperList().get(currentpaper).getSideId(),
					_paperPatternSprite.getPaperList().get(currentpaper).getPatternId(),
					_paperPatternSprite.getPaperList().get(currentpaper).getDragPaper());
			
			
			_gameSprite.setReplayTexture(
					_paperPatternSprite.getPaperList().get(currentpaper).getSideId(),
					_paperPatternSprite.getPaperList().get(currentpaper).getPatternId(),
					_paperPatternSprite.getPaperList().get(currentpaper).getDragPaper());
			
			// A live multiplayer round, not a replay, counts one more pending task and fetches the
			// opponent's replay.
			if (!isReplayMode() && isMultiMode()){
				GameActivity._taskNum ++ ;
				_gameSprite.downLoadReplay();
			}
			if (isReplayMode()){
				_gameSprite.initCountDownState();
				_gameSprite.initReplay();
				_gameSprite.initOpponent();
			} else{
				_gameSprite.initGame();
			}
			getHandler().sendEmptyMessage(GameActivity.MSG_GAME_AD_SHOW);
		} else if (targetsprite == _coverSprite){
			_targetStatu = Param.GAME_COVER;
			
			getHandler().sendEmptyMessage(GameActivity.MSG_COVER_AD_SHOW);
			// Leaving for the cover stops the stage music.
			GameActivity._soundMgr.stopBackground(Sounds.STAGE_BGM);
		} else if (targetsprite == _gameOverSprite){
			_targetStatu = Param.GAME_OVER;
			
			getHandler().sendEmptyMessage(GameActivity.MSG_GAMEOVER_AD_SHOW);
			// The game-over scene gets the last game time and replay time to show.
			_gameOverSprite.initGameOver(this.getGameSprite().getLastGameTime(), this.getGameSprite().getLastRepTime());
			
		} else if (targetsprite == _paperPatternSprite){
			getHandler().sendEmptyMessage(GameActivity.MSG_GAME_AD_SHOW);
			_targetStatu = Param.GAME_PAPER_PATTERN;
			
			_paperPatternSprite.initPaperPatternCoin();
		} else if (targetsprite == _coinShopSprite){
			getHandler().sendEmptyMessage(GameActivity.MSG_GAME_AD_SHOW);
			_targetStatu = Param.GAME_COINSHOP;
		} else if (targetsprite == _achievementWallSprite){
			getHandler().sendEmptyMessage(GameActivity.MSG_GAME_AD_SHOW);
			_achievementWallSprite.updateAchievementView();
			_achievementWallSprite.updateIntro(_achievementWallSprite.getAchiSelected());
			_targetStatu = Param.GAME_ACHIEVEMENT;
		}
		
		_currentSprite = currentsprite;
		_targetSprite = targetsprite;
	}
	
	public int getTargetStatu(){
		return _targetStatu;
	}
	
	/**
	 * Each sprite's onTouchEvent runs before the status check, so inactive sprites earlier in the
	 * chain still see the event. The chain stops at the first sprite that is active and returns
	 * true.
	 */
	public boolean touch(MotionEvent event) {
		boolean consumed = false;
        if(_coverSprite!=null && _coverSprite.onTouchEvent(event) && _gameStatu == Param.GAME_COVER) {
			 consumed = true;
        } else if(_gameSprite!=null && _gameSprite.onTouchEvent(event) && _gameStatu == Param.GAME_PLAY){
        	consumed = true;
        } else if(_gameOverSprite!=null && _gameOverSprite.onTouchEvent(event) && _gameStatu == Param.GAME_OVER){
        	consumed = true;
        } else if(_paperPatternSprite!=null && _paperPatternSprite.onTouchEvent(event) && _gameStatu == Param.GAME_PAPER_PATTERN){
        	consumed = true;
        } else if(_coinShopSprite!=null && _coinShopSprite.onTouchEvent(event) && _gameStatu == Param.GAME_COINSHOP){
        	consumed = true;
        } else if(_achievementWallSprite!=null && _achievementWallSprite.onTouchEvent(event) && _gameStatu == Param.GAME_ACHIEVEMENT){
        	consumed = true;
        } 
		
		// down and up events are always reported as handled
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			consumed = true;
			break;
			
		case MotionEvent.ACTION_UP:
				consumed = true;
				break;
		
		case MotionEvent.ACTION_MOVE:
			break;
		}
		
		return consumed;
	}

	@Override
	public void drawFrame(GL10 gl) {
		this.updateFrame();
		
		if (_gameStatu == Param.GAME_COVER){
			_coverSprite.draw(gl);
		} else if (_gameStatu == Param.GAME_PLAY){
			_gameSprite.draw(gl);
		} else if (_gameStatu == Param.GAME_OVER){
			_gameOverSprite.draw(gl);
		} else if (_gameStatu == Param.GAME_SCENE_CHANGE){
			_currentSprite.draw(gl);
			_targetSprite.draw(gl);
		} else if (_gameStatu == Param.GAME_PAPER_PATTERN){
			_paperPatternSprite.draw(gl);
		} else if (_gameStatu == Param.GAME_COINSHOP){
			_coinShopSprite.draw(gl);
		} else if (_gameStatu == Param.GAME_ACHIEVEMENT){
			_achievementWallSprite.draw(gl);
		}
	}

	@Override
	public void updateFrame() {
		super.updateFrame();
		if (_gameStatu == Param.GAME_COVER){
			_coverSprite.update();
		} else if (_gameStatu == Param.GAME_PLAY){
			_gameSprite.update();
		} else if (_gameStatu == Param.GAME_OVER){
			_gameOverSprite.update();
		} else if (_gameStatu == Param.GAME_SCENE_CHANGE){
			_currentSprite.update();
			_targetSprite.update();
			// Both calls run as separate statements, so both sprites advance their slide every
			// frame even when one has already arrived.
			boolean cuChangeSuc = _currentSprite.onSceneChange();
			boolean tarChangeSuc = _targetSprite.onSceneChange();
			if (cuChangeSuc && tarChangeSuc){
				// Returning to the cover ends the round held in the game sprite.
				if (_targetSprite == getSceneSpriteList().get(Param.GAME_COVER)){
					_gameSprite.setGameOver();
				}else if (_targetSprite == getSceneSpriteList().get(Param.GAME_OVER)){
					
					getHandler().sendEmptyMessage(GameActivity.MSG_PROMPT_SHOW);
			
					// checkAchievement runs before the show list is built, so newly passed
					// achievements can appear in it.
					if (_needCheckAchi){
						checkAchievement();
						_gameOverSprite.setAchievementShowList();
						_needCheckAchi = false;
					} 
			}
				// The status switches only when both sprites have finished, and input then routes
				// to the new scene.
				setGameStatu(_targetStatu);
			}
			
		} else if (_gameStatu == Param.GAME_PAPER_PATTERN){
			_paperPatternSprite.update();
		} else if (_gameStatu == Param.GAME_COINSHOP){
			_coinShopSprite.update();
		} else if (_gameStatu == Param.GAME_ACHIEVEMENT){
			_achievementWallSprite.update();
		}
		
	}
	
	/**
	 * Entries 9-11 are checked against the last game time every time. The rest applies only in
	 * multiplayer: each round adds one to _multiNum and advances _multiIndex when its entry
	 * passes, while staying below the group's top. A round counts as a win when the time
	 * difference in tenths is below 1. For example, game 123 and replay 130 give 12-13=-1, a win;
	 * 135 and 130 give 0, also a win; 145 and 130 give 1, a loss that resets the streak to 0.
	 */
	private void checkAchievement(){
		for (int i = 9; i<=11; i ++){
			_acAchievementManager.checkAchievementPass(i, this.getGameSprite().getLastGameTime());
		}
		if (_isMultiMode){
			_multiNum ++;
			if (_acAchievementManager.checkAchievementPass(_multiIndex, _multiNum) && _multiIndex < 5){
				_multiIndex ++;
			}
			
			int timeMinus = this.getGameSprite().getLastGameTime()/10 - this.getGameSprite().getLastRepTime()/10;
			if (timeMinus < 1){
				_multiWinNum ++;
				if (_acAchievementManager.checkAchievementPass(_multiWinIndex, _multiWinNum) && _multiWinIndex < 8){
					_multiWinIndex ++;
				}
				_steakWinNum ++;
				if (_acAchievementManager.checkAchievementPass(_steakWinIndex, _steakWinNum) && _steakWinIndex < 2){
					_steakWinIndex ++;
				}
				
				for (int i = 12; i <= 14; i ++){
					// The negated difference is the winning margin in tenths; for example, -(-1)
					// gives 1.
					_acAchievementManager.checkAchievementPass(i, - timeMinus);
				}
			} else {
				_steakWinNum = 0;
			}
			// Writes the updated counters back into the achievement list so later reads of the
			// stored scores match them.
			setAchievementScore();
		}
	}
}
