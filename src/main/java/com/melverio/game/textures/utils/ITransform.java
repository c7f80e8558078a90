package com.melverio.game.textures.utils;

public interface ITransform {

    /**
     * Transforms the n-component vector starting at v[offset] in place. Callers pass n 4 with w 1.
     */
    void multiplyMV(float[] v, int offset, int n);
}
