package com.melverio.game.opengl.scale;

import com.melverio.game.layout.Screen;

/**
 * Maps lengths and positions from the design size to screen pixels, each axis on its own and
 * without an offset. With a 320x480 design on a 480x800 screen, genGameLengthY(480) gives 800.
 */
public class CoordinateMapper {

    public static final CoordinateMapper INSTANCE = new CoordinateMapper();

    private float _designedWidth;
    private float _designedHeight;

    private CoordinateMapper() {
    }

    public void setDesigned(float width, float height) {
        _designedWidth = width;
        _designedHeight = height;
    }

    /**
     * The screen is read on every call, so Screen.isSupported only has to run before the first
     * one.
     */
    public float genGameLengthX(float x) {
        return x * Screen.CURRENT_SCREEN.getWidth() / _designedWidth;
    }

    public float genGameLengthY(float y) {
        return y * Screen.CURRENT_SCREEN.getHeight() / _designedHeight;
    }
}
