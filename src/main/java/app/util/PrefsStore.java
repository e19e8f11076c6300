/*
 * Thin wrapper over one SharedPreferences file. init or open must run first, because getInstance
 * only returns the last instance they built and is null before that. Each open replaces the
 * instance, and all writes go through the single stored editor.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    public static PrefsStore instance;
    public Context context;

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public static synchronized PrefsStore getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // The file is named after the package with a .speed suffix.
        open(context, context.getPackageName() + ".speed", Context.MODE_MULTI_PROCESS);
    }

    public static void open(Context context, String spFileName, int mode) {
        instance = new PrefsStore();
        instance.context = context;
        instance.preferences = context.getSharedPreferences(spFileName, mode);
        instance.editor = instance.preferences.edit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public String getStringOrDefault(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public PrefsStore putString(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously on the calling thread; returning this allows chained puts.
        editor.commit();
        return this;
    }
}
