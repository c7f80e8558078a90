/*
 * Plays multiplayer through Player against a BattleServer on port 80, checking results through
 * game accessors and private fields read by Player.field. Tests that need matching call serve,
 * which starts the server with one stored rival run; stopServer stops it after each test. Every
 * wait is bounded: await gives up after 60 s, and the upload and name polls draw at most 600
 * frames of 16 ms.
 */
package com.melverio.ToiletPaper2;

import static com.melverio.ToiletPaper2.Player.DRAG;
import static com.melverio.ToiletPaper2.Player.MULTI;
import static com.melverio.ToiletPaper2.Player.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import battleserver.BattleServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Multiplayer on the stand-in device against the battle-server stand-in on port 80: matching,
 * the race, the upload, the multi game over and its review and rank buttons, the name upload and
 * the failure screens. Taps are screen pixels: retry/update (160,300), game-over review
 * (257,365) and rank (30,65).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w320dp-h480dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiplayerTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own Player and
     * device.
     */
    private final Player _p = new Player();
    /**
     * Null until serve runs; stopServer skips tests that never started one.
     */
    private BattleServer _server;

    @After
    public void stopServer() {
        if (_server != null) {
            _server.stop();
        }
    }

    @Test
    public void matchRacesTheDownloadedRunThenUploadsOwnRun() throws Exception {
        // A minimum version of 0 lets the game match, unlike 2 in the too-old test; the rival's
        // run finishes in 12000 ms.
        serve(0, "Rival", 12000);
        _p.start(false, "Tester");
        synchronized (_server) { // the server answers only once this is released
            _p.d.run(MULTI);
            assertEquals(100, _p.game().getMultiGameState()); // "Auto Matching..." with the spinner
        }
        _p.await(1, 103);
        // The four countdown sounds must appear in this order, back to back, in everything
        // reported so far.
        assertTrue(_p.seen.toString(), _p.seen.indexOf("sound: THREE\nsound: TWO\nsound: ONE\nsound: GO") >= 0);
        // One pull and half a second of frames let the rival's replay move on, so its progress is
        // strictly between 0 and 100.
        _p.run(DRAG, "wait 500");
        int percent = (Integer) field(_p.game().getGameSprite(), "_percentNum");
        assertTrue("opponent's progress " + percent, percent > 0 && percent < 100);
        _p.race();
        assertEquals(3, _p.game().getCoins()); // a win, before any achievement reward
        _p.await(2, -1);
        // The scene sprite at index 2 holds the game-over texts and times read below.
        Object over = _p.game().getSceneSpriteList().get(2);
        assertEquals("Rival", field(over, "_oppName", "_text"));
        assertEquals("Tester", field(over, "_playerName", "_text"));
        // The rival's time from serve, shown as given.
        assertEquals(12000, field(over, "_oppScore", "_milliseconds"));
        int time = _p.game().getGameSprite().getLastGameTime();
        assertEquals(time, field(over, "_playerScore", "_milliseconds"));
        assertEquals("+3", field(over, "_coinText", "_text"));
        // One match and one win each add 1 to these counters, starting from 0.
        assertEquals(1, score(AchievementManager.TOTAL_MULTI_100));
        assertEquals(1, score(AchievementManager.TOTAL_WIN_50));
        assertEquals(1, score(AchievementManager.WINNING_STREAK_3));
        assertTrue("time " + time, time >= 5000 && time < 20000);
        // The run goes up after game over, so this polls until the server holds one for this
        // device.
        List<byte[]> uploads = awaitUploads(1);
        // The uploaded run carries the typed name and the same finish time shown for the player.
        assertEquals("Tester " + time, nameAndTime(uploads.get(0)));
    }

    @Test
    public void losingGivesOneCoinAndBreaksTheStreak() throws Exception {
        // A rival run of 3000 ms beats the player's run, so the match is a loss.
        serve(0, "Quick", 3000);
        _p.start(false, "Tester");
        _p.run(MULTI);
        _p.await(1, 103);
        _p.race();
        // A loss pays 1 coin, against 3 for a win.
        assertEquals(1, _p.game().getCoins());
        _p.await(2, -1);
        assertTrue(_p.seen.toString(), _p.seen.indexOf("sound: FAILURE") >= 0);
        assertEquals("+1", field(_p.game().getSceneSpriteList().get(2), "_coinText", "_text"));
        assertEquals(1, score(AchievementManager.TOTAL_MULTI_100));
        assertEquals(0, score(AchievementManager.TOTAL_WIN_50));
        // A loss adds nothing to the win total and leaves the streak counter at 0.
        assertEquals(0, score(AchievementManager.WINNING_STREAK_3));
    }

    @Test
    public void reviewReplaysTheRaceWithoutChangingCoinsOrSaves() throws Exception {
        serve(0, "Rival", 8000);
        _p.start(false, "Tester");
        playMatch();
        // Waiting for the upload first makes sure the state captured next already includes
        // everything the match changed.
        awaitUploads(1);
        String before = _p.d.state();
        _p.run("tap 257 365");
        _p.await(1, -1);
        assertTrue(_p.game().isReplayMode());
        long end = System.currentTimeMillis() + 60000;
        boolean slow = false;
        // Draws frames while the replayed race runs (status 1), for up to 60 s, checking on each
        // frame that the replay's overhang follows its length and noting whether slow motion was
        // ever on.
        while (_p.game().getGameStatu() == 1 && System.currentTimeMillis() < end) {
            _p.run("wait 16");
            slow |= (Boolean) field(_p.game().getGameSprite(), "_replaySprite", "_isSlowMotion");
            Player.assertOverhangFollowsLength(field(_p.game().getGameSprite(), "_replaySprite"));
        }
        assertTrue("slow motion near the finish", slow);
        _p.await(2, -1);
        _p.run("wait 1000");
        // A second of frames after the replay, the device state must match the one taken before
        // it.
        assertEquals(before, _p.d.state());
        assertEquals(1, score(AchievementManager.TOTAL_MULTI_100));
        // Still one upload for this device: the replay sends nothing.
        assertEquals(1, _server.getUploads(_p.game().getDeviceId()).size());
    }

    /** A real WebView throws when it is called off the main thread: this one notes the thread. */
    @Implements(WebView.class)
    public static class MainThreadWebView extends ShadowWebView {
        /**
         * Static so the test can read it without a reference to the shadow instance.
         */
        static Thread _loadThread;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Records the calling thread before delegating, so the test can compare it with its
            // own thread.
            _loadThread = Thread.currentThread();
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = MainThreadWebView.class)
    public void rankShowsThisDevicesRankingPageAndBackHidesIt() throws Exception {
        serve(0, "Rival", 12000);
        _p.start(false, "Tester");
        playMatch();
        String report = _p.run("tap 30 65");
        // The page must load on the test thread, which Robolectric treats as the main thread.
        assertEquals(Thread.currentThread(), MainThreadWebView._loadThread);
        // The report must list showing the view, loading the ranking page with this device's id as
        // the d parameter, then the progress overlay, in that order.
        assertTrue(report, report.contains("web view shown\nweb page loaded: "
                + "http://ranking.example/rank/Rank.php?d=" + _p.game().getDeviceId()
                + "\nprogress overlay shown"));
        WebView web = null;
        // The WebView is a sibling of the game view, so the loop scans the parent's children and
        // keeps the last WebView it finds.
        ViewGroup root = (ViewGroup) _p.d.activity().findViewById(com.moreexchange.R.id.game_view).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            web = root.getChildAt(i) instanceof WebView ? (WebView) root.getChildAt(i) : web;
        }
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100); // the page has loaded
        // Progress 100 hides the progress overlay.
        assertFalse(ProgressDialog.isVisible());
        _p.run("back");
        // Back hides the web view but keeps the game-over scene, status 2.
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(2, _p.game().getGameStatu());
    }

    @Test
    public void countersOfFullyPassedTiersFeedTheirTopTierAfterARestart() throws Exception {
        _p.start(false, "");
        // Marks each achievement index from WINNING_STREAK_3 through TOTAL_WIN_1500 as passed.
        for (int i = AchievementManager.WINNING_STREAK_3; i <= AchievementManager.TOTAL_WIN_1500; i++) {
            _p.game().getAchievementManager()._achievementList.get(i)._pass = true;
        }
        _p.start(true, ""); // saved at the stop, read back at the start
        // After the reload each counter index points at the top tier of its group, not at a passed
        // one.
        assertEquals(AchievementManager.WINNING_STREAK_20, field(_p.game(), "_steakWinIndex"));
        assertEquals(AchievementManager.TOTAL_MULTI_2000, field(_p.game(), "_multiIndex"));
        assertEquals(AchievementManager.TOTAL_WIN_1500, field(_p.game(), "_multiWinIndex"));
    }

    @Test
    public void nameDialogSendsTheNameToTheServer() throws Exception {
        serve(0, "Rival", 12000);
        _p.start(false, "Tester");
        // Polls for the name the game sends after it is typed at start.
        for (int i = 0; i < 600 && _server.getNames().isEmpty(); i++) {
            _p.d.frames(16);
        }
        assertEquals("Tester", _server.getNames().get(_p.game().getDeviceId()));
    }

    @Test
    public void connectionErrorThenRetryMatchesOnceTheServerRuns() throws Exception {
        // No server is running yet, so matching fails and the game stops at state 101 with the
        // error text.
        _p.start(false, "Tester");
        _p.run(MULTI);
        _p.await(1, 101);
        assertEquals("Connection Error",
                field(_p.game().getGameSprite(), "_loadFailText", "_text"));
        // The server starts only now, so the retry tap has to reconnect and match.
        serve(0, "Rival", 12000);
        _p.run("tap 160 300");
        _p.await(1, 102);
        // The rival's 12000 ms reaching getLastRepTime shows that the retry downloaded its run.
        assertEquals(12000, _p.game().getGameSprite().getLastRepTime());
    }

    @Test
    public void unreadableRunShowsConnectionError() throws Exception {
        serve(0, "Rival", 12000);
        // Stores bytes that are not a run under the rival's key, so reading the download fails.
        _server.store("rival", "not a replay".getBytes());
        _p.start(false, "Tester");
        _p.run(MULTI);
        _p.await(1, 101);
        assertEquals("Connection Error",
                field(_p.game().getGameSprite(), "_loadFailText", "_text"));
    }

    @Test
    public void tooOldVersionShowsTipsAndUpdateOpensTheStore() throws Exception {
        // A minimum version of 2 refuses this game, so matching stops with the update tip.
        serve(2, "Rival", 12000);
        _p.start(false, "Tester");
        _p.run(MULTI);
        _p.await(1, 101);
        assertEquals("Please update the game", field(_p.game().getGameSprite(), "_loadFailText", "_text"));
        String report = _p.run("tap 160 300");
        // On this screen the same tap opens a VIEW intent for the app's details page.
        assertTrue(report, report.contains(
                "opened: action android.intent.action.VIEW data market://details?id=com.melverio.ToiletPaper2"));
        // Opening the page leaves the multi state at 101.
        assertEquals(101, _p.game().getMultiGameState());
    }

    // ---- helpers ----

    /** Starts the battle server with one run by another player, the one it will match. */
    private void serve(int minVersion, String rival, int time) throws Exception {
        // Starts a new server on each call; every test calls this at most once.
        _server = BattleServer.start(80, minVersion);
        _server.store("rival", BattleServer.composeReplay(rival, time));
    }

    /**
     * Plays a whole match from the cover to game over; serve must have run first or matching
     * fails.
     */
    private void playMatch() {
        _p.run(MULTI);
        _p.await(1, 103);
        _p.race();
        _p.await(2, -1);
    }

    /**
     * Returns this device's uploads once there are at least n, or whatever there are after 600
     * frames of 16 ms.
     */
    private List<byte[]> awaitUploads(int n) {
        for (int i = 0; i < 600 && _server.getUploads(_p.game().getDeviceId()).size() < n; i++) {
            _p.d.frames(16);
        }
        return _server.getUploads(_p.game().getDeviceId());
    }

    /**
     * Reads a counter's cumulative score; the cast fails for an achievement that is not
     * cumulative.
     */
    private int score(int achievement) {
        return ((CumulativeAchievement) _p.game().getAchievementManager()._achievementList.get(achievement))._cumulativeScore;
    }

    /** The player name and finish time in a run as TaskManager writes it. */
    private static String nameAndTime(byte[] run) throws Exception {
        // The run is gzip-compressed, and DataInputStream reads its shorts big-endian.
        DataInputStream in = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(run)));
        in.readShort();
        // The second short is the length of the model block and the third the name length; both
        // come before either block.
        int model = in.readShort();
        byte[] name = new byte[in.readShort()];
        // The model bytes come first in the stream, then the name.
        in.skipBytes(model);
        in.readFully(name);
        // Six bytes lie between the name and the finish time.
        in.skipBytes(6);
        return new String(name) + " " + in.readShort();
    }
}
