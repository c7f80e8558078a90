/*
 * Keeps the achievement list, restores it from a saved JSON array or builds all fifteen fresh, and
 * writes it back with writeJson. Code reaches entries by list position as id: initEmpty adds ids 0
 * to 14 in order, so list index equals achievement id, and checkAchievementPass and
 * getAchievementToUpload rely on that. checkAchievementPass marks an achievement earned the first
 * time a score meets its goal, queues it for display through AchievementSprite and pays its coin
 * worth into the Game. getAchievementToUpload reports the highest earned id in three of the
 * groups.
 */
package com.melverio.ToiletPaper2;

import com.melverio.ToiletPaper2.spirit.AchievementSprite;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementManager {
	
	/**
	 * The ids also serve as list positions. The HARD_WIN ids run in reverse, so HARD_WIN_1, the
	 * tightest 0.01s gap, is 14.
	 */
	public static final int WINNING_STREAK_3 = 0;
	public static final int WINNING_STREAK_10 = 1;
	public static final int WINNING_STREAK_20 = 2;
	public static final int TOTAL_MULTI_100 = 3;
	public static final int TOTAL_MULTI_500 = 4;
	public static final int TOTAL_MULTI_2000 = 5;
	public static final int TOTAL_WIN_50 = 6;
	public static final int TOTAL_WIN_500 = 7;
	public static final int TOTAL_WIN_1500 = 8;
	public static final int FAST_HAND_8500 = 9;
	public static final int FAST_HAND_7500 = 10;
	public static final int FAST_HAND_6500 = 11;
	public static final int HARD_WIN_1 = 14;
	public static final int HARD_WIN_2 = 13;
	public static final int HARD_WIN_3 = 12;

	private Game _game;
	
	public ArrayList<Achievement> _achievementList;

	/**
	 * Falls back to the fresh list when the array is null or empty, or when parsing throws;
	 * initEmpty clears anything initJson had already added.
	 */
	public AchievementManager(JSONArray jarr, Game game) {
		_game = game;
	    if(jarr != null && jarr.length() > 0) {
	    	try {
                initJson(jarr);
            } catch (Exception e) {
            	initEmpty();
            }
	    } else {
	    	initEmpty();
	    }
    }

	private void initEmpty() {
		if(_achievementList == null) {
    		_achievementList = new ArrayList<Achievement>();
    	} else if(_achievementList.size() > 0) {
    		_achievementList.clear();
    	}
		
		// Each id from 0 to 14 has a case in initAchievement, so this yields 15 entries with no
		// progress and none earned.
		for(int i = 0; i <= 14; i ++) {
			Achievement currentAchievement = initAchievement(i, 0, false);
			if(currentAchievement != null) {
	    		_achievementList.add(currentAchievement);    		
			}
		}
    }
    
	/**
	 * Entries are written in list order, so a later initJson rebuilds the same order.
	 */
	public JSONArray writeJson() throws JSONException {
		JSONArray jarr = new JSONArray();
		for(int i = 0; i < _achievementList.size(); i ++) {
			Achievement currentAchievement = _achievementList.get(i);
			jarr.put(currentAchievement.toJson());
		}
	    return jarr;
    }
    
	/**
	 * Slot 0 holds the streak group, slot 1 the total-win group and slot 2 the fast-hand group,
	 * and -1 means none earned. The loop runs up by id and overwrites, so the highest earned id
	 * wins: with WINNING_STREAK_3 and WINNING_STREAK_10 earned, slot 0 ends as 1. Multi and
	 * hard-win achievements are not reported.
	 */
	public int[] getAchievementToUpload() {
		int[] array = new int[] {-1, -1, -1};
		for(int i = 0; i < _achievementList.size(); i ++) {
			switch(i) {
            case WINNING_STREAK_3:
            case WINNING_STREAK_10:
            case WINNING_STREAK_20:
            	if(_achievementList.get(i)._pass) {	
            		array[0] = i;
            	}
                break;
            case TOTAL_WIN_50:
            case TOTAL_WIN_500:
            case TOTAL_WIN_1500:
            	if(_achievementList.get(i)._pass) {	
            		array[1] = i;
            	}
            	break;
            case FAST_HAND_8500:
            case FAST_HAND_7500:
            case FAST_HAND_6500:
            	if(_achievementList.get(i)._pass) {	
            		array[2] = i;
            	}
            	break;
			}
		}
		
		return array;
	}
	
    /**
     * Returns true only on the call that first earns the achievement, so coins are paid once;
     * later qualifying scores return false. The passed score is only compared, never stored.
     */
    public boolean checkAchievementPass(int achievementId, int score) {
	    Achievement achi = _achievementList.get(achievementId);
	    switch(achievementId) {
	    case WINNING_STREAK_3:
	    case WINNING_STREAK_10:
	    case WINNING_STREAK_20:
	    case TOTAL_MULTI_100:
	    case TOTAL_MULTI_500:
	    case TOTAL_MULTI_2000:
	    case TOTAL_WIN_50:
	    case TOTAL_WIN_500:
	    case TOTAL_WIN_1500:
	    	// Counting goals are met from above: WINNING_STREAK_10 has goal 10 and passes at a
	    	// score of 10 or more.
	    	if(score >= achi._goal) {
	    		if(!achi._pass) {
	    			achi._pass = true;
	    			AchievementSprite.addAchievementShowList(achievementId);
	    			_game.addCoins(achi._worth);
	    			return true;
	    		}
	    	}
	    	break;
	    case FAST_HAND_8500:
	    case FAST_HAND_7500:
	    case FAST_HAND_6500:
	    case HARD_WIN_1:
	    case HARD_WIN_2:
	    case HARD_WIN_3:
	    	// Time and gap goals are met from below: FAST_HAND_7500 passes with 7200 but not with
	    	// 7600.
	    	if(score <= achi._goal) {
	    		if(!achi._pass) {
	    			achi._pass = true;
	    			AchievementSprite.addAchievementShowList(achievementId);
	    			_game.addCoins(achi._worth);
	    			return true;
	    		}
	    	}
	    	break;
	    }
		return false;
    }
    
	/**
	 * List order follows the saved array and skips non-object entries and unknown ids, so index
	 * matches id only when the array was saved in id order.
	 */
	private void initJson(JSONArray jarr) {
		int len = jarr.length();
		if(_achievementList == null) {
    		_achievementList = new ArrayList<Achievement>();
    	} else if(_achievementList.size() > 0) {
    		_achievementList.clear();
    	}
		
		for(int i = 0; i < len; i ++) {
			JSONObject crrentJo = jarr.optJSONObject(i);
			if(crrentJo != null) {
				Achievement currentAchievement = createAchivement(crrentJo);
				if(currentAchievement != null) {
		    		_achievementList.add(currentAchievement);    		
				}
			}
		}
	}


	/**
	 * Missing keys default to 0 and false, so an entry without aid becomes WINNING_STREAK_3; the
	 * score only matters for counting achievements.
	 */
	private Achievement createAchivement(JSONObject jo) {
	    int id = jo.optInt("aid");
	    int score = jo.optInt("score");
	    boolean pass = jo.optBoolean("pass");
	    return initAchievement(id, score, pass);
    }

	/**
	 * Maps an id to its fixed definition. The arguments after the texts are the earned, unearned
	 * and selected textures, the coin worth, then the x and y position. Counting ids get a
	 * CumulativeAchievement with the saved score, and the others ignore it. Unknown ids return
	 * null.
	 */
	private Achievement initAchievement(int id, int score, boolean pass) {
		Achievement newAchi = null;
	    switch(id) {
	    case WINNING_STREAK_3:
	    	newAchi = new CumulativeAchievement(id, 3, score, pass, "Combo 3", "Win 3 rounds in a row.", 
	    			GLTextures.A_STEAK_WIN_3, GLTextures.A_NORMAL_UNEARN, GLTextures.A_NORMAL_SELECT, 150, 15, 315);
	    	break;
	    case WINNING_STREAK_10:
	    	newAchi = new CumulativeAchievement(id, 10, score, pass, "Combo 10", "Win 10 rounds in a row.", 
	    			GLTextures.A_STEAK_WIN_10, GLTextures.A_NORMAL_UNEARN, GLTextures.A_NORMAL_SELECT, 500, 85, 315);
	    	break;
	    case WINNING_STREAK_20:
	    	newAchi = new CumulativeAchievement(id, 20, score, pass, "Combo 20", "Win 20 rounds in a row.", 
	    			GLTextures.A_STEAK_WIN_20, GLTextures.A_NORMAL_UNEARN, GLTextures.A_NORMAL_SELECT, 1500, 155, 315);
	    	break;
	    case TOTAL_MULTI_100:
	    	newAchi = new CumulativeAchievement(id, 100, score, pass, "Multi 100", "Play multi mode 100 times.", 
	    			GLTextures.A_TOTAL_100, GLTextures.A_TOTAL_100_UNEARN, GLTextures.A_TOTAL_100_SELECT, 100, 235, 175);
	    	break;
	    case TOTAL_MULTI_500:
	    	newAchi = new CumulativeAchievement(id, 500, score, pass, "Multi 500", "Play multi mode 500 times.", 
	    			GLTextures.A_TOTAL_500, GLTextures.A_TOTAL_500_UNEARN, GLTextures.A_TOTAL_500_SELECT, 500, 265, 210);
	    	break;
	    case TOTAL_MULTI_2000:
	    	newAchi = new CumulativeAchievement(id, 2000, score, pass, "Multi 2000", "Play multi mode 2000 times.", 
	    			GLTextures.A_TOTAL_2000, GLTextures.A_TOTAL_2000_UNEARN, GLTextures.A_TOTAL_2000_SELECT, 1500, 260, 275);
	    	break;
	    case TOTAL_WIN_50:
	    	newAchi = new CumulativeAchievement(id, 50, score, pass, "Win 50", "Win multi mode 50 times.", 
	    			GLTextures.A_WIN_50, GLTextures.A_NORMAL_UNEARN, GLTextures.A_NORMAL_SELECT, 150, 15, 225);
	    	break;
	    case TOTAL_WIN_500:
	    	newAchi = new CumulativeAchievement(id, 500, score, pass, "Win 500", "Win multi mode 500 times.", 
	    			GLTextures.A_WIN_500, GLTextures.A_NORMAL_UNEARN, GLTextures.A_NORMAL_SELECT, 750, 85, 225);
	    	break;
	    case TOTAL_WIN_1500:
	    	newAchi = new CumulativeAchievement(id, 1500, score, pass, "Win 1500", "Win multi mode 1500 times.", 
	    			GLTextures.A_WIN_1500, GLTextures.A_NORMAL_UNEARN, GLTextures.A_NORMAL_SELECT, 1500, 155, 225);
	    	break;
	    case FAST_HAND_8500:
	    	newAchi = new OneAchievement(id, 8500, pass, "lightning 8.5s", "Finish a game in 8.5s.", 
	    			GLTextures.A_FAST_85, GLTextures.A_NORMAL_UNEARN, GLTextures.A_NORMAL_SELECT, 150, 15, 135);
	    	break;
	    case FAST_HAND_7500:
	    	newAchi = new OneAchievement(id, 7500, pass, "lightning 7.5s", "Finish a game in 7.5s.", 
	    			GLTextures.A_FAST_75, GLTextures.A_NORMAL_UNEARN, GLTextures.A_NORMAL_SELECT, 350, 85, 135);
	    	break;
	    case FAST_HAND_6500:
	    	newAchi = new OneAchievement(id, 6500, pass, "lightning 6.5s", "Finish a game in 6.5s.", 
	    			GLTextures.A_FAST_65, GLTextures.A_NORMAL_UNEARN, GLTextures.A_NORMAL_SELECT, 500, 155, 135);
	    	break;
	    case HARD_WIN_3:
	    	newAchi = new OneAchievement(id, 3, pass, "Cliff hanging 0.03s", "Win a game with 0.03s gap.", 
	    			GLTextures.A_HARD_30, GLTextures.A_HARD_30_UNEARN, GLTextures.A_HARD_30_SELECT, 500, 140, 70);
	    	break;
	    case HARD_WIN_2:
	    	newAchi = new OneAchievement(id, 2, pass, "Cliff hanging 0.02s", "Win a game with 0.02s gap.", 
	    			GLTextures.A_HARD_20, GLTextures.A_HARD_20_UNEARN, GLTextures.A_HARD_20_SELECT, 1000, 190, 70);
	    	break;
	    case HARD_WIN_1:
	    	newAchi = new OneAchievement(id, 1, pass, "Cliff hanging 0.01s", "Win a game with 0.01s gap.", 
	    			GLTextures.A_HARD_10, GLTextures.A_HARD_10_UNEARN, GLTextures.A_HARD_10_SELECT, 1500, 250, 70);
	    	break;
	    }
	    return newAchi;
    }
}
