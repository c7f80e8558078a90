/*
 * Records replay samples and queues replay jobs for TaskManager's background thread. Two static
 * lists are shared by every instance: one gathers the local samples added here, and the other
 * receives samples that the worker parses from a read replay. Each job method fills a Task with an
 * operation code, the list to use and any input bytes, then enqueues it. Results come back later
 * as handler messages to the game, not as return values.
 */
package com.melverio.ToiletPaper2;

import java.util.ArrayList;

public class ReplayData {

	/**
	 * Shared by all instances and created only by the first constructor call; nothing in this
	 * class clears it, so samples keep piling up across writes.
	 */
	private static ArrayList<ReplayDatas> _replayData;
	
	private static ArrayList<ReplayDatas> _readReplayData;

	public ReplayData() {
		if(_replayData==null){
			_replayData = new ArrayList<ReplayDatas>(); 
		}
		if(_readReplayData==null){
			_readReplayData = new ArrayList<ReplayDatas>();			
		}
	}

	// add one replay sample
	public void addReplayData(int time, int currentlength, int handY) {
		ReplayDatas replayDatas = new ReplayDatas();
		replayDatas._time = time;
		replayDatas._currentLength = currentlength;
		replayDatas._handY = handY;
		_replayData.add(replayDatas);
	}

	public ArrayList<ReplayDatas> getReplayList() {
		return _replayData;
	}

	public ArrayList<ReplayDatas> getReadReplayList() {
		return _readReplayData;
	}

	/**
	 * The live list is passed, not a copy, so samples added before the worker takes the task are
	 * included. The worker reads the last sample's time, so an empty list makes the job fail
	 * without any message.
	 */
	public void writeData(Game game) {

		Task task = new Task();
		task._game = game;
		task._data = null;
		task._replayList = _replayData;
		task._taskName = Param.WRITE_REPLAY;
		TaskManager.getInstance().addTask(task);
	}

	/**
	 * The list is cleared here and again on the worker before parsing, so an earlier replay's
	 * samples never mix with the new ones.
	 */
	public void readReplayData(Game game, byte[] data) {

		if (_readReplayData.size() > 0) {
			_readReplayData.clear();
		}
		Task task = new Task();
		task._game = game;
		task._data = data;
		task._replayList = _readReplayData;
		task._taskName = Param.READ_REPLAY;
		TaskManager.getInstance().addTask(task);
	}

	public void uploadRep(Game game, byte[] arrayout) {
		Task task = new Task();
		task._game = game;
		task._data = arrayout;
		task._replayList = _replayData;
		task._taskName = Param.UPLOAD_REPLAY;
		TaskManager.getInstance().addTask(task);
	}

	public void downloadRep(Game game) {

		Task task = new Task();
		task._game = game;
		task._data = null;
		task._replayList = _readReplayData;
		task._taskName = Param.DOWNLOAD_REPLAY;
		TaskManager.getInstance().addTask(task);
	}

	/**
	 * Upload the user name.
	 * 
	 */
	public void uploadUserName(Game game) {
		Task task = new Task();
		task._game = game;
		task._data = null;
		task._replayList = null;
		task._taskName = Param.UPLOAD_USER_NAME;
		TaskManager.getInstance().addTask(task);
	}
}
