/*
 * Static helpers that never throw on bad server text: numbers, durations and query or JSON
 * parameters fall back to a default instead. Alongside them sit money formatting, HTML styling
 * that picks the API suited to the platform level, and two lookups of the channel the APK was
 * built for, one from a JSON asset and one from manifest meta-data.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvitix.dir.user.bean.ChannelInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Parsing of the server's number, duration and parameter strings, text styling, and the channel
 * the APK was packed for.
 */
public class ChannelHelper {

    /**
     * Channel info packed into the APK's assets as JSON: {"site_id","soft_id","node_id","node_url"}.
     */
    public static final String CHANNEL_FILE = "channel.json";

    /**
     * 0 when the text is no number; "12.8" gives 12.
     */
    public static int toInt(String value) {
        return parseInt(value, 0);
    }

    /**
     * Whole numbers parse directly; anything else is tried as a double and cut toward zero, so
     * "12.8" gives 12 and "-3.9" gives -3. Empty, null or non-numeric text gives defValue.
     */
    public static int parseInt(String value, int defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            // Trimming first lets " 42 " parse as 42.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return defValue;
            }
        }
    }

    public static float toFloat(String value) {
        return (float) parseDouble(value, 0);
    }

    public static double parseDouble(String value, double defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Seconds in a duration written as seconds ("30"), minutes and seconds ("10:00") or hours,
     * minutes and seconds ("00:30:00"). With no duration set there is no limit: Integer.MAX_VALUE.
     */
    public static int parseDuration(String value) {
        // Blank text counts as no limit, the same as a missing value.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim())) {
            return Integer.MAX_VALUE;
        }
        String[] parts = value.trim().split(":");
        int seconds = 0;
        for (String part : parts) {
            // Each part is read through parseInt, so "1.5:00" reads its first part as 1; a part
            // that is negative or not a number voids the whole duration.
            int number = parseInt(part, -1);
            if (number < 0) {
                return Integer.MAX_VALUE;
            }
            // Each part shifts the total one unit up: "10:00" gives 10*60+0 = 600, and "00:30:00"
            // goes 0, then 30, then 30*60+0 = 1800.
            seconds = seconds * 60 + number;
        }
        return seconds;
    }

    /**
     * A value from a query string ("code=1&price=2.5") or a JSON object ({"code":"1"}); "" when
     * the key is absent.
     */
    public static String getParam(String query, String key) {
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(key)) {
            return "";
        }
        String text = query.trim();
        // Text starting with "{" is read as JSON; optString gives "" for a missing key and text
        // for a number, so {"code":1} gives "1". Unparseable JSON gives "".
        if (text.startsWith("{")) {
            try {
                return new JSONObject(text).optString(key);
            } catch (Exception e) {
                return "";
            }
        }
        if (text.startsWith("?")) {
            text = text.substring(1);
        }
        // The first pair whose name matches wins, so "a=1&a=2" gives "1". A pair with no "=" or an
        // empty name is skipped, and the value comes back as written, with no URL decoding.
        for (String pair : text.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0 && key.equals(pair.substring(0, index))) {
                return pair.substring(index + 1);
            }
        }
        return "";
    }

    /**
     * Money with two decimals, e.g. "0.5" gives "0.50", and "0.50元" with the unit.
     */
    public static String formatMoney(String money, boolean withUnit) {
        // Locale.US keeps the decimal separator a dot on every device; text that is not a number
        // prints "0.00".
        String text = String.format(Locale.US, "%.2f", parseDouble(money, 0));
        return withUnit ? text + "元" : text;
    }

    /**
     * Styled text from HTML such as "<font color='#A54E00'>10</font>"; null gives empty text.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        String source = html == null ? "" : html;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }

    /**
     * The channel packed into the APK's assets, or null when the APK carries none.
     */
    public static ChannelInfo readChannelInfo(Context context) {
        // Opened outside the try so that finally can close the stream whatever happens while
        // reading.
        InputStream in = null;
        try {
            in = context.getAssets().open(CHANNEL_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // The asset is read in 1024-byte chunks into memory before decoding, so the JSON is
            // decoded as UTF-8 as a whole and never split inside a multi-byte character.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new Gson().fromJson(out.toString("UTF-8"), ChannelInfo.class);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * A meta-data value of the manifest's application element, or null when it is not set.
     */
    public static String getChannelValue(Context context, String key) {
        try {
            // GET_META_DATA is needed; without it metaData is null and every key would read as
            // unset.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // Meta-data may be stored as a number or boolean, so String.valueOf turns an
                // integer value 100 into "100".
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
