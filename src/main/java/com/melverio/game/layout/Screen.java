package com.melverio.game.layout;

/**
 * A display size in pixels.
 */
public class Screen {

    public static final Screen WVGA = new Screen(480, 800);

    /**
     * The real display, set by isSupported.
     */
    public static Screen CURRENT_SCREEN;

    private int _width;
    private int _height;

    private Screen(int width, int height) {
        _width = width;
        _height = height;
    }

    /**
     * In portrait a landscape-shaped size is swapped, so the width is always the shorter side.
     * Any positive size is supported.
     */
    public static boolean isSupported(int width, int height, boolean isLandscape) {
        if (width > height && !isLandscape) {
            CURRENT_SCREEN = new Screen(height, width);
        } else {
            CURRENT_SCREEN = new Screen(width, height);
        }
        return width > 0 && height > 0;
    }

    public int getWidth() {
        return _width;
    }

    public int getHeight() {
        return _height;
    }
}
