/*
 * Renders a string with an Android Paint into a bitmap and draws it in OpenGL as one textured
 * quad. initWithText measures and wraps the text, draws it into a power-of-two ARGB_4444 bitmap,
 * and builds the vertex and texture-coordinate buffers. The GL texture is created later, on the
 * first draw or loadTexture, which uploads the bitmap and recycles it. The text settings stay in
 * fields, so after releaseTexture the bitmap can be rendered again from them. Reported and drawn
 * sizes are multiplied by BmpScaler's scale.
 */
package com.melverio.game.opengl;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import com.melverio.ToiletPaper2.GLTextures;
import com.melverio.ToiletPaper2.GameActivity;
import com.melverio.game.opengl.scale.BmpScaler;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class BitmapText {

    private int _name = 0;

    private Bitmap mBitmap;
    private int mWidth;
    private int mHeight;

    private Size mContentSize;

    private FastFloatBuffer mVertices;
    private FastFloatBuffer mCoordinates;

    private String _text = null;
    private String _fontName = null;
    private float _fontSize;// size in pixel
    private int _fontColor;
    private boolean _isBold = false;

    private float _maxS;
    private float _maxT;

    private float _textWidth;
    private float _textHeight;

    public final static int CENTER = 0;
    public final static int LEFT = 1;
    public final static int RIGHT = 2;

    /**
     * Registers the instance with the parent through addText; nothing is rendered until
     * initWithText.
     */
    public BitmapText(GLTextures parent) {
        parent.addText(this);
    }

    public static AssetManager _asset;

    /**
     * Only the first call stores the asset manager, and font loading needs it set before any text
     * is initialised.
     */
    public static void initAsset(GameActivity activity) {
        if (_asset == null) {
            _asset = activity.getAssets();
        }
    }

    public void initWithText(String text, String fontname, float fontSize,
                             int fontColor, boolean isBold) {
        this._text = text;
        this._fontName = fontname;
        this._fontSize = fontSize;
        this._fontColor = fontColor;
        this._isBold = isBold;

        // The measured size serves as both the drawing area and the content size, with alignment
        // 0, which is CENTER.
        this.initWithText(text, calculateTextSize(text, fontname, fontSize, isBold), 0, fontname,
                fontSize, fontColor, isBold);
    }

    /**
     * Lines are limited to 280 pixels. Text measuring 400 pixels is wrapped, and the height
     * becomes the per-line height times the number of wrapped lines.
     */
    private static Size calculateTextSize(String text, String fontname, float fontSize,
                                          boolean isBold) {
        Typeface font;

        // Opening the asset checks that the font file exists; if it does not, the name is used as
        // a system font family instead.
        try {
            _asset.open(fontname).close();
            font = Typeface.createFromAsset(_asset, fontname);
        } catch (IOException e) {
            font = Typeface.create(fontname, Typeface.NORMAL);
        }
        if (isBold) {
            font = Typeface.create(font, Typeface.BOLD);
        }

        Paint paint = new Paint();
        paint.setTypeface(font);
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);

        // ascent is negative above the baseline, so its negation is the height above the baseline.
        int textHeight = (int) Math.ceil(-paint.ascent());
        int descentHeight = (int) Math.ceil(paint.descent());

        //calculate Width and Height
        int textWidth = (int) Math.ceil(0.5f + paint.measureText(text));
        float maxWidth = 280;
        if (textWidth > maxWidth) {
            ArrayList<String> lines = WrapText(paint, text, maxWidth);
            return new Size(maxWidth, (textHeight + descentHeight) * lines.size());
        } else {
            return new Size(textWidth, (textHeight + descentHeight));
        }
    }

    public void initWithText(String text, Size dms, int alignment,
                             String fontname, float fontSize, int fontColor, boolean isBold) {
        Typeface font;

        try {
            _asset.open(fontname).close();
            font = Typeface.createFromAsset(_asset, fontname);
        } catch (IOException e) {
            font = Typeface.create(fontname, Typeface.NORMAL);
        }

        Typeface fontFinal = font;
        if (isBold) {
            fontFinal = Typeface.create(font, Typeface.BOLD);
        }

        //先设置好paint属性，用于计算宽高
        Paint paint = new Paint();
        paint.setTypeface(fontFinal);
        paint.setTextSize(fontSize);
        paint.setColor(fontColor);
        paint.setAntiAlias(true);

        float ascent = -paint.ascent();
        float descent = paint.descent();
        // Lines are spaced textHeight plus lineSpace apart, where lineSpace is 10% of the line
        // height rounded up. For example, ascent 14.2 and descent 3.8 give textHeight 18 and
        // lineSpace 2, so lines start 20 pixels apart.
        int textHeight = (int) (ascent + descent);
        int lineSpace = (int) Math.ceil((ascent + descent) * 0.1f);
        //根据传入尺寸计算width & height是2次幂
        int realWidth = toPow2((int) dms._width);
        int realHeight = toPow2((int) dms._height);

        Bitmap bitmap = Bitmap.createBitmap(realWidth, realHeight,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        //设置一个透明色
        bitmap.eraseColor(Color.TRANSPARENT);
        ArrayList<String> lines = WrapText(paint, text, dms._width);
        float lineHeight = ascent + descent;
        float allLineHeight = lineHeight * lines.size();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            float xDraw = 0f;
            float yDraw = 0f;
            // Only CENTER also offsets vertically, centring the block of lines in the area; LEFT
            // and RIGHT start at the top. Any other alignment value draws like LEFT.
            switch (alignment) {
                case BitmapText.CENTER:
                    xDraw = (dms._width - paint.measureText(line)) * 0.5f;
                    yDraw = (dms._height - allLineHeight) * 0.5f;
                    break;
                case BitmapText.LEFT:
                    xDraw = 0f;
                    break;
                case BitmapText.RIGHT:
                    xDraw = dms._width - paint.measureText(line);
                    break;
            }
            // drawText takes a baseline y, so adding ascent puts the top of the first line at
            // yDraw.
            canvas.drawText(line, xDraw, ascent + yDraw + (textHeight + lineSpace) * i,
                    paint);
        }

        // Content size and area size are the same here, so the quad covers exactly the area the
        // text was drawn in.
        init(bitmap, dms, dms);
    }

    private void init(Bitmap bitmap, Size dms, Size contentSize) {
        this.mBitmap = bitmap;
        mWidth = bitmap.getWidth();
        mHeight = bitmap.getHeight();

        this.mContentSize = contentSize;

        // _maxS and _maxT are the fractions of the power-of-two bitmap that hold content; for
        // example, 200 of 256 gives 0.78125.
        this._maxS = mContentSize._width / mWidth;
        this._maxT = this.mContentSize._height / mHeight;

        this._textWidth = mContentSize._width;
        this._textHeight = mContentSize._height;

        // Sized for 4 vertices of 3 floats at 4 bytes each; the texture coordinates below use 2
        // floats per vertex.
        ByteBuffer vbb = ByteBuffer.allocateDirect(4 * 4 * 3);

        vbb.order(ByteOrder.nativeOrder());
        mVertices = FastFloatBuffer.createBuffer(vbb);

        ByteBuffer tbb = ByteBuffer.allocateDirect(4 * 4 * 2);
        tbb.order(ByteOrder.nativeOrder());
        mCoordinates = FastFloatBuffer.createBuffer(tbb);

        // GL texture is created lazily in loadTexture
        _name = 0;

        // mWidth times _maxS equals the content width, so the quad is the content size times the
        // scale.
        float width = mWidth * _maxS * BmpScaler.INSTANCE.getScale();
        float height = mHeight * _maxT * BmpScaler.INSTANCE.getScale();

        Point p = new Point(0, 0);

        // Strip order is (0,0), (w,0), (0,h), (w,h), which forms two triangles covering the
        // rectangle.
        float[] vertices = {
                p.x, p.y, 0, p.x + width, p.y,
                0, p.x, p.y + height, 0, p.x + width, p.y + height, 0};
        mVertices.put(vertices);
        mVertices.position(0);
        // T runs from _maxT at y 0 to 0 at y height, so bitmap row 0, the top of the text, maps to
        // the quad's high-y edge.
        float[] coor = {
                0, _maxT,
                _maxS, _maxT,
                0, 0,
                _maxS, 0};

        mCoordinates.put(coor);
        mCoordinates.position(0);

    }

    public float getWidth() {
        return (_textWidth) * BmpScaler.INSTANCE.getScale();
    }

    public float getHeight() {
        return (_textHeight) * BmpScaler.INSTANCE.getScale();
    }

    /**
     * True only after loadTexture has uploaded and released the bitmap; a freshly initialised text
     * whose bitmap is still pending reports false.
     */
    public boolean isLoaded() {
        return (mBitmap == null) && (_name != 0);
    }

    /**
     * Greedy word wrap on single spaces: a word joins the current line while it fits the remaining
     * width, and each word uses its width plus one space. With width 100, space 5 and words of
     * width 40, 40 and 30, the first leaves 55, the second leaves 10, and the third does not fit.
     * The lines are therefore the first two words, then the third. A word wider than the whole
     * width is placed alone on a new line.
     */
    protected static ArrayList<String> WrapText(Paint paint,
                                                String text, float allWidth) {
        float allLeft = allWidth;

        String[] words = text.split(" ");
        ArrayList<String> lines = new ArrayList<String>();
        float space = paint.measureText(" ");
        StringBuilder sb = new StringBuilder("");
        for (String item : words) {
            float wordWidth = paint.measureText(item);
            if (wordWidth > allLeft) {
                if (sb.length() > 0) {
                    // Drops the trailing space appended after the previous word.
                    sb.deleteCharAt(sb.length() - 1);
                }
                lines.add(sb.toString());
                sb = new StringBuilder("");
                sb.append(item);
                allLeft = allWidth;
                allLeft = item.equals(" ") ? allLeft - wordWidth : allLeft
                        - (wordWidth + space);
            } else {
                sb.append(item);
                allLeft = item.equals(" ") ? allLeft - wordWidth : allLeft
                        - (wordWidth + space);
            }
            sb.append(" ");
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        lines.add(sb.toString());
        return lines;
    }

    public void loadTexture(GL10 gl) {
        // Runs once per texture name. After releaseTexture the bitmap has already been recycled,
        // so the text is rendered again from the saved settings.
        if (_name == 0) {
            //Create texture ONLY if it does not exist yet
            int[] textureIds = new int[1];
            gl.glGenTextures(1, textureIds, 0);
            if (mBitmap == null) {
                //prepare bitmap
                initWithText(_text, _fontName, _fontSize, _fontColor, _isBold);
            }
            // Assigned after initWithText, because init resets _name to 0.
            this._name = textureIds[0];
            gl.glBindTexture(GL10.GL_TEXTURE_2D, this._name);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            if (mBitmap != null) {
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
                // The pixels now live in the GL texture, so the bitmap is freed and mBitmap is set
                // to null, which isLoaded relies on.
                mBitmap.recycle();
                mBitmap = null;
            } else {
                throw new RuntimeException("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFK");
            }
        }
    }

    public void releaseTexture(GL10 gl) {
        // After this, the next loadTexture creates a new name and renders the text again.
        if (this._name != 0) {
            int[] textureIds = new int[1];
            textureIds[0] = this._name;
            gl.glDeleteTextures(1, textureIds, 0);
            this._name = 0;
        }
    }

    /**
     * Returns n when it is already a power of two, otherwise the next power up: 200 gives 256, and
     * 64 gives 64.
     */
    private static int toPow2(int n) {
        if ((n == 1) || ((n - 1 & n) == 0)) {
            return n;
        }

        int i;
        for (i = 1; i < n; i *= 2) {
        }

        return i;
    }

    public void draw(GL10 gl) {

        // Uploads on first use, so draw has to run where a GL context is current.
        this.loadTexture(gl);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, this._name);
        // This wrap mode replaces the clamp mode that was set on the texture at upload.
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices.bytes);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinates.bytes);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Pixel dimensions before BmpScaler scaling.
     */
    static class Size {
        float _width;
        float _height;

        public Size(float width, float height) {
            _width = width;
            _height = height;
        }
    }

}
