/*
 * Stateless helpers reached through a lazily created singleton. getMimeType maps a file's
 * extension to a MIME type, which openFile uses to hand the file to a viewer app. launchApp starts
 * another installed app by package name, randomInt draws an inclusive random number and
 * formatDuration renders milliseconds as a clock string. Failures in the Intent-based methods are
 * logged rather than thrown.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;
import java.util.Random;

public class AppHelper {
    public volatile static AppHelper instance;

    public static AppHelper getInstance() {
        if (instance == null) {
            synchronized (AppHelper.class) {
                if (instance == null) {
                    instance = new AppHelper();
                }
            }
        }
        return instance;
    }

    public String getMimeType(File file) {
        String name = file.getName();
        // Takes the lowercased text after the last dot. A name with no dot yields the whole name,
        // because lastIndexOf returns -1 and -1 + 1 is 0. An unknown extension gives null.
        String suffix = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
    }

    public int randomInt(int min, int max) {
        // Both bounds are inclusive: min 3 and max 5 give nextInt(3), which is 0..2, plus 3, so
        // 3..5. A max below min makes nextInt throw IllegalArgumentException.
        return new Random().nextInt(max - min + 1) + min;
    }

    public void openFile(Context context, File file) {
        if (context == null) {
            return;
        }
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".FProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, getMimeType(file));
            } else {
                intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
            }
            // Needed because the context may not be an Activity. When no app can handle the file,
            // the ActivityNotFoundException is logged below.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void launchApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (context == null) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // Throws NameNotFoundException when the package is not installed, which ends the
            // method through the catch.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return;
            }
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // setFlags replaces any flags the launch intent carried; NEW_TASK is then added on
                // top.
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String formatDuration(long duration) {
        if (duration <= 0) {
            return "00:00:00";
        }
        // duration is in milliseconds. For example, 3725000 gives 3725 s, so second 5, minute 2,
        // hour 1 and "1:02:05"; 125000 gives "00:02:05". The hour is not zero-padded once it is
        // nonzero.
        int second = (int) (duration / 1000 % 60);
        int minute = (int) (duration / 1000 / 60 % 60);
        int hour = (int) (duration / 1000 / 3600);
        StringBuilder builder = new StringBuilder();
        Formatter formatter = new Formatter(builder, Locale.getDefault());

        if (hour > 0) {
            return formatter.format("%d:%02d:%02d", hour, minute, second).toString();
        }
        return formatter.format("00:%02d:%02d", minute, second).toString();
    }
}
