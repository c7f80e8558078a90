/*
 * Builds geometry point by point into two parallel PointBytes stores: 3 position floats and 2
 * texture floats per point. Each addPoint writes one entry to each store, which keeps the point
 * indices of the two stores aligned. The protected append methods then copy points out by index
 * into ByteBuffers or byte arrays, in whatever order drawing needs.
 */
package com.melverio.game.textures.utils;

import java.nio.ByteBuffer;

public class Filler {
	
	public static final int P0 = 0;
	public static final int P1 = 1;
	public static final int P2 = 2;
	public static final int P3 = 3;
	
	/**
	 * A static scratch vector used by every addVector call that takes a transform. Its contents do
	 * not carry over between calls.
	 */
	protected static final float[] TEMPVECTOR = new float[4];
	
	public static final int FLOAT_PER_VECTOR = 3;
	public static final int FLOAT_PER_TEXTURE = 2;
	public static final int BYTE_PER_COLOR = 16;
	
	protected int _drawtype;
	
	protected PointBytes _vbytes;
	protected PointBytes _tbytes;
	
	public Filler(){
		// Initial room is 32 points per store: 384 bytes of positions and 256 bytes of texture
		// coordinates.
		_vbytes = new PointBytes(32, FLOAT_PER_VECTOR);
		_tbytes = new PointBytes(32, FLOAT_PER_TEXTURE);
	}
	
	public void printtest(){
		System.out.println("_vbytes:" +(_vbytes.getPoints()));
		System.out.println("_tbytes:" +(_tbytes.getPoints()));
	}
	
	public void clear(){
		_vbytes.clear();
		_tbytes.clear();
	}
	
	public void addPoint(float x, float y, float z,float tx,float ty){
		addVector(x,y,z);
		addTexture(tx,ty);
	}
	
	/**
	 * The same (tx, ty) serves twice: as a local position at z 0, put through trans, and as the
	 * input to the texture mapper.
	 */
	public void addPoint(float tx, float ty,ITransform trans,ITextureMapper map){
		addVector(tx, ty, 0,trans);
		addTexture(tx, ty,map);
	}
	
	public void addTexture(float x,float y,ITextureMapper map){
		// Offsets 0 and 4 are byte positions inside the current point. nextPoint must follow, or
		// the next point would overwrite this one.
		_tbytes.append(map.getTextureX(x), 0);
		_tbytes.append(map.getTextureY(y), 4);
		_tbytes.nextPoint();
	}
	
	public void addTexture(float x,float y){
		_tbytes.append(x, 0);
		_tbytes.append(y, 4);
		_tbytes.nextPoint();
	}
	
	public void addVector(float x,float y, float z,ITransform trans){
		TEMPVECTOR[0] = x;
		TEMPVECTOR[1] = y;
		TEMPVECTOR[2] = z;
		// w is set to 1 so that a point transform also applies its translation.
		TEMPVECTOR[3] = 1f;
		trans.multiplyMV(TEMPVECTOR, 0, 4);
		addVector(TEMPVECTOR[0],TEMPVECTOR[1],TEMPVECTOR[2]);
	}
	
	public void addVector(float x,float y, float z){
		_vbytes.append(x, 0);
		_vbytes.append(y, 4);
		_vbytes.append(z, 8);
		_vbytes.nextPoint();
	}
	
	/**
	 * Each step is added to startpoint. Example: start 4 and steps {0,1,2,0,2,3} emit points
	 * 4,5,6,4,6,7, which is two triangles drawn from four stored corners.
	 */
	protected void append(int startpoint,int[] steps,ByteBuffer vbuf,ByteBuffer tbuf){
        int len = steps.length;
        for (int i = 0; i < len; i++) {
        	_vbytes.fill(startpoint+steps[i], vbuf);
        	_tbytes.fill(startpoint+steps[i], tbuf);
		}
    }

    protected void append(int point,ByteBuffer vbuf,ByteBuffer tbuf){
        _vbytes.fill(point, vbuf);
        _tbytes.fill(point, tbuf);
    }
    
    protected void appendT(int start,int[] steps,byte[] tbuf){
        int len = steps.length;
        int offset = 0;
        for (int i = 0; i < len; i++) {
        	// fill returns the next free offset, so the points are packed back to back: 0, 8, 16
        	// and so on for the 8-byte texture entries.
        	offset = _tbytes.fill(steps[i]+start, tbuf,offset);
		}
        
    }
    
    protected void appendV(int start,int[] steps,byte[] vbuf){
        int len = steps.length;
        int offset = 0;
        for (int i = 0; i < len; i++) {
        	offset = _vbytes.fill(steps[i]+start, vbuf,offset);
		}
    }
    
    protected int appendV(final int point,byte[] vbuf,int vstart){
       return _vbytes.fill(point, vbuf,vstart);
    }

    protected int appendT(final int point,byte[] tbuf,int tstart){
       return _tbytes.fill(point, tbuf,tstart);
    }

    protected void appendV(final int point,ByteBuffer vbuf){
        _vbytes.fill(point, vbuf);
    }

    protected void appendT(final int point,ByteBuffer tbuf){
        _tbytes.fill(point, tbuf);
    }

}
