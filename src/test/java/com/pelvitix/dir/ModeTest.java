/*
 * Tests the mode screen (ModelActivity) and the game picker (ApplicationActivity). Screens are
 * opened the way the system would open them: open reads the next intent a screen started, checks
 * its target class and builds that activity from it, so each step proves the click before it
 * launched the right screen. tap idles the main looper after a click so selection and submit state
 * are updated before the next assertion. names compares game lists by package name, keeping their
 * order.
 */
package com.pelvitix.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.games.bean.GameInfo;
import com.pelvitix.dir.games.ui.ApplicationActivity;
import com.pelvitix.dir.games.ui.ModelActivity;
import com.pelvitix.dir.widget.TitleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.core.lib.game.GameManager;
import app.speed.index.IndexFragment;
import app.user.account.AccountNavigator;

/** The mode screen and the game picker. */
public class ModeTest extends AppTestBase {

    @Test
    public void addTwoGamesThenPickModeOne() throws Exception {
        call("stub/vip", "equipment=test-device-1");
        Main main = startMain();
        fragment(main, IndexFragment.class).modelButton.performClick();
        ActivityController<ModelActivity> modeScreen = open(main, ModelActivity.class);
        ModelActivity mode = modeScreen.get();
        // With no games yet, the list is empty and the loading view is still attached. Mode one,
        // buttons[0], is selected by default.
        assertTrue(mode.adapter.getData().isEmpty());
        assertNotNull(mode.loadingView.getParent());
        assertTrue(mode.buttons[0].isSelected() && !mode.buttons[1].isSelected());

        // Submit starts the picker. Pausing the mode screen sets AccountNavigator.paused, and
        // opening the picker over it clears the flag.
        mode.findViewById(R.id.btn_submit).performClick();
        modeScreen.pause();
        assertTrue(AccountNavigator.getInstance().paused);
        ActivityController<ApplicationActivity> pickerScreen = open(mode, ApplicationActivity.class);
        ApplicationActivity picker = pickerScreen.get();
        assertFalse(AccountNavigator.getInstance().paused);
        // titled with the add text (a hidden, here blank, string), so the picker's own title shows
        assertEquals("选择游戏", ((TitleView) picker.findViewById(R.id.title_bar)).titleView.getText().toString());
        assertEquals(users().getAppConfig().getBase_games().size(), picker.adapter.getData().size());
        assertFalse(picker.submitButton.isSelected());
        // Taps 0, 1 and 2, then 2 again. The second tap deselects 2, so games 0 and 1 stay chosen
        // and submit is enabled.
        tap(picker, 0);
        tap(picker, 1);
        tap(picker, 2);
        tap(picker, 2);
        assertTrue(picker.submitButton.isSelected());
        assertEquals(View.VISIBLE, tile(picker, 1).findViewById(R.id.game_check).getVisibility());
        // An unchosen tile hides its check as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, tile(picker, 2).findViewById(R.id.game_check).getVisibility());

        // Submit finishes the picker. Resuming the mode screen then lists the two chosen games in
        // offered order.
        picker.submitButton.performClick();
        assertTrue(picker.isFinishing());
        pickerScreen.pause();
        modeScreen.resume();
        assertEquals(names(users().getAppConfig().getBase_games().subList(0, 2)), names(mode.adapter.getData()));

        // The second mode button sets Speed's mode index to 1 and finishes the screen.
        mode.findViewById(R.id.btn_model2).performClick();
        assertTrue(mode.isFinishing());
        assertEquals(1, Speed.getInstance().getModeIndex());
        // the mode labels are hidden (blank) strings: the new mode shows when the screen opens again
        fragment(main, IndexFragment.class).modelButton.performClick();
        ModelActivity again = open(main, ModelActivity.class).get();
        assertTrue(again.buttons[1].isSelected() && !again.buttons[0].isSelected());
        // The two games chosen earlier are still listed.
        assertEquals(2, again.adapter.getData().size());
    }

    @Test
    public void submitAddsToTheGamesButReplacesThemWhileEnabled() throws Exception {
        call("stub/vip", "equipment=test-device-1");
        startMain();
        List<GameInfo> offered = users().getAppConfig().getBase_games();
        ApplicationActivity picker = openPicker();
        tap(picker, 0);
        // Game 0 alone is submitted.
        picker.submitButton.performClick();

        // a chosen game stays chosen in the next picker
        picker = openPicker();
        // Game 0 comes back preselected, so submit is already enabled. Tapping 0 deselects it and
        // 1 is chosen, and the submit adds 1 to the stored 0.
        assertTrue(picker.adapter.getData().get(0).isSelected() && picker.submitButton.isSelected());
        tap(picker, 0);
        tap(picker, 1);
        picker.submitButton.performClick();
        assertEquals(names(offered.subList(0, 2)), names(GameManager.getInstance().getGames()));

        // While Speed is enabled, deselecting game 1 leaves submit unselected and its click does
        // not finish. After game 2 is chosen, submit finishes, and the games become just game 2,
        // replacing the earlier two.
        Speed.getInstance().setEnabled(true);
        picker = openPicker();
        tap(picker, 1);
        assertFalse(picker.submitButton.isSelected());
        picker.submitButton.performClick();
        assertFalse(picker.isFinishing());
        tap(picker, 2);
        picker.submitButton.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(names(offered.subList(2, 3)), names(GameManager.getInstance().getGames()));
    }

    private ApplicationActivity openPicker() {
        // Built directly instead of from an intent. settle lets its data load before any tap.
        ApplicationActivity picker = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
        settle();
        return picker;
    }

    private static void tap(ApplicationActivity picker, int position) {
        tile(picker, position).performClick();
        // Runs the main-looper work posted by the click so its effects are visible to the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View tile(ApplicationActivity picker, int position) {
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Returns only bound positions; a null holder fails on itemView.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(List<GameInfo> games) {
        List<String> names = new ArrayList<>();
        for (GameInfo game : games) {
            names.add(game.getPackage_name());
        }
        return names;
    }

    /** Starts the screen that the activity asked for, as the system would. */
    private <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen can be opened only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }
}
