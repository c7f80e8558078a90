package com.melverio.ToiletPaper2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import battleserver.BattleServer;
import device.Device;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Multiplayer on the stand-in device against the battle-server stand-in on port 80: matching,
 * the race, the upload, the multi game over and its review and rank buttons, the name upload and
 * the failure screens. Taps are screen pixels: cover Multi (227,255), retry/update (160,300),
 * game-over review (257,365) and rank (30,65).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w320dp-h480dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiplayerTest {

    private final Device _d = new Device();
    private final StringBuilder _seen = new StringBuilder();
    private BattleServer _server;

    @After
    public void stopServer() {
        if (_server != null) {
            _server.stop();
        }
    }

    @Test
    public void matchRacesTheDownloadedRunThenUploadsOwnRun() throws Exception {
        serve(0, "Rival", 12000);
        launchAs("Tester");
        run("tap 227 255");
        assertEquals(100, game().getMultiGameState()); // "Auto Matching..." with the spinner
        await(1, 103);
        assertTrue(_seen.toString(), _seen.indexOf("sound: THREE\nsound: TWO\nsound: ONE\nsound: GO") >= 0);
        run("drag 160 40 460 40");
        run("wait 500");
        int percent = (Integer) field(game().getGameSprite(), "_percentNum");
        assertTrue("opponent's progress " + percent, percent > 0 && percent < 100);
        race();
        assertEquals(3, game().getCoins()); // a win, before any achievement reward
        await(2, -1);
        Object over = game().getSceneSpriteList().get(2);
        assertEquals("Rival", field(over, "_oppName", "_text"));
        assertEquals("Tester", field(over, "_playerName", "_text"));
        assertEquals(12000, field(over, "_oppScore", "_seconds"));
        int time = game().getGameSprite().getLastGameTime();
        assertEquals(time, field(over, "_playerScore", "_seconds"));
        assertEquals("+3", field(over, "_coinText", "_text"));
        assertEquals(1, score(AchievementManager.TOTAL_MULTI_100));
        assertEquals(1, score(AchievementManager.TOTAL_WIN_50));
        assertEquals(1, score(AchievementManager.WINNING_STREAK_3));
        assertTrue("time " + time, time >= 5000 && time < 20000);
        List<byte[]> uploads = awaitUploads(1);
        assertEquals("Tester " + time, nameAndTime(uploads.get(0)));
    }

    @Test
    public void losingGivesOneCoinAndBreaksTheStreak() throws Exception {
        serve(0, "Quick", 3000);
        launchAs("Tester");
        run("tap 227 255");
        await(1, 103);
        race();
        assertEquals(1, game().getCoins());
        await(2, -1);
        assertTrue(_seen.toString(), _seen.indexOf("sound: FAILURE") >= 0);
        assertEquals("+1", field(game().getSceneSpriteList().get(2), "_coinText", "_text"));
        assertEquals(1, score(AchievementManager.TOTAL_MULTI_100));
        assertEquals(0, score(AchievementManager.TOTAL_WIN_50));
        assertEquals(0, score(AchievementManager.WINNING_STREAK_3));
    }

    @Test
    public void reviewReplaysTheRaceWithoutChangingCoinsOrSaves() throws Exception {
        serve(0, "Rival", 8000);
        launchAs("Tester");
        playMatch();
        awaitUploads(1);
        String before = _d.state();
        run("tap 257 365");
        await(1, -1);
        assertTrue(game().isReplayMode());
        long end = System.currentTimeMillis() + 60000;
        boolean slow = false;
        while (game().getGameStatu() == 1 && System.currentTimeMillis() < end) {
            run("wait 16");
            slow |= (Boolean) field(game().getGameSprite(), "_replaySprite", "_isSlowMotion");
        }
        assertTrue("slow motion near the finish", slow);
        await(2, -1);
        run("wait 1000");
        assertEquals(before, _d.state());
        assertEquals(1, score(AchievementManager.TOTAL_MULTI_100));
        assertEquals(1, _server.getUploads(game().getDeviceId()).size());
    }

    @Test
    public void rankShowsThisDevicesRankingPageAndBackHidesIt() throws Exception {
        serve(0, "Rival", 12000);
        launchAs("Tester");
        playMatch();
        String report = run("tap 30 65");
        assertTrue(report, report.contains("web view shown\nweb page loaded: "
                + "http://ranking.example/rank/Rank.php?d=" + game().getDeviceId()
                + "\nprogress overlay shown"));
        WebView web = null;
        ViewGroup root = (ViewGroup) _d.activity().findViewById(com.moreexchange.R.id.game_view).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            web = root.getChildAt(i) instanceof WebView ? (WebView) root.getChildAt(i) : web;
        }
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100); // the page has loaded
        assertFalse(ProgressDialog.isVisible());
        run("back");
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(2, game().getGameStatu());
    }

    @Test
    public void nameDialogSendsTheNameToTheServer() throws Exception {
        serve(0, "Rival", 12000);
        launchAs("Tester");
        for (int i = 0; i < 600 && _server.getNames().isEmpty(); i++) {
            _d.frames(16);
        }
        assertEquals("Tester", _server.getNames().get(game().getDeviceId()));
    }

    @Test
    public void connectionErrorThenRetryMatchesOnceTheServerRuns() throws Exception {
        launchAs("Tester");
        run("tap 227 255");
        await(1, 101);
        assertEquals("Connection Error", field(game().getGameSprite(), "_loadFailText", "_text"));
        serve(0, "Rival", 12000);
        run("tap 160 300");
        await(1, 102);
        assertEquals(12000, game().getGameSprite().getLastRepTime());
    }

    @Test
    public void unreadableRunShowsConnectionError() throws Exception {
        serve(0, "Rival", 12000);
        _server.store("rival", "not a replay".getBytes());
        launchAs("Tester");
        run("tap 227 255");
        await(1, 101);
        assertEquals("Connection Error", field(game().getGameSprite(), "_loadFailText", "_text"));
    }

    @Test
    public void tooOldVersionShowsTipsAndUpdateOpensTheStore() throws Exception {
        serve(2, "Rival", 12000);
        launchAs("Tester");
        run("tap 227 255");
        await(1, 101);
        assertEquals("Please update the game", field(game().getGameSprite(), "_loadFailText", "_text"));
        String report = run("tap 160 300");
        assertTrue(report, report.contains(
                "opened: action android.intent.action.VIEW data market://details?id=com.melverio.ToiletPaper2"));
        assertEquals(101, game().getMultiGameState());
    }

    // ---- helpers ----

    /** Starts the battle server with one run by another player, the one it will match. */
    private void serve(int minVersion, String rival, int time) throws Exception {
        _server = BattleServer.start(80, minVersion);
        _server.store("rival", BattleServer.composeReplay(rival, time));
    }

    private void launchAs(String name) {
        _d.launch();
        run("type " + name);
        run("button Ok");
    }

    private Game game() {
        return _d.game();
    }

    private String run(String line) {
        String report = _d.run(line);
        _seen.append(report);
        return report;
    }

    /** Draws frames until this scene (and multi state, unless -1) shows, for at most 60 s. */
    private void await(int scene, int multiState) {
        long end = System.currentTimeMillis() + 60000;
        while (game().getGameStatu() != scene
                || multiState >= 0 && game().getMultiGameState() != multiState) {
            assertTrue("waiting for " + scene + "/" + multiState + ": " + _seen,
                    System.currentTimeMillis() < end);
            run("wait 16");
        }
    }

    /** Pulls the paper with quick drags until the race is over. */
    private void race() {
        for (int i = 0; i < 500 && game().getGameStatu() == 1; i++) {
            run("drag 160 40 460 40");
        }
    }

    private void playMatch() {
        run("tap 227 255");
        await(1, 103);
        race();
        await(2, -1);
    }

    private List<byte[]> awaitUploads(int n) {
        for (int i = 0; i < 600 && _server.getUploads(game().getDeviceId()).size() < n; i++) {
            _d.frames(16);
        }
        return _server.getUploads(game().getDeviceId());
    }

    private int score(int achievement) {
        return ((CumulativeAchievement) game().getAchievementManager()._achievementList.get(achievement))._cumulativeScore;
    }

    /** The player name and finish time in a run as TaskManager writes it. */
    private static String nameAndTime(byte[] run) throws Exception {
        DataInputStream in = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(run)));
        in.readShort();
        int model = in.readShort();
        byte[] name = new byte[in.readShort()];
        in.skipBytes(model);
        in.readFully(name);
        in.skipBytes(6);
        return new String(name) + " " + in.readShort();
    }

    /** What a screen holds in a private field, following a path of field names. */
    private static Object field(Object o, String... path) throws Exception {
        for (String name : path) {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            o = f.get(o);
        }
        return o;
    }
}
