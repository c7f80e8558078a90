package com.melverio.game.opengl;

/**
 * Writes the corners of a quad as top left, top right, bottom left, bottom right. That order is
 * also a valid 4-point triangle strip.
 */
public class BoundUtil {

    public static void setVertexArray(float left, float right, float top, float bottom,
                                      float[] out) {
        out[0] = left;
        out[1] = top;
        out[2] = 0;
        out[3] = right;
        out[4] = top;
        out[5] = 0;
        out[6] = left;
        out[7] = bottom;
        out[8] = 0;
        out[9] = right;
        out[10] = bottom;
        out[11] = 0;
    }

    /**
     * The bounds are in pixels of the image and are divided by the texture size.
     */
    public static void setTextureArray(float left, float right, float top, float bottom,
                                       float texW, float texH, float[] out) {
        out[0] = left / texW;
        out[1] = top / texH;
        out[2] = right / texW;
        out[3] = top / texH;
        out[4] = left / texW;
        out[5] = bottom / texH;
        out[6] = right / texW;
        out[7] = bottom / texH;
    }
}
