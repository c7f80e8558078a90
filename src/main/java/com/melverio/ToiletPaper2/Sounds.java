/*
 * Declares the game's music and sound effects as shared SoundType constants. Each pairs a raw
 * resource with a boolean flag and a float of 1.0; only the background music passes false.
 * ALL_SOUNDS gathers them for bulk handling.
 */
package com.melverio.ToiletPaper2;

import com.melverio.game.sound.SoundType;
import com.moreexchange.R;

public class Sounds {

    public static final SoundType STAGE_BGM = new SoundType(R.raw.game_bgm, false, 1.0f);
    public static final SoundType BUTTON_CLICK = new SoundType(R.raw.button_click, true, 1.0f);
    public static final SoundType DRAG = new SoundType(R.raw.drag3, true, 1f);
    public static final SoundType FAILURE = new SoundType(R.raw.failure, true, 1f);
    public static final SoundType SUCCESS = new SoundType(R.raw.complete, true, 1f);
    public static final SoundType CAMERA = new SoundType(R.raw.camera, true, 1f);

    public static final SoundType THREE = new SoundType(R.raw.three, true, 1f);
    public static final SoundType TWO = new SoundType(R.raw.two, true, 1f);
    public static final SoundType ONE = new SoundType(R.raw.one, true, 1f);
    public static final SoundType GO = new SoundType(R.raw.go, true, 1f);

    /**
     * This array is built by hand, so a new constant must also be added here to be included.
     */
    public static final SoundType[] ALL_SOUNDS = {STAGE_BGM, BUTTON_CLICK, DRAG, FAILURE, SUCCESS, CAMERA, THREE, TWO, ONE,
            GO};
}
