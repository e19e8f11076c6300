/*
 * Drives the line list page of Main in Robolectric as a VIP user. Each test acts as the user
 * through openLinePage, row, tapLine and pull, then checks the adapter data, the current line held
 * by Speed, toasts, the pager and the JSON returned by state(). row lays the list out at a fixed
 * size before looking up a holder, because RecyclerView gives holders only for positions it has
 * laid out. The last test swaps ApiClient.instance for a FakeNetwork with queued answers, and
 * resets it to null in finally so later tests use the stub server again.
 */
package com.pelvitix.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.reward.TaskActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.net.ApiClient;
import app.reward.RewardManager;
import app.speed.index.LineClassFragment;
import app.user.account.AccountNavigator;
import app.util.DeviceInfo;

/** The line page (page 1 of Main). */
public class LinePageTest extends AppTestBase {

    /**
     * Set by openLinePage, or directly by the failure test. The tests read its pager and the views
     * on page 0 after a line is picked.
     */
    private Main main;
    private LineClassFragment page;

    /** A VIP user (no start dialog) on the loaded line page. */
    private void openLinePage() throws Exception {
        // Runs before startMain so the device is already VIP on the stub server when Main starts.
        call("stub/vip", "equipment=" + DeviceInfo.getUniqueId());
        main = startMain();
        // Tab 1 is the line page, so the fragment is looked up after selecting it.
        main.selectTab(1);
        page = fragment(main, LineClassFragment.class);
        // Lines arrive asynchronously, so this waits for the first list instead of asserting right
        // after the tab switch.
        waitFor(() -> page.lineAdapter.getData().size() > 0);
    }

    /** The laid-out row at position of the list with that id. */
    private View row(int listId, int position) {
        RecyclerView list = page.findView(listId);
        // Measures with EXACTLY 1080x1920 and lays out so holders exist. Without this,
        // findViewHolderForAdapterPosition returns null and .itemView throws a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the line at position of the current tab, as the user does. */
    private void tapLine(int position) {
        row(R.id.recycler_view, position).performClick();
    }

    private String rowNum(int position) {
        // Reads a row's count label. For example, a line with need_num 2 watched once shows
        // "(1/2)".
        return ((TextView) row(R.id.recycler_view, position).findViewById(R.id.line_num)).getText().toString();
    }

    @Test
    public void tabsSwapLinesAndAFreeLineIsSelectedOnTheHomeScreen() throws Exception {
        openLinePage();
        assertEquals(2, page.tabAdapter.getData().size());
        assertEquals("101", page.lineAdapter.getData().get(0).getId());

        // The tab strip is also a RecyclerView, so row serves it too. Tab 1's list starts with
        // 201, and going back to tab 0 brings 101 back.
        row(R.id.tab_layout, 1).performClick();
        assertEquals("201", page.lineAdapter.getData().get(0).getId());
        row(R.id.tab_layout, 0).performClick();
        assertEquals("101", page.lineAdapter.getData().get(0).getId());

        tapLine(0);
        settle();
        assertEquals("101", Speed.getInstance().getCurrentLine().getLine_id());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("香港 01"));
        assertEquals(0, main.pager.getCurrentItem());
        assertEquals("28ms", ((TextView) main.findViewById(R.id.tv_delay)).getText().toString());
        assertEquals("12.6MB/s", ((TextView) main.findViewById(R.id.tv_up)).getText().toString());
        // The id is matched with its quotes so that a longer id such as "119" does not count.
        waitFor(() -> state().get("events").toString().contains("\"19\"")); // sent without waiting
    }

    @Test
    public void lockedLineCountsVideosOnTheServerAndIsSelectedAtNeedNum() throws Exception {
        openLinePage();
        tapLine(0); // the free line 101 first
        main.selectTab(1);
        // With need_num 2, one video only counts 1 on the server. The row shows (1/2) and 101
        // stays current.
        tapLine(1); // 102, need_num 2 on the server
        waitFor(() -> "1".equals(page.lineAdapter.getData().get(1).getNum()));
        assertEquals("(1/2)", rowNum(1));
        assertEquals("101", Speed.getInstance().getCurrentLine().getLine_id());
        assertEquals(1, state().getAsJsonObject("line_nums").get("102").getAsInt());

        tapLine(1);
        waitFor(() -> "102".equals(Speed.getInstance().getCurrentLine().getLine_id()));
        assertEquals(2, state().getAsJsonObject("line_nums").get("102").getAsInt());
        assertEquals(0, main.pager.getCurrentItem());
        // only the new line is marked
        assertFalse(page.lineAdapter.getData().get(0).isSelected());
        assertTrue(page.lineAdapter.getData().get(1).isSelected());
    }

    @Test
    public void notLoggedInStartsLoginAndAPendingTaskOpensTheTaskInsteadOfTheLine() throws Exception {
        openLinePage();
        // With no user info, the tap starts login through AccountNavigator instead of picking a
        // line. After login no line is current.
        session().setUserInfo(null);
        tapLine(0);
        assertTrue(AccountNavigator.getInstance().loggingIn);
        waitFor(() -> session().isLoggedIn());
        assertNull(Speed.getInstance().getCurrentLine());

        // the server offers its task from the user's third reward request: two before, one by the video
        String user = "userid=" + session().getUserId() + "&token=" + session().getToken() + "&num=1";
        // Two reward/config calls with num=1 make the video from the locked-line tap the third
        // request, which brings the pending task.
        call("api/reward/config", user);
        call("api/reward/config", user);
        tapLine(1);
        waitFor(() -> RewardManager.getInstance().hasPendingTask() && "1".equals(page.lineAdapter.getData().get(1).getNum()));
        // Drops the intents started so far, so the next read returns only the one this tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        tapLine(0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), started.getComponent().getClassName());
        assertNull(Speed.getInstance().getCurrentLine());
    }

    @Test
    public void emptyAndFailedAnswersShowTheirStatesAndPullAndRetryReload() throws Exception {
        // Answers api/line/list from the queue: first an empty list, then null for a failure.
        // After the queue is used up the stub server answers, which the retry below relies on.
        FakeNetwork network = new FakeNetwork("api/line/list");
        network.answers.add("{\"code\":1,\"message\":\"ok\",\"data\":{\"list\":[]}}");
        network.answers.add(null); // a failed request
        ApiClient.instance = network;
        try {
            call("stub/vip", "equipment=" + DeviceInfo.getUniqueId());
            main = startMain();
            page = fragment(main, LineClassFragment.class);
            // An empty list shows the message without the retry button.
            waitFor(() -> network.requests == 1 && page.loadingView.messageView.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, page.loadingView.retryView.getVisibility());

            pull();
            // The pull gets the failure. Retry shows, and the spinner that pull set is stopped.
            waitFor(() -> network.requests == 2 && page.loadingView.retryView.getVisibility() == View.VISIBLE);
            assertFalse(page.refreshLayout.isRefreshing());

            page.loadingView.performClick(); // retry: the real server answers
            // Counts four requests in all: empty, failed, retry with 3 lines, then the pull on a
            // loaded list.
            waitFor(() -> page.lineAdapter.getData().size() == 3);
            pull(); // loaded lists reload too
            settle();
            assertEquals(4, network.requests);
            assertFalse(page.refreshLayout.isRefreshing());
        } finally {
            ApiClient.instance = null;
        }
    }

    /** The user's pull on the list (SwipeRefreshLayout calls its listener). */
    private void pull() throws Exception {
        // The private mListener field is read by reflection because SwipeRefreshLayout has no
        // public way to fire its listener. setRefreshing(true) first copies a real pull, so the
        // page's reset of the spinner can be checked.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        page.refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.refreshLayout)).onRefresh();
    }
}
