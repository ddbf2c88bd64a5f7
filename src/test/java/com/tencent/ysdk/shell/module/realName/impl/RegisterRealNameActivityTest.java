package com.tencent.ysdk.shell.module.realName.impl;

import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obtalor.sdk.Start;
import com.tencent.ysdk.shell.libware.ui.res.Res;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.ShellEndpoints;

import static com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModuleTest.logged;
import static com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModuleTest.qqLogin;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;

/**
 * Real-name registration: with the anti-addiction switch off (a cloud setting), the QQ check answers an unregistered
 * user flag 1200, and the login waits for the registration form. One test a class: the shell, started once per JVM,
 * follows the activities of the first test's application only (Robolectric gives each test a new one), and it starts
 * the form from its activity.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterRealNameActivityTest {

    @Before
    public void setUp() throws Exception {
        openForm();
    }

    /** A new device's QQ user, unregistered, logs in with the anti-addiction switch off: the form opens. */
    static void openForm() throws Exception {
        // nanoTime makes each call a device, and so a QQ user, never seen before, and therefore
        // unregistered.
        Settings.Secure.putString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev" + System.nanoTime());
        // The switch is off for app id 1106518234, set before the launch and login.
        ShellEndpoints.CLOUD_CONF.put("1106518234", Collections.singletonMap("YSDK_ANTIADDICTION_SWITCH", "false"));
        Start.launch();
        qqLogin();
    }

    static EditText field(String id) {
        return Start.top().findViewById(Res.id(id));
    }

    @Test
    public void registeringCompletesTheLogin() throws Exception {
        assertTrue("the form's account line", Start.texts(Start.top()).stream().anyMatch(t -> t.contains("QQ帐号")));
        // The form holds the login: no login notify yet.
        assertFalse(logged("GSDK", "OnLoginNotify"));
        field("com_tencent_ysdk_real_name_act_name").setText("张三");
        field("com_tencent_ysdk_real_name_act_identity_num").setText("110101199003076631");
        ((CheckBox) Start.top().findViewById(Res.id("com_tencent_ysdk_real_name_agreement_check_box"))).setChecked(true);
        Start.click("提交");
        Start.settle(1000);
        assertNotNull("a wrong check digit: the server refuses", Start.find("实名注册失败，请核对姓名与证件号码后重试"));
        // Only the number is typed again; the name and the ticked agreement stay in the form.
        Start.click("重新填写");
        field("com_tencent_ysdk_real_name_act_identity_num").setText("110101199003076632");
        Start.click("提交");
        Start.settle(1000);
        assertNotNull(Start.find("实名注册成功"));
        Start.click("确定");
        Start.settle(1000);
        assertTrue("the login completes", logged("GSDK", "OnLoginNotify: ret=0"));
        assertFalse("the ID number stays out of the shell's log",
                logged("YSDK", "110101199003076632") || logged("YSDK_SERVER", "110101199003076632"));
    }
}
