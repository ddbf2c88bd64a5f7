/*
 * Checks what a crash report carries. A QQ login first gives the user an open id. A listener then
 * supplies a message and three bytes of extra data. A thread dies with an uncaught exception, and
 * the CrashReport log line is searched for the appid, versions, user and the listener's data.
 */
package com.tencent.ysdk.shell.module.bugly;

import com.obtalor.sdk.Start;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.shell.module.user.UserApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BuglyApiTest {

    /**
     * Returns the first CrashReport message that begins with "crash report", or an empty string
     * when none was logged. A missing report then fails the assertions below with the report text
     * as their message rather than with a null pointer.
     */
    private static String crashLog() {
        return ShadowLog.getLogsForTag("CrashReport").stream().filter(l -> l.msg.startsWith("crash report"))
                .map(l -> l.msg).findFirst().orElse("");
    }

    @Test
    public void aCrashIsReportedWithTheUserAndTheVersionsAndTheGamesMessage() throws Exception {
        Start.launch();
        Start.realName("19900101");
        YSDKApi.login(ePlatform.QQ);
        Start.settle(2000);
        String openId = UserApi.getInstance().getLoginRecord().open_id;
        assertFalse(openId.isEmpty());
        BuglyApi.getInstance().setBuglyListener(new BuglyListener() {
            @Override
            public String OnCrashExtMessageNotify() {
                return "scene=battle";
            }

            @Override
            public byte[] OnCrashExtDataNotify() {
                return new byte[]{1, 2, 3};
            }
        });
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        // The uncaught-exception handling runs on the dying thread before it ends, so after join
        // the report has been logged.
        crashing.join();
        String report = crashLog();
        assertTrue(report, report.contains("appId: 1106518234") && report.contains("version: 1.8.3"));
        assertTrue(report, report.contains("userId: " + openId));
        assertTrue(report, report.contains("ysdkver=1.8.3") && report.contains("extmsg=scene=battle"));
        // The extra data shows in the report only as its length, 3 bytes, not as its contents.
        assertTrue(report, report.contains("extraData: 3 bytes"));
    }
}
