package com.melverio.game.opengl;

import android.graphics.Bitmap;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * A texture from its own image file. The file holds width x height pixels and is padded to
 * wrapW x wrapH. With columns, the image is a strip of equally wide cells (digits).
 */
public class SimpleTexture extends Texture {

    private int _resolutionId;
    private int _folderId;
    private String _file;
    private int _width;
    private int _height;
    private int _wrapW;
    private int _wrapH;

    int[] _colWidths;

    public SimpleTexture(int resolutionId, int folderId, String file, int width, int height,
                         int wrapW, int wrapH) {
        this(resolutionId, folderId, file, width, height, wrapW, wrapH, 1);
    }

    public SimpleTexture(int resolutionId, int folderId, String file, int width, int height,
                         int wrapW, int wrapH, int columns) {
        _resolutionId = resolutionId;
        _folderId = folderId;
        _file = file;
        _width = width;
        _height = height;
        _wrapW = wrapW;
        _wrapH = wrapH;
        _colWidths = new int[columns];
        Arrays.fill(_colWidths, width / columns);
    }

    @Override
    protected Bitmap createImage() {
        Bitmap src = decode(_parent.getFolder(_resolutionId, _folderId) + _file);
        Bitmap image = pad(src, 0, 0, _width, _height, _wrapW, _wrapH);
        src.recycle();
        return image;
    }

    /**
     * An image that fills its power-of-two size repeats: the paper patterns are drawn with
     * texture coordinates well above 1.
     */
    @Override
    protected int wrapMode() {
        return _width == _wrapW && _height == _wrapH ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE;
    }

    int width() {
        return _width;
    }

    int height() {
        return _height;
    }

    int wrapWidth() {
        return _wrapW;
    }

    int wrapHeight() {
        return _wrapH;
    }
}
