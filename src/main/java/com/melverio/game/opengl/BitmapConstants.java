package com.melverio.game.opengl;

public class BitmapConstants {

    /**
     * Two triangles over one quad whose corners come in BoundUtil's order: top left, top right,
     * bottom left, bottom right.
     */
    public static final short[] INDEX_ARRAY = {0, 1, 2, 1, 3, 2};
}
