package com.melverio.ToiletPaper2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.melverio.ToiletPaper2.spirit.AchievementWallSprite;

import battleserver.BattleServer;
import device.Device;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issues 3 and 4: GameActivity on the stand-in device loads its textures and draws every scene;
 * a race played from script lines ends at game over with the time and the best time; restart
 * keeps coins and best time; the back key steps back through the scenes.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScenesTest {

    // Screen points (y from the top): cover Play, Multi, patterns, achievements; the coin-shop
    // button on patterns; single game over retry; multi game over camera; screenshot dialog save.
    private static final String PLAY = "tap 227 188", MULTI = "tap 227 255",
            PATTERNS = "tap 40 333", ACHIEVEMENTS = "tap 280 110", SHOP = "tap 282 70",
            RETRY = "tap 147 305", CAMERA = "tap 292 68", SAVE = "tap 160 229";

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

    /** Runs script lines, each followed by frames until a scene slide has finished. */
    private String run(String... lines) {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(_d.run(line));
            while (game().getGameStatu() == 6) {
                _d.frame();
            }
            sb.append(_d.report());
        }
        return sb.toString();
    }

    /** Pulls the paper as the device's race script does, resting restMs after the tenth pull. */
    private String race(int restMs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 60 && game().getGameStatu() == 1; i++) {
            sb.append(_d.run("drag 160 60 440 30")).append(_d.run("wait " + (i == 9 ? restMs : 150)));
        }
        for (int i = 0; i < 400 && game().getGameStatu() != 2; i++) {
            sb.append(_d.run("wait 50"));
        }
        return sb.toString();
    }

    private Game game() {
        return _d.game();
    }

    /** A private field of the game's own objects, for what the screen draws but no getter gives. */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void raceFromCoverEndsAtGameOverWithTimeAndKeepsOnlyABetterBest() throws Exception {
        String r = start(false); // the cover asks for the name when it is first drawn
        assertTrue(r, r.contains("scene: cover"));
        GLTextures textures = (GLTextures) field(GameActivity._this, "_textures");
        for (int i = 0; i < 200 && !textures.isLoadedEverything(); i++) {
            _d.run("wait 50"); // loadInIdle loads them in 8 ms slices, one slice a frame
        }
        assertTrue(textures.isLoadedEverything());

        r = run(PLAY) + race(150);
        assertTrue(r, r.matches("(?s).*scene: sliding to play\n.*scene: play\n.*"
                + "sound: DRAG\n.*scene: game over \\(single\\)\n.*"));
        int first = game().getGameSprite().getLastGameTime();
        assertTrue(first > 5000 && first < 15000);
        assertTrue(_d.run("state").contains("best " + time(first) + " | last " + time(first)));

        r = run(RETRY) + race(3000);
        assertTrue(r, r.contains("scene: game over (single)"));
        int second = game().getGameSprite().getLastGameTime();
        assertTrue(second > first);
        assertTrue(_d.run("state").contains("best " + time(first) + " | last " + time(second)));
    }

    /** As the screens show it: mm:ss:cc. */
    private static String time(int ms) {
        return String.format("%02d:%02d:%02d (%d ms)", ms / 60000, ms / 1000 % 60, ms % 1000 / 10, ms);
    }

    @Test
    public void restartKeepsCoinsAndBestTime() {
        start(false);
        run(PLAY);
        race(150);
        int best = game().getBest(), coins = game().getCoins();
        assertTrue(coins > 0 && best < DataPreferences.WORST_TIME);

        start(true);
        assertEquals(0, game().getGameStatu());
        assertEquals(best, game().getBest());
        assertEquals(coins, game().getCoins());
    }

    @Test
    public void backKeyStepsBackThroughScenesAndAchievementWallShowsTheTappedOne() throws Exception {
        start(false);
        assertTrue(run(PLAY, "back").contains("scene: cover\n"));
        assertTrue(run(PATTERNS).contains("scene: patterns\n"));
        assertTrue(run(SHOP).contains("scene: coin shop\n"));
        assertTrue(run("back").contains("scene: patterns\n"));
        assertTrue(run("back").contains("scene: cover\n"));

        assertTrue(run(ACHIEVEMENTS).contains("scene: achievements\n"));
        AchievementWallSprite wall = (AchievementWallSprite) game().getSceneSpriteList().get(5);
        run("tap 115 308"); // the "lightning 7.5s" badge
        assertEquals(AchievementManager.FAST_HAND_7500, wall.getAchiSelected());
        assertEquals("Finish a game in 7.5s.", field(field(wall, "_achiIntro"), "_text"));
        assertTrue(run("back").contains("scene: cover\n"));

        run(PLAY);
        run("drag 160 60 440 30");
        assertEquals("", run("back")); // a running race ignores back
        race(150);
        assertTrue(run("back").contains("scene: cover\n"));
        assertTrue(run("back").contains("app closed"));
    }

    @Test
    public void multiGameOverScreenshotSaveWritesAScreenSizedPng() throws Exception {
        BattleServer server = BattleServer.start(80, 0);
        try {
            start(false);
            run(MULTI);
            for (int i = 0; i < 300 && game().getMultiGameState() != Param.GAME_START; i++) {
                _d.run("wait 50");
            }
            String r = race(150);
            assertTrue(r, r.contains("scene: game over (multi)"));

            assertTrue(run(CAMERA).contains("scene: game over (multi, screenshot dialog)"));
            assertTrue(run("back").contains("scene: game over (multi)"));
            run(CAMERA);
            r = run(SAVE);
            for (int i = 0; i < 100 && game().getGameOverStatue() != Param.GAMEOVER_NORMAL; i++) {
                r += _d.run("wait 50");
            }
            assertTrue(r, r.contains("scene: game over (multi)\n"));
        } finally {
            server.stop();
        }
        File[] pngs = new File(Environment.getExternalStorageDirectory(),
                "examplestudio/ToiletPaper2").listFiles();
        assertEquals(1, pngs.length);
        assertTrue(pngs[0].getName().endsWith(".PNG"));
        Bitmap shot = BitmapFactory.decodeFile(pngs[0].getPath());
        assertEquals(320, shot.getWidth());
        assertEquals(480, shot.getHeight());
    }
}
