/*
 * Writes a bitmap as PNG to a file, creating the parent folders first. The stream is closed even
 * when compression throws.
 */
package com.melverio.game.opengl;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SnapUtil {

    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
