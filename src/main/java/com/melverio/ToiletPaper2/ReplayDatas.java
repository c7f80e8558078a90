/*
 * Holds one replay sample: time, current length and hand Y. TaskManager stores each field as a
 * 16-bit short.
 */
package com.melverio.ToiletPaper2;

public class ReplayDatas {

	public int _time;
	public int _currentLength;
	public int _handY;

}
