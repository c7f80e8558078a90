/*
 * Renders a number into an off-screen bitmap by copying digit cells from the strip, then draws
 * that bitmap at the view's origin. createBitmap must be called before setScore.
 */
package com.melverio.game.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

/**
 * Shows a number drawn with a digit image: 10 equal columns, digits 0 to 9 from the left.
 */
public class ScoreView extends View {

    private Bitmap _digits;
    private Bitmap _bitmap;

    public ScoreView(Context context, Bitmap digits) {
        super(context);
        _digits = digits;
    }

    public void createBitmap(int width, int height) {
        _bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public void setScore(long score) {
        // Clearing first stops the digits of a longer previous score from showing through.
        _bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(_bitmap);
        String text = Long.toString(score);
        // Example: a 200 px wide strip gives 20 px cells, so digit 7 is copied from x 140..160.
        int w = _digits.getWidth() / 10;
        int h = _digits.getHeight();
        for (int i = 0; i < text.length(); i++) {
            int d = text.charAt(i) - '0';
            canvas.drawBitmap(_digits, new Rect(d * w, 0, d * w + w, h),
                    new Rect(i * w, 0, i * w + w, h), null);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(_bitmap, 0, 0, null);
    }
}
