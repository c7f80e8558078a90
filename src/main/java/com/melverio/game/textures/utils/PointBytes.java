/*
 * Packs points of _cellfs floats each into one fixed byte array, 4 bytes per float, with _index as
 * the byte write position. append(float[]) writes and advances a whole point at once.
 * append(value, offset) writes a single float inside the current point, and nextPoint then
 * advances. The fill methods copy a point out by its index.
 */
package com.melverio.game.textures.utils;

import com.melverio.game.opengl.ByteUtil;

import java.nio.ByteBuffer;

public class PointBytes {
	
	private byte[] _bytes;
	
	private int _cellfs;
	
	private int _index;
	
	private int _capacity;
	
	public PointBytes(int points,int cellfs){
		_cellfs = cellfs;
		// Example: 32 points of 3 floats each gives 384 bytes.
		_capacity = points * cellfs * 4;
		_bytes = new byte[_capacity];
	}
	
	public int append(float[] array,int start){
		ByteUtil.toBytes(array, start, _cellfs, _bytes, _index);
		// _cellfs<<2 is the number of bytes per point. The return value is the array index just
		// past the floats that were consumed.
		_index += _cellfs<<2;
		return _cellfs+start;
	}
	
	public void append(float value,int offset){
		ByteUtil.toBytes(value,_bytes,_index + offset);
	}
	
	public void nextPoint(){
		_index+= _cellfs<<2;
	}

    public int fill(final int point, byte[] buf,int start){
        int ps = _cellfs<<2;
        System.arraycopy(_bytes, point * ps, buf, start, ps);
        return start+ps;
    }
    
    public int fill(byte[] buf,int start){
        // getPoints counts only completed points. This overload therefore copies the slot at
        // _index: the point still being written, before nextPoint.
        return fill(getPoints(),buf,start);
    }
    
	public void fill(final int start, final ByteBuffer buf){
		int s = _cellfs<<2;
		buf.put(_bytes, start*s,s);

	}

	public void fill(final ByteBuffer buf){
		fill(getPoints(),buf);
	}
	
	/**
	 * Example: with _cellfs 3, start 2 and length 1, startB is 24 and tailB is 36. If _index is
	 * 60, 24 bytes move down and _index becomes 48. If the range reaches the end, the store is
	 * truncated at start.
	 */
	public void delete(final int start,final int PointsLen){
		int startB = (start * _cellfs) << 2;
		int tailB = startB + (PointsLen * _cellfs << 2);
		if(tailB < _index){
			System.arraycopy(_bytes, tailB, _bytes, startB, _index - tailB);
			_index -= (tailB - startB);
		}else{
			_index = startB;
		}
		
	}
	
	public void clear(){
		_index = 0;
	}
	
	public static void main(String[] args) {
		int c = (20<<2);
		System.out.println(c);
	}
	
	public int getPoints(){
		return _index / (_cellfs * 4);
	}

}
