/*
 * Loads effect sounds into a shared SoundPool and gives each non-effect SoundType its own looping
 * MediaPlayer. It writes back onto each type either the pool's sound id or the type's index in the
 * players array. The play, stop and reset calls branch on isEffect and use that stored id to reach
 * the right player. The pool and players are static, so the instance from getInstance and any
 * directly constructed one share them, and the last constructor run decides their contents.
 */
package com.melverio.game.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.melverio.ToiletPaper2.Param;

public class SoundManagerImpl implements SoundManager {

	
	private static SoundManagerImpl INSTANCE;
	protected static SoundPool _soundPool;
	private static MediaPlayer[] players;
	

	/**
	 * The context and types are used only when the first instance is built. Arguments on later
	 * calls are ignored.
	 */
	public static SoundManagerImpl getInstance(Context context, SoundType[] types) {
		if (INSTANCE == null) {
			synchronized (SoundManagerImpl.class) {
				if (INSTANCE == null) {
					INSTANCE = new SoundManagerImpl(context, types);
				}
			}
		}
		return INSTANCE;
	}
	
	
	public SoundManagerImpl(Context context, SoundType[] types) {
		_soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		// The first pass counts the non-effect types so the players array can be sized exactly
		// before the second pass fills it.
		int backgroundSound = 0;
		for (SoundType type : types) {
			if (!type.isEffect()) {
				backgroundSound ++;
			}
		}
		
		players = new MediaPlayer[backgroundSound];
		
		int backgroundIndex = 0;
		
		for(SoundType type : types) {
			if (type.isEffect()) {
				// The id that load returns is what SoundPool.play needs later. The 1 is the load
				// priority.
				int soundId = _soundPool.load(context, type.getResId(), 1);
				type.setSoundId(soundId);
			} else {
				// The MediaPlayer is built on the application context rather than the passed
				// context.
				Context application = context.getApplicationContext();
				MediaPlayer bgMusic = MediaPlayer.create(application, type.getResId());
				bgMusic.setLooping(true);
				bgMusic.setVolume(type.volume(), type.volume());
				bgMusic.setAudioStreamType(AudioManager.STREAM_MUSIC);
				players[backgroundIndex] = bgMusic;
				// For background types the soundId is an index into players, not a SoundPool id.
				// playSound, stopBackground and resetBackground depend on that.
				type.setSoundId(backgroundIndex);
				backgroundIndex ++;
			}
		}
	}

	@Override
	public void playSound(SoundType type) {
		if (type == null) return;
		if (type.isEffect()) {
			playEffect(type);
		} else {
			playBackground(players[type.getSoundId()]);
		}
	}

	private void playEffect(SoundType type) {
		// Arguments: left and right volume from the type, priority 1, loop 0 so it plays once,
		// rate 1f so it plays at normal speed.
		_soundPool.play(type.getSoundId(), type.volume(), type.volume(), 1, 0, 1f);
	}

	@Override
	public void stopBackground(SoundType type) {
		// Effects are ignored here, since only background types map to a player.
		if (!type.isEffect()) {
			stopBackground(players[type.getSoundId()]);
		}
	}

	@Override
	public void resetBackground(SoundType type) {
		if (!type.isEffect()) {
			resetBackground(players[type.getSoundId()]);
		}
	}

	@Override
	public void stopAll() {
		// Pauses every background player. An IllegalStateException from one player is printed and
		// does not stop the loop.
		for (int i = players.length - 1; i >= 0; i--) {
			stopBackground(players[i]);
		}
	}

	private void playBackground(MediaPlayer source) {
		// With MUSIC_FLAG off, start is skipped entirely.
		if(Param.MUSIC_FLAG){
			try {
				// The isPlaying check keeps a running track from being restarted. Calling start on
				// a paused player resumes it from where it stopped.
				if(!source.isPlaying()){
					source.start();
				}
			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
		}
	}

	private void stopBackground(MediaPlayer source) {
		try {
			if(source.isPlaying()){
				// Pausing, not stopping, leaves the player able to resume with start.
				// resetBackground rewinds it with seekTo(0).
				source.pause();
			}
		} catch (IllegalStateException ie) {
			ie.printStackTrace();
		}
	}

	private void resetBackground(MediaPlayer source) {
		try {
			source.seekTo(0);
		} catch (IllegalStateException ie) {
			ie.printStackTrace();
		}
	}

}
