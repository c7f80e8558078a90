package com.melverio.game.sound;

/**
 * A sound resource. The sound id is set when a manager loads it: a SoundPool id for effects, an
 * index into the players for background music.
 */
public class SoundType {

    private int _resId;
    private boolean _isEffect;
    private float _volume;
    private int _soundId;

    public SoundType(int resId, boolean isEffect, float volume) {
        _resId = resId;
        _isEffect = isEffect;
        _volume = volume;
    }

    public int getResId() {
        return _resId;
    }

    public boolean isEffect() {
        return _isEffect;
    }

    public float volume() {
        return _volume;
    }

    public int getSoundId() {
        return _soundId;
    }

    public void setSoundId(int soundId) {
        _soundId = soundId;
    }
}
