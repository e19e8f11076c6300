package com.pelvitix.dir.hook;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import app.util.DeviceInfo;

/**
 * Wraps a copied ApplicationInfo so that loadLabel always returns the fixed string below.
 */
public class GameApplicatoinInfo extends ApplicationInfo {
    public GameApplicatoinInfo(ApplicationInfo orig) {
        super(orig);
    }

    @NonNull
    @Override
    public CharSequence loadLabel(@NonNull PackageManager pm) {
        // The real label is passed to DeviceInfo only for the matching package name; the label
        // returned is the fixed string either way.
        if (pm != null && super.loadLabel(pm) != null) {
            if ("com.fungis.hobby.vintner".equals(this.packageName)) {
                DeviceInfo.setAppName(super.loadLabel(pm).toString());
            }
        }
        return "\u7ecf\u5178\u8d2a\u5403\u86c7";
    }
}
