/*
 * Checks DeviceInfo's risk signals and identity values on the Robolectric device. It covers
 * installed packages, proxy properties and USB debugging, the channel taken from manifest
 * metadata, the OAID used as the device ID, and the app name recorded through GameApplicatoinInfo.
 */
package com.pelvitix.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.pelvitix.dir.hook.GameApplicatoinInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.util.DeviceInfo;

/** DeviceInfo's device and channel checks. */
public class DeviceCheckTest extends AppTestBase {

    @Test
    public void blackListedPackageCountsOnlyAsAUserApp() {
        startMain();
        assertFalse(DeviceInfo.hasBlackPackage());
        // A listed package installed with FLAG_SYSTEM is ignored; only one installed with no flags
        // turns the check true.
        install("com.example.packetcapture", ApplicationInfo.FLAG_SYSTEM);
        assertFalse(DeviceInfo.hasBlackPackage());
        install("com.example.fakegps", 0);
        assertTrue(DeviceInfo.hasBlackPackage());
    }

    @Test
    public void proxyOrUsbDebuggingMakesTheDeviceRisky() {
        assertFalse(DeviceInfo.isRiskDevice());
        // A proxy host alone is not enough; the device counts as risky only once a proxy port is
        // set as well.
        System.setProperty("http.proxyHost", "10.0.0.2");
        try {
            assertFalse(DeviceInfo.isRiskDevice());
            System.setProperty("http.proxyPort", "8888");
            assertTrue(DeviceInfo.isRiskDevice());
        } finally {
            // System properties are JVM-wide, so both are cleared in finally to keep the proxy
            // from leaking into later tests even if an assertion fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertFalse(DeviceInfo.isRiskDevice());
        // With no proxy, ADB_ENABLED set to 1 is enough on its own to make the device risky.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        assertTrue(DeviceInfo.isRiskDevice());
    }

    @Test
    public void channelFallsBackToTheManifestMetaData() {
        assertEquals("official", DeviceInfo.getChannelInfo().getSite_id());
        assertEquals("0", DeviceInfo.getChannelInfo().getSoft_id());
    }

    @Test
    public void storedOaidIsTheDeviceIdOfEveryRequest() throws Exception {
        DeviceInfo.setOaid("00000000-0000-0000-0000-000000000000");
        // The cached oaid field is cleared after each setOaid, so the next read starts again from
        // what was stored.
        DeviceInfo.oaid = null;
        // After the first stored value, the device ID is still the Android ID set in resetWorld.
        assertEquals("test-device-1", DeviceInfo.getDeviceId());
        DeviceInfo.setOaid("a1b2c3d4-oaid");
        DeviceInfo.oaid = null;
        startMain();
        // The stub records the equipment sent with the app's requests, so this shows the stored
        // OAID went to the server while the Android ID stays readable on its own.
        assertEquals("a1b2c3d4-oaid", state().get("equipment").getAsString());
        assertEquals("test-device-1", DeviceInfo.getAndroidId());
    }

    @Test
    public void hookedLabelRecordsTheRealAppName() {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Only wrapping the ApplicationInfo and loading its label records the app name; the label
        // returned is a different string from the recorded one.
        CharSequence label = new GameApplicatoinInfo(info).loadLabel(RuntimeEnvironment.getApplication().getPackageManager());
        assertEquals("Speed Up", DeviceInfo.appName);
        assertNotEquals("Speed Up", label.toString());
        assertEquals("Speed Up", DeviceInfo.getAppName());
    }

    /**
     * Registers a package with Robolectric's package manager shadow so the app's package queries
     * see it; the flags decide whether it is a system app.
     */
    private static void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
