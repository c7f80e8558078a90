/*
 * Decodes an image resource by id with BitmapFactory's default options; a resource it cannot
 * decode gives null.
 */
package com.melverio.game.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapRes {

    public static Bitmap load(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }
}
