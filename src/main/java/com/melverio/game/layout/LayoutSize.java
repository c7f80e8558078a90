package com.melverio.game.layout;

/**
 * An Android view rectangle given in design units, top-left origin, and returned in pixels of
 * the current screen. Example: left 95 of a 320 design on a 480 wide screen gives 142.
 */
public class LayoutSize {

    public static class Data {
        private int _left;
        private int _top;
        private int _width;
        private int _height;
        private int _designWidth;
        private int _designHeight;

        /**
         * The screen names the size the values were made for; the values are scaled from the
         * design size only.
         */
        public Data(Screen screen, int left, int top, int width, int height, int designWidth,
                int designHeight) {
            _left = left;
            _top = top;
            _width = width;
            _height = height;
            _designWidth = designWidth;
            _designHeight = designHeight;
        }
    }

    private Data _data;

    public LayoutSize(Data data) {
        _data = data;
    }

    public static LayoutSize getFullSize() {
        Screen s = Screen.CURRENT_SCREEN;
        return new LayoutSize(new Data(s, 0, 0, s.getWidth(), s.getHeight(), s.getWidth(),
                s.getHeight()));
    }

    public int getLeft() {
        return _data._left * Screen.CURRENT_SCREEN.getWidth() / _data._designWidth;
    }

    public int getTop() {
        return _data._top * Screen.CURRENT_SCREEN.getHeight() / _data._designHeight;
    }

    public int getWidth() {
        return _data._width * Screen.CURRENT_SCREEN.getWidth() / _data._designWidth;
    }

    public int getHeight() {
        return _data._height * Screen.CURRENT_SCREEN.getHeight() / _data._designHeight;
    }
}
