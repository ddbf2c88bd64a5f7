/*
 * Tests when the shell wakes the app store's SDK service. The first test installs a package under
 * the store's name with version code 8000000 and turns YSDK_WAKE_SWITCH on in the cloud map. It
 * launches so the start pull keeps those settings, then runs the start pull again through two
 * entry points, counting wakes under KEY_LAST_WAKE_COUNT. The second test builds
 * WakeUpTaskParameter values directly to show how needWakeUp weighs today's count, the day of the
 * last wake and the store's version.
 */
package com.tencent.ysdk.shell.module.cloud.tasks.wakeup;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.obtalor.sdk.Start;
import com.tencent.ysdk.shell.module.cloud.CloudSettingApiImpl;
import com.tencent.ysdk.shell.module.cloud.impl.CloudSettingsManagerWrapper;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import standin.ShellEndpoints;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WakeUpTest {

    private static PackageInfo installAppStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.tencent.android.qqdownloader";
        store.setLongVersionCode(8000000);
        shadowOf(getApplication().getPackageManager()).installPackage(store);
        return store;
    }

    @After
    public void tearDown() {
        ShellEndpoints.CLOUD_CONF.clear();
    }

    @Test
    public void theNextStartWakesTheAppStoreOnceTheCloudSwitchesItOn() throws Exception {
        installAppStore();
        ShellEndpoints.CLOUD_CONF.put("1106518234", Collections.singletonMap("YSDK_WAKE_SWITCH", "1"));
        Start.launch();
        // Services and log lines from the launch's own pull are cleared, so the checks below see
        // only what this second pull starts.
        shadowOf(getApplication()).clearStartedServices();
        ShadowLog.clear();
        // the next start's pull, whose check reads the settings pulled before (kept in memory only: a new launch
        // would start without them)
        CloudSettingApiImpl.getInstance().pullCloudSettings(CloudSettingApiImpl.PULL_CLOUD_SCENE_START);
        Start.settle(1000);
        Intent woken = shadowOf(getApplication()).getNextStartedService();
        assertEquals("com.tencent.assistant.sdk.SDKSupportService", woken.getComponent().getClassName());
        assertEquals("com.tencent.android.qqdownloader", woken.getComponent().getPackageName());
        assertTrue(ShadowLog.getLogsForTag("YSDK_STAT_MODULE").stream().anyMatch(l -> l.msg.contains(" YSDK_Wake_Up ")));
        assertEquals(1, AppSharePreferenceMgr.get(WakeUpManager.KEY_LAST_WAKE_COUNT, 0));
        // the other entry to the start's pull checks once too
        CloudSettingsManagerWrapper.getInstance().pullCloudSettings(CloudSettingApiImpl.PULL_CLOUD_SCENE_START);
        assertEquals(2, AppSharePreferenceMgr.get(WakeUpManager.KEY_LAST_WAKE_COUNT, 0));
    }

    @Test
    public void theDailyCountStartsAgainOnANewDay() throws Exception {
        Start.launch();
        PackageInfo store = installAppStore();
        // A last wake one day back: 24 * 3600 * 1000 = 86,400,000 ms before now, so its count
        // belongs to the previous day.
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        // A count of 3 from the previous day still allows a wake, because a new day starts the
        // count over; wakeUp then stores 1.
        assertTrue(new WakeUpTaskParameter(true, 3, 0, 0, store, new LastWakeUpInfo(yesterday, 3)).needWakeUp());
        assertTrue(WakeUpManager.getInstance().wakeUp(new WakeUpTaskParameter(true, 3, 0, 0, store, new LastWakeUpInfo(yesterday, 3))));
        assertEquals(1, AppSharePreferenceMgr.get(WakeUpManager.KEY_LAST_WAKE_COUNT, 0));
        long now = System.currentTimeMillis();
        // With today's last wake, the second argument 3 acts as the cap: a count of 2 allows a
        // wake and a count of 3 does not.
        assertTrue(new WakeUpTaskParameter(true, 3, 0, 0, store, new LastWakeUpInfo(now, 2)).needWakeUp());
        assertFalse(new WakeUpTaskParameter(true, 3, 0, 0, store, new LastWakeUpInfo(now, 3)).needWakeUp());
        // The fourth argument 8000001 is above the installed store's 8000000, which the message
        // calls an older store, so no wake is needed even with no last-wake info.
        assertFalse("an older app store", new WakeUpTaskParameter(true, 3, 0, 8000001, store, null).needWakeUp());
    }
}
