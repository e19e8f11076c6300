/*
 * Tracks one reward task and its progress in a singleton shared by the task screens. setRewardTask
 * installs the task, and onVideoPlayed records the first play and starts a background APK
 * download. Completion is judged from the downloaded file, the installed package or the
 * auto-complete timeout. State changes are reported by posting callback to the main thread. The
 * generation counter ties each download to the task that started it, so clearing or replacing the
 * task makes a late result vanish.
 */
package app.reward;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.Speed;
import com.pelvitix.dir.reward.TaskActivity;
import com.pelvitix.dir.user.bean.PostConfig;
import com.pelvitix.dir.user.bean.RewardTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.ad.AdCodeManager;
import app.util.ChannelHelper;
import lib.core.common.util.ConsentHelper;

/**
 * The reward task (the first one of the server's reward config) and how far the user got with
 * it: the task's video played, its APK downloaded from down_url into the cache dir, its
 * package_name installed. The task screens read this state (TaskStatusActivity.checkStatus);
 * reset clears the task together with its state.
 */
public class RewardManager {

    /**
     * With the video played but nothing downloaded or installed after this many seconds, the task
     * counts as done by itself: a web task has no APK, and a large or slow download is not waited
     * for.
     */
    public static int autoCompleteSeconds = 60;

    public volatile static RewardManager instance;

    /**
     * Main-thread handler: download results and callback runs are posted here.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public RewardTask rewardTask;
    public boolean videoPlayed;
    /**
     * SystemClock.elapsedRealtime() of the first play of the task's video.
     */
    public long videoPlayedAt;
    public boolean downloading;
    public File downloadedFile;
    /**
     * Bumped whenever the task is cleared or replaced, so a download of an earlier task is dropped.
     */
    public int generation;
    /**
     * Run on the main thread whenever the task's state changes.
     */
    public Runnable callback;

    public static RewardManager getInstance() {
        if (instance == null) {
            synchronized (RewardManager.class) {
                if (instance == null) {
                    instance = new RewardManager();
                }
            }
        }
        return instance;
    }

    /**
     * The server hands the same task again after each reward video: the same id keeps the
     * progress, another task (or none) starts from nothing.
     */
    public synchronized void setRewardTask(RewardTask task) {
        // A null or empty id never counts as the same task, so such a task always restarts from
        // nothing. Replacing task "7" with a new "7" keeps videoPlayed and the file.
        boolean same = task != null && rewardTask != null && !TextUtils.isEmpty(task.getId())
                && task.getId().equals(rewardTask.getId());
        if (!same) {
            clearState();
        }
        rewardTask = task;
    }

    public boolean hasPendingTask() {
        return rewardTask != null;
    }

    public void showTaskDialog() {
        Context context = Speed.getInstance().getContext();
        Intent intent = new Intent(context, TaskActivity.class);
        // NEW_TASK is required to start an activity from the application context; SINGLE_TOP
        // avoids a second copy when TaskActivity is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Whether a rewarded video is already loaded and waiting to be shown. The ad layer loads a
     * video only when one is asked for, so none ever waits here: callers load their own.
     */
    public boolean isReady() {
        return false;
    }

    /**
     * Shows the waiting video; none ever waits (see isReady).
     */
    public void show() {
    }

    /**
     * The ad source of a rewarded play for the gold claim: the ad_source in the ad's extra data,
     * else the one of the configured reward position.
     */
    public String getAdSource(String extra) {
        String adSource = ChannelHelper.getParam(extra, "ad_source");
        // When the extra carries no ad_source, the configured reward position's source is used;
        // the method returns an empty string rather than null.
        if (TextUtils.isEmpty(adSource)) {
            PostConfig reward = AdCodeManager.getInstance().getRewardConfig();
            adSource = reward == null ? null : reward.getAd_source();
        }
        return adSource == null ? "" : adSource;
    }

    /**
     * The task screen's close button shows only when the task's btn_close is "1".
     */
    public int getCloseVisibility() {
        // Any other value, including null, hides the button, as does having no task.
        return rewardTask != null && "1".equals(rewardTask.getBtn_close()) ? View.VISIBLE : View.GONE;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public synchronized void reset() {
        clearState();
        rewardTask = null;
    }

    public void clearState() {
        // Bumping generation invalidates any download in flight; resetting downloading lets a new
        // task start its own download at once.
        generation++;
        videoPlayed = false;
        videoPlayedAt = 0;
        downloading = false;
        downloadedFile = null;
    }

    /**
     * The task's video started playing: the task records the play and fetches its APK.
     */
    public synchronized void onVideoPlayed() {
        if (rewardTask == null) {
            return;
        }
        // Only the first play stamps the time, so a replay does not push back the auto-complete
        // deadline.
        if (!videoPlayed) {
            videoPlayed = true;
            videoPlayedAt = SystemClock.elapsedRealtime();
        }
        // Called on every play, so a failed download is retried; startDownload returns early while
        // one runs or once its file exists.
        startDownload();
        notifyChanged();
    }

    public boolean isVideoPlayed() {
        return videoPlayed;
    }

    /**
     * The APK once it is completely downloaded; null before that.
     */
    public File getDownloadedFile() {
        return downloadedFile;
    }

    /**
     * The task's package_name once the package manager knows it as installed.
     */
    public String getInstalledPackage() {
        RewardTask task = rewardTask;
        if (task == null || TextUtils.isEmpty(task.getPackage_name())) {
            return null;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // maps to null.
            Speed.getInstance().getContext().getPackageManager().getPackageInfo(task.getPackage_name(), 0);
            return task.getPackage_name();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean isAutoCompleted() {
        // For example, a first play at 10,000 ms elapsed with the default 60 s gives true from
        // 70,000 ms while no file is held; a finished download makes it false.
        return videoPlayed && downloadedFile == null
                && SystemClock.elapsedRealtime() - videoPlayedAt >= autoCompleteSeconds * 1000L;
    }

    /**
     * Downloads down_url (relative to the API host when it is not absolute) on a background
     * thread; the file counts only once it is complete. Nothing happens while a download runs or
     * after it succeeded; a failed one is tried again on the next play.
     */
    public void startDownload() {
        final RewardTask task = rewardTask;
        // A previously downloaded file that has since been deleted from the cache no longer
        // blocks, so a new download starts.
        if (task == null || TextUtils.isEmpty(task.getDown_url()) || downloading
                || (downloadedFile != null && downloadedFile.exists())) {
            return;
        }
        downloading = true;
        // Captures the generation so the result can be matched against the current task when it
        // arrives.
        final int started = generation;
        final Context context = Speed.getInstance().getContext();
        // The name comes from the task id, e.g. id 42 gives task_42.apk in the cache dir.
        final File target = new File(context.getCacheDir(), "task_" + task.getId() + ".apk");
        final String host = context.getString(R.string.api_host);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = download(host, task.getDown_url(), target);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread; the lock makes the generation check and the
                        // writes atomic with respect to setRewardTask and reset.
                        synchronized (RewardManager.this) {
                            if (started != generation) {
                                return;
                            }
                            downloading = false;
                            // A failed download stores null here, clearing downloading so the next
                            // play retries.
                            downloadedFile = file;
                        }
                        notifyChanged();
                    }
                });
            }
        }, "task-download").start();
    }

    /**
     * Returns the written file, or null when the download failed.
     */
    public File download(String host, String downUrl, File target) {
        // Writes to a .part file first and renames it on success, so target only appears complete.
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            // Resolves downUrl against host: an absolute URL replaces the host, and a relative
            // path is resolved under it.
            URL url = new URL(new URL(host), downUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200 returns null with a log line, before the .part file is
            // created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                ConsentHelper.log("RewardManager", "download failed: " + url + " -> " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists()) {
                target.delete();
            }
            // A failed rename returns null.
            return part.renameTo(target) ? target : null;
        } catch (Exception e) {
            ConsentHelper.log("RewardManager", "download failed: " + downUrl + " -> " + e);
            // Any exception, including timeouts and write errors, deletes the partial file and
            // returns null.
            part.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void notifyChanged() {
        // Reads callback into a local once, so a concurrent setCallback can't change it between
        // the check and the post.
        final Runnable listener = callback;
        if (listener != null) {
            handler.post(listener);
        }
    }
}
