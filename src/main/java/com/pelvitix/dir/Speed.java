/*
 * The Application object, which every screen reaches through getInstance. onCreate stores the
 * instance and opens PrefsStore before any activity runs, so singletons that read preferences or
 * the context can rely on both. It also counts started activities to measure how long the app was
 * last in the background, and holds the speed session state (line, tag, mode, enabled) that the
 * screens read and write.
 */
package com.pelvitix.dir;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.pelvitix.dir.games.bean.LineSql;

import java.util.Observer;

import app.user.account.UserSession;
import app.util.PrefsStore;
import ui.base.ObservableNotifier;

/**
 * The application: it opens the preference store, carries the speed session state that the
 * screens share (chosen line, duration tag, mode index, enabled flag) and hands events from one
 * screen to the others through an ObservableNotifier.
 */
public class Speed extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set only in onCreate; null before that.
     */
    public static Speed instance;

    public static boolean isDebugMode = false;
    public static boolean useSandbox = false;
    /**
     * Whether a speed session is running.
     */
    public static boolean enabled = false;

    /**
     * Observers added through addObserver get whatever postToObservers passes to it.
     */
    public ObservableNotifier notifier = new ObservableNotifier();
    public LineSql currentLine;
    public String currentTag;
    public int modeIndex;
    public boolean processing;

    /**
     * Activities started and not yet stopped; when it is 0 no activity is visible.
     */
    public int startedActivities;
    /**
     * elapsedRealtime, in ms, at the moment the last activity stopped; 0 while the app is in the
     * foreground or has never left it.
     */
    public long backgroundSince;
    public int elapsedSeconds;

    public static Speed getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // processing stays true only until the store and the lifecycle callbacks are set up.
        processing = true;
        // Opened here, before any activity starts, so that UserSession can read its stored info
        // when first built.
        PrefsStore.init(this);
        registerActivityLifecycleCallbacks(this);
        processing = false;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * True while the application is still setting itself up in onCreate.
     */
    public boolean isProcessing() {
        return processing;
    }

    public boolean isPremium() {
        return UserSession.getInstance().isVip();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        Speed.enabled = enabled;
    }

    public void addObserver(Observer observer) {
        notifier.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        notifier.deleteObserver(observer);
    }

    public void postToObservers(Object data) {
        notifier.notifyChange(data);
    }

    public LineSql getCurrentLine() {
        return currentLine;
    }

    public void setCurrentLine(LineSql line) {
        currentLine = line;
    }

    /**
     * Empty while no line is chosen.
     */
    public String getLineTitle() {
        // A chosen line answers with its own title, which may itself be null.
        return currentLine == null ? "" : currentLine.getTitle();
    }

    public String getCurrentTag() {
        return currentTag;
    }

    public void setCurrentTag(String tag) {
        currentTag = tag;
    }

    public int getModeIndex() {
        return modeIndex;
    }

    public void setModeIndex(int index) {
        modeIndex = index;
    }

    /**
     * Seconds the app last spent in the background, e.g. while the user tried another app.
     */
    public int getElapsedSeconds() {
        return elapsedSeconds;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first start after all activities stopped measures the gap. At the very first
        // launch backgroundSince is 0, so nothing is measured.
        if (startedActivities++ == 0 && backgroundSince > 0) {
            // Integer division truncates: stopped at 10000 ms and started at 75500 ms gives 65
            // seconds. The value stays until the next return from the background.
            elapsedSeconds = (int) ((SystemClock.elapsedRealtime() - backgroundSince) / 1000);
            backgroundSince = 0;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only the stop of the last visible activity marks the app as gone to the background.
        if (--startedActivities == 0) {
            backgroundSince = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
