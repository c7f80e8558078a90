/*
 * Keeps a game clock in static fields shared by all instances, advanced once per frame by
 * updateFrame and frozen while paused. Each update adds the wall time since the previous mark,
 * capped at 120 ms, so a long stall moves the clock by at most one step. resume moves the mark to
 * the current time so that paused time is not counted. getLastSpanTime gives the amount the latest
 * update added.
 */
package com.melverio.game.opengl;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import javax.microedition.khronos.opengles.GL10;

public abstract class AbstractGame {

    protected static Handler _handler = null;
	
	/*****************timer*****************/

    private static long _totalGameTime;
    private static long _prevMarkForTotal;

    private static long _lastGameTime;

    private static boolean _isGamePaused = false;
    private boolean _isGameStarted = false;
    protected Resources _res = null;

    public AbstractGame(Context context, Handler handler) {
        _res = context.getResources();
        _handler = handler;
    }

    public Handler getHandler() {
        return _handler;
    }

    public abstract void drawFrame(GL10 gl);

    /**
     * The first call only starts the clock at zero. Because elapsed is capped, a 500 ms hitch
     * later advances game time by just 120 ms.
     */
    public void updateFrame() {
        synchronized (AbstractGame.class) {
            if (!_isGameStarted) {
                _prevMarkForTotal = System.currentTimeMillis();
                _totalGameTime = 0;
                _isGameStarted = true;
            }
            // Saved before elapsed is added, so getLastSpanTime returns exactly this frame's
            // increment.
            _lastGameTime = _totalGameTime;
            if (!_isGamePaused) {
                long now = System.currentTimeMillis();
                long elapsed = now - _prevMarkForTotal;
                if (elapsed > 120) {
                    elapsed = 120;
                }
                _totalGameTime += elapsed;
                _prevMarkForTotal = now;
            }
        }
    }

    public static synchronized void pause() {
        _isGamePaused = true;
    }

    public static synchronized void resume() {
        _isGamePaused = false;

        _prevMarkForTotal = System.currentTimeMillis();
    }

    public static synchronized boolean isPaused() {
        return _isGamePaused;
    }

    public static long getGameTime() {
        return _totalGameTime >= 0 ? _totalGameTime : 0;
    }

    public long getLastSpanTime() {
        long span = _totalGameTime - _lastGameTime;
        if (span < 0) {
            span = 0;
        }
        return span;
    }

    /**
     * Total and last are set equal, so getLastSpanTime reads 0 until the next updateFrame, and the
     * mark restarts from the current time.
     */
    public static void resetGameTime() {
        _totalGameTime = 0;

        _lastGameTime = _totalGameTime;

        _prevMarkForTotal = System.currentTimeMillis();
    }

    /**
     * Same as resetGameTime() but starts from a given total, so a frame span of 0 follows here
     * too.
     */
    public static void resetGameTime(long time) {
        _totalGameTime = time;

        _lastGameTime = _totalGameTime;

        _prevMarkForTotal = System.currentTimeMillis();
    }
}
