package com.melverio.ToiletPaper2;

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

    /** Opens the game and answers the first-launch name dialog. */
    private static Device launch() {
        Device d = new Device();
        d.launch();
        d.type("Tester");
        d.button("Ok");
        return d;
    }

    /** Pulls the paper with quick drags until the game-over scene (2) is reached. */
    private static void race(Device d) {
        for (int i = 0; i < 400 && d.game().getGameStatu() == 1; i++) {
            d.drag(160, 40, 440, 40);
        }
        for (int i = 0; i < 100 && d.game().getGameStatu() != 2; i++) {
            d.frames(50);
        }
        assertEquals(2, d.game().getGameStatu());
        d.frames(50); // the arrival's messages (banner, interstitial) run
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void singleGameOverRatesSharesTheTimeAndOpensTheCatalog() {
        Device d = launch();
        assertTrue("banner on the cover", d.bannerShown());
        d.tap(227, 188); // Play
        d.frames(600);
        assertEquals(1, d.game().getGameStatu());
        assertFalse("no banner while playing", d.bannerShown());
        MoreExchange.lastCall = null;
        race(d);
        assertFalse(d.game().isMultiMode());
        assertTrue("banner on game over", d.bannerShown());
        assertEquals("interstitial asked for", "showInterstitial", MoreExchange.lastCall);
        started();

        d.tap(32, 387); // rate
        Intent rate = started();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.melverio.ToiletPaper2"), rate.getData());

        d.tap(82, 387); // share
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        int t = d.game().getGameSprite().getLastGameTime();
        assertTrue(t > 0);
        String time = String.format("%02d:%02d:%02d", t / 60000, t / 1000 % 60, t % 1000 / 10);
        assertEquals(d.activity().getString(R.string.share_content_score, time),
                share.getStringExtra(Intent.EXTRA_TEXT));

        d.tap(57, 305); // more
        assertEquals("showCatalog", MoreExchange.lastCall);
        assertNull("no other activity opened", started());
        assertEquals(2, d.game().getGameStatu());
    }

    /** Taps the screenshot dialog's share and waits until the dialog has closed. */
    private static void shareScreenshot(Device d) {
        d.tap(292, 68); // camera
        assertEquals("dialog open", 2003, d.game().getGameOverStatue());
        d.tap(160, 279); // share
        for (int i = 0; i < 100 && d.game().getGameOverStatue() != 2001; i++) {
            d.frames(50);
        }
        assertEquals("dialog closed", 2001, d.game().getGameOverStatue());
    }

    @Test
    public void screenshotShareWritesThePngAndSharesTheFile() throws Exception {
        BattleServer server = BattleServer.start(80, 0);
        try {
            server.store("another-device", BattleServer.composeReplay("Quick", 2000));
            Device d = launch();
            d.tap(227, 255); // Multi
            for (int i = 0; i < 200 && d.game().getMultiGameState() != 103; i++) {
                d.frames(50);
            }
            race(d);
            assertTrue(d.game().isMultiMode());
            started();

            // A file where the folder should be: the picture cannot be written, nothing is shared.
            File folder = new File(Environment.getExternalStorageDirectory(), "examplestudio");
            assertTrue(folder.createNewFile());
            shareScreenshot(d);
            assertNull(started());
            assertTrue(folder.delete());

            shareScreenshot(d);
            Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("image/png", share.getType());
            File png = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
            assertEquals(new File(folder, "ToiletPaper2"), png.getParentFile());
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
        Device d = launch();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        d.tap(32, 387); // rate on the cover
        assertEquals(d.activity().getString(R.string.no_android_market),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, d.game().getGameStatu());
    }

    @Test
    public void trackerCommitsOneSessionPerStartAndStop() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication());
        String id = Param.EVENT_ID;
        Device d = launch();
        assertEquals("nothing committed while open", 0, prefs.getInt(id + ".sessions", 0));
        d.restart();
        assertEquals(1, prefs.getInt(id + ".sessions", 0));
        long first = prefs.getLong(id + ".time", 0);
        assertTrue("session time " + first, first >= 200);
        d.frames(300);
        d.restart();
        assertEquals(2, prefs.getInt(id + ".sessions", 0));
        assertTrue(prefs.getLong(id + ".time", 0) - first >= 300);
    }

    @Test
    public void installReferrerReachesBothReceivers() {
        Device d = launch();
        d.referrer("utm_source=test-8");
        assertEquals("utm_source=test-8", AnalyticsReceiver.lastReferrer);
        assertEquals("utm_source=test-8", InstallReferrerReceiver.lastReferrer);
    }
}
