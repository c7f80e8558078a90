package com.melverio.ToiletPaper2;

import static com.melverio.ToiletPaper2.Player.CAMERA;
import static com.melverio.ToiletPaper2.Player.DRAG;
import static com.melverio.ToiletPaper2.Player.MULTI;
import static com.melverio.ToiletPaper2.Player.PATTERNS;
import static com.melverio.ToiletPaper2.Player.PLAY;
import static com.melverio.ToiletPaper2.Player.SHOP;
import static com.melverio.ToiletPaper2.Player.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.melverio.ToiletPaper2.spirit.AchievementWallSprite;
import com.melverio.game.opengl.AbstractGame;
import com.melverio.game.opengl.BitmapTiles;

import battleserver.BattleServer;

import device.Device;

import java.io.File;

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

    // Screen points (y from the top): cover achievements; single game over retry; screenshot
    // dialog save.
    private static final String ACHIEVEMENTS = "tap 280 110", RETRY = "tap 147 305",
            SAVE = "tap 160 229";

    private final Player _p = new Player();

    @Test
    public void raceFromCoverEndsAtGameOverWithTimeAndKeepsOnlyABetterBest() throws Exception {
        String r = _p.start(false, ""); // the cover asks for the name when it is first drawn
        assertTrue(r, r.contains("scene: cover"));
        GLTextures textures = (GLTextures) field(GameActivity._this, "_textures");
        for (int i = 0; i < 200 && !textures.isLoadedEverything(); i++) {
            _p.run("wait 50"); // loadInIdle loads them in 8 ms slices, one slice a frame
        }
        assertTrue(textures.isLoadedEverything());

        r = _p.run(PLAY) + _p.race() + _p.await(2, -1);
        assertTrue(r, r.matches("(?s).*scene: sliding to play\n.*scene: play\n.*"
                + "sound: DRAG\n.*scene: game over \\(single\\)\n.*"));
        int first = _p.game().getGameSprite().getLastGameTime();
        assertTrue(first > 5000 && first < 15000);
        assertTrue(_p.run("state").contains("best " + Device.time(first) + " | last " + Device.time(first)));

        r = _p.run(RETRY, DRAG, "wait 3000") + _p.race() + _p.await(2, -1); // a rest after a pull
        assertTrue(r, r.contains("scene: game over (single)"));
        int second = _p.game().getGameSprite().getLastGameTime();
        assertTrue(second > first);
        assertTrue(_p.run("state").contains("best " + Device.time(first) + " | last " + Device.time(second)));
    }


    @Test
    public void slowPullGrowsTheOverhangWithTheDrawnPaperAndPauseStopsTheClock() throws Exception {
        _p.start(false, "");
        _p.run(PLAY);
        Object paper = field(_p.game().getGameSprite(), "_paperSprite");
        float height = (Float) field(paper, "_height");
        // A pull slower than 50 a second adds its distance to the length: here past the
        // drag-start height, and less than that height once drawn at the model scale.
        _p.d.drag(160, 40, 40 + height * 0.1f, 2500);
        Player.assertOverhangFollowsLength(paper);

        AbstractGame.pause();
        _p.d.frames(100);
        assertEquals(0, _p.game().getLastSpanTime());
        AbstractGame.resume();
    }

    @Test
    public void digitTilesKeepToTheirQuadsAndMeasureTheirDigits() throws Exception {
        _p.start(false, "");
        GLTextures textures = (GLTextures) field(GameActivity._this, "_textures");
        BitmapTiles percent = new BitmapTiles(textures, GLTextures.PERCENTAGE_NUM_LIST, -3f, 2);
        percent.setNumber(123); // room for two digits
        // Two 22x26 digits of the strip, as tall as the tiles.
        assertEquals(2 * percent.getHeight() * 22 / 26, percent.getWidth(), 0.01f);
    }

    @Test
    public void restartKeepsCoinsAndBestTime() {
        _p.start(false, "");
        _p.run(PLAY);
        _p.race();
        _p.await(2, -1);
        int best = _p.game().getBest(), coins = _p.game().getCoins();
        assertTrue(coins > 0 && best < DataPreferences.WORST_TIME);

        _p.start(true, "");
        assertEquals(0, _p.game().getGameStatu());
        assertEquals(best, _p.game().getBest());
        assertEquals(coins, _p.game().getCoins());
    }

    @Test
    public void backKeyStepsBackThroughScenesAndAchievementWallShowsTheTappedOne() throws Exception {
        _p.start(false, "");
        assertTrue(_p.run(PLAY, "back").contains("scene: cover\n"));
        assertTrue(_p.run(PATTERNS).contains("scene: patterns\n"));
        assertTrue(_p.run(SHOP).contains("scene: coin shop\n"));
        assertTrue(_p.run("back").contains("scene: patterns\n"));
        assertTrue(_p.run("back").contains("scene: cover\n"));

        assertTrue(_p.run(ACHIEVEMENTS).contains("scene: achievements\n"));
        AchievementWallSprite wall = (AchievementWallSprite) _p.game().getSceneSpriteList().get(5);
        _p.run("tap 115 308"); // the "lightning 7.5s" badge
        assertEquals(AchievementManager.FAST_HAND_7500, wall.getAchiSelected());
        assertEquals("Finish a game in 7.5s.", field(wall, "_achiIntro", "_text"));
        assertTrue(_p.run("back").contains("scene: cover\n"));

        _p.run(PLAY, DRAG);
        assertEquals("", _p.run("back")); // a running race ignores back
        _p.race();
        _p.await(2, -1);
        assertTrue(_p.run("back").contains("scene: cover\n"));
        assertTrue(_p.run("back").contains("app closed"));
    }

    @Test
    public void multiGameOverScreenshotSaveWritesAScreenSizedPng() throws Exception {
        BattleServer server = BattleServer.start(80, 0);
        try {
            _p.start(false, "");
            _p.run(MULTI);
            _p.await(1, Param.GAME_START);
            String r = _p.race() + _p.await(2, -1);
            assertTrue(r, r.contains("scene: game over (multi)"));

            assertTrue(_p.run(CAMERA).contains("scene: game over (multi, screenshot dialog)"));
            assertTrue(_p.run("back").contains("scene: game over (multi)"));
            _p.run(CAMERA);
            r = _p.run(SAVE);
            for (int i = 0; i < 100 && _p.game().getGameOverStatue() != Param.GAMEOVER_NORMAL; i++) {
                r += _p.run("wait 50");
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
