package com.tencent.ysdk.shell.framework.config;

import com.obtalor.sdk.Start;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.module.cloud.CloudSettingApiImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import standin.ShellEndpoints;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @After
    public void forgetTheCloudValues() throws Exception {
        ShellEndpoints.CLOUD_CONF.clear();
        Field cloud = Config.class.getDeclaredField("sCloudConfig");
        cloud.setAccessible(true);
        ((Map<?, ?>) cloud.get(null)).clear();
    }

    @Test
    public void readsTheIniAndAValuePulledFromTheCloudOverridesIt() throws Exception {
        Start.launch();
        assertEquals(30, Config.readConfig("YSDK_LOGIN_INTERVAL", 0));
        assertEquals("https://ysdk.qq.com", Config.readConfig("YSDK_URL", ""));

        ShellEndpoints.CLOUD_CONF.put(YSDKSystem.getInstance().getQQAppId(), Collections.singletonMap("YSDK_LOGIN_INTERVAL", "60"));
        CloudSettingApiImpl.getInstance().pullCloudSettings(CloudSettingApiImpl.PULL_CLOUD_SCENE_START);
        for (int i = 0; i < 200 && Config.readConfig("YSDK_LOGIN_INTERVAL", 0) == 30; i++) Start.settle(50);
        assertEquals(60, Config.readConfig("YSDK_LOGIN_INTERVAL", 0));
        assertEquals("the keys the cloud leaves alone keep the ini's values", "https://ysdk.qq.com", Config.readConfig("YSDK_URL", ""));
    }
}
