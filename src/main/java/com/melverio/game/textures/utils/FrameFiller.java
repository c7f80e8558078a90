package com.melverio.game.textures.utils;

import java.nio.ByteBuffer;

/**
 * Fills one quad as a 4-point triangle strip.
 */
public class FrameFiller extends Filler {

    /**
     * Adds the corners in strip order: (x1,y1), (x2,y1), (x1,y2), (x2,y2).
     */
    public void addPoints(float x1, float y1, float x2, float y2, ITransform trans,
            ITextureMapper map) {
        addPoint(x1, y1, trans, map);
        addPoint(x2, y1, trans, map);
        addPoint(x1, y2, trans, map);
        addPoint(x2, y2, trans, map);
    }

    /**
     * Puts the 4 points from the buffers' current positions: 48 vertex bytes and 32 texture
     * bytes. The caller rewinds.
     */
    public void appendStrip(ByteBuffer vbuf, ByteBuffer tbuf) {
        for (int i = 0; i < TextureUtil.FRAME_STRIP_POINTS; i++) {
            append(i, vbuf, tbuf);
        }
    }
}
