package com.melverio.ToiletPaper2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 5: the cover's sound button silences the game, is remembered, and turns it back on. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    // Screen points (y from the top): the cover's sound button and Play.
    private static final String SOUND = "tap 82 388", PLAY = "tap 227 188";

    private final Device _d = new Device();

    /** Launches or restarts the game and closes the name prompt the first cover asks with. */
    private String start(boolean restart) {
        if (restart) {
            _d.restart();
        } else {
            _d.launch();
        }
        String r = _d.report();
        for (int i = 0; i < 100 && !r.contains("dialog: 'Please input your name'"); i++) {
            r += _d.run("wait 100");
        }
        return r + _d.run("button Ok");
    }

    /** Runs a script line, then frames until a scene slide has finished. */
    private String run(String line) {
        String r = _d.run(line);
        while (_d.game().getGameStatu() == 6) {
            _d.frame();
        }
        return r + _d.report();
    }

    @Test
    public void soundButtonSilencesTheGameAcrossRestartAndTurnsItBackOnWithAClick() {
        start(false);
        String r = _d.run(SOUND);
        assertEquals("scene: cover (sound off)\n", r);

        r = start(true);
        assertTrue(r, r.contains("scene: cover (sound off)\n"));
        r = run(PLAY); // no click, no music
        assertFalse(r, r.contains("sound:"));
        assertTrue(r, r.contains("scene: play\n"));
        r = run("back");
        assertTrue(r, r.contains("scene: cover (sound off)\n"));

        r = _d.run(SOUND);
        assertEquals("scene: cover\nsound: BUTTON_CLICK\n", r);
        r = _d.run(PLAY);
        assertTrue(r, r.contains("sound: BUTTON_CLICK\nsound: STAGE_BGM\n"));
    }
}
