/*
 * Exercises the coin withdrawal screen against StubApi. Each test makes the device's user VIP,
 * credits coins with earn, opens CoinoutActivity from Main's withdraw button, and taps the
 * withdraw button in a different binding or balance state. Server state is read through state()
 * and the app's copy through session(), so paired assertions show that both sides agree.
 */
package com.pelvitix.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.fungis.hobby.vintner.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelvitix.dir.user.bean.CashIndexBean;
import com.pelvitix.dir.user.ui.CoinoutActivity;
import com.pelvitix.dir.user.ui.widget.CashoutView;
import com.pelvitix.dir.widget.TitleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.user.dialog.MoneyDialog;
import app.user.dialog.WxBindDialog;
import app.util.DeviceInfo;

/** Coin withdrawal with WeChat binding. */
public class WithdrawTest extends AppTestBase {

    @Test
    public void bindThenWithdrawChangesBalanceAndRecords() throws Exception {
        // Making the user VIP before Main starts keeps Main from showing its super-unlock dialog,
        // so the latest dialog seen later is one that the withdrawal opened.
        call("stub/vip", "equipment=" + DeviceInfo.getUniqueId());
        Main main = startMain();
        earn(2);
        CoinoutActivity coinout = openFromHome(main);
        // Two ads at 2000 coins each give 4000 coins, shown as 0.40 yuan.
        assertEquals("4000≈0.40元", text(coinout, R.id.amount_tv));
        assertEquals(0, ((CashoutView) coinout.findViewById(R.id.out_view)).adapter.selectedPosition);
        assertEquals(View.VISIBLE, coinout.findViewById(R.id.out_desc).getVisibility());

        coinout.findViewById(R.id.out_btn).performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind instanceof WxBindDialog);
        // The bind button runs WxAuthManager's sign-in and then the server's bind, which copies
        // the WeChat nickname and avatar onto the user; the three assertions below check that.
        bind.findViewById(R.id.bind_btn).performClick();
        waitFor(() -> "1".equals(coinout.bindPayment.getWx_payment()));
        JsonObject state = state();
        assertTrue(state.get("wx_bound").getAsBoolean());
        assertEquals(state.get("wx_nickname").getAsString(), session().getNickname());
        assertEquals(state.get("avatar").getAsString(), session().getAvatar());

        coinout.findViewById(R.id.out_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MoneyDialog);
        assertEquals("0.3元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.success_money)).getText().toString());
        state = state();
        // The first option is 0.3 yuan. cashIndex charges round(0.3 × rate) coins, 3000 here,
        // which leaves 4000 − 3000 = 1000, and it inserts the new record first in withdrawals.
        assertEquals(1000, state.get("coin").getAsLong());
        assertEquals("0.3", state.getAsJsonArray("withdrawals").get(0).getAsJsonObject().get("amount").getAsString());
        assertEquals("1000≈0.10元", text(coinout, R.id.amount_tv));
        assertEquals("1000", session().getInfo().getMy_coin());

        ((TitleView) coinout.findViewById(R.id.title_view)).backView.performClick();
        assertTrue(coinout.isFinishing());
    }

    @Test
    public void amountOverBalanceIsRefusedOnTheDevice() throws Exception {
        call("stub/vip", "equipment=" + DeviceInfo.getUniqueId());
        Main main = startMain();
        earn(2);
        // Binding happens before the activity opens, so its first cash page already reports
        // wx_payment "1" and the withdraw tap goes straight to the amount check.
        bindOnServer();
        CoinoutActivity coinout = openFromHome(main);

        // 0.40 yuan in hand; the tap chooses the 1 yuan option.
        CashoutView options = coinout.findViewById(R.id.out_view);
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("1", coinout.selectedNormal.getMoney());
        coinout.findViewById(R.id.out_btn).performClick();
        assertNull(coinout.progressDialog);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // settle runs any pending work first, so a withdrawal that had been sent anyway would have
        // shown its MoneyDialog by now.
        settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof MoneyDialog);
        assertEquals(0, state().getAsJsonArray("withdrawals").size());

        // an answer that lists no options keeps the last choice
        coinout.showCashIndex(new Gson().fromJson("{\"limit_coin\":\"1000\",\"limit_amount\":\"0.1\",\"normal\":[]}", CashIndexBean.class));
        // The balance text joins limit_coin and limit_amount as given: "0.1" stays "0.1", unlike
        // the two-decimal "0.40" that StubApi formats.
        assertEquals("1000≈0.1元", text(coinout, R.id.amount_tv));
        assertEquals("1", coinout.selectedNormal.getMoney());
    }

    @Test
    public void notBoundLeadsToTheAuthDialog() throws Exception {
        call("stub/vip", "equipment=" + DeviceInfo.getUniqueId());
        Main main = startMain();
        earn(2);
        CoinoutActivity coinout = openFromHome(main);

        // Not bound on the device: the dialog opens, and closing it starts no sign-in.
        coinout.findViewById(R.id.out_btn).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof WxBindDialog);
        first.findViewById(R.id.btn_close).performClick();
        settle();
        assertFalse(first.isShowing());
        assertFalse(coinout.authorizing);
        assertFalse(state().get("wx_bound").getAsBoolean());

        // Bound as far as the device knows (stale), not on the server: it answers 1118.
        coinout.bindPayment.setWx_payment("1");
        coinout.findViewById(R.id.out_btn).performClick();
        // StubApi.cashIndex answers an unbound withdrawal with 1118, the same code it uses for a
        // missing login. The app reacts with the server's message in a toast and a new bind
        // dialog, and the comparison with first makes sure a new dialog really opened.
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() instanceof WxBindDialog);
        assertEquals("请先绑定微信", ShadowToast.getTextOfLatestToast());
        assertEquals(0, state().getAsJsonArray("withdrawals").size());
    }

    /** Credits the user with coins for n watched ads at the top price (2000 coins each). */
    private void earn(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // A cpm this high makes StubApi.goldReceive clamp the reward to max_coin, which is the
            // top price the comment above refers to.
            call("api/gold/receive", auth() + "&cpm=999999");
        }
    }

    private void bindOnServer() throws Exception {
        // URL-encoding keeps the Base64 characters +, / and = intact as a query value; a raw +
        // would otherwise be read as a space.
        String profile = Base64.encodeToString("{\"openid\":\"o1\",\"nickname\":\"wx\"}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        call("api/user/bind", auth() + "&auth_info=" + URLEncoder.encode(profile, "UTF-8"));
    }

    private static String auth() {
        // StubApi finds the user by userid and treats a token that does not match as no login,
        // answering 1118.
        return "userid=" + session().getUserId() + "&token=" + session().getToken();
    }

    private static String text(CoinoutActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private CoinoutActivity openFromHome(Main main) {
        main.findViewById(R.id.btn_withdraw).performClick();
        // Robolectric only records the started intent, so the test checks the intent's target and
        // builds the activity from it by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CoinoutActivity.class.getName(), intent.getComponent().getClassName());
        CoinoutActivity coinout = Robolectric.buildActivity(CoinoutActivity.class, intent).setup().get();
        // Every test reads bindPayment or the balance right after opening, so this waits for
        // bindPayment to be filled, not only for the activity to start.
        waitFor(() -> coinout.bindPayment != null);
        return coinout;
    }
}
