/*
 * Four float conversions to local coordinates, two of them from parameters.
 */
package com.melverio.game.drawable;

public interface ILayoutSupport {

    float getLocalX_p(float param);

    float getLocalY_p(float param);

    float getLocalX(float x);

    float getLocalY(float y);
}
