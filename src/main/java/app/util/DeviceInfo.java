/*
 * Gathers device and app identity plus environment checks behind static methods with static
 * caches. getDeviceId picks an identifier from the OAID, the IMEI and the Android ID depending on
 * the OS level, and caches the first usable choice. getOaid reads its value through PrefsStore,
 * and setOaid writes it back there. isRiskDevice combines a proxy check with DeviceRiskChecker
 * results, and hasBlackPackage compares non-system installed packages against the list in the
 * user's AppConfig. PrefsStore must be initialized before the OAID methods run.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.pelvitix.dir.Speed;
import com.pelvitix.dir.user.bean.ChannelInfo;

import app.check.DeviceRiskChecker;
import app.user.bind.UserManager;
import lib.core.common.util.ConsentHelper;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {

    /**
     * Cached label, filled by getAppName, loadAppLabel or setAppName.
     */
    public static String appName;
    /**
     * Raw OAID as last read or set; getOaid filters placeholder values on the way out but keeps
     * them here.
     */
    public static String oaid;


    /**
     * Set once by loadChannelInfo and then reused for the life of the process.
     */
    public static ChannelInfo channelInfo;
    /**
     * First usable identifier chosen by getDeviceId; the Android ID fallback is not stored here.
     */
    public static String cachedDeviceId;

    @SuppressLint("WrongConstant")
    public static String getAppName() {
        // Only a nonempty cached name short-circuits, so a failed lookup is retried on the next
        // call.
        if (TextUtils.isEmpty(appName)) {
            Context context = Speed.getInstance().getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(
                        context.getPackageName(),
                        67108864);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            try {
                if (applicationInfo != null) {
                    appName = packageManager.getApplicationLabel(applicationInfo).toString();
                } else {
                    // The fallback reads the label string resource directly; any failure is
                    // swallowed and appName keeps its previous value.
                    appName = context.getResources().getString(context.getApplicationInfo().labelRes);
                }
            } catch (Throwable e) {
            }
        }
        return appName;
    }

    public static ChannelInfo getChannelInfo() {
        return loadChannelInfo(Speed.getInstance().getContext());
    }

    public static ChannelInfo loadChannelInfo(Context context) {
        if (channelInfo == null) {
            ChannelInfo channel = ChannelHelper.readChannelInfo(Speed.getInstance().getContext());
            // A channel read without a site id is discarded in favour of the fallback below.
            if (channel != null && !TextUtils.isEmpty(channel.getSite_id())) {
                channelInfo = channel;
            }
            if (channelInfo == null) {
                // The fallback builds a ChannelInfo from the CHANNEL_NAME value with soft id "0".
                // It is cached even when that site id is empty, so neither source is read again.
                String siteId = ChannelHelper.getChannelValue(Speed.getInstance().getContext(), "CHANNEL_NAME");
                channelInfo = new ChannelInfo();
                channelInfo.setSite_id(siteId);
                channelInfo.setSoft_id("0");
            }
        }
        return channelInfo;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei(Context context) {
        String result = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE the identifier call would throw, so null is returned up
            // front. A null or empty identifier also maps to null.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
                result = tm.getImei();
            } else {
                result = tm.getDeviceId();
            }
            if (TextUtils.isEmpty(result)) {
                return null;
            }
        } catch (RuntimeException e) {
            // A SecurityException or other runtime failure is logged, and the method returns null.
            e.printStackTrace();
        }
        return result;
    }

    public static String getDeviceId() {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        String oaid = getOaid();
        // From Android Q, apps without system privileges cannot read the IMEI, so only the OAID is
        // used there. Below Q the IMEI wins unless it is "0", and the OAID is used after that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!TextUtils.isEmpty(oaid)) {
                cachedDeviceId = oaid;
            }
        } else {
            String imei = getImei(Speed.getInstance().getContext());
            if (!TextUtils.isEmpty(imei) && !"0".equals(imei)) {
                cachedDeviceId = imei;
            } else if (!TextUtils.isEmpty(oaid)) {
                cachedDeviceId = oaid;
            }
        }
        if (TextUtils.isEmpty(cachedDeviceId)) {
            // When neither source is usable, the Android ID is returned without caching, so later
            // calls repeat the whole lookup.
            return getAndroidId();
        }
        return cachedDeviceId;
    }

    public static String getAppPackage() {
        return "com.fungis.hobby.vintner";
    }


    public static int getVersionCode() {
        return 30603;
    }

    public static String getVersionName() {
        return "3.06.03";
    }

    public static String getUniqueId() {
        return getDeviceId();
    }

    public static String getOaid() {
        if (TextUtils.isEmpty(oaid)) {
            oaid = PrefsStore.getInstance().getString("oaid");
        }
        // Values containing "0000" or equal to "0" count as absent and give null.
        if (TextUtils.isEmpty(oaid) || oaid.contains("0000") || "0".equals(oaid)) {
            return null;
        }
        return oaid;
    }

    @SuppressLint("MissingPermission")
    public static String getAndroidId() {
        return Settings.Secure.getString(Speed.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean hasBlackPackage() {
        // Package names must match exactly. A null or empty list returns false without querying
        // the installed apps.
        List<String> blacks = UserManager.getInstance().getAppConfig().getBlack_package();
        if (blacks != null && blacks.size() > 0) {
            List<String> packages = getInstalledUserPackages();
            for (int i = 0; i < blacks.size(); i++) {
                if (containsPackage(packages, blacks.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean containsPackage(List<String> packages, String packageName) {
        for (String p : packages) {
            if (p.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRiskDevice() {
        // While Speed reports processing, the checks are skipped and the device is reported as not
        // risky.
        if (Speed.getInstance().isProcessing()) {
            return false;
        }
        try {
            // All five checks run before any decision, so the log line below records every result.
            // Any single true result makes the device risky, and an exception from any check ends
            // in false.
            boolean wifiProxy = isWifiProxy();
            boolean debugged = DeviceRiskChecker.isDebugged();
            boolean usbDebugging = DeviceRiskChecker.isUsbDebugEnabled();
            boolean isEmulator = DeviceRiskChecker.isEmulator(Speed.getInstance().getContext());
            boolean root = DeviceRiskChecker.isRooted();

            ConsentHelper.log("isRiskDevice", "wifiProxy:" + wifiProxy + ",debugged:" + debugged + ",isEmulator:" + isEmulator + ",root:" + root + ",usbDebug:" + usbDebugging);
            if (wifiProxy) {
                return true;
            }

            if (debugged) {
                return true;
            }

            if (isEmulator) {
                return true;
            }

            if (root) {
                return true;
            }

            if (usbDebugging) {
                return true;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isWifiProxy() {
        return DeviceInfo.isProxySet(Speed.getInstance().getContext());
    }

    public static boolean isProxySet(Context context) {

        String host;
        int port;

        // From Ice Cream Sandwich the proxy comes from the http.proxyHost and http.proxyPort
        // system properties, and a missing port becomes -1. A non-numeric port makes parseInt
        // throw NumberFormatException out of this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            host = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            port = Integer.parseInt(portStr != null ? portStr : "-1");
        } else {
            host = Proxy.getHost(context);
            port = Proxy.getPort(context);
        }
        // A proxy is reported only when the host is nonempty and the port is not -1.
        return !TextUtils.isEmpty(host) && !(port == -1);
    }

    public static List<String> getInstalledUserPackages() {
        List<ApplicationInfo> applicationInfos = Speed.getInstance().getContext().getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        List<String> userPackages = new ArrayList<>();
        for (ApplicationInfo applicationInfo : applicationInfos) {
            // FLAG_SYSTEM is a single bit, so the masked value is 0 for apps the user installed
            // and positive for system apps. Updated system apps keep the bit and are excluded.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                userPackages.add(applicationInfo.packageName);
            }
        }
        return userPackages;
    }


    @SuppressLint("WrongConstant")
    public static void loadAppLabel() {
        Context context = Speed.getInstance().getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(),
                    67108864);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Unlike getAppName, this has no resource fallback and overwrites the cached name with the
        // package label.
        setAppName(packageManager.getApplicationLabel(applicationInfo).toString());
    }

    public static void setAppName(String appName) {
        DeviceInfo.appName = appName;
    }

    public static void setOaid(String oaid) {
        DeviceInfo.oaid = oaid;
        // Persisted with a synchronous commit, so a later getOaid reads the same value even after
        // a restart.
        PrefsStore.getInstance().putString("oaid", oaid);
    }

}
