/*
 * Robolectric tests of the app's shell: the splash's routing, the guide, the main page's title
 * bar, the policy links and the double back press that exits. Screens starts each activity from an
 * intent and advances the main looper until the screen under test starts the next one, so every
 * check reads an intent that this screen produced. The login token kept by Utils is the state
 * shared between launches; it decides where the splash goes, and it is saved and cleared between
 * the three splash launches.
 */
package com.dorreria.guwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorreria.guwen.Report.ReportWebview;
import com.dorreria.guwen.ui.GuidenActivity;
import com.dorreria.guwen.ui.SplashActivity;
import com.dorreria.guwen.ui.login.LoginUI;
import com.dorreria.guwen.ui.login.RegistUI;
import com.dorreria.guwen.util.Utils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * The Robolectric application, used to build intents and as the context in which Utils keeps
     * the login data.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The full class name of the started screen, compared with Class.getName().
     */
    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_text)).getText().toString();
    }

    /**
     * Starts a screen with one string extra, as the app passes type or url.
     */
    private Activity start(Class<? extends Activity> type, String extra, String value) {
        return Screens.start(new Intent(app, type).putExtra(extra, value));
    }

    /** Splash waits 3 s; first launch goes to the guide (only once), a stored token to the main page, else to login. */
    @Test
    public void splashStartRules() {
        Activity splash = Screens.start(SplashActivity.class);
        // After 2.9 s of looper time nothing has started yet; nextStarted then advances in 20 ms
        // steps until the guide appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(GuidenActivity.class.getName(), started(Screens.nextStarted(splash)));
        // The splash finishes itself once it has moved on.
        assertTrue(splash.isFinishing());

        // With a token stored, a new splash goes to the main page with type "0"; the guide is not
        // shown on this second launch.
        Utils.saveDatalogin(app, "token", "t1");
        Intent main = Screens.nextStarted(Screens.start(SplashActivity.class));
        assertEquals(WebViewActivity.class.getName(), started(main));
        assertEquals("0", main.getStringExtra("type"));

        // With the token cleared, the launch goes to login.
        Utils.cleanloginData(app);
        assertEquals(LoginUI.class.getName(), started(Screens.nextStarted(Screens.start(SplashActivity.class))));
    }

    @Test
    public void guideTapOpensLogin() {
        Activity guide = Screens.start(GuidenActivity.class);
        Screens.click(guide, R.id.iv_guide);
        assertEquals(LoginUI.class.getName(), started(Screens.nextStarted(guide)));
        assertTrue(guide.isFinishing());
    }

    /** The main page's title bar: its title, no back, the search button; a report that is no file is refused. */
    @Test
    public void mainTitleBarAndInvalidReport() {
        // Type "0" is the main page: a fixed title, the back arrow gone and the right-hand button
        // shown.
        Activity main = start(WebViewActivity.class, "type", "0");
        assertEquals("专家讲堂", title(main));
        assertEquals(View.GONE, main.findViewById(R.id.title_back).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.right).getVisibility());

        // A url extra naming a file that does not exist makes the report screen show the
        // invalid-report toast.
        start(ReportWebview.class, "url", "/sdcard/none.pdf");
        assertEquals("该报告无效，请重新下载", ShadowToast.getTextOfLatestToast());
    }

    /** Login's help link and registration's policy link open their page in WebviewUI. */
    @Test
    public void policyPagesOpenInWebviewUI() {
        Activity login = Screens.start(LoginUI.class);
        Screens.click(login, R.id.tv_wenti);
        Intent page = Screens.nextStarted(login);
        assertEquals(WebviewUI.class.getName(), started(page));
        // The help link and the registration info link differ only in their id parameter.
        assertEquals("http://www.portal.example/wap/member/mebgywm.jsonx?id=855", page.getStringExtra("url"));

        Activity regist = Screens.start(RegistUI.class);
        Screens.click(regist, R.id.tv_info);
        assertEquals("http://www.portal.example/wap/member/mebgywm.jsonx?id=451", Screens.nextStarted(regist).getStringExtra("url"));
    }

    /** Back on the main page asks once; a second press within 2 s closes every screen. */
    @Test
    public void backTwiceExits() {
        // Login is started first so the test can check that the exit also closes a screen other
        // than the main one.
        Activity login = Screens.start(LoginUI.class);
        Activity main = start(WebViewActivity.class, "type", "0");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the toast and leaves the page open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The second press comes within the 2 s window, since no time passes in between, and it
        // finishes both the main page and login.
        assertTrue(main.isFinishing() && login.isFinishing());
    }
}
