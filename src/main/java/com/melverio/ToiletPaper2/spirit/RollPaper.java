/*
 * Draws a paper roll as one combined drawable, with a Roll and a Paper sized by screen width and
 * sharing the width-to-radius ratio. Callers call init once to record the starting overhang and
 * zero the spin angle, then call update every frame with the current radius and how far the paper
 * moved.
 */
package com.melverio.ToiletPaper2.spirit;

import com.melverio.game.drawable.container.CombineDrawable;
import com.melverio.game.layout.Screen;
import com.melverio.game.opengl.Texture;

import javax.microedition.khronos.opengles.GL10;

public class RollPaper extends CombineDrawable {
	

	public static final float PAPER_WIDTH = 256;
	public static final float PAPER_HEIGHT = 512;
	
	public static final float ROLL_WIDTH = 256;
	public static final float ROLL_HEIGHT = 256;
	
	
	private Roll _roll;
	private Paper _paper;
	private float _aixparam = 0.663f;
	private float _rollradian;

	private float _initoverhang;

	/**
	 * 
	 * @param aixparam
	 *            rollWidth/rollRadius
	 */
	public RollPaper(float aixparam) {
		_aixparam = aixparam;
		// Screens up to 480 wide get the smaller parts: 25 for the roll and 12 for the paper,
		// instead of 35 and 18.
		if(Screen.CURRENT_SCREEN.getWidth() <= 480){
			_roll = new Roll(25,_aixparam);
			_paper = new Paper(12, _aixparam);
		}else{
			_roll = new Roll(35,_aixparam);
			_paper = new Paper(18, _aixparam);
		}
		
	}

	public float getRollWidth(float radius) {
		return _aixparam * radius;
	}

	public float getWidth(float radius) {
		// Paper width plus the roll's width on both sides, so with ratio 0.663 and radius 100 the
		// result is 256 + 132.6 = 388.6.
		return PAPER_WIDTH + 2 * _aixparam * radius;
	}

	@Override
	protected void drawComponent(GL10 gl) {
		// The paper is painted first so that the roll covers it.
		_paper.drawing(gl);
		_roll.drawing(gl);
	}

	public void setTexture(Texture rollTexture, Texture paperTexture) {
		_roll.setBindT(rollTexture);
		_paper.setBindT(paperTexture);
	}

	public void update(float start, float overhang, float radius, float move) {
		float paperStart = start + _initoverhang;
		_roll.update(_rollradian, radius);
		_paper.update(paperStart, radius, overhang);
		// Arc length over radius gives the extra angle in radians, so move 10 at radius 50 adds
		// 0.2. The roll was already updated with the previous angle, so its drawn angle is one
		// call behind.
		_rollradian = _rollradian + move / radius;
		if (_rollradian > (float) (Math.PI * 2)) {
			_rollradian -= (float) (Math.PI * 2);
		}
	}

	public float getInitOverHang() {
		return _initoverhang;
	}

	public void init(float start, float overhang, float radius, float move) {
		_initoverhang = overhang;
		_rollradian = 0;
		update(start, overhang, radius, move);
	}

}
