/*
 * Checks that cloud settings override ysdkconf.ini key by key, and that the plugin rules from the
 * same pull end up in shared preferences. ShellEndpoints' per-appid maps are seeded before launch,
 * and Config is read after the start pull. The map is then changed and a login made, so a second
 * pull replaces the value again. tearDown empties both maps so later tests read the ini alone.
 */
package com.tencent.ysdk.shell.module.cloud;

import com.obtalor.sdk.Start;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.dynamic.PluginConfigInfoResolver;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.ShellEndpoints;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CloudSettingsTest {

    @After
    public void tearDown() {
        ShellEndpoints.CLOUD_CONF.clear();
        ShellEndpoints.PLUGIN_RULES.clear();
    }

    @Test
    public void settingsPulledAtStartAndAfterLoginOverrideTheIniAndHandOverThePluginRules() throws Exception {
        JSONArray rules = new JSONArray().put(new JSONObject().put("plugin", "share").put("minVersion", "1.8.0"));
        ShellEndpoints.CLOUD_CONF.put("1106518234", Collections.singletonMap("YSDK_WAKE_RETRY_TIMES", "2"));
        ShellEndpoints.PLUGIN_RULES.put("1106518234", rules);
        Start.launch();
        assertEquals("ysdkconf.ini says 3", 2, Config.readConfig("YSDK_WAKE_RETRY_TIMES", 0));
        // YSDK_WAKE_TIMES is absent from the cloud map, so the ini value stands beside the
        // overridden key.
        assertEquals("the keys the cloud leaves alone keep the ini's values", 3, Config.readConfig("YSDK_WAKE_TIMES", 0));
        assertEquals(rules.toString(), AppSharePreferenceMgr.get(PluginConfigInfoResolver.KEY_PLUGIN_RULES, ""));

        // Changing the map before login shows that the login's pull fetches afresh: the value goes
        // from the start pull's 2 to 1.
        ShellEndpoints.CLOUD_CONF.put("1106518234", Collections.singletonMap("YSDK_WAKE_RETRY_TIMES", "1"));
        Start.realName("19900101");
        YSDKApi.login(ePlatform.QQ);
        Start.settle(2000);
        assertEquals(1, Config.readConfig("YSDK_WAKE_RETRY_TIMES", 0));
    }
}
