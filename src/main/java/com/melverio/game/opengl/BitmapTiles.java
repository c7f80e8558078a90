/*
 * Draws an integer as a row of quads, one per digit, each showing that digit's column of a
 * horizontal strip texture whose column widths come from SimpleTexture._colWidths. The index
 * buffer is built once for maxCount quads. setNumber converts the number to digits and rewrites
 * the texture and vertex buffers for them, and draw renders only the first _dataCount quads. Each
 * quad's width comes from its own column width plus the margin, so glyphs of different widths sit
 * side by side.
 */
package com.melverio.game.opengl;

import com.melverio.game.opengl.scale.BmpScaler;
import com.melverio.game.opengl.scale.ScaleType;
import com.melverio.game.util.DigitUtil;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class BitmapTiles extends BitmapConstants {
    private SimpleTexture _texture;

    protected ByteBuffer textureBytes = null;
    protected ByteBuffer verticesBytes = null;
    protected ByteBuffer indexBytes = null;


    protected FloatBuffer textureBuffer = null;
    protected FloatBuffer verticesBuffer = null;
    protected ShortBuffer indexBuffer = null;


    private float[] coords = new float[8];
    private float[] vertex = new float[12];

    private int _maxCount;
    protected int _dataCount;

    protected int[] _datas;
    private float _margin;
    private float _height;
    private float _singleWidth;

    private float[] _colOffsets;

    public BitmapTiles(AbstractGLTextures parent, int textureIndex, int maxCount) {
        this(parent, textureIndex, 0, maxCount);
    }

    public BitmapTiles(AbstractGLTextures parent, int textureIndex, float margin, int maxCount) {
        _margin = margin;
        _texture = (SimpleTexture) parent.getGLTexture(textureIndex);
        _maxCount = maxCount;
        _datas = new int[maxCount + 5];
        // Prefix sums of the column widths give each column's left edge in texture pixels: widths
        // 10, 12 and 11 give offsets 0, 10 and 22.
        _colOffsets = new float[_texture._colWidths.length];
        _colOffsets[0] = 0;
        for (int i = 1; i < _texture._colWidths.length; i++) {
            _colOffsets[i] = _colOffsets[i - 1] + _texture._colWidths[i - 1];
        }
        _height = BmpScaler.INSTANCE.scaleY(_texture.height(),
                ScaleType.KeepRatio);
        // Average scaled column width. getWidth multiplies it by the digit count as an estimate,
        // while the drawn quads use each column's own width plus _margin.
        _singleWidth = 1.0f * BmpScaler.INSTANCE.scaleX(_texture.width(),
                ScaleType.KeepRatio) / _texture._colWidths.length;
        init();
    }

    private void init() {
        // Per quad: 8 texture floats, 12 vertex floats (4 vertices of 3), and 6 short indices.
        textureBytes = ByteUtil.byteBuffer(_maxCount * 8 * 4);
        verticesBytes = ByteUtil.byteBuffer(_maxCount * 12 * 4);
        indexBytes = ByteUtil.byteBuffer(_maxCount * 6 * 2);

        verticesBuffer = ByteUtil.asFloatBuffer(verticesBytes);
        textureBuffer = ByteUtil.asFloatBuffer(textureBytes);
        indexBuffer = ByteUtil.asShortBuffer(indexBytes);

        for (short i = 0; i < _maxCount; i++) {
            short[] array = new short[INDEX_ARRAY.length];
            for (int j = 0; j < INDEX_ARRAY.length; j++) {
                // The two triangles of quad i index its own vertices 4i to 4i+3. Indices are
                // stored as shorts, so maxCount*4 has to stay within the short range.
                array[j] = (short) (INDEX_ARRAY[j] + i * 4);
            }
            indexBuffer.put(array);
        }
        indexBuffer.position(0);
    }

    public float getHeight() {
        return _height;
    }

    public float getWidth() {
        return _singleWidth * _dataCount;
    }

    public void setNumber(int number) {
        int from = DigitUtil.intToDigits(number, _datas);
        _dataCount = Math.min(_datas.length - from, _maxCount);
        // The digits fill _datas from index 'from' to the end. Moving them to the start lets
        // updateBuffers read indices 0.._dataCount-1. Digits past _maxCount, the number of quads
        // the buffers hold, are not drawn.
        System.arraycopy(_datas, from, _datas, 0, _dataCount);
        updateBuffers();
    }

    public void draw(GL10 gl) {
        _texture.ensureLoad(gl);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, _texture._textureId);

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBytes);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBytes);
        // Only _dataCount quads are drawn, so buffer entries left over from a longer earlier
        // number are ignored.
        gl.glDrawElements(GL10.GL_TRIANGLES, _dataCount * 6,
                GL10.GL_UNSIGNED_SHORT, indexBytes);

    }

    protected void updateBuffers() {
        textureBuffer.position(0);
        verticesBuffer.position(0);
        float stepX = 0;
        for (int i = 0; i < _dataCount; i++) {
            int data = _datas[i];
            // Negative entries are drawn as column 0.
            if (data < 0) {
                data = 0;
            }
            float colWidth = _texture._colWidths[data];
            BoundUtil.setTextureArray(_colOffsets[data],
                    _colOffsets[data] + colWidth, 0, _texture.height(),
                    _texture.wrapWidth(), _texture.wrapHeight(), coords);
            textureBuffer.put(coords);
            // Widths use scaleY, the same scaling as _height, so each quad keeps the glyph's
            // aspect ratio.
            float nextWidth = BmpScaler.INSTANCE.scaleY(colWidth,
                    ScaleType.KeepRatio);
            BoundUtil.setVertexArray(stepX, stepX + nextWidth, _height, 0,
                    vertex);
            verticesBuffer.put(vertex);
            // The next quad starts after this width plus the margin. Scaled widths 10 and 12 with
            // margin 2 place the quads at 0–10 and 12–24.
            stepX += nextWidth + _margin;
        }
        // Rewinds the buffers so GL reads them from the first quad.
        textureBuffer.position(0);
        verticesBuffer.position(0);
    }
}
