/*
 * Gives the app's Robolectric tests a shared setup. Before each test it starts a local stub API
 * server on the port of the app's configured host, wipes the server state and the app's static
 * singletons, and starts counting Rx actions in flight. Tests then start Main and drive the main
 * looper with waitFor or settle until the app's answers arrive. They read the server's view of the
 * user through state. FakeNetwork lets a test queue canned answers or failures for one API path
 * while every other request still goes to the stub.
 */
package com.pelvitix.dir;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.fungis.hobby.vintner.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.ad.AdCodeManager;
import app.core.lib.game.GameManager;
import app.net.ApiClient;
import app.reward.RewardManager;
import app.user.account.AccountNavigator;
import app.user.account.UserSession;
import app.user.bind.UserManager;
import app.util.DeviceInfo;
import app.util.MessageHelper;
import lib.game.ads.reward.loader.RewardVideoLoader;
import rx.Observable;
import rx.plugins.RxJavaHooks;
import stub.api.StubServer;

/**
 * Starts the stub API server, clears its state and the app's singletons before each test, and
 * drives the main looper until the app's asynchronous answers arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The server address is the app's own setting. */
    public static String SERVER;

    /** Rx actions scheduled and not yet finished: the app's requests in flight. */
    static final AtomicInteger running = new AtomicInteger();

    @Before
    public void resetWorld() throws Exception {
        // The stub takes the port of the app's own API host, read from its resources, so the app
        // reaches it without any other address.
        SERVER = RuntimeEnvironment.getApplication().getString(R.string.api_host);
        System.setProperty("stub.port", String.valueOf(new URL(SERVER).getPort()));
        StubServer.start();
        // Every scheduled Rx action is wrapped so running counts it from scheduling until it ends,
        // even when it throws; settle relies on this count reaching zero. Setting the hook again
        // each test replaces the earlier wrapper.
        RxJavaHooks.setOnScheduleAction(action -> {
            running.incrementAndGet();
            return () -> {
                try {
                    action.call();
                } finally {
                    running.decrementAndGet();
                }
            };
        });
        // Server state is cleared before the app objects below are nulled, so they rebuild against
        // an empty server.
        call("stub/reset", "");
        // Static fields can outlive a single Robolectric test, so every singleton and cached value
        // is nulled to be built again on first use.
        UserManager.instance = null;
        UserManager.appConfig = null;
        UserSession.instance = null;
        AccountNavigator.instance = null;
        RewardManager.instance = null;
        AdCodeManager.instance = null;
        MessageHelper.instance = null;
        GameManager.instance = null;
        RewardVideoLoader.instance = null;
        // Back to true because a test sets it to false to play a video without a reward token.
        RewardVideoLoader.rewardWithToken = true;
        DeviceInfo.cachedDeviceId = null;
        DeviceInfo.oaid = null;
        DeviceInfo.channelInfo = null;
        DeviceInfo.appName = null;
        Speed.enabled = false;
        // FileProvider keeps its roots for the process, and each test has its own data folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // A fixed Android ID gives the device the same identity in every test; tests use this
        // value as the equipment when marking a VIP.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device-1");
    }

    /**
     * Runs Main through its full lifecycle and returns only after both its config and user answers
     * have been handled.
     */
    protected Main startMain() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        waitFor(() -> main.configLoaded && main.userLoaded);
        return main;
    }

    protected void waitFor(BooleanSupplier condition) {
        // Polls for up to 15 seconds of wall time. Each round runs everything queued on the main
        // looper, checks the condition, then sleeps 10 ms so Rx worker threads and the stub can
        // progress.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Failing here, rather than returning, keeps a test from asserting on a half-loaded
        // screen.
        throw new AssertionError("condition not reached in time");
    }

    /** Idles the main looper until the app's requests have answered and their answers are handled. */
    protected void settle() {
        // Both must hold together: no Rx action running and no main looper task waiting, since a
        // finished request usually posts its answer to the main thread.
        waitFor(() -> running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Posts form data to the stub server and returns its answer. */
    protected static String call(String path, String form) throws Exception {
        // The path is appended straight to SERVER, so SERVER must end with a slash for paths such
        // as stub/reset.
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Writing a body with doOutput set sends the form as the POST body; an empty form still
        // opens the stream.
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws for an error status, and call lets that exception through to the
        // test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The stub server's state of this device's user. */
    protected static JsonObject state() {
        try {
            // Looks up this device's user by its unique ID. Any failure becomes an unchecked
            // exception so state can be used inside waitFor lambdas, which cannot throw checked
            // exceptions.
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + "stub/state?equipment=" + DeviceInfo.getUniqueId()).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The page of Main's pager that is of the given type. */
    protected static <T extends Fragment> T fragment(Main main, Class<T> type) {
        // Returns the first attached fragment of the type; it fails if Main has not created that
        // page yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Short accessors to the app's singletons, which are built anew after resetWorld nulls them.
     */
    protected static UserSession session() {
        return UserSession.getInstance();
    }

    protected static UserManager users() {
        return UserManager.getInstance();
    }

    /** The network for one path only: queued answers (null = the request fails), then the server. */
    static class FakeNetwork extends ApiClient {
        final Queue<String> answers = new LinkedList<>();
        final String path;
        /**
         * Counts matching requests, including those passed on to the server. It is volatile
         * because requests can come from Rx worker threads while the test thread reads it.
         */
        volatile int requests;

        FakeNetwork(String path) {
            this.path = path;
        }

        @Override
        public Observable request(String url, Type type, Map<String, String> params, boolean debugEnabled, boolean loginRequired, boolean networkAvailable) {
            // Matching is by URL suffix, so any URL ending in the path is intercepted.
            if (!url.endsWith(path)) {
                return super.request(url, type, params, debugEnabled, loginRequired, networkAvailable);
            }
            requests++;
            // Once the queue is empty, a matching request is still counted but goes to the stub.
            if (answers.isEmpty()) {
                return super.request(url, type, params, debugEnabled, loginRequired, networkAvailable);
            }
            String answer = answers.poll();
            // The queued answer is parsed with the caller's type, so it must be JSON of the
            // envelope the caller expects.
            return answer == null ? Observable.error(new IOException("no network")) : Observable.just(new Gson().fromJson(answer, type));
        }
    }
}
