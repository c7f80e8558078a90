package com.melverio.game.textures.utils;

/**
 * Only TextureUtil creates one, and nothing uses it, so it has no members.
 */
public class TransformMatrix {
}
