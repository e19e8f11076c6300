/*
 * Plays the home page's gold coins for a VIP user against the stub. A coin tap opens GoldDialog,
 * and its receive button plays a reward video and claims coins. A SuccessDialog then shows the
 * amount won, and the test checks that the dialog, the session's coin and money values and the
 * money label all match the stub's state. The second test covers a play without a reward token and
 * a claim the server refuses.
 */
package com.pelvitix.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;


import com.fungis.hobby.vintner.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.speed.index.GoldDialog;
import app.speed.index.IndexFragment;
import app.speed.index.SuccessDialog;
import app.util.ChannelHelper;
import lib.game.ads.reward.loader.RewardVideoLoader;

/** Gold coins on the home page for VIP users. */
public class GoldCoinTest extends AppTestBase {

    @Test
    public void vipTapsCoinsWatchesVideoAndSeesCoinsAndBalance() throws Exception {
        Main main = startAsVip();
        IndexFragment home = fragment(main, IndexFragment.class);
        TextView money = (TextView) home.findView(R.id.tv_money);
        // The coin buttons appear only after the home page has seen the VIP user.
        waitFor(() -> home.findView(R.id.btn_gold).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findView(R.id.btn_withdraw).getVisibility());
        String before = money.getText().toString();

        // coins keeps the server's running total, so each round's win is the new total minus the
        // old; a total going from 120 to 200 means the dialog must read 金币：80.
        long coins = 0;
        for (int coin : new int[]{R.id.btn_gold, R.id.btn_gold2}) {
            home.findView(coin).performClick();
            Dialog gold = ShadowDialog.getLatestDialog();
            assertTrue(gold instanceof GoldDialog);
            gold.findViewById(R.id.btn_receive).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
            // Receiving closes the gold dialog before the success dialog opens.
            assertFalse(gold.isShowing());

            JsonObject state = state();
            long won = state.get("coin").getAsLong() - coins;
            coins = state.get("coin").getAsLong();
            Dialog success = ShadowDialog.getLatestDialog();
            assertEquals("金币：" + won, ((TextView) success.findViewById(R.id.dialog_content)).getText().toString());
            assertEquals(state.get("my_coin").getAsString(), session().getInfo().getMy_coin());
            assertEquals(state.get("my_money").getAsString(), session().getMoney());
            // The money label shows the stub's my_money through ChannelHelper.formatMoney with its
            // flag set to true.
            assertEquals(ChannelHelper.formatMoney(state.get("my_money").getAsString(), true), money.getText().toString());
            // Confirming the success dialog sends a request whose answer toasts 领取成功, so settle
            // comes before that check.
            success.findViewById(R.id.dialog_submit).performClick();
            settle();
            assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        }
        // After the two wins, the money label differs from its value at start.
        assertNotEquals(before, money.getText().toString());
        // each claim carries the ad source of the configured reward position
        assertEquals("[\"6\",\"6\"]", state().get("gold_sources").toString());
    }

    @Test
    public void playWithoutTokenOrFailedClaimGivesNoCoins() throws Exception {
        Main main = startAsVip();
        IndexFragment home = fragment(main, IndexFragment.class);
        waitFor(() -> home.findView(R.id.btn_gold).getVisibility() == View.VISIBLE);
        String money = session().getMoney();

        // Without a token the play is invalid: the app shows its retry toast and the stub credits
        // no coins.
        RewardVideoLoader.rewardWithToken = false;
        home.findView(R.id.btn_gold).performClick();
        Dialog gold = ShadowDialog.getLatestDialog();
        gold.findViewById(R.id.btn_receive).performClick();
        settle();
        assertEquals("无效播放，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, state().get("coin").getAsLong());

        // the server has lost this login: the claim fails with its message
        RewardVideoLoader.rewardWithToken = true;
        // Resetting the stub drops the login it knew while the app keeps its session, so the next
        // claim is refused.
        call("stub/reset", "");
        gold.findViewById(R.id.btn_receive).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // A refused claim keeps the gold dialog open and leaves the session's money unchanged.
        assertTrue(gold.isShowing());
        assertEquals(money, session().getMoney());
    }

    /**
     * A user is VIP only after an earlier login (the super unlock), so the session stored by that
     * login is there when the home page checks it; the answer at start alone can come after.
     */
    private Main startAsVip() throws Exception {
        // test-device-1 is the Android ID set in resetWorld, which is the device ID while no OAID
        // is stored.
        call("stub/vip", "equipment=test-device-1");
        return startMain();
    }
}
