/*
 * Tests the withdrawal record screen against the stub server, a FakeNetwork, and the grouping in
 * OutRecordPresenter. The first test makes a real withdrawal through the withdraw screen, then
 * opens the records and expects a group header row (item type 1) before the record rows (item type
 * 2). The other tests cover the empty state and the error state, whose retry reloads. auth builds
 * the userid and token query that the stub calls take.
 */
package com.pelvitix.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fungis.hobby.vintner.R;
import com.google.gson.JsonObject;
import com.pelvitix.dir.user.bean.OutRecordBean;
import com.pelvitix.dir.user.ui.CoinoutActivity;
import com.pelvitix.dir.user.ui.OutRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.net.ApiClient;
import app.user.bind.OutRecordPresenter;
import app.user.dialog.MoneyDialog;
import app.util.DeviceInfo;

/** The withdrawal records. */
public class OutRecordTest extends AppTestBase {

    @Test
    public void recordsFromTheWithdrawalScreenAndRefresh() throws Exception {
        call("stub/vip", "equipment=" + DeviceInfo.getUniqueId());
        Main main = startMain();
        // Three gold receive calls and a profile bind prepare the account before the withdraw
        // screen opens.
        for (int i = 0; i < 3; i++) {
            call("api/gold/receive", auth() + "&cpm=999999");
        }
        // The profile JSON is Base64 encoded with NO_WRAP so it has no newline. It is then
        // URL-encoded because Base64 can contain +, / and =.
        String profile = Base64.encodeToString("{\"openid\":\"o1\",\"nickname\":\"wx\"}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        call("api/user/bind", auth() + "&auth_info=" + URLEncoder.encode(profile, "UTF-8"));

        main.findViewById(R.id.btn_withdraw).performClick();
        CoinoutActivity coinout = Robolectric.buildActivity(CoinoutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for the payment binding before tapping withdraw. The MoneyDialog appearing is
        // taken as the withdrawal being done.
        waitFor(() -> coinout.bindPayment != null);
        coinout.findViewById(R.id.out_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MoneyDialog);

        coinout.findViewById(R.id.out_record).performClick();
        Intent intent = shadowOf(coinout).getNextStartedActivity();
        assertEquals(OutRecordActivity.class.getName(), intent.getComponent().getClassName());
        OutRecordActivity records = Robolectric.buildActivity(OutRecordActivity.class, intent).setup().get();
        // Expects two rows: the group header and the one record.
        waitFor(() -> records.adapter.getData().size() == 2);
        settle();
        // The server's first withdrawal gives the expected header group and record date.
        JsonObject made = state().getAsJsonArray("withdrawals").get(0).getAsJsonObject();
        RecyclerView list = records.findViewById(R.id.recyler_view);
        assertEquals(made.get("group").getAsString(), text(list, 0, R.id.label_text));
        assertEquals("¥0.3", text(list, 1, R.id.record_money));
        assertEquals("wx", text(list, 1, R.id.record_acount));
        assertEquals(made.get("date").getAsString(), text(list, 1, R.id.record_date));
        TextView status = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.record_status);
        assertEquals("等待审核", status.getText().toString());
        // A pending record shows its status text in #FFD756.
        assertEquals(Color.parseColor("#FFD756"), status.getCurrentTextColor());

        // A second withdrawal in the same month: pull-to-refresh lists it under the one header.
        call("api/cash/index", auth() + "&money_id=1");
        // Fires the pull the same way a user's swipe would, through the private mListener.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(records.refreshLayout, "mListener");
        pull.onRefresh();
        waitFor(() -> records.adapter.getData().size() == 3);
        // The header is still at 0 and the new record is at 2, so both records sit under one
        // header: 1 header plus 2 records makes 3 rows.
        assertEquals(1, records.adapter.getData().get(0).getItemType());
        assertEquals(2, records.adapter.getData().get(2).getItemType());
        assertFalse(records.refreshLayout.isRefreshing());
    }

    @Test
    public void aHeaderBeforeEachChangeOfGroup() {
        // A, A, B, A gives headers at 0 (A), 3 (B) and 5 (A again). A group that returns after
        // another gets a new header, so 4 records plus 3 headers makes 7 rows.
        List<OutRecordBean> rows = new OutRecordPresenter().groupRecords(List.of(record("A"), record("A"), record("B"), record("A")));
        List<String> headers = new ArrayList<>();
        for (OutRecordBean row : rows) {
            if (row.getItemType() == 1) {
                // Index and group are joined, so for example 3 and B give "3B".
                headers.add(rows.indexOf(row) + row.getGroup());
            }
        }
        assertEquals(List.of("0A", "3B", "5A"), headers);
        assertEquals(7, rows.size());
    }

    @Test
    public void noRecordsShowsTheEmptyState() throws Exception {
        startMain();
        OutRecordActivity records = Robolectric.buildActivity(OutRecordActivity.class).setup().get();
        // A fresh user has no withdrawals. The screen shows the empty message and icon, with the
        // progress bar hidden.
        waitFor(() -> records.loadingView.messageView.getVisibility() == View.VISIBLE);
        assertEquals("暂无提现记录", records.loadingView.messageView.getText().toString());
        assertEquals(View.VISIBLE, records.loadingView.iconView.getVisibility());
        assertEquals(View.GONE, records.loadingView.progressBar.getVisibility());
        assertEquals(0, records.adapter.getData().size());
    }

    @Test
    public void failuresShowTheErrorStateWhoseRetryReloads() throws Exception {
        startMain();
        FakeNetwork network = new FakeNetwork("api/cash/records");
        // Only one failure is queued, so later requests reach the stub server.
        network.answers.add(null); // the request fails
        ApiClient.instance = network;
        try {
            OutRecordActivity records = Robolectric.buildActivity(OutRecordActivity.class).setup().get();
            waitFor(() -> records.loadingView.retryView.getVisibility() == View.VISIBLE);
            assertEquals("网络请求失败，请稍后再试~", records.loadingView.messageView.getText().toString());

            String token = session().getToken();
            // With the token replaced, the retry's request comes back as not logged in, which
            // shows the login message.
            session().getInfo().setToken("expired");
            records.loadingView.performClick();
            waitFor(() -> "请先登录".contentEquals(records.loadingView.messageView.getText()));

            // With the real token back, the retry gets an empty list. Retry hides, and the count
            // is 3 requests: failed, refused, empty.
            session().getInfo().setToken(token);
            records.loadingView.performClick();
            waitFor(() -> "暂无提现记录".contentEquals(records.loadingView.messageView.getText()));
            assertEquals(View.GONE, records.loadingView.retryView.getVisibility());
            assertEquals(3, network.requests);
        } finally {
            ApiClient.instance = null;
        }
    }

    private static OutRecordBean record(String group) {
        OutRecordBean bean = new OutRecordBean();
        bean.setGroup(group);
        return bean;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static String auth() {
        return "userid=" + session().getUserId() + "&token=" + session().getToken();
    }
}
