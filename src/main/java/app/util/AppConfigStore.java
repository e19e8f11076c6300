/*
 * Persists an AppConfig as JSON in a json folder under the app's external cache directory and
 * reads it back. loadConfig parses the file synchronously and falls back to a fresh AppConfig when
 * the context is null, the file is missing or empty, or reading or parsing throws. saveConfig
 * serializes on the calling thread and hands the text to a ConfigWriteThread that overwrites the
 * file in the background. The two sides share only the file path, so a load issued right after a
 * save may still read the previous contents.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvitix.dir.user.bean.AppConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class AppConfigStore {
    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see the
     * fully built object.
     */
    public volatile static AppConfigStore instance;

    public static AppConfigStore getInstance(){
        if (instance == null) {
            synchronized (AppConfigStore.class) {
                if (instance == null) {
                    instance = new AppConfigStore();
                }
            }
        }
        return instance;
    }

    public AppConfig loadConfig(Context context) {
        try {
            if (context == null) {
                return new AppConfig();
            }
            // A null external cache directory throws here and is caught below, which yields the
            // default AppConfig.
            String path = context.getExternalCacheDir().getAbsolutePath() + "/json/app_config.json";
            StringBuffer buffer = new StringBuffer();
            FileInputStream in = new FileInputStream(path);
            InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line = null;
            // Lines are joined without separators, which is harmless for JSON because its line
            // breaks are only whitespace.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            in.close();
            inputStreamReader.close();
            reader.close();

            String json = buffer.toString();
            // An empty file skips Gson and falls through to the default config.
            if (!TextUtils.isEmpty(json)) {
                return new Gson().fromJson(json, new TypeToken<AppConfig>() {
                }.getType());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new AppConfig();
    }

    public void saveConfig(Context context, AppConfig appConfig) {
        if (context == null) {
            return;
        }
        if (appConfig == null) {
            return;
        }
        String path = context.getExternalCacheDir().getAbsolutePath() + "/json/app_config.json";
        String dir = context.getExternalCacheDir().getAbsolutePath() + "/json/";
        try {
            // The json folder is created before the write thread starts because createNewFile does
            // not create parent directories.
            File fileDir = new File(dir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // the file is written whether or not the directory could be created
            new ConfigWriteThread(path, new Gson().toJson(appConfig)).start();
        }


    }


    /**
     * Writes one string to one path. Each saveConfig starts a new instance, so writes from
     * back-to-back saves are not ordered relative to each other.
     */
    public class ConfigWriteThread extends Thread {
        public String path, content;

        public ConfigWriteThread(String path, String content) {
            this.path = path;
            this.content = content;
        }

        @Override
        public void run() {
            super.run();
            // Empty content leaves any existing file untouched.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            BufferedWriter bufferedWriter = null;
            try {
                File file = new File(path);
                if (!file.exists()) {
                    file.createNewFile();
                }

                // append=false truncates the file, so it holds exactly this JSON. No charset is
                // given, so the platform default is used; on Android that is UTF-8, which matches
                // the UTF-8 reader in loadConfig.
                bufferedWriter = new BufferedWriter(
                        new OutputStreamWriter(
                                new FileOutputStream(file, false)));
                bufferedWriter.write(content);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Closing flushes the buffer; without it the text could stay unwritten.
                try {
                    if (bufferedWriter != null) {
                        bufferedWriter.close();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
