/*
 * Checks the coin economy through a Player. It covers buying a locked paper on the pattern screen
 * with coins, the coin shop reached from there, paid coin packs handed to the game's purchase
 * observer, and a Save.data file read at launch. Scene changes are read from the "scene: ..."
 * lines Player.run returns, while coins, the current paper and the unlocked papers are read from
 * the Game itself. An expected scene line ending in \n rules out a suffix such as " (buy dialog)".
 * Persistence checks call start again with true and expect values set before that call.
 */
package com.melverio.ToiletPaper2;

import static com.melverio.ToiletPaper2.Player.PATTERNS;
import static com.melverio.ToiletPaper2.Player.SHOP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melverio.ToiletPaper2.spirit.PaperSelector;
import com.mobilehkcn.billingtest.impl.Consts.PurchaseState;
import com.mobilehkcn.billingtest.impl.PurchaseObserver;
import com.mobilehkcn.billingtest.security.VerifiedPurchase;
import com.moreexchange.R;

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

    // Screen points (y from the top): on the pattern screen tiles 1 (300 coins) and 2 (500
    // coins), and the dialog's Yes; the first coin-shop row.
    private static final String TILE1 = "tap 106 155", TILE2 = "tap 165 155", YES = "tap 160 260",
            ROW1 = "tap 160 112";

    /**
     * Each test builds its own Player, so no state is shared between tests.
     */
    private final Player _p = new Player();

    /** The unlocked papers, the selected one starred: "0 2*". */
    private String unlocked() {
        // Lists indices in list order; the result is trimmed, and is the empty string when no
        // paper is unlocked.
        List<PaperSelector> papers = _p.game().getPaperPatternSprite().getPaperList();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < papers.size(); i++) {
            if (papers.get(i).getIsUnlocked()) {
                sb.append(i).append(papers.get(i).getIsSelected() ? "*" : "").append(' ');
            }
        }
        return sb.toString().trim();
    }

    /**
     * Billing here answers unpaid and reports no purchase; only this test hands one, as the store
     * would, to the observer the game registered.
     */
    private void pay(String orderId, String productId, PurchaseState state) throws Exception {
        // Reads the activity's mPurchaseObserver field through Player.field. The cast fails if
        // that field holds another type.
        PurchaseObserver observer = (PurchaseObserver) Player.field(_p.d.activity(), "mPurchaseObserver");
        observer.onPurchaseStateChange(new VerifiedPurchase(state, orderId, productId));
        // One frame lets work the observer posted run before the caller reads the coins.
        _p.d.frame();
    }

    @Test
    public void lockedPaperIsBoughtWithEnoughCoinsElseYesOpensCoinShop() {
        _p.start(false, "");
        // 299 is one coin short of the 300 that tile 1 costs.
        _p.game().addCoins(299);
        assertTrue(_p.run(PATTERNS).contains("scene: patterns"));
        assertTrue(_p.run(TILE1).contains("buy dialog: not enough coins"));
        assertTrue(_p.run(YES).contains("scene: coin shop"));
        // The trailing newline proves the buy dialog is gone on return from the shop.
        assertTrue(_p.run("back").contains("scene: patterns\n"));
        // Only paper 0 is unlocked and selected, and the failed buy took no coins.
        assertEquals("0*", unlocked());
        assertEquals(299, _p.game().getCoins());

        // 299 + 1 = 300, exactly the price.
        _p.game().addCoins(1); // exactly the price is enough
        assertTrue(_p.run(TILE1).contains("scene: patterns (buy dialog)"));
        assertTrue(_p.run(YES).contains("scene: patterns\n"));
        assertEquals("0 1*", unlocked());
        assertEquals(1, _p.game().getCurrentPaperId());
        // 300 - 300 leaves 0 coins, and the bought paper becomes the current one.
        assertEquals(0, _p.game().getCoins());
    }

    @Test
    public void coinsAndBoughtPaperSurviveRestart() {
        _p.start(false, "");
        _p.game().addCoins(1000);
        // Tile 2 costs 500, so 1000 coins leave 500, which the restarted app must show.
        _p.run(PATTERNS, TILE2, YES);
        assertEquals("0 2*", unlocked());

        _p.start(true, "");
        assertEquals(500, _p.game().getCoins());
        assertEquals(2, _p.game().getCurrentPaperId());
        assertEquals("0 2*", unlocked());
    }

    @Test
    public void saveWrittenUnderAnotherDeviceKeyIsIgnored() throws Exception {
        JSONObject save = new JSONObject().put("coin", 5000).put("paperid", 2).put("adfree", true)
                .put("achievement", new JSONArray()).put("paperpattern",
                        new JSONArray("[{isunlock:true},{isunlock:false},{isunlock:true}]"));
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Save.data", 0);
        // Encoded with the bytes of "another phone" as key instead of this device's. The whole
        // save must be dropped: 5000 coins, paper 2, the unlocked list and adfree.
        out.write(DataEnription.encode("another phone".getBytes("UTF-8"), save.toString()));
        out.close();

        _p.start(false, "");
        assertEquals(0, _p.game().getCoins());
        assertEquals(0, _p.game().getCurrentPaperId());
        assertEquals("0*", unlocked());
        _p.run(PATTERNS, "back");
        // The banner on the cover shows the save's adfree flag was not applied.
        assertTrue(_p.d.bannerShown()); // not ad-free
    }

    @Test
    public void coinShopRowSaysBillingNotSupportedAndLearnMoreOpensHelp() {
        _p.start(false, "");
        assertTrue(_p.run(PATTERNS, SHOP).contains("scene: coin shop"));
        String r = _p.run(ROW1);
        // The title is read from resources, so the check holds in any language the app ships.
        assertTrue(r, r.contains("dialog: '" + _p.d.activity().getString(R.string.billing_not_supported_title)));
        r = _p.run("button Learn more");
        assertTrue(r, r.contains("opened: action android.intent.action.VIEW"
                + " data https://support.google.com/googleplay/?hl=en&gl=us\n"));
        // Neither the row nor the help link credits coins.
        assertEquals(0, _p.game().getCoins());
    }

    @Test
    public void paidPackCreditsCoinsOnceAndMakesPlayerAdFree() throws Exception {
        _p.start(false, "");
        _p.run(PATTERNS, SHOP);
        // Coins per pack for paper1 to paper5. The running totals are 3000, 8000, 15500, 25500 and
        // 40500.
        int[] coins = { 3000, 5000, 7500, 10000, 15000 };
        int total = 0;
        for (int i = 0; i < coins.length; i++) {
            pay("order-" + i, "paper" + (i + 1), PurchaseState.PURCHASED);
            total += coins[i];
            assertEquals("paper" + (i + 1), total, _p.game().getCoins());
        }
        // Paying order-0 again credits nothing, and a REFUNDED state credits nothing either, so
        // the total stays at 40500.
        pay("order-0", "paper1", PurchaseState.PURCHASED);
        pay("order-9", "paper5", PurchaseState.REFUNDED);
        assertEquals(total, _p.game().getCoins());
        assertTrue(_p.run("back", "back").contains("scene: cover"));
        // Buying a pack made the player ad-free, so the cover shows no banner.
        assertFalse(_p.d.bannerShown());

        // No ad is loaded at launch for an ad-free player, nor shown on the cover reached
        // from another scene, where a player with ads gets the banner back.
        _p.start(true, "");
        assertFalse(_p.d.bannerShown());
        assertTrue(_p.run(PATTERNS, "back").contains("scene: cover"));
        assertFalse(_p.d.bannerShown());
        // order-0 is still known after the restart and is not credited again.
        pay("order-0", "paper1", PurchaseState.PURCHASED);
        assertEquals(total, _p.game().getCoins());
    }
}
