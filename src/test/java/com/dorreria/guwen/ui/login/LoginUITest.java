/*
 * Tests the login screen against the local portal server. The login helper types credentials, taps
 * 登录 and returns the first toast that follows. The tests check the saved token, which screen opens
 * next (depending on the "index" extra), form validation, server refusals and third-party sign-in.
 * For third-party sign-in the test calls the screen's authListener directly with the profile map a
 * sign-in service would give.
 */
package com.dorreria.guwen.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorreria.guwen.R;
import com.dorreria.guwen.Screens;
import com.dorreria.guwen.WebViewActivity;
import com.dorreria.guwen.util.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.portal.PortalServer;
import stub.portal.Store;

/**
 * Runs under Robolectric, so toasts and started intents are recorded by shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginUITest {

    @Before
    public void server() throws Exception {
        // Starts the local portal server before each test, and RegistUITest's setup does the same.
        PortalServer.start();
    }

    /** Types phone and password, taps 登录 and waits for a toast. */
    static String login(Activity screen, String phone, String pwd) {
        ((EditText) screen.findViewById(R.id.et_username)).setText(phone);
        ((EditText) screen.findViewById(R.id.ed_pwd)).setText(pwd);
        // Clears the last toast so the wait below ends on this attempt's reply, not an earlier
        // one.
        ShadowToast.reset();
        Screens.click(screen, R.id.tv_vip_login);
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static String tokenOf(String phone) {
        // Reads the token the store keeps for the user with this phone as username.
        return Store.find("users", "username", phone).get("token").getAsString();
    }

    @Test
    public void loginSavesTheTokenAndOpensTheMainScreen() {
        Activity login = Screens.start(LoginUI.class);
        assertEquals("登录成功", login(login, "13800000001", "123456"));
        // The saved token must be the one the store issued to this user.
        assertEquals(tokenOf("13800000001"), Utils.getDatalogin(login, "token"));
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("0", main.getStringExtra("type"));
        assertTrue(login.isFinishing());

        // With index "1", a successful login just finishes the screen and starts nothing.
        Activity again = Screens.start(new Intent(login, LoginUI.class).putExtra("index", "1"));
        assertEquals("登录成功", login(again, "13800000001", "123456"));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }

    @Test
    public void formChecksAndServerRefusals() {
        Activity login = Screens.start(LoginUI.class);
        // Checks run in order: phone empty, phone format, password empty, password length, then
        // the server's unknown-user and wrong-password replies.
        assertEquals("请输入手机号", login(login, "", "123456"));
        assertEquals("手机号格式不正确，请重新输入", login(login, "1380000000", "123456"));
        assertEquals("请输入密码", login(login, "13800000001", ""));
        assertEquals("密码由6-16位数组成，请重新输入", login(login, "13800000001", "12345"));
        assertEquals("用户名不存在", login(login, "13700000009", "123456"));
        assertEquals("登录或密码不正确", login(login, "13800000001", "1234567"));
        // No refused attempt saves a token.
        assertEquals("", Utils.getDatalogin(login, "token"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** No WeChat, QQ or Weibo app is installed here: each button says so. */
    @Test
    public void thirdPartyButtonsNeedTheirApps() {
        Activity login = Screens.start(LoginUI.class);
        Screens.click(login, R.id.tv_weixin);
        assertEquals("您还没有安装微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        Screens.click(login, R.id.tv_qq);
        assertEquals("您还没有安装QQ，请先安装QQ客户端", ShadowToast.getTextOfLatestToast());
        Screens.click(login, R.id.tv_sana);
        assertEquals("您还没有安装微博，请先安装微博客户端", ShadowToast.getTextOfLatestToast());
    }

    /** As the sign-in service answers: a new openid gets a token and the profile page, a known one with a phone the main screen. */
    @Test
    public void thirdPartySignIn() {
        Map<String, String> info = new HashMap<>();
        // A new uid on each run, so the sign-in creates a new user.
        info.put("uid", "qq-" + System.nanoTime());
        info.put("screen_name", "新用户");
        LoginUI login = (LoginUI) Screens.start(LoginUI.class);
        // Calls the listener as the sign-in service would on success, with the profile map.
        login.authListener.onComplete(SHARE_MEDIA.QQ, 0, info);
        Intent profile = Screens.nextStarted(login);
        // A new user is sent to the profile page (type "1") with the token of the user created for
        // that openid.
        assertEquals("1", profile.getStringExtra("type"));
        assertEquals(Store.find("users", "openid", info.get("uid")).get("token").getAsString(), Utils.getDatalogin(login, "token"));

        // Adds an openid the store already links to the user with phone 13800000003, so sign-in
        // goes to the main screen (type "0") with that user's token.
        info.put("openid", "wxopenid0002");
        LoginUI again = (LoginUI) Screens.start(LoginUI.class);
        again.authListener.onComplete(SHARE_MEDIA.WEIXIN, 0, info);
        assertEquals("0", Screens.nextStarted(again).getStringExtra("type"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(tokenOf("13800000003"), Utils.getDatalogin(again, "token"));
    }
}
