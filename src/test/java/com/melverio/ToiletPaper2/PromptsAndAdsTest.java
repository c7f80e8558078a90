/*
 * Drives the game through a Player and its Device on a 320x480 mdpi screen, then checks what
 * leaves the app. That covers the rate and share intents Robolectric records, the banner's
 * visibility, the call MoreExchange keeps in lastCall, the tracker's counters in the default
 * SharedPreferences, and the referrer both receivers keep. Each test gets a fresh Player.
 * started() pops one recorded activity intent, so a test drains old intents before the tap whose
 * intent it reads. Taps are screen points with y from the top. Game status numbers follow Device's
 * scene names: 0 cover, 1 play, 2 game over.
 */
package com.melverio.ToiletPaper2;

import static com.melverio.ToiletPaper2.Player.CAMERA;
import static com.melverio.ToiletPaper2.Player.MULTI;
import static com.melverio.ToiletPaper2.Player.PLAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.google.android.apps.analytics.AnalyticsReceiver;
import com.moreexchange.MoreExchange;
import com.moreexchange.R;
import com.moreexchange.receiver.InstallReferrerReceiver;

import battleserver.BattleServer;
import device.Device;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The maker's rate and share helpers, the banner, MoreExchange, the tracker and the referrer. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w320dp-h480dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromptsAndAdsTest {

    private final Player _p = new Player();
    /**
     * This is the Player's own device, so direct taps and frames here share its clock and its
     * report state with the Player's calls.
     */
    private final Device _d = _p.d;

    /** Races to game over (2) and lets the arrival's messages (banner, interstitial) run. */
    private void race() {
        _p.race();
        _p.await(2, -1);
        // The extra 50 ms of frames let messages posted on arrival run before the caller checks
        // the banner and the interstitial.
        _d.frames(50);
    }

    private static Intent started() {
        // Pops the next intent from the application's started-activity queue, or returns null when
        // it is empty; each call consumes what it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void singleGameOverRatesSharesTheTimeAndOpensTheCatalog() {
        _p.start(false, "Tester");
        assertTrue("banner on the cover", _d.bannerShown());
        _p.run(PLAY);
        assertEquals(1, _p.game().getGameStatu());
        assertFalse("no banner while playing", _d.bannerShown());
        // Cleared so that the assertion after race() can only see a call made during this game
        // over.
        MoreExchange.lastCall = null;
        race();
        assertFalse(_p.game().isMultiMode());
        assertTrue("banner on game over", _d.bannerShown());
        assertEquals("interstitial asked for", "showInterstitial", MoreExchange.lastCall);
        // Discards one pending started intent, so the intent read after the rate tap is the one
        // that tap started.
        started();

        _d.tap(32, 387); // rate
        Intent rate = started();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.melverio.ToiletPaper2"), rate.getData());

        _d.tap(82, 387); // share
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        int t = _p.game().getGameSprite().getLastGameTime();
        assertTrue(t > 0);
        // Uses the same mm:ss:cc layout the screens show: t = 83456 gives 01:23:45, with
        // hundredths taken from the last three digits.
        String time = String.format("%02d:%02d:%02d", t / 60000, t / 1000 % 60, t % 1000 / 10);
        assertEquals(_d.activity().getString(R.string.share_content_score, time),
                share.getStringExtra(Intent.EXTRA_TEXT));

        _d.tap(57, 305); // more
        assertEquals("showCatalog", MoreExchange.lastCall);
        // The catalog opens without a recorded activity, and the game stays on game over.
        assertNull("no other activity opened", started());
        assertEquals(2, _p.game().getGameStatu());
    }

    /** Taps the screenshot dialog's share and waits until the dialog has closed. */
    private void shareScreenshot() {
        _d.run(CAMERA);
        // 2003 is the state Device's scene text calls the screenshot dialog.
        assertEquals("dialog open", 2003, _p.game().getGameOverStatue());
        _d.tap(160, 279); // share
        // Waits up to 100 rounds of 50 ms, about five seconds, for the state to leave the dialog;
        // the assertion below then fails if it never did.
        for (int i = 0; i < 100 && _p.game().getGameOverStatue() != 2001; i++) {
            _d.frames(50);
        }
        assertEquals("dialog closed", 2001, _p.game().getGameOverStatue());
    }

    @Test
    public void screenshotShareWritesThePngAndSharesTheFile() throws Exception {
        // Stopped in the finally block, so a failed assertion does not leave the server running
        // for later tests.
        BattleServer server = BattleServer.start(80, 0);
        try {
            server.store("another-device", BattleServer.composeReplay("Quick", 2000));
            _p.start(false, "Tester");
            _p.run(MULTI);
            // 1 is the play status and 103 is the value Device's scene text names the race state
            // of a multi game.
            _p.await(1, 103);
            race();
            assertTrue(_p.game().isMultiMode());
            // Discards one pending started intent, so the null check after the first share sees
            // only what that share started.
            started();

            // A file where the folder should be: the picture cannot be written, nothing is shared.
            File folder = new File(Environment.getExternalStorageDirectory(), "examplestudio");
            // createNewFile succeeding proves no folder existed at that path. The file is deleted
            // after the first share so the second share can create the folder.
            assertTrue(folder.createNewFile());
            shareScreenshot();
            assertNull(started());
            assertTrue(folder.delete());

            shareScreenshot();
            Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("image/png", share.getType());
            // EXTRA_STREAM holds a Uri whose path is the written picture. Its parent must be the
            // ToiletPaper2 folder inside examplestudio.
            File png = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
            assertEquals(new File(folder, "ToiletPaper2"), png.getParentFile());
            // The name must be ToiletPaper2_ followed by digits and underscores, ending in the
            // upper-case extension .PNG.
            assertTrue(png.getName(), png.getName().matches("ToiletPaper2_[0-9_]+\\.PNG"));
            byte[] head = new byte[4];
            FileInputStream in = new FileInputStream(png);
            in.read(head);
            in.close();
            assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void rateWithoutAStoreAppSaysSo() {
        _p.start(false, "Tester");
        // With this on, Robolectric's startActivity throws ActivityNotFoundException when no
        // activity resolves the intent, as on a phone without a store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        _d.tap(32, 387); // rate on the cover
        assertEquals(_d.activity().getString(R.string.no_android_market),
                ShadowToast.getTextOfLatestToast());
        // The failed rate leaves the game on the cover.
        assertEquals(0, _p.game().getGameStatu());
    }

    @Test
    public void trackerCommitsOneSessionPerStartAndStop() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication());
        String id = Param.EVENT_ID;
        _p.start(false, "Tester");
        // The sessions counter is keyed by Param.EVENT_ID and stays at 0 until the app is closed.
        assertEquals("nothing committed while open", 0, prefs.getInt(id + ".sessions", 0));
        // restart() pauses, stops and destroys the activity and then launches it again, which ends
        // one session.
        _d.restart();
        assertEquals(1, prefs.getInt(id + ".sessions", 0));
        long first = prefs.getLong(id + ".time", 0);
        // Launch alone draws frames for 200 ms, so the first session lasts at least that long.
        assertTrue("session time " + first, first >= 200);
        _d.frames(300);
        _d.restart();
        assertEquals(2, prefs.getInt(id + ".sessions", 0));
        // The stored time grows by at least the 300 ms of frames drawn in the second session, so
        // sessions add to one total.
        assertTrue(prefs.getLong(id + ".time", 0) - first >= 300);
    }

    @Test
    public void installReferrerReachesBothReceivers() {
        _p.start(false, "Tester");
        // Device.referrer hands the broadcast to each receiver the package manager resolves; both
        // must end up holding the same string.
        _d.referrer("utm_source=test-8");
        assertEquals("utm_source=test-8", AnalyticsReceiver.lastReferrer);
        assertEquals("utm_source=test-8", InstallReferrerReceiver.lastReferrer);
    }
}
