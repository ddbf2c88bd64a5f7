/*
 * Reports one game event and one API event with device info, then looks for each part in the lines
 * Robolectric captured under YSDK_STAT_MODULE. Each part is matched anywhere in any line, so the
 * parts need not share one line.
 */
package com.tencent.ysdk.shell.module.stat;

import com.obtalor.sdk.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatApiTest {

    private static boolean recorded(String part) {
        return ShadowLog.getLogsForTag("YSDK_STAT_MODULE").stream().anyMatch(l -> l.msg.contains(part));
    }

    @Test
    public void eventsAreRecordedWithTheirParamsAndTheCommonOnes() throws Exception {
        Start.launch();
        StatApi.getInstance().reportEvent("YSDK_Game_Event", Collections.singletonMap("level", "7"), true);
        assertTrue(recorded(" YSDK_Game_Event [realtime] succeed:true") && recorded("{level=7}"));
        // qqAppId=1106518234 is not among these arguments, so the report itself must add it.
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Api_Event", 3, "busy", 1, "openid1",
                Collections.singletonMap("scene", "1"), 1000L, false);
        assertTrue(recorded(" YSDK_Api_Event succeed:true"));
        assertTrue(recorded("qqAppId=1106518234") && recorded("openid=openid1") && recorded("flag=3")
                && recorded("scene=1"));
    }
}
