/*
 * Drives the super-unlock dialog against RewardVideoLoader and StubApi. Each click plays a video
 * whose reward the app reports, then the dialog queries the progress again and shows how many
 * videos are left. The third counted video makes the user VIP. The tests call startMain before
 * they look up the latest dialog, and they use waitFor wherever an answer comes back later on the
 * main thread.
 */
package com.pelvitix.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fungis.hobby.vintner.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.speed.index.DeblockDialog;
import app.user.account.AccountNavigator;
import app.user.dialog.DeblockingDialog;
import app.util.DeviceInfo;
import app.widget.TitleSpan;

/** The super-unlock dialog that Main shows to a user who is not VIP. */
public class SuperUnlockTest extends AppTestBase {

    @Test
    public void videosUntilVipThroughMain() throws Exception {
        List<Object> posted = new ArrayList<>();
        // The observer is added before Main starts, so the "deBlock" notification sent on
        // unlocking is recorded in posted.
        Speed.getInstance().addObserver((o, arg) -> posted.add(arg));
        startMain();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeblockingDialog);
        assertTrue(dialog.isShowing());
        assertTrue(AccountNavigator.getInstance().dialogShowing);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        // No progress yet: the intro with its hand, the close button, the styled title, the count.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.el_init).getVisibility());
        assertNotNull(dialog.getWindow().getDecorView().findViewById(R.id.handle));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_close).getVisibility());
        assertEquals("看视频 解锁超级会员", text(dialog, R.id.tv_tips));
        // The tips text is ten characters long, so spans from 0 to 10 cover all of it, and it must
        // carry exactly two TitleSpans.
        assertEquals(2, ((Spanned) ((TextView) dialog.findViewById(R.id.tv_tips)).getText()).getSpans(0, 10, TitleSpan.class).length);
        assertEquals("已有128960人解锁成功", text(dialog, R.id.tv_tips2));
        assertEquals(DeviceInfo.getAppName(), text(dialog, R.id.tv_appname));
        assertEquals("再看3个视频解锁超级会员", text(dialog, R.id.tv_deblocking));

        dialog.findViewById(R.id.btn_1).performClick();
        waitFor(() -> text(dialog, R.id.tv_deblocking).equals("再看2个视频解锁超级会员"));
        assertEquals(View.GONE, dialog.findViewById(R.id.el_init).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_deblocking).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_close).getVisibility());

        dialog.findViewById(R.id.btn_deblocking).performClick();
        waitFor(() -> text(dialog, R.id.tv_deblocking).equals("再看1个视频解锁超级会员"));
        dialog.findViewById(R.id.btn_deblocking).performClick();
        // The third counted video closes the dialog on its own. StubApi.adStatus counts each new
        // ad code once and sets VIP when look_num reaches config_num, and the assertions below
        // check that from both the app side and the server side.
        waitFor(() -> !dialog.isShowing());
        assertTrue(session().isVip());
        assertTrue(posted.contains("deBlock"));
        assertFalse(AccountNavigator.getInstance().dialogShowing);
        assertEquals("超级会员解锁成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", state().get("look_num").getAsString());
    }

    @Test
    public void failedQueryShowsRetryAndRetryQueriesAgain() throws Exception {
        startMain();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The ad status is accepted (by user id and token), then the progress query goes out
        // without a device id and the server refuses it.
        setAndroidId("");
        dialog.findViewById(R.id.btn_deblocking).performClick();
        // The refused query leaves a retry prompt in the count text and shows the server's own
        // message in a toast.
        waitFor(() -> text(dialog, R.id.tv_deblocking).equals("查询失败,点击重试!"));
        assertEquals("缺少设备信息", ShadowToast.getTextOfLatestToast());

        setAndroidId("test-device-1");
        dialog.findViewById(R.id.btn_deblocking).performClick();
        // The click sets the busy text synchronously, before any answer comes back, so it can be
        // asserted without waiting.
        assertEquals("查询中,请稍等...", text(dialog, R.id.tv_deblocking));
        waitFor(() -> text(dialog, R.id.tv_deblocking).equals("再看2个视频解锁超级会员"));
        // The retry played no video: the server counted one.
        assertEquals("1", state().get("look_num").getAsString());
    }

    @Test
    public void deblockDialogShowsTheVideosLeftAndReportsItsButtons() throws Exception {
        Main main = startMain();
        List<Integer> results = new ArrayList<>();
        DeblockDialog dialog = new DeblockDialog(main) {};
        dialog.setDismissListener(results::add);
        dialog.show();
        // update takes the videos watched and the videos needed. With 2 of 5 done, the button asks
        // for 5 − 2 = 3 more and the first button is hidden.
        dialog.update("2", "5");
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_deBlock1).getVisibility());
        assertEquals("再看3个视频解锁", text(dialog, R.id.btn_deBlock2));
        assertEquals("解锁高速线路", text(dialog, R.id.dialog_title));
        dialog.findViewById(R.id.btn_deBlock2).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_close).performClick();
        assertFalse(dialog.isShowing());
        // The dismiss listener gets 2 for the watch button, which leaves the dialog open, and 0
        // for the close button, which dismisses it, in click order.
        assertEquals(List.of(2, 0), results);
    }

    private static void setAndroidId(String id) {
        // Writes the ANDROID_ID setting under Robolectric. The app picks up the new value for its
        // next query, which the retry in failedQueryShowsRetryAndRetryQueriesAgain relies on.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
