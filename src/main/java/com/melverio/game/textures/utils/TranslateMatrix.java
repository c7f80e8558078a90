package com.melverio.game.textures.utils;

/**
 * A transform that only translates. Translations add up until identity() clears them.
 */
public class TranslateMatrix implements ITransform {

    private float _tx;
    private float _ty;
    private float _tz;

    public void identity() {
        _tx = _ty = _tz = 0;
    }

    public void translatef(float x, float y, float z) {
        _tx += x;
        _ty += y;
        _tz += z;
    }

    /**
     * The translation is scaled by w, so a w of 0 leaves the vector unchanged.
     */
    @Override
    public void multiplyMV(float[] v, int offset, int n) {
        float w = v[offset + 3];
        v[offset] += _tx * w;
        v[offset + 1] += _ty * w;
        v[offset + 2] += _tz * w;
    }
}
