/*
 * Carries one request from ReplayData to the TaskManager worker: operation code, target list,
 * input bytes and game.
 */
package com.melverio.ToiletPaper2;

import java.util.ArrayList;

public class Task {

	public int _taskName;// 任务名称
	public ArrayList<ReplayDatas> _replayList;// 回访存储类
	public byte[] _data;// 传入变量
	public Game _game;// 游戏主线程
}
