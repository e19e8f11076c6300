/*
 * Follows a reward task from the line page to its reward, and checks the order of cases in
 * TaskStatusActivity.checkStatus. Screens are driven by hand: each started intent is read from a
 * shadow and built into the next activity, with the earlier screen paused before and stopped
 * after, as when one activity opens over another. installTrialApp makes the task's app known to
 * the package manager. idleFor advances main-looper time, so the trial and auto-complete timers
 * run without real waiting. Status values 0 to 3 are read straight from checkStatus.
 */
package com.pelvitix.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fungis.hobby.vintner.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelvitix.dir.reward.TaskActivity;
import com.pelvitix.dir.reward.TaskStatusActivity;
import com.pelvitix.dir.user.bean.RewardTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.reward.RewardManager;
import app.speed.index.LineClassFragment;
import app.util.AppHelper;
import app.util.DeviceInfo;

/** The reward task (task screen, video, download, install, trial time, reward). */
public class RewardTaskTest extends AppTestBase {

    /**
     * The task's app package. The web task in checkStatusPrecedence and installTrialApp both use
     * it, so checkStatus can see it installed.
     */
    private static final String TRIAL_PACKAGE = "com.example.trial.app";

    /**
     * Lays out at 1080x1920 first, because holders exist only for laid-out positions.
     */
    private static View row(LineClassFragment page, int position) {
        RecyclerView list = page.findView(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The trial app as the package manager knows it once installed, with its launcher screen. */
    private static void installTrialApp() {
        // The PackageInfo makes the package count as installed. The ResolveInfo answers a
        // MAIN/LAUNCHER query for the package with TRIAL_PACKAGE.Start, so the app can be
        // launched.
        PackageInfo info = new PackageInfo();
        info.packageName = TRIAL_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = TRIAL_PACKAGE;
        launcher.activityInfo.name = TRIAL_PACKAGE + ".Start";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(TRIAL_PACKAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, launcher);
    }

    @Test
    public void pendingTaskFromTheLinePageRunsVideoDownloadInstallAndTrialToItsReward() throws Exception {
        call("stub/vip", "equipment=" + DeviceInfo.getUniqueId());
        // The controller is kept so Main can be paused and stopped around the task screen. Both
        // loaded flags are waited for before the tab switch.
        ActivityController<Main> mainScreen = Robolectric.buildActivity(Main.class).setup();
        Main main = mainScreen.get();
        waitFor(() -> main.configLoaded && main.userLoaded);
        main.selectTab(1);
        LineClassFragment page = null;
        // Finds the line fragment by type, and the last match wins.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LineClassFragment) {
                page = (LineClassFragment) f;
            }
        }
        // page is reassigned in the loop, so it is copied to an effectively final local for the
        // lambdas.
        LineClassFragment lines = page;
        waitFor(() -> lines.lineAdapter.getData().size() > 0);

        // two reward requests before, the third (after a line video) brings the task
        String user = "userid=" + session().getUserId() + "&token=" + session().getToken() + "&num=1";
        // Two reward/config calls with num=1 make the line video the third request, which brings
        // the task.
        call("api/reward/config", user);
        call("api/reward/config", user);
        row(lines, 1).performClick();
        waitFor(() -> RewardManager.getInstance().hasPendingTask());
        // Clears earlier intents so the next read is the TaskActivity intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(lines, 0).performClick();
        Intent taskIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // The order is pause Main, set up the task screen, then stop Main, matching the lifecycle
        // of one screen opening over another.
        mainScreen.pause();
        ActivityController<TaskActivity> taskScreen = Robolectric.buildActivity(TaskActivity.class, taskIntent).setup();
        mainScreen.stop();
        TaskActivity task = taskScreen.get();
        assertNotNull(task.getWindow().getDecorView().findViewById(R.id.reward_task)); // the hand on preview
        assertEquals(View.VISIBLE, task.findViewById(R.id.btn_close).getVisibility());
        // Back does not finish the task screen.
        task.onBackPressed();
        assertFalse(task.isFinishing());

        task.findViewById(R.id.btn_perview).performClick();
        // peek waits without consuming the intent. The getNext call then takes it with request
        // code 100.
        waitFor(() -> shadowOf(task).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult forResult = shadowOf(task).getNextStartedActivityForResult();
        assertEquals(100, forResult.requestCode);
        assertEquals(TaskStatusActivity.class.getName(), forResult.intent.getComponent().getClassName());

        taskScreen.pause();
        ActivityController<TaskStatusActivity> statusScreen = Robolectric.buildActivity(TaskStatusActivity.class, forResult.intent).setup();
        taskScreen.stop();
        TaskStatusActivity status = statusScreen.get();
        assertNotNull(status.getWindow().getDecorView().findViewById(R.id.reward_task_status));
        // The APK is downloaded, so the status is 1.
        waitFor(() -> RewardManager.getInstance().getDownloadedFile() != null);
        assertEquals(1, status.checkStatus());

        // status 1: the click hands the downloaded APK to the installer
        status.findViewById(R.id.btn_permission).performClick();
        Intent install = shadowOf(status).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK goes to the installer through a content URI, not a file URI.
        assertEquals("content", install.getData().getScheme());

        // status 2: installed, the click launches the app
        installTrialApp();
        // Once installed, the status moves to 2.
        assertEquals(2, status.checkStatus());
        status.findViewById(R.id.status_2).performClick();
        assertEquals(TRIAL_PACKAGE, shadowOf(status).getNextStartedActivity().getComponent().getPackageName());

        // the user tries the app for 15 s and comes back: status 3 reports the task and closes
        statusScreen.pause().stop();
        // Advancing the looper by requiredSeconds while the screen is stopped counts as the trial.
        // Resuming then reports it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(TaskStatusActivity.requiredSeconds));
        statusScreen.start().resume();
        waitFor(status::isFinishing);
        // Result code 101 goes back to the task screen, and receiving it finishes that screen.
        assertEquals(101, shadowOf(status).getResultCode());
        assertFalse(RewardManager.getInstance().hasPendingTask());

        shadowOf(task).receiveResult(forResult.intent, shadowOf(status).getResultCode(), shadowOf(status).getResultIntent());
        assertTrue(task.isFinishing());

        // the events are sent without waiting for their answers
        waitFor(() -> {
            JsonObject state = state();
            boolean all = state.get("done_tasks").toString().contains("501");
            for (String event : new String[]{"7", "8", "10", "12", "13"}) {
                all &= state.get("events").toString().contains("\"" + event + "\"");
            }
            return all;
        });
    }

    @Test
    public void checkStatusPrecedence() throws Exception {
        call("stub/vip", "equipment=" + DeviceInfo.getUniqueId());
        TaskStatusActivity status = Robolectric.buildActivity(TaskStatusActivity.class).setup().get();
        RewardManager tasks = RewardManager.getInstance();

        // a web task: nothing to download
        tasks.setRewardTask(new Gson().fromJson("{\"id\":\"601\",\"package_name\":\"" + TRIAL_PACKAGE + "\"}", RewardTask.class));
        assertEquals(0, status.checkStatus());
        tasks.onVideoPlayed();
        assertEquals(1, status.checkStatus());
        // One second short of autoCompleteSeconds it is still 1; the last second auto-completes it
        // to 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(RewardManager.autoCompleteSeconds - 1));
        assertEquals(1, status.checkStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, status.checkStatus()); // auto-completed

        installTrialApp();
        // Once the app is installed, elapsedSeconds one below requiredSeconds gives 2, which
        // outranks the earlier auto-complete. Reaching requiredSeconds gives 3.
        Speed.getInstance().elapsedSeconds = TaskStatusActivity.requiredSeconds - 1;
        assertEquals(2, status.checkStatus()); // installed comes before auto-complete
        Speed.getInstance().elapsedSeconds = TaskStatusActivity.requiredSeconds;
        assertEquals(3, status.checkStatus());

        // a downloaded APK is never auto-completed
        tasks.setRewardTask(new Gson().fromJson("{\"id\":\"501\",\"down_url\":\"files/task.apk\",\"package_name\":\"com.example.other\"}", RewardTask.class));
        tasks.onVideoPlayed();
        waitFor(() -> tasks.getDownloadedFile() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(RewardManager.autoCompleteSeconds));
        assertEquals(1, status.checkStatus());

        // With reported set, the status becomes 3 even for the downloaded-APK case.
        status.reported = true;
        assertEquals(3, status.checkStatus());
    }

    @Test
    public void refreshesWhileTheRewardIsRequestedSendNoSecondRequest() throws Exception {
        call("stub/vip", "equipment=" + DeviceInfo.getUniqueId());
        startMain();
        TaskStatusActivity status = Robolectric.buildActivity(TaskStatusActivity.class).setup().get();
        settle();
        // A task without down_url reaches 3 after autoCompleteSeconds, which makes refreshStatus
        // request the reward.
        RewardManager.getInstance().setRewardTask(new Gson().fromJson("{\"id\":\"601\"}", RewardTask.class));
        RewardManager.getInstance().onVideoPlayed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(RewardManager.autoCompleteSeconds));
        int before = state().get("reward_requests").getAsInt();
        // Two refreshes before the answer still raise reward_requests by only 1.
        status.refreshStatus(false);
        status.refreshStatus(false);
        waitFor(status::isFinishing);
        settle();
        assertEquals(before + 1, state().get("reward_requests").getAsInt());
    }

    @Test
    public void aFileOpensWithTheTypeOfItsName() throws Exception {
        // A one-byte guide.pdf is enough: openFile takes the intent type from the .pdf name.
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "guide.pdf");
        Files.write(pdf.toPath(), new byte[]{1});
        AppHelper.getInstance().openFile(RuntimeEnvironment.getApplication(), pdf);
        assertEquals("application/pdf", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
    }
}
