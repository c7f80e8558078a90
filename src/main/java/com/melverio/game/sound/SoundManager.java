/*
 * Sound playback calls; SoundFactory returns either SoundManagerImpl or a do-nothing
 * implementation.
 */
package com.melverio.game.sound;

public interface SoundManager {

    void playSound(SoundType type);

    void stopBackground(SoundType type);

    void resetBackground(SoundType type);

    void stopAll();
}
