package com.melverio.ToiletPaper2.spirit;

import javax.microedition.khronos.opengles.GL10;

public abstract class SceneSprite {
	protected float _x;
	protected float _targetX;
	

	/**
	 * Each time onSceneChange is called, the sprite moves 20 pixel toward the _targetX.
	 * @return true on the call that brings the sprite onto the target.
	 */
	public boolean onSceneChange(){
		boolean reach = false;
		float target = getTargetX();
		// Steps of 20 are clamped to the target so it is never overshot; at the target this
		// returns false.
		if(_x > target){
			_x -= 20;
			if(_x <= target){
				_x = target;
				reach = true;
			}
		}
		else if(_x < target){
			_x += 20;
			if(_x >= target){
				_x = target;
				reach = true;
			}
		}
		return reach;
	}
	
	/**
	 * @return the target X offset.
	 */
	public float getTargetX(){
		return _targetX;
	}
	
	/**
	 * Set the target X.
	 * @param targetX The target X offset.
	 */
	public void setTargetX(float targetX){
		_targetX = targetX;
	}
	
	/**
	 * This method can be called directly to set the sprite's X offset.
	 * @param x the X offset.
	 */
	public void setX(float x){
		_x = x;
	}
	
	public abstract void draw(GL10 gl);
	public abstract void update();
}
