/*
 * Checks MSDKEnv's version, QIMEI, screen and device queries under Robolectric. Before each test
 * the fields these queries read are set afresh on the instance from getInstance: a new activity,
 * its application context, a MsdkBaseInfo with its not-given values and an empty mQimei.
 */
package com.tencent.msdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.framework.tools.SettingDBHelper;
import com.tencent.msdk.stat.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MSDKEnvTest {
    private MSDKEnv env;
    private Activity activity;

    @Before
    public void fillEnv() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        env = MSDKEnv.getInstance();
        env.currentActivity = activity;
        env.application = activity.getApplicationContext();
        env.gameInfo = new MsdkBaseInfo();
        env.mQimei = "";
    }

    @Test
    public void versionComesFromGameInfoElseFromThePackage() {
        // With no version in gameInfo, the version comes from the package, here "1.0.1".
        assertEquals("1.0.1", env.getAppVersion());

        env.gameInfo.appVersionName = "1.2";
        env.gameInfo.appVersionCode = 15;
        // Given a name and a code, the version joins them with a dot: "1.2" and 15 give "1.2.15".
        assertEquals("1.2.15", env.getAppVersion());

        env.gameInfo = new MsdkBaseInfo();
        env.currentActivity = null;
        // With no gameInfo values and no activity, the code is -1 and both the name and the
        // version are empty.
        assertEquals(-1, env.getAppVersonCode());
        assertEquals("", env.getAppName());
        assertEquals("", env.getAppVersion());

        assertEquals("3.0.8a", env.getMSDKVersion());
        // tryLoadSo is only required not to throw.
        MSDKEnv.tryLoadSo();
    }

    @Test
    public void qimeiComesFromTheStoredSetting() {
        // A value stored under "matId", the key MSDKBeaconUtil.reqMatid writes, is returned as the
        // QIMEI.
        SettingDBHelper.set("matId", "stored-qimei");
        assertEquals("stored-qimei", env.getQimei());
    }

    @Test
    public void qimeiIsRequestedAndLaterCallsSeeTheStoredAnswer() throws InterruptedException {
        // With nothing stored, the first call returns "" at once; the answer comes later, so the
        // loop polls mQimei for up to 100 × 50 ms = 5 s.
        assertEquals("", env.getQimei());
        for (int i = 0; i < 100 && env.mQimei.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertFalse(env.mQimei.isEmpty());
        assertEquals(env.mQimei, env.getQimei());
        // Once it has arrived, the value is both returned by getQimei and stored under "matId".
        assertEquals(env.mQimei, SettingDBHelper.get("matId"));
    }

    @Test
    public void screenDirectionFollowsTheActivityOrientation() throws Exception {
        assertEquals(2, directionFor(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE));
        assertEquals(1, directionFor(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT));
        assertEquals(0, directionFor(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        assertEquals(activity.getResources().getDisplayMetrics().density, env.getScreenDpi(), 0f);
    }

    /**
     * Rewrites the activity's orientation in Robolectric's package manager and then reads the
     * direction, so the result depends on the orientation the package manager reports.
     */
    private int directionFor(int orientation) throws Exception {
        PackageManager pm = activity.getPackageManager();
        ActivityInfo info = pm.getActivityInfo(activity.getComponentName(), 0);
        info.screenOrientation = orientation;
        shadowOf(pm).addOrUpdateActivity(info);
        return env.getScreenDirection();
    }

    @Test
    public void deviceInfoIsBuiltOnceAndKept() {
        // The first call builds DeviceInfo from the current activity; later calls return that same
        // object even after the activity is replaced or cleared.
        DeviceInfo info = env.getDeviceInfo();
        assertNotNull(info);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, info.screenWidth);
        env.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(info, env.getDeviceInfo());
        env.currentActivity = null;
        assertSame(info, env.getDeviceInfo());
    }
}
