/*
 * Converts radians to degrees, computing in double through Math.toDegrees and narrowing back to
 * float.
 */
package com.melverio.game.util;

public class MathUtil {

    public static float toDegrees(float radians) {
        return (float) Math.toDegrees(radians);
    }
}
