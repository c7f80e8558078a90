package com.melverio.game.textures.utils;

/**
 * Maps a point of an image region to texture coordinates.
 */
public interface ITextureMapper {

    float getTextureX(float x);

    float getTextureY(float y);
}
