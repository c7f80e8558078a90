/*
 * Renders a millisecond count as the tile sequence mm:ss:cc on a BitmapTiles strip, with each
 * separator shown by the tile whose index setColon stored. The colon field is 0 until setColon is
 * called.
 */
package com.melverio.ToiletPaper2.spirit;

import com.melverio.game.opengl.AbstractGLTextures;
import com.melverio.game.opengl.BitmapTiles;
import com.melverio.game.util.DigitUtil;

public class TimeFrame extends BitmapTiles {


	
	protected int _milliseconds;
	protected int _previous;
	protected int colon;

	public TimeFrame(AbstractGLTextures textures, int resourceId, float split,
			int maxCount) {
		super(textures, resourceId, split, maxCount);
		_milliseconds = 0;
		_previous = 0;
	}

	public TimeFrame(AbstractGLTextures textures, int resourceId,
			int maxCount) {
		super(textures, resourceId, maxCount);
		_milliseconds = 0;
		_previous = 0;
	}

	/**
	 * @param milliseconds
	 *            shown as mm:ss:cc (minutes, seconds, hundredths),
	 *            the separators drawn with the colon tile
	 */
	public void setMilliseconds(int milliseconds) {
		/**
		 * mm.ss.00 ss.00 .00
		 */
		if(milliseconds != _previous){
			_previous = milliseconds;
			_milliseconds = milliseconds;
			// Worked example: 75230 gives 75 total seconds, which is 1 minute, 15 seconds and 23
			// hundredths, so the tiles are 0,1,colon,1,5,colon,2,3.
			int totalsecond = _milliseconds / 1000;
			int mins = totalsecond / 60;
			int scends = totalsecond % 60;
			int hundredths = (milliseconds - totalsecond*1000) / 10;
			int start;
	
			// .00
			start = DigitUtil.intToDigits(hundredths, _datas);
			// Digits are written backward from the end of _datas, with start marking the first
			// slot used. The padding loops zero-fill up to 2, 5 and 8 slots from the end for
			// hundredths, seconds and minutes.
			int digitCount = _datas.length - start;
			for (int i = digitCount; i < 2; i++) {
				_datas[(--start)] = 0;
			}
			// ss.00
			if (scends > 0) {
				_datas[(--start)] = colon;
				start = DigitUtil.intToDigits(scends, _datas, start);
				digitCount = _datas.length - start;
				for (int i = digitCount; i < 5; i++) {
					_datas[(--start)] = 0;
				}
			} else {
				_datas[(--start)] = colon;
				_datas[(--start)] = 0;
				_datas[(--start)] = 0;
			}
			// mm:ss.00
			if (mins > 0) {
				_datas[(--start)] = colon;
				start = DigitUtil.intToDigits(mins, _datas, start);
				digitCount = _datas.length - start;
				for (int i = digitCount; i < 8; i++) {
					_datas[(--start)] = 0;
				}
			} else {
				_datas[(--start)] = colon;
				_datas[(--start)] = 0;
				_datas[(--start)] = 0;
			}
			_dataCount = _datas.length - start;
			// Moves the filled tail to the front of the array, since the tiles are drawn from
			// index 0 for _dataCount entries.
			System.arraycopy(_datas, start, _datas, 0, _dataCount);
			updateBuffers();
		}else if(milliseconds == 0){
			_datas[0] = 0;
			_datas[1] = 0;
			_datas[2] = colon;
			_datas[3] = 0;
			_datas[4] = 0;
			_datas[5] = colon;
			_datas[6] = 0;
			_datas[7] = 0;
			_dataCount = 8;
			updateBuffers();
		}
			

		_milliseconds = milliseconds;

	}

	

	public void setColon(int colon) {
		this.colon = colon;
	}


}
