package com.dorreria.guwen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.dorreria.guwen.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.portal.PortalServer;

/**
 * The start command (README, "Start"), not a test: launches the manifest's launcher activity with
 * the portal stand-in up, lets the app's own timers run and prints each screen that comes up.
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        PortalServer.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c"); // 设备 ID: 图形验证码的 seriesnum
        System.out.println("== 第一次启动");
        Activity guide = follow(launch());
        Screens.click(guide, R.id.iv_guide);
        System.out.println("(点击引导页)");
        follow(guide);
        System.out.println("== 再次启动, 已保存 token");
        Utils.saveDatalogin(app, "token", "seedtoken1");
        follow(launch());
        System.out.println("== 再次启动, 没有 token");
        Utils.cleanloginData(app);
        follow(launch());
    }

    private Activity launch() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // 上次启动留下的, 不算
        }
        return show(Screens.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
    }

    private Activity follow(Activity from) {
        return show(Screens.start(Screens.nextStarted(from)));
    }

    private Activity show(Activity screen) {
        System.out.println(screen.getClass().getSimpleName() + ": " + Screens.texts(screen));
        return screen;
    }
}
