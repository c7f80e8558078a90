/*
 * Holds an image's resource path and pixel size. It maps pixel positions to texture coordinates by
 * dividing them by that size.
 */
package com.melverio.game.textures;

public class OpenGLImage {
    
    public int _index;
    
    public boolean _loaded;
    
    /**
     * resource path
     */
    public String _path;
    
    public float _imgwidth;
    
    public float _imgheight;
    
    public OpenGLImage(String path, float width, float height){
        _path = path;
        _imgwidth = width;
        _imgheight = height;
    }

    /**
     * texture mapper
     */
    public float getTextureX(float x){
        // Example: x 64 on a 256-wide image gives 0.25.
        return x / _imgwidth;
    }

    /**
     * texture mapper
     */
    public float getTextureY(float y){
        return y / _imgheight;
    }
}
