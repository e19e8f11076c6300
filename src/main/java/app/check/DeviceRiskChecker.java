/*
 * Detects debugging, emulation and root through stateless static checks, each returning on the
 * first positive signal. isDebugged and isRooted need no arguments. isUsbDebugEnabled reads the
 * global setting through Speed's context. isEmulator takes a Context for the telephony service.
 * Callers combine the results as they need.
 */
package app.check;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pelvitix.dir.Speed;

import java.io.File;

/**
 * Signs that the app runs in a debugged, emulated or rooted environment, read from Android's own
 * signals.
 */
public class DeviceRiskChecker {

    /**
     * Fixed locations probed by isRooted; any one existing file counts as root, so the order only
     * decides how soon the loop stops.
     */
    public static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/su/bin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su",
            "/data/local/bin/su", "/data/local/xbin/su", "/system/app/Superuser.apk"};

    /**
     * Device files probed by isEmulator only after every Build check has failed.
     */
    public static final String[] EMULATOR_FILES = {"/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so"};

    /**
     * A debugger is attached to this process.
     */
    public static boolean isDebugged() {
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }

    /**
     * USB debugging (adb) is switched on in the developer settings.
     */
    public static boolean isUsbDebugEnabled() {
        // The default of 0 applies when the setting is absent, so a missing value reads as
        // disabled.
        return Settings.Global.getInt(Speed.getInstance().getContext().getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
    }

    /**
     * Build markers of the SDK emulator and the common emulators, the qemu device files, and the
     * emulator's network operator name "Android".
     */
    public static boolean isEmulator(Context context) {
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.contains("sdk")
                || Build.PRODUCT.contains("vbox86")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.HARDWARE.contains("vbox86")) {
            return true;
        }
        // File.exists is a plain filesystem check, so an unreadable path simply counts as absent
        // and the next one is tried.
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        // The last check: a null TelephonyManager yields false, and the operator name is compared
        // case-insensitively, so "ANDROID" matches too.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
    }

    /**
     * A build signed with test keys, or an su binary (or Superuser app) on the device.
     */
    public static boolean isRooted() {
        // Build.TAGS is checked for null before contains is called on it.
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
