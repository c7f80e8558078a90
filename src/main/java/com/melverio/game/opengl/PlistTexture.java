package com.melverio.game.opengl;

import android.graphics.Bitmap;

/**
 * One frame of an atlas, cropped into a power-of-two texture of its own.
 */
public class PlistTexture extends Texture {

    private String _frameName;
    private PlistCache.Frame _frame;

    public PlistTexture(String frameName) {
        _frameName = frameName;
    }

    /**
     * The frame is looked up here because PlistCache is filled only after the textures are built.
     */
    @Override
    public void setParent(AbstractGLTextures parent) {
        super.setParent(parent);
        _frame = PlistCache.INSTANCE.getFrame(_frameName);
    }

    @Override
    protected Bitmap createImage() {
        return pad(PlistCache.INSTANCE.getAtlas(_frame.atlas), _frame.x, _frame.y,
                _frame.width, _frame.height, wrapWidth(), wrapHeight());
    }

    int width() {
        return _frame.width;
    }

    int height() {
        return _frame.height;
    }

    int wrapWidth() {
        return toPow2(_frame.width);
    }

    int wrapHeight() {
        return toPow2(_frame.height);
    }
}
