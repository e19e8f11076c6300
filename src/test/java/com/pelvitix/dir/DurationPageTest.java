/*
 * Drives page 2 of Main, the duration page, against the stub server. Each test marks this device
 * as VIP on the stub, starts Main, opens the page and waits for its root view. A tap on the card
 * or a good plays a reward video, and the server counts its step. The test then waits until the
 * server's time_free_num and the page's (n/3) text agree. The third step claims the duration,
 * returns to page 0 and posts speed_changed to Speed's observers, which posted records.
 */
package com.pelvitix.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.reward.TaskActivity;
import com.pelvitix.dir.user.bean.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.reward.RewardManager;
import app.speed.index.MallFragment;
import app.speed.main.ui.widget.GoodItemView;
import app.user.account.AccountNavigator;
import app.util.DeviceInfo;

/** The duration page (page 2 of Main). */
public class DurationPageTest extends AppTestBase {

    private Main main;
    private MallFragment page;
    /**
     * Collects every argument Speed posts to its observers, through the observer added in
     * openDurationPage.
     */
    private final List<Object> posted = new ArrayList<>();

    private void openDurationPage() throws Exception {
        // The VIP mark is set on the server before Main starts, so start-up loading already sees a
        // VIP user.
        call("stub/vip", "equipment=" + DeviceInfo.getUniqueId());
        main = startMain();
        // The observer is added after startMain, so only posts from the page's own actions are
        // recorded.
        Speed.getInstance().addObserver((o, arg) -> posted.add(arg));
        main.selectTab(2);
        page = fragment(main, MallFragment.class);
        // The root turns visible only after the page's data has loaded; a failed load leaves it
        // GONE, as the retry test shows.
        waitFor(() -> page.findView(R.id.view_root).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) page.findView(id)).getText().toString();
    }

    /** Taps the card or a good and waits until the server counted the video's step. */
    private void watchOne(View target, int expectedNum) throws Exception {
        target.performClick();
        // Waits on both sides, because the server count can arrive before the page redraws; for
        // expectedNum 2 the server must hold 2 and the text must read (2/3).
        waitFor(() -> state().get("time_free_num").getAsInt() == expectedNum && text(R.id.tv_num).equals("(" + expectedNum + "/3)"));
    }

    /** Events are sent without waiting for their answers. */
    private void waitForEvent(String event) {
        // EventReporter sends events without waiting for an answer, so the test polls the stub's
        // events list for the quoted code.
        waitFor(() -> state().get("events").toString().contains("\"" + event + "\""));
    }

    @Test
    public void videosCountStepsOnTheServerAndTheStepAtNeedNumClaimsTheDuration() throws Exception {
        openDurationPage();
        assertEquals("(0/3)", text(R.id.tv_num));
        assertEquals("30分钟加速时长", text(R.id.tv_title));
        // The subtitle names the number of videos needed.
        assertTrue(text(R.id.tv_subtitle).contains("3"));
        LinearLayout goods = (LinearLayout) page.findView(R.id.ll_content);
        assertEquals(3, goods.getChildCount());
        assertEquals("3小时", ((GoodItemView) goods.getChildAt(1)).titleView.getText().toString());
        assertNotNull(((ImageView) page.findView(R.id.ic_handle)).getDrawable());
        // One express ad view is placed in the page's container.
        assertEquals(1, page.expressView.getChildCount());

        // The card button and the goods count the same steps: 1, then 2, then 3.
        watchOne(page.findView(R.id.btn_1), 1);
        watchOne(goods.getChildAt(0), 2);
        // The finish mark stays hidden before the third step.
        assertEquals(View.GONE, page.findView(R.id.ll_finish).getVisibility());
        watchOne(goods.getChildAt(2), 3);

        // Reaching 3 of 3 claims the duration and switches back to page 0, after which the current
        // tag is blank.
        waitFor(() -> main.pager.getCurrentItem() == 0);
        assertEquals(View.VISIBLE, page.findView(R.id.ll_finish).getVisibility());
        assertEquals("已获得:30分钟加速时长", ShadowToast.getTextOfLatestToast());
        assertEquals("", Speed.getInstance().getCurrentTag());
        assertTrue(posted.contains("speed_changed"));
        // The claim is reported as event 20.
        waitForEvent("20");
    }

    @Test
    public void thePageShowsTheServersProgressAndAFinishedOneIsClaimedWithoutAVideo() throws Exception {
        call("stub/vip", "equipment=" + DeviceInfo.getUniqueId());
        main = startMain();
        String user = "userid=" + session().getUserId() + "&token=" + session().getToken() + "&type=1";
        // Three settlements of type 1 sent straight to the stub raise this user's count to 3
        // before the page opens.
        for (int i = 0; i < 3; i++) {
            call("api/settlement/type", user);
        }
        main.selectTab(2);
        page = fragment(main, MallFragment.class);
        waitFor(() -> page.findView(R.id.view_root).getVisibility() == View.VISIBLE);
        assertEquals("(3/3)", text(R.id.tv_num));
        assertEquals(View.VISIBLE, page.findView(R.id.ll_finish).getVisibility());
        // The reward request count is kept so the test can show the claim makes no new reward
        // request, so no video is played.
        int rewardRequests = state().get("reward_requests").getAsInt();

        page.findView(R.id.btn_1).performClick();
        waitFor(() -> main.pager.getCurrentItem() == 0);
        // settle lets every request from the claim finish before the server counts are compared.
        settle();
        assertEquals(3, state().get("time_free_num").getAsInt());
        assertEquals(rewardRequests, state().get("reward_requests").getAsInt());
        waitForEvent("20");
    }

    @Test
    public void aFailedLoadShowsRetryAndTapsGoToLoginOrToAPendingTask() throws Exception {
        call("stub/vip", "equipment=" + DeviceInfo.getUniqueId());
        main = startMain();
        UserInfo user = session().userInfo;
        session().setUserInfo(null); // the server refuses the settlement (1118)
        main.selectTab(2);
        page = fragment(main, MallFragment.class);
        // loadingView exists only once a load has failed, so it is null-checked before its retry
        // view is read.
        waitFor(() -> page.loadingView != null && page.loadingView.retryView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findView(R.id.view_root).getVisibility());

        session().setUserInfo(user);
        // With the user restored, tapping the loading view loads the page again.
        page.loadingView.performClick(); // retry
        waitFor(() -> page.findView(R.id.view_root).getVisibility() == View.VISIBLE);
        assertEquals("(0/3)", text(R.id.tv_num));

        session().setUserInfo(null);
        ((LinearLayout) page.findView(R.id.ll_content)).getChildAt(0).performClick();
        assertTrue(AccountNavigator.getInstance().loggingIn);
        waitFor(() -> session().isLoggedIn());
        settle();
        assertEquals(0, state().get("time_free_num").getAsInt());

        // the server offers its task from the user's third reward request: two before, one by the video
        String params = "userid=" + session().getUserId() + "&token=" + session().getToken() + "&num=1";
        call("api/reward/config", params);
        call("api/reward/config", params);
        watchOne(page.findView(R.id.btn_1), 1);
        // The video's step still counts as 1, and once it is done RewardManager holds the task the
        // stub offered.
        waitFor(() -> RewardManager.getInstance().hasPendingTask());
        // Earlier started activities are cleared so the next read returns the one this tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // With a task pending, the card opens TaskActivity instead of playing a video, so the
        // server count stays at 1.
        page.findView(R.id.btn_1).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), started.getComponent().getClassName());
        settle();
        assertEquals(1, state().get("time_free_num").getAsInt());
    }
}
