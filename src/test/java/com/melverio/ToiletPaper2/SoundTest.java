package com.melverio.ToiletPaper2;

import static com.melverio.ToiletPaper2.Player.PLAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 5: the cover's sound button silences the game, is remembered, and turns it back on. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    // Screen point (y from the top): the cover's sound button.
    private static final String SOUND = "tap 82 388";

    private final Player _p = new Player();

    @Test
    public void soundButtonSilencesTheGameAcrossRestartAndTurnsItBackOnWithAClick() {
        _p.start(false, "");
        String r = _p.d.run(SOUND);
        assertEquals("scene: cover (sound off)\n", r);

        r = _p.start(true, "");
        assertTrue(r, r.contains("scene: cover (sound off)\n"));
        r = _p.run(PLAY); // no click, no music
        assertFalse(r, r.contains("sound:"));
        assertTrue(r, r.contains("scene: play\n"));
        r = _p.run("back");
        assertTrue(r, r.contains("scene: cover (sound off)\n"));

        r = _p.d.run(SOUND);
        assertEquals("scene: cover\nsound: BUTTON_CLICK\n", r);
        r = _p.d.run(PLAY);
        assertTrue(r, r.contains("sound: BUTTON_CLICK\nsound: STAGE_BGM\n"));
    }
}
