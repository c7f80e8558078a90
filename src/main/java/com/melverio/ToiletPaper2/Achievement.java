/*
 * Base type for one achievement: it holds the goal, earned flag, display text, coin reward and
 * screen position, plus texture ids for the earned, unearned and selected states, and writes its
 * id and earned flag to JSON.
 */
package com.melverio.ToiletPaper2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Achievement {
	
	public int _id;
	public int _goal;
	public boolean _pass;
	public String _name;
	public String _intro;
	public int _worth;
	public int _locateX;
	public int _locateY;
	
	public int _earnPicId;
	public int _notearnPicId;
	public int _selectedPicId;
	
	/**
	 * Every toJson call reuses this same object, and subclasses add their keys to it.
	 */
	private JSONObject _resJo;
	
	public Achievement(int id, int goal, boolean pass, String name, String intro,
			int earnPic, int notearnPic, int selectPic, int worth, int locateX, int locateY) {
		_id = id;
		_goal = goal;
		_pass = pass;
		_name = name;
		_intro = intro;
		_earnPicId = earnPic;
		_notearnPicId = notearnPic;
		_selectedPicId = selectPic;
		_worth = worth;
		_locateX = locateX;
		_locateY = locateY;
		_resJo = new JSONObject();
	}
	
	public Achievement(int id) {
		_id = id;
    }

	public JSONObject toJson() throws JSONException {
	    _resJo.put("aid", _id);
	    _resJo.put("pass", _pass);
	    return _resJo;
    }
}
