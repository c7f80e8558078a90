package com.melverio.ToiletPaper2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import device.Device;

import java.lang.reflect.Field;

/** A person playing the game on the stand-in device, for the tests: start, script lines, races. */
class Player {

    // Screen points (y from the top): cover Play, Multi, patterns; the coin-shop button on
    // patterns; the multi game over camera. A pull of the paper: quick and long.
    static final String PLAY = "tap 227 188", MULTI = "tap 227 255", PATTERNS = "tap 40 333",
            SHOP = "tap 282 70", CAMERA = "tap 292 68", DRAG = "drag 160 40 460 40";

    final Device d = new Device();
    /** Every report this player's starts, runs and races returned. */
    final StringBuilder seen = new StringBuilder();

    /**
     * Launches or restarts the game and answers the name prompt the first cover asks with (an
     * empty name: just Ok). The prompt comes once the textures have loaded, which on a busy
     * machine can be after launch returns.
     */
    String start(boolean restart, String name) {
        if (restart) {
            d.restart();
        } else {
            d.launch();
        }
        String r = d.report();
        for (int i = 0; i < 100 && !r.contains("dialog: 'Please input your name'"); i++) {
            r += d.run("wait 100");
        }
        return log(r + (name.isEmpty() ? "" : d.run("type " + name)) + d.run("button Ok"));
    }

    /** Runs script lines, each followed by frames until a scene slide has finished. */
    String run(String... lines) {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(d.run(line));
            while (game().getGameStatu() == 6) {
                d.frame();
            }
            sb.append(d.report());
        }
        return log(sb.toString());
    }

    /** Pulls the paper until the race is over: the scene then starts to slide to game over. */
    String race() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 500 && game().getGameStatu() == 1; i++) {
            sb.append(d.run(DRAG));
        }
        return log(sb.toString());
    }

    /** Draws frames until this scene (and multi state, unless -1) shows, for at most 60 s. */
    String await(int scene, int multiState) {
        long end = System.currentTimeMillis() + 60000;
        StringBuilder sb = new StringBuilder();
        while (game().getGameStatu() != scene
                || multiState >= 0 && game().getMultiGameState() != multiState) {
            assertTrue("waiting for " + scene + "/" + multiState + ": " + seen,
                    System.currentTimeMillis() < end);
            sb.append(run("wait 16"));
        }
        return sb.toString();
    }

    private String log(String report) {
        seen.append(report);
        return report;
    }

    Game game() {
        return d.game();
    }

    /**
     * The overhang of a paper (played or replayed) grows with the pulled length as drawn, that is
     * times the model scale, until it reaches the roll-centre height, and then holds there.
     */
    static void assertOverhangFollowsLength(Object paper) throws Exception {
        float height = (Float) field(paper, "_height");
        float centre = height * (Float) field(paper, "_rollCenterHeightScale");
        float start = height * (Float) field(paper, "_rollStartHeightScale");
        float drawn = (Float) field(paper, "_currentLength") * (Float) field(paper, "_modelScale");
        assertEquals("drawn length " + drawn, Math.min(centre - start + drawn, centre),
                (Float) field(paper, "_overHang"), 0.01f);
    }

    /** What a screen holds in a private field, following a path of field names. */
    static Object field(Object o, String... path) throws Exception {
        for (String name : path) {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            o = f.get(o);
        }
        return o;
    }
}
