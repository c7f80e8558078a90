package com.melverio.game.opengl.scale;

public class ScaleFactory {

    /**
     * The same object that GlobalSession configures through CoordinateMapper.INSTANCE.
     */
    public static final CoordinateMapper COORD_MAPPER = CoordinateMapper.INSTANCE;
}
