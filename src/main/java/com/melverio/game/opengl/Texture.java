package com.melverio.game.opengl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLUtils;

import com.melverio.game.global.GlobalSession;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * One GL texture. Sizes are known before any GL context exists; the image is decoded and
 * uploaded on the GL thread by the first ensureLoad after the id is set.
 */
public abstract class Texture {

    protected int _textureId;
    protected AbstractGLTextures _parent;
    private boolean _loaded = false;

    public void setTextureId(int id) {
        _textureId = id;
    }

    public int getTextureId() {
        return _textureId;
    }

    public void setParent(AbstractGLTextures parent) {
        _parent = parent;
    }

    /**
     * Only clears the flag: the old GL context, and the texture with it, is already gone.
     */
    public void resetLoadFlag() {
        _loaded = false;
    }

    public void delTextures(GL10 gl) {
        gl.glDeleteTextures(1, new int[]{_textureId}, 0);
        _loaded = false;
    }

    public void ensureLoad(GL10 gl) {
        if (_loaded) {
            return;
        }
        Bitmap image = createImage();
        gl.glBindTexture(GL10.GL_TEXTURE_2D, _textureId);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, wrapMode());
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, wrapMode());
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, image, 0);
        image.recycle();
        _loaded = true;
    }

    /**
     * The power-of-two image to upload, wrapWidth x wrapHeight, content at the top left.
     */
    protected abstract Bitmap createImage();

    protected int wrapMode() {
        return GL10.GL_CLAMP_TO_EDGE;
    }

    /** Content size in design pixels. */
    abstract int width();

    abstract int height();

    /** Size of the uploaded power-of-two image. */
    abstract int wrapWidth();

    abstract int wrapHeight();

    static Bitmap decode(String assetPath) {
        try {
            InputStream in = GlobalSession.getAssetMgr().open(assetPath);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(assetPath, e);
        }
    }

    /**
     * Copies the w x h region at (x, y) of src to the top left of a new wrapW x wrapH image.
     */
    static Bitmap pad(Bitmap src, int x, int y, int w, int h, int wrapW, int wrapH) {
        Bitmap image = Bitmap.createBitmap(wrapW, wrapH, Bitmap.Config.ARGB_8888);
        new Canvas(image).drawBitmap(src, new Rect(x, y, x + w, y + h), new Rect(0, 0, w, h), null);
        return image;
    }

    static int toPow2(int n) {
        int p = 1;
        while (p < n) {
            p <<= 1;
        }
        return p;
    }
}
