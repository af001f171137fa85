/*
 * Tests the password reset screen. It uses RegistUITest's setup, so the same local server and
 * device id are in place. It asks a code with the captcha helper, reads the SMS code of type 3
 * that was issued to this device, and then submits the new password. A reset is then checked by
 * logging in with LoginUITest.login.
 */
package com.dorreria.guwen.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dorreria.guwen.R;
import com.dorreria.guwen.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs under Robolectric with RegistUITest's server and device setup before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdUITest {

    @Before
    public void serverAndDevice() throws Exception {
        // Uses the same device id as registration, so the captcha and SMS code lookups by
        // seriesnum find this screen's records.
        new RegistUITest().serverAndDevice();
    }

    /** Asks a reset code for the phone (type 3), types it and the new password, taps 完成, waits for the toast. */
    static Activity reset(String phone, String pwd) {
        return reset(phone, pwd, true);
    }

    /**
     * When rightCode is false, the code typed is the issued code with a "1" in front, so it cannot
     * match.
     */
    static Activity reset(String phone, String pwd, boolean rightCode) {
        Activity forget = Screens.start(ForgetPwdUI.class);
        assertEquals("验证码生成成功", RegistUITest.askCode(forget, R.id.et_forgetname, phone, true));
        String sms = RegistUITest.sms(forget, "3");
        ((EditText) forget.findViewById(R.id.et_forgetcode)).setText(rightCode ? sms : "1" + sms);
        ((EditText) forget.findViewById(R.id.et_forgetpwd)).setText(pwd);
        ShadowToast.reset();
        Screens.click(forget, R.id.tv_finsh);
        // The toast is not asserted here; callers read it after the call returns.
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return forget;
    }

    @Test
    public void resetPasswordThenLogsIn() {
        // A wrong code keeps the screen open.
        assertFalse(reset("13800000003", "new654321", false).isFinishing());
        assertEquals("密码找回失败", ShadowToast.getTextOfLatestToast());
        // The right code finishes the screen; the same phone is used, so this must run after the
        // failed attempt.
        assertTrue(reset("13800000003", "new654321").isFinishing());
        assertEquals("密码成功找回", ShadowToast.getTextOfLatestToast());
        Activity login = Screens.start(LoginUI.class);
        // After the reset the old password is refused and the new one accepted.
        assertEquals("登录或密码不正确", LoginUITest.login(login, "13800000003", "123456"));
        assertEquals("登录成功", LoginUITest.login(login, "13800000003", "new654321"));
    }

    @Test
    public void unknownPhoneAndStatusBar() {
        // Asking a code for an unregistered phone still succeeds, and the refusal only comes on
        // submit.
        Activity forget = reset("13700000008", "abc123");
        assertEquals("该手机号未注册,请先注册", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());
        // The screen colours the status bar with R.color.blue.
        assertEquals(forget.getColor(R.color.blue), forget.getWindow().getStatusBarColor());
    }
}
