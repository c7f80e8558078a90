package com.melverio.game.opengl.scale;

/**
 * Selects how BmpScaler scales an image: FitScreen stretches each axis on its own, KeepRatio uses
 * the smaller of the two factors.
 */
public enum ScaleType {
    FitScreen, KeepRatio
}
