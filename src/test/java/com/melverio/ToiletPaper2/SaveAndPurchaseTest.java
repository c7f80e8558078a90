package com.melverio.ToiletPaper2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melverio.ToiletPaper2.spirit.PaperSelector;
import com.mobilehkcn.billingtest.impl.Consts.PurchaseState;
import com.mobilehkcn.billingtest.impl.ResponseHandler;
import com.mobilehkcn.billingtest.security.VerifiedPurchase;
import com.moreexchange.R;

import device.Device;

import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Issue 6: paper purchases with coins, the coin shop, paid coin packs and Save.data. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w320dp-h480dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndPurchaseTest {

    // Screen points (y from the top): cover pattern button; on the pattern screen the coin-shop
    // button, tiles 1 (300 coins) and 2 (500 coins), and the dialog's Yes; the first coin-shop row.
    private static final String PATTERNS = "tap 40 332", SHOP = "tap 282 70", TILE1 = "tap 106 155",
            TILE2 = "tap 165 155", YES = "tap 160 260", ROW1 = "tap 160 112";

    private final Device _d = new Device();

    /**
     * Launches (or restarts) the game and closes the name prompt without giving a name. The
     * prompt comes with the first drawn cover, once the textures have loaded, which on a busy
     * machine can be after launch returns.
     */
    private void start(boolean restart) {
        if (restart) {
            _d.restart();
        } else {
            _d.launch();
        }
        String r = _d.report();
        for (int i = 0; i < 100 && !r.contains("'Please input your name'"); i++) {
            r = _d.run("wait 100");
        }
        _d.run("button Ok");
    }

    /** Runs script lines, letting each scene slide (16 frames) finish; returns the reports. */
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

    private Game game() {
        return _d.game();
    }

    /** The unlocked papers, the selected one starred: "0 2*". */
    private String unlocked() {
        List<PaperSelector> papers = game().getPaperPatternSprite().getPaperList();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < papers.size(); i++) {
            if (papers.get(i).getIsUnlocked()) {
                sb.append(i).append(papers.get(i).getIsSelected() ? "*" : "").append(' ');
            }
        }
        return sb.toString().trim();
    }

    private void pay(String orderId, String productId, PurchaseState state) {
        ResponseHandler.purchaseResponse(new VerifiedPurchase(state, orderId, productId));
        _d.frame();
    }

    @Test
    public void lockedPaperIsBoughtWithEnoughCoinsElseYesOpensCoinShop() {
        start(false);
        game().addCoins(299);
        assertTrue(run(PATTERNS).contains("scene: patterns"));
        assertTrue(run(TILE1).contains("buy dialog: not enough coins"));
        assertTrue(run(YES).contains("scene: coin shop"));
        assertTrue(run("back").contains("scene: patterns\n"));
        assertEquals("0*", unlocked());
        assertEquals(299, game().getCoins());

        game().addCoins(1); // exactly the price is enough
        assertTrue(run(TILE1).contains("scene: patterns (buy dialog)"));
        assertTrue(run(YES).contains("scene: patterns\n"));
        assertEquals("0 1*", unlocked());
        assertEquals(1, game().getCurrentPaperId());
        assertEquals(0, game().getCoins());
    }

    @Test
    public void coinsAndBoughtPaperSurviveRestart() {
        start(false);
        game().addCoins(1000);
        run(PATTERNS, TILE2, YES);
        assertEquals("0 2*", unlocked());

        start(true);
        assertEquals(500, game().getCoins());
        assertEquals(2, game().getCurrentPaperId());
        assertEquals("0 2*", unlocked());
    }

    @Test
    public void saveWrittenUnderAnotherDeviceKeyIsIgnored() throws Exception {
        JSONObject save = new JSONObject().put("coin", 5000).put("paperid", 2).put("adfree", true)
                .put("achievement", new JSONArray()).put("paperpattern",
                        new JSONArray("[{isunlock:true},{isunlock:false},{isunlock:true}]"));
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Save.data", 0);
        out.write(DataEnription.encode("another phone".getBytes("UTF-8"), save.toString()));
        out.close();

        start(false);
        assertEquals(0, game().getCoins());
        assertEquals(0, game().getCurrentPaperId());
        assertEquals("0*", unlocked());
        run(PATTERNS, "back");
        assertTrue(_d.bannerShown()); // not ad-free
    }

    @Test
    public void coinShopRowSaysBillingNotSupportedAndLearnMoreOpensHelp() {
        start(false);
        assertTrue(run(PATTERNS, SHOP).contains("scene: coin shop"));
        String r = run(ROW1);
        assertTrue(r, r.contains("dialog: '" + _d.activity().getString(R.string.billing_not_supported_title)));
        r = run("button Learn more");
        assertTrue(r, r.contains("opened: action android.intent.action.VIEW"
                + " data https://support.google.com/googleplay/?hl=en&gl=us\n"));
        assertEquals(0, game().getCoins());
    }

    @Test
    public void paidPackCreditsCoinsOnceAndMakesPlayerAdFree() {
        start(false);
        run(PATTERNS, SHOP);
        int[] coins = { 3000, 5000, 7500, 10000, 15000 };
        int total = 0;
        for (int i = 0; i < coins.length; i++) {
            pay("order-" + i, "paper" + (i + 1), PurchaseState.PURCHASED);
            total += coins[i];
            assertEquals("paper" + (i + 1), total, game().getCoins());
        }
        pay("order-0", "paper1", PurchaseState.PURCHASED);
        pay("order-9", "paper5", PurchaseState.REFUNDED);
        assertEquals(total, game().getCoins());
        assertTrue(run("back", "back").contains("scene: cover"));
        assertFalse(_d.bannerShown());

        // No ad is loaded at launch for an ad-free player, nor shown on the cover reached
        // from another scene, where a player with ads gets the banner back.
        start(true);
        assertFalse(_d.bannerShown());
        assertTrue(run(PATTERNS, "back").contains("scene: cover"));
        assertFalse(_d.bannerShown());
        pay("order-0", "paper1", PurchaseState.PURCHASED);
        assertEquals(total, game().getCoins());
    }
}
