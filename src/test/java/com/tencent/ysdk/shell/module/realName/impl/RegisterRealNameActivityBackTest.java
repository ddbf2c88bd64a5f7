package com.tencent.ysdk.shell.module.realName.impl;

import android.widget.Spinner;

import com.obtalor.sdk.Start;
import com.tencent.ysdk.shell.libware.ui.res.Res;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModuleTest.logged;
import static com.tencent.ysdk.shell.module.realName.impl.RegisterRealNameActivityTest.field;
import static org.junit.Assert.*;

/**
 * Real-name registration: with the anti-addiction switch off (a cloud setting), the QQ check answers an unregistered
 * user flag 1200; the form's own checks, and its back button failing the login (3101). A class of its own, as
 * RegisterRealNameActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterRealNameActivityBackTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a new, unregistered user, so the form opens.
        RegisterRealNameActivityTest.openForm();
    }

    @Test
    public void anEmptyFieldGetsTheFormsMessageAndBackFailsTheLogin() throws Exception {
        Spinner types = Start.top().findViewById(Res.id("com_tencent_ysdk_real_name_act_identity_type"));
        // The spinner offers five identity types.
        assertEquals("the identity types", 5, types.getCount());
        // The checks run name, then number, then agreement, and each gets its own toast.
        Start.click("提交");
        assertEquals("请输入正确的中文姓名", ShadowToast.getTextOfLatestToast());
        field("com_tencent_ysdk_real_name_act_name").setText("张三");
        Start.click("提交");
        assertEquals("请输入正确的证件号码", ShadowToast.getTextOfLatestToast());
        field("com_tencent_ysdk_real_name_act_identity_num").setText("110101199003076632");
        Start.click("提交");
        assertEquals("请先阅读并同意实名注册服务协议", ShadowToast.getTextOfLatestToast());
        // Failing the form's checks sends nothing to the server.
        assertFalse("nothing sent", logged("YSDK_SERVER", "/auth/ysdk_set_realname?"));
        // Back on the form ends the pending login with 3101.
        Start.click("返回");
        Start.settle(1000);
        assertTrue(logged("GSDK", "OnLoginNotify: ret=3101"));
    }
}
