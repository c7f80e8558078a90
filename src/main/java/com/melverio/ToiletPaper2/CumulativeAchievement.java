/*
 * An achievement that also carries a running count, restored from and saved under the score key
 * beside the base id and earned flag.
 */
package com.melverio.ToiletPaper2;

import org.json.JSONException;
import org.json.JSONObject;

public class CumulativeAchievement extends Achievement {
	
	/**
	 * Only the constructor sets this here; checkAchievementPass compares scores without changing
	 * it.
	 */
	public int _cumulativeScore;

	public CumulativeAchievement(int id, int goal, int cumulativeScore, boolean pass,
			String name, String intro, int earnPic, int notearnPic, int selectPic, int worth, int locateX, int locateY) {
		super(id, goal, pass, name, intro, earnPic, notearnPic, selectPic, worth, locateX, locateY);
		_cumulativeScore = cumulativeScore;
	}
	
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject jo = super.toJson();
		jo.put("score", _cumulativeScore);
		return jo;
	}
}
