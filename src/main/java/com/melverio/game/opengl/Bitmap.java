package com.melverio.game.opengl;

import com.melverio.game.opengl.scale.BmpScaler;
import com.melverio.game.opengl.scale.ScaleType;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A texture drawn as one upright quad from (0, 0) to (getWidth, getHeight) in the current matrix.
 * The size is the texture's content size scaled to the screen.
 */
public class Bitmap {

    private Texture _texture;
    private float _width;
    private float _height;

    private ByteBuffer _vertices = ByteUtil.byteBuffer(4 * 3 * 4);
    private ByteBuffer _coords = ByteUtil.byteBuffer(4 * 2 * 4);

    public Bitmap(AbstractGLTextures parent, int textureIndex, ScaleType type) {
        _texture = parent.getGLTexture(textureIndex);
        _width = BmpScaler.INSTANCE.scaleX(_texture.width(), type);
        _height = BmpScaler.INSTANCE.scaleY(_texture.height(), type);

        float[] vertex = new float[12];
        BoundUtil.setVertexArray(0, _width, _height, 0, vertex);
        _vertices.asFloatBuffer().put(vertex);
        // Image row 0 goes to the top edge.
        float[] coord = new float[8];
        BoundUtil.setTextureArray(0, _texture.width(), 0, _texture.height(),
                _texture.wrapWidth(), _texture.wrapHeight(), coord);
        _coords.asFloatBuffer().put(coord);
    }

    public void draw(GL10 gl) {
        _texture.ensureLoad(gl);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, _texture.getTextureId());
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, _vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _coords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    public float getWidth() {
        return _width;
    }

    public float getHeight() {
        return _height;
    }
}
