/*
 * Performs the app's HTTP calls as cold RxJava Observables. request wraps a blocking post in
 * fromCallable, so nothing is sent until subscription, then parses the body with a shared Gson
 * into the Type the caller passes. post builds a UTF-8 form body from the params map and sends it
 * over HttpURLConnection with fixed-length streaming. It rejects non-2xx statuses and reads the
 * whole answer as a UTF-8 string.
 */
package app.net;

import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Sends the app's API requests: a form POST whose JSON answer is parsed by Gson into the caller's
 * type. The Observable is raw so callers can subscribe with their own ResultInfo type.
 */
public class ApiClient {

    public volatile static ApiClient instance;

    /**
     * One Gson instance serves all requests, including concurrent ones on the io scheduler.
     */
    private final Gson gson = new Gson();

    public static ApiClient getInstance() {
        if (null == instance) {
            synchronized (ApiClient.class) {
                if (null == instance) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * The request runs on the io scheduler when subscribed; an IO or HTTP failure goes to onError.
     * debugEnabled logs the url and the answer; loginRequired and networkAvailable are the callers'
     * flags and change nothing here.
     */
    public Observable request(final String url, final Type type, final Map<String, String> params,
                              final boolean debugEnabled, boolean loginRequired, boolean networkAvailable) {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                String body = post(url, params);
                if (debugEnabled) {
                    Log.d("ApiClient", url + " -> " + body);
                }
                // JSON that doesn't fit type makes Gson throw, and that exception also ends in
                // onError.
                return gson.fromJson(body, type);
            }
        }).subscribeOn(Schedulers.io());
    }

    private String post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value (e.g. an unset ad type) is left out of the form.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                // '&' goes only between pairs, in the map's iteration order; e.g. a=1 and b="x y"
                // give "a=1&b=x+y".
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        // The body is encoded once so its byte length can be declared before writing.
        byte[] out = form.toString().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Connecting, and each read, waits at most 15 seconds before throwing a timeout, which
            // is an IOException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Declares the body length up front, so exactly out.length bytes must be written.
            connection.setFixedLengthStreamingMode(out.length);
            OutputStream os = connection.getOutputStream();
            try {
                os.write(out);
            } finally {
                os.close();
            }
            int status = connection.getResponseCode();
            // Any status outside 200–299, e.g. 404 or 500, is thrown as an IOException, so the
            // body of an error answer is never parsed.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                // Reads in 4 KB chunks to end of stream and decodes only once all bytes are in, so
                // a multi-byte character split across chunks stays whole.
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return new String(buffer.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // disconnect runs even when writing, the status check or reading throws.
            connection.disconnect();
        }
    }
}
