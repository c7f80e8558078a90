package com.melverio.game.opengl;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Pixels read back from the screen with glReadPixels: RGBA bytes, rows from the bottom up.
 */
public class PicData {

    private int _width;
    private int _height;
    private ByteBuffer _buffer;

    public PicData(int width, int height) {
        _width = width;
        _height = height;
        _buffer = ByteBuffer.allocateDirect(width * height * 4);
    }

    public Buffer getBuffer() {
        return _buffer;
    }

    /**
     * Flips the rows upright. The screen is opaque, so the alpha read back is ignored.
     */
    public Bitmap toBitmap() {
        int[] pixels = new int[_width * _height];
        for (int y = 0; y < _height; y++) {
            for (int x = 0; x < _width; x++) {
                int i = (y * _width + x) * 4;
                pixels[(_height - 1 - y) * _width + x] = 0xff000000
                        | (_buffer.get(i) & 0xff) << 16
                        | (_buffer.get(i + 1) & 0xff) << 8
                        | (_buffer.get(i + 2) & 0xff);
            }
        }
        return Bitmap.createBitmap(pixels, _width, _height, Bitmap.Config.ARGB_8888);
    }
}
