package com.melverio.game.textures;

import com.melverio.game.textures.utils.ITextureMapper;

/**
 * texture mapper
 */
public class TextureN implements ITextureMapper {

    public byte[] _tileBytes;
    
    /**
     * x axis offset from pic
     */
    public float _x = 0f;
    /**
     * y axis offset from pic
     */
    public float _y = 0f;
    /**
     * texture width
     */
    public float _width = 0f;
    /**
     * texture height
     */
    public float _height = 0f;
    
    /**
     * how many rows to split into
     */
    public int _row = 1;
    /**
     * how many columns to split into
     */
    public int _col = 1;
    public float _scale = 1f;
    
    /**
     * Must be set before any texture or picture coordinate call.
     */
    public OpenGLImage _nativeRef;
    
    public TextureN(OpenGLImage nativeImg, float x, float y, float width, float height){
    	_nativeRef = nativeImg;
        _x = x;
        _y = y;
        _width = width;
        _height = height;
    }

    public TextureN(OpenGLImage nativeImg, float width,float height){
        this(nativeImg,0f,0f,width,height);
    }


    /**
     * get texture x
     */
    public float getTextureX(float x){
        return _nativeRef.getTextureX(_x + x);
    }
    
    /**
     * get texture y
     */
    public float getTextureY(float y){
        // Y is flipped inside the region: with _y 10 and _height 20, y 0 maps to image row 30, the
        // region's bottom edge.
        return _nativeRef.getTextureY(_y + _height - y);
    }
    
    /**
     * real picture x
     */
    public float getPicX(float x){
        // Same as getTextureX. Only the y mappings differ, since getPicY does not flip.
        return _nativeRef.getTextureX(_x + x);
    }
    
    /**
     * real picture y
     */
    public float getPicY(float y){
        return _nativeRef.getTextureY(_y + y);
    }
    
    /**
     * width of a tile
     */
    public float getSplitWidth(){
        // Example: width 120 split into 4 columns gives 30. _col must not be 0.
        return _width/_col;
    }
    
    /**
     * height of a tile
     */
    public float getSplitHeight(){
        return _height/_row;
    }
    
    public void setTiles(int row, int colomn){
        _row = row;
        _col = colomn;
    }
    
    /**
     * Bounds are in the region's own space, independent of _x and _y.
     */
    public float getMinX() {
        return 0;
    }

    public float getMaxX() {
        return _width;
    }

    public float getMinY() {
        return 0;
    }

    public float getMaxY() {
        return _height;
    }
    
    /**
     * Leaves the row and column split unchanged.
     */
    public void set(float x, float y, float width,float height){
        _x = x;
        _y = y;
        _width = width;
        _height = height;
    }
}
