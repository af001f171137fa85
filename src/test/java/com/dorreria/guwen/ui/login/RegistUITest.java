/*
 * Tests registration against the local portal server, and provides the helpers ForgetPwdUITest
 * reuses. The device id is fixed before each test, and it is the seriesnum by which the store
 * keeps each captcha and issued SMS code. askCode waits for the captcha image and types the answer
 * the store holds; sms reads the issued code, and register combines both and submits. The tests
 * cover a successful registration, a taken phone with the code countdown, and skipping to the main
 * screen.
 */
package com.dorreria.guwen.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorreria.guwen.R;
import com.dorreria.guwen.Screens;
import com.dorreria.guwen.WebViewActivity;
import com.dorreria.guwen.util.Utils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.portal.AccountApi;
import stub.portal.PortalServer;
import stub.portal.Store;

/**
 * Runs under Robolectric, so the main looper's clock can be advanced for the countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistUITest {

    /** The stand-in server, and this device's id (the captcha's seriesnum). */
    @Before
    public void serverAndDevice() throws Exception {
        PortalServer.start();
        // Fixes ANDROID_ID, so the screen and the store agree on the seriesnum used for captchas
        // and codes.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    static String seriesnum(Activity screen) {
        // Reads the id back the way the screen does, from the content resolver.
        return Settings.Secure.getString(screen.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Once the captcha image shows, types the phone and its sum (as the server drew it), taps 获取验证码, waits for the toast. */
    static String askCode(Activity screen, int phoneField, String phone, boolean rightSum) {
        ImageView image = screen.findViewById(R.id.iv_getcode);
        // The captcha is drawn by the server, so its answer exists only once the image has loaded.
        assertTrue(Screens.idleUntil(() -> image.getDrawable() != null));
        // Takes the expected sum from the captcha the store recorded for this device.
        int sum = Store.find("captchas", "seriesnum", seriesnum(screen)).get("answer").getAsInt();
        ((EditText) screen.findViewById(phoneField)).setText(phone);
        ((EditText) screen.findViewById(R.id.bind_zcode)).setText(String.valueOf(rightSum ? sum : sum + 1));
        ShadowToast.reset();
        Screens.click(screen, R.id.tv_code);
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The SMS code the server last sent for this screen's device. */
    static String sms(Activity screen, String type) {
        // Type "1" is used for registration and "3" for password reset.
        return AccountApi.issuedCode(seriesnum(screen), type).get("code").getAsString();
    }

    static String register(Activity screen, String phone) {
        assertEquals("验证码生成成功", askCode(screen, R.id.et_regist_name, phone, true));
        ((TextView) screen.findViewById(R.id.et_regist_code)).setText(sms(screen, "1"));
        ((EditText) screen.findViewById(R.id.et_regist_pwd)).setText("abc123");
        ShadowToast.reset();
        Screens.click(screen, R.id.tv_vip_regist);
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registersThenLogsInToTheProfilePage() {
        Activity regist = Screens.start(RegistUI.class);
        // "139" and the first 8 digits of nanoTime give an 11-digit phone that changes on each
        // run.
        String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        // A wrong sum is refused; register then asks again with the right sum.
        assertEquals("计算结果不正确，请点击图片刷新", askCode(regist, R.id.et_regist_name, phone, false));
        assertEquals("注册成功", register(regist, phone));
        Intent profile = Screens.nextStarted(regist);
        assertEquals(WebViewActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("type"));
        assertEquals(LoginUITest.tokenOf(phone), Utils.getDatalogin(regist, "token"));
        // The store keeps the password as typed.
        assertEquals("abc123", Store.find("users", "username", phone).get("password").getAsString());
    }

    @Test
    public void codeCountdownAndTakenPhone() {
        Activity regist = Screens.start(RegistUI.class);
        // A taken phone still has a code sent first, so the countdown runs afterwards.
        assertEquals("该手机号已被注册，你可以找回密码", register(regist, "13800000001"));
        TextView tvCode = regist.findViewById(R.id.tv_code);
        assertTrue(tvCode.getText().toString().endsWith("秒后可重新发送"));
        assertFalse(tvCode.isClickable());
        // Advancing the looper clock by 60 seconds runs the countdown to its end, which makes the
        // button clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取验证码", tvCode.getText().toString());
        assertTrue(tvCode.isClickable());
    }

    @Test
    public void skipOpensTheMainScreen() {
        Activity regist = Screens.start(RegistUI.class);
        // tv_kk skips registration, opening the main screen (type "0") and finishing this one.
        Screens.click(regist, R.id.tv_kk);
        assertEquals("0", Screens.nextStarted(regist).getStringExtra("type"));
        assertTrue(regist.isFinishing());
    }
}
