/*
 * Tests the home page's gates on starting the accelerator, its run and stop, the uptime timer and
 * the duration limit. Start needs a line first, which page 1 picks and reports to home through
 * Speed's observers. It then needs a duration tag, which page 2 sets. A missing one gives that
 * button the error state and moves the hand to it. A running session ticks a timer on its own
 * thread, and once elapsedSeconds reaches the config's vpn_duration the session stops and a
 * download dialog is offered.
 */
package com.pelvitix.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.games.bean.LineSql;
import com.pelvitix.dir.games.widget.FunctionSelected;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import app.speed.index.DownloadDialog;
import app.speed.index.IndexFragment;
import app.speed.index.LineClassFragment;
import app.util.ChannelHelper;
import app.util.DensityUtil;

/** The home screen's gates, start and stop, uptime timer and duration limit. */
public class HomeTest extends AppTestBase {

    @Test
    public void pickLineStartTicksEachSecondAndStopResets() throws Exception {
        call("stub/vip", "equipment=test-device-1");
        Main main = startMain();
        IndexFragment home = fragment(main, IndexFragment.class);

        home.findView(R.id.ic_avatar).performClick();
        // Tapping the avatar toasts the user ID.
        assertEquals(session().getUserId(), ShadowToast.getTextOfLatestToast());

        // the line button leads to the line page; its free line brings home its values
        home.lineButton.performClick();
        // The line button switches the pager to page 1.
        assertEquals(1, main.pager.getCurrentItem());
        LineClassFragment linePage = fragment(main, LineClassFragment.class);
        RecyclerView lines = linePage.findView(R.id.recycler_view);
        // Waits for both the line data and the first row's view holder, since the click needs a
        // bound row.
        waitFor(() -> linePage.lineAdapter.getData().size() > 0 && lines.findViewHolderForAdapterPosition(0) != null);
        lines.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        // Choosing the free line returns to page 0 with that line's delay and speed shown on home.
        assertEquals(0, main.pager.getCurrentItem());
        assertEquals("28ms", home.delayText.getText().toString());
        assertEquals("12.6MB/s", home.uploadText.getText().toString());

        home.durationButton.performClick();
        // The duration button switches the pager to page 2.
        assertEquals(2, main.pager.getCurrentItem());
        // the duration page tags the session with a hidden (here blank) string; a stand-in tag here
        Speed.getInstance().setCurrentTag("tag");
        main.selectTab(0);

        AtomicInteger delayRefreshes = new AtomicInteger();
        // Counts changes to the delay text to show it refreshes while running.
        home.delayText.addTextChangedListener(counter(delayRefreshes));
        long started = System.currentTimeMillis();
        home.findView(R.id.btn_start).performClick();
        assertTrue(Speed.getInstance().isEnabled());
        assertTrue(home.forwardSpinner.isRunning() && home.reverseSpinner.isRunning());
        assertEquals(View.VISIBLE, home.statusIcon.getVisibility());
        // the timer ticks on its own thread in real time, the first at once, then once a second
        waitFor(() -> home.elapsedSeconds >= 3 && home.durationText.getText().toString().compareTo("00:00:03") >= 0);
        // With one tick at once and one each second, the third tick comes about two seconds after
        // start; 1900 ms leaves slack for timing.
        assertTrue(System.currentTimeMillis() - started >= 1900);
        // Allows 3 to 9 seconds, since the check runs a little after the wait ends.
        assertTrue(home.durationText.getText().toString().matches("00:00:0[3-9]"));
        assertTrue(delayRefreshes.get() >= 1);

        // A second tap stops the session: the timer text resets, the icon hides, and the spinners
        // and timer are released to null.
        home.findView(R.id.btn_start).performClick();
        assertFalse(Speed.getInstance().isEnabled());
        assertEquals("00:00:00", home.durationText.getText().toString());
        assertEquals(View.INVISIBLE, home.statusIcon.getVisibility());
        assertNull(home.forwardSpinner);
        assertNull(home.timer);
    }

    @Test
    public void startAsksForTheLineBeforeTheDuration() throws Exception {
        Main main = startMain();
        // The dialog shown at start-up is dismissed first.
        ShadowDialog.getLatestDialog().dismiss();
        IndexFragment home = fragment(main, IndexFragment.class);
        View start = home.findView(R.id.btn_start);

        start.performClick();
        settle();
        // With no line chosen, start marks the line button.
        assertError(home, home.lineButton);

        // the line page picks a line and tells home through the notifier
        LineSql line = new LineSql();
        line.setTitle("line");
        line.setDelay("28ms");
        Speed.getInstance().setCurrentLine(line);
        Speed.getInstance().postToObservers("speed_changed");
        settle();
        // Once the line is set, the line button loses its error padding: 0 instead of 1dp.
        assertEquals(0, home.lineButton.getPaddingTop());

        start.performClick();
        settle();
        // With the line present but no tag, the error moves to the duration button and nothing
        // starts.
        assertError(home, home.durationButton);
        assertFalse(Speed.getInstance().isEnabled());
        assertEquals("00:00:00", home.durationText.getText().toString());
    }

    @Test
    public void reachingTheDurationLimitStopsAndOffersTheDownload() throws Exception {
        call("stub/vip", "equipment=test-device-1");
        Main main = startMain();
        IndexFragment home = fragment(main, IndexFragment.class);
        LineSql line = new LineSql();
        line.setTitle("line");
        Speed.getInstance().setCurrentLine(line);
        Speed.getInstance().setCurrentTag("tag");
        // The limit is in the same seconds as elapsedSeconds, parsed from the config's
        // vpn_duration string.
        int limit = ChannelHelper.parseDuration(users().getAppConfig().getVpn_duration());
        // the count goes on across runs of this page: one second short of the limit, the first tick reaches it
        home.elapsedSeconds = limit - 1;

        home.findView(R.id.btn_start).performClick();
        // The first tick, which comes at once, takes elapsedSeconds from limit - 1 to limit and
        // stops the session.
        waitFor(() -> !Speed.getInstance().isEnabled());
        assertEquals(limit, home.elapsedSeconds);
        assertEquals("00:00:00", home.durationText.getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_download).performClick();
        // The download button opens a view intent for the config's download_url.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(users().getAppConfig().getDownload_url(), browser.getDataString());

        // past the limit, start offers the download again without starting; close only closes
        home.findView(R.id.btn_start).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadDialog && dialog.isShowing());
        assertFalse(Speed.getInstance().isEnabled());
        dialog.findViewById(R.id.dialog_close).performClick();
        assertFalse(dialog.isShowing());
        // Closing the dialog starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The button shows its error state and the hand points at it, 20dp below its top. */
    private static void assertError(IndexFragment home, FunctionSelected button) {
        assertEquals(Color.parseColor("#F75F5F"), button.titleView.getCurrentTextColor());
        // The error state is a 1dp top padding, compared in pixels through DensityUtil.
        assertEquals(DensityUtil.getInstance().dpToPx(1), button.getPaddingTop());
        int[] location = new int[2];
        button.getLocationInWindow(location);
        // Compared within half a pixel to allow for rounding in the dp conversion.
        assertEquals(location[1] + DensityUtil.getInstance().dpToPx(20), home.handleView.getY(), 0.5f);
    }

    /**
     * Only onTextChanged counts, once for each change of the text.
     */
    private static TextWatcher counter(AtomicInteger count) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int after) {
                count.incrementAndGet();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }
}
