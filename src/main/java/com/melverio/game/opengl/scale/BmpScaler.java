/*
 * A singleton that holds a reference bitmap size and derives scale factors from it to the current
 * screen size. setBitmapOriginal must run first: until then updateScale does nothing and every
 * scale stays 0. scaleX and scaleY then map reference lengths to screen lengths, either uniformly
 * or stretched per axis.
 */
package com.melverio.game.opengl.scale;

import com.melverio.ToiletPaper2.Param;
import com.melverio.game.layout.Screen;

public class BmpScaler {
	
	private float _originalWidth;
	private float _originalHeight;
	
	private float _scaleX;
	private float _scaleY;
	private float _scaleMin;
	
	private boolean _inited;
	
	public static BmpScaler INSTANCE = new BmpScaler();
	
	private BmpScaler(){
	}

	
	/**
	 * When isLandscape is true, the width and height are swapped, so the stored size is always in
	 * portrait order.
	 */
	public void setBitmapOriginal(float lwidth, float lheight, boolean isLandscape){
		if(isLandscape == false){
			_originalWidth = lwidth;
			_originalHeight = lheight;
		}
		else{
			_originalWidth = lheight;
			_originalHeight = lwidth;
		}
		_inited = true;
		updateScale();
	}
	
    public void updateScale(){
    	// Before any reference size is set this returns early, which avoids dividing by a zero
    	// size.
    	if(!_inited) return;
    	_scaleX = Screen.CURRENT_SCREEN.getWidth()/_originalWidth;
    	_scaleY = Screen.CURRENT_SCREEN.getHeight()/_originalHeight;
    	// Example: a 720x1280 reference on a 1080x1800 screen gives scaleX 1.5, scaleY 1.40625 and
    	// a minimum of 1.40625.
    	_scaleMin = Math.min(_scaleX, _scaleY);
    }
    

    public float scaleX(float x, ScaleType scaleType){
    	// The axis's own scale (a stretch) is used only for FitScreen when CLIP_EXTRA_AREA is off.
    	// Every other case uses the smaller uniform scale, which keeps the aspect ratio.
    	if(Param.CLIP_EXTRA_AREA || scaleType != ScaleType.FitScreen)
    		return x * _scaleMin;
    	else
    		return x * _scaleX;
    }
    
    public float scaleY(float y, ScaleType scaleType){
    	if(Param.CLIP_EXTRA_AREA || scaleType != ScaleType.FitScreen)
    		return y * _scaleMin;
    	else
    		return y * _scaleY;
    }
    
    public float getScale(){
    	return _scaleMin;
    }
    
    public float getScaleX(){
    	return _scaleX;
    }
   
    public float getScaleY(){
    	return _scaleY;
    }
}
