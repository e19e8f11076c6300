/*
 * Coordinates device login with the UI state. startLogin schedules login on the main-thread
 * handler after a delay. login then calls UserManager.fetchUserInfo, or records pendingLogin while
 * paused or a dialog shows. resume and setDialogShowing retry through runPendingLogin. loggingIn
 * stays true from startLogin until the fetch answers, so repeated startLogin calls meanwhile are
 * ignored.
 */
package app.user.account;

import android.os.Handler;
import android.os.Looper;

import app.user.bind.UserManager;
import app.user.view.RequestCallback;

/**
 * Starts the login, which is by device: the user info request issues the user id and token for
 * this device. Only one login runs at a time. A login asked for while a screen is paused or a
 * full-screen dialog is up waits until both are over.
 */
public class AccountNavigator {

    public volatile static AccountNavigator instance;

    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays true the whole time a deferred login waits.
     */
    public boolean loggingIn;
    public boolean pendingLogin;
    public boolean paused;
    public boolean dialogShowing;

    public static AccountNavigator getInstance() {
        if (instance == null) {
            synchronized (AccountNavigator.class) {
                if (instance == null) {
                    instance = new AccountNavigator();
                }
            }
        }
        return instance;
    }

    public void setDialogShowing(boolean showing) {
        dialogShowing = showing;
        runPendingLogin();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        runPendingLogin();
    }

    public void startLogin(long delayMs) {
        if (loggingIn) {
            return;
        }
        loggingIn = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                login();
            }
        }, delayMs);
    }

    public void login() {
        // Deferring keeps loggingIn set, so startLogin cannot schedule a second attempt while one
        // waits.
        if (paused || dialogShowing) {
            pendingLogin = true;
            return;
        }
        pendingLogin = false;
        UserManager.getInstance().fetchUserInfo(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                loggingIn = false;
            }

            @Override
            public void onFailure(int code, String msg) {
                loggingIn = false;
            }
        });
    }

    public void runPendingLogin() {
        // For example, when paused with a dialog up, resume alone does nothing, and the login runs
        // once setDialogShowing(false) follows.
        if (pendingLogin && !paused && !dialogShowing) {
            login();
        }
    }
}
