/*
 * Tests WebViewActivity and WebviewUI by handing URLs to the screen's WebViewClient and checking
 * what is loaded, started, toasted or logged. PortalServer is started before each test and serves
 * the pages. follow fetches the shown page's HTML, finds the first link that contains a fragment,
 * resolves it against the page URL and taps it, so the tested links come from the served pages.
 * main saves the token and starts the main screen with a type extra before each scenario.
 */
package com.dorreria.guwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorreria.guwen.SQLite.FileInfoDao;
import com.dorreria.guwen.ui.login.LoginUI;
import com.dorreria.guwen.util.Utils;
import com.dorreria.guwen.view.CategoryDialog;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.portal.PortalServer;
import stub.portal.Store;

/** The main screen (WebViewActivity) and WebviewUI over the portal stand-in's pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    static final String HOST = "http://www.portal.example";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void up() throws Exception {
        PortalServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    private Activity main(String token, String type) {
        Utils.saveDatalogin(app, "token", token);
        Activity main = Screens.start(new Intent(app, WebViewActivity.class).putExtra("type", type));
        // Drains every Intent queued while the screen opened, so next and nextStarted later only
        // see what the test's own taps started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // AndPermission's PermissionActivity
        }
        return main;
    }

    static WebView web(Activity screen) {
        // WebviewUI keeps its page in web_view, and the main screen keeps it in webview.
        return screen.findViewById(screen instanceof WebviewUI ? R.id.web_view : R.id.webview);
    }

    /** A tap on a link: the page hands the URL to the screen's WebViewClient. */
    static void tap(WebView web, String url) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** Taps the first link of the shown page (fetched from the stand-in) that holds part. */
    static String follow(WebView web, String part) throws Exception {
        String url = loaded(web);
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // part is quoted so characters such as the dot, ? and = in bgdetail.jsonx?id=102 match
        // literally rather than as regex syntax.
        Matcher m = Pattern.compile("href=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(html);
        assertTrue(part + " on " + url, m.find());
        // Relative hrefs are resolved against the page URL, so /topay on a page under HOST becomes
        // HOST followed by /topay.
        String link = URI.create(url).resolve(m.group(1)).toString();
        tap(web, link);
        return link;
    }

    static String loaded(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    static String next(Activity from) {
        Intent next = Screens.nextStarted(from);
        // Names the started screen by its short class name; an implicit Intent is named by its
        // action followed by its data, such as a dial action and a tel: URI.
        return next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction() + " " + next.getData();
    }

    static void toast(String text) {
        // Waits for the exact toast text, and the text is used as the failure message.
        assertTrue(text, Screens.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void profileThenTabsLoadTheirPagesWithToken() throws Exception {
        Activity main = main("webtoken31", "1");
        WebView web = web(main);
        // Type 1 opens the profile-completion page first. Each tab button then loads its page,
        // with the token appended to every page except search.
        assertEquals(HOST + "/wap/member/perfectinfo.jsonx?token=webtoken31", loaded(web));
        String[][] tabs = {{"lin_home", "/wap/index.jsonx?token=webtoken31"}, {"lin_caipu", "/wap/member/atlas.jsonx?token=webtoken31"},
                {"lin_baogao", "/wap/viewcontent/bglist.jsonx?token=webtoken31"},
                {"lin_gr", "/wap/member/mebhome.jsonx?token=webtoken31"}, {"iv_right", "/wap/search/search.jsonx"}};
        for (String[] tab : tabs) {
            Screens.click(main, main.getResources().getIdentifier(tab[0], "id", main.getPackageName()));
            assertEquals(HOST + tab[1], loaded(web));
        }
    }

    @Test
    public void jiangtangLinkShowsClassroomWithOneTabPerUserTag() throws Exception {
        Activity main = main("webtoken31", "0");
        ViewPager vp = main.findViewById(R.id.vp);
        assertTrue(Screens.idleUntil(() -> vp.getAdapter() != null));
        // Two pages are expected: the first titled as the recommended tab, the second with the
        // user's tag.
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals("推荐", vp.getAdapter().getPageTitle(0));
        assertEquals("产业研究", vp.getAdapter().getPageTitle(1));
        follow(web(main), "/jiangtang");
        // The classroom link swaps the classroom layout in place of the web layout rather than
        // loading a URL.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_jt).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lin_web).getVisibility());
    }

    @Test
    public void publishNeedsLoginThenCertification() throws Exception {
        // With no token, publishing opens login with index 1.
        Activity main = main("", "0");
        Screens.click(main, R.id.img_fabu);
        Intent login = Screens.nextStarted(main);
        assertEquals("1", login.getStringExtra("index"));
        // Each pair is a token and the screen that publishing must open for it. The last token is
        // unknown to the server and only produces the please-log-in toast.
        String[][] cases = {{"webtoken30", ".ui.classroom.StartLive_Activity"}, {"webtoken31", ".ui.classroom.Certification_Avtivity"}};
        for (String[] c : cases) {
            Thread.sleep(1000);
            main = main(c[0], "0");
            Screens.click(main, R.id.img_fabu);
            assertEquals(c[1], next(main));
        }
        Thread.sleep(1000);
        Screens.click(main("gone", "0"), R.id.img_fabu);
        toast("请先登录");
    }

    @Test
    public void visitorLinksOpenLoginAndSignoutClearsTheLogin() throws Exception {
        Activity main = main("", "0");
        WebView web = web(main);
        // From a visitor page, the login link opens login with index 1. Member-only links such as
        // my-live and pay go to LoginUI.
        follow(web, "login");
        assertEquals("1", Screens.nextStarted(main).getStringExtra("index"));
        tap(web, HOST + "/wap/live/myLive.jsonx");
        assertEquals(".ui.login.LoginUI", next(main));
        follow(web, "bgdetail.jsonx?id=102");
        follow(web, "/topay");
        assertEquals(".ui.login.LoginUI", next(main));

        main = main("webtoken31", "0");
        tap(web(main), HOST + "/wap/live/myLive.jsonx");
        assertEquals(".ui.classroom.AdvanceActivity", next(main));
        Screens.click(main, R.id.lin_gr);
        follow(web(main), "signout");
        // Confirming the sign-out dialog clears the saved token, opens login without an index and
        // finishes the main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent login = Screens.nextStarted(main);
        assertNull(login.getStringExtra("index"));
        assertEquals("", Utils.getDatalogin(app, "token"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void payFailsWithTheStandInAndShareTakesServerContent() throws Exception {
        Activity main = main("webtoken31", "0");
        WebView web = web(main);
        follow(web, "bgdetail.jsonx?id=102");
        // The pay link carries an order number starting with GW, and the payment then fails with a
        // toast.
        assertTrue(follow(web, "/topay").contains("orderNum=GW"));
        toast("支付失败");

        Screens.click(main, R.id.lin_home);
        follow(web, "bgdetail.jsonx?id=101");
        follow(web, "type=1&ctype=1");
        // Sharing first toasts that the messaging app is missing. After its package is installed,
        // the share logs the platform, the share URL and the title taken from the server.
        toast("您还没有安装微信，请先安装微信客户端");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        follow(web, "type=1&ctype=1");
        assertTrue(Screens.idleUntil(() -> ShadowLog.getLogsForTag("umeng").stream().anyMatch(l -> l.msg.contains(
                "WEIXIN " + HOST + "/wap/viewcontent/shareInfo.jsonx?id=101 2026年宏观经济展望 全年走势与政策要点"))));
    }

    @Test
    public void callSmsLiveExpertAndAdvertLinksStartTheirScreens() throws Exception {
        Activity main = main("webtoken31", "0");
        WebView web = web(main);
        follow(web, "contentinfo.jsonx?id=201");
        follow(web, "tel:");
        // tel: and sms: links open dial and send-to Intents, with the sms: scheme turned into
        // smsto:.
        assertEquals("android.intent.action.DIAL tel:13800000030", next(main));
        follow(web, "sms:");
        assertEquals("android.intent.action.SENDTO smsto:13800000030", next(main));
        tap(web, HOST + "/wap/viewcontent/bgtel?number=4006001234");
        assertEquals("android.intent.action.DIAL tel:4006001234", next(main));
        // A content link that already has a query, such as from=hotel, gets the token appended
        // with &.
        tap(web, HOST + "/wap/viewcontent/contentinfo.jsonx?id=201&from=hotel");
        assertTrue(loaded(web).endsWith("from=hotel&token=webtoken31"));
        // Each string gives the status to tap and the type the detail screen must receive; 02 taps
        // status=0 and expects id 7 with type 2.
        for (String statusType : new String[] {"02", "13", "21"}) {
            tap(web, HOST + "/showdetail?id=7&status=" + statusType.charAt(0));
            Intent info = Screens.nextStarted(main);
            assertEquals("Classroom_LiveInfo 7" + statusType.charAt(1), info.getComponent().getClassName().replaceAll(".*\\.", "")
                    + " " + info.getStringExtra("id") + info.getStringExtra("type"));
        }
        Screens.click(main, R.id.lin_home);
        follow(web, "dakainfo");
        // A daka link passes its id as the dakaid extra, and an advert link opens a VIEW Intent on
        // the advert address.
        assertEquals("30", Screens.nextStarted(main).getStringExtra("dakaid"));
        follow(web, "/toAdvert");
        assertEquals("android.intent.action.VIEW http://www.research-portal.example/yjzxjs.htm", next(main));
    }

    @Test
    public void reportDownloadsOnceToItsOwnFileAndFailuresAreNotRecorded() throws Exception {
        Activity main = main("webtoken31", "0");
        WebView web = web(main);
        FileInfoDao dao = new FileInfoDao(app);
        follow(web, "bgdetail.jsonx?id=101");
        follow(web, "/todownloadbg");
        // The first download saves a PDF whose path is recorded under report id 101 and runs the
        // page's download script.
        toast("下载成功, 已保存到我的下载");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("javascript:download()"));
        String first = dao.queryDate("101");
        assertTrue(new String(Files.readAllBytes(new File(first).toPath())).startsWith("%PDF"));
        // A second download of the same id is refused, and the view link opens the recorded file
        // path.
        follow(web, "/todownloadbg");
        toast("该报告已经下载");
        follow(web, "/todownloadview");
        assertEquals(first, Screens.nextStarted(main).getStringExtra("url"));

        tap(web, HOST + "/todownloadbg?url=http://www.reports.example/files/r103.pdf&id=103");
        assertTrue(Screens.idleUntil(() -> dao.queryDate("103") != null));
        // Another report gets its own file path rather than overwriting the first.
        assertNotEquals(first, dao.queryDate("103"));

        tap(web, HOST + "/todownloadbg?url=http://www.reports.example/files/none.pdf&id=109");
        // A missing file logs an error and leaves no record, so the view link reports an invalid
        // report for type 3 and an invalid video for type 5.
        assertTrue(Screens.idleUntil(() -> ShadowLog.getLogsForTag("tag").stream().anyMatch(l -> l.msg.startsWith("onError"))));
        assertNull(dao.queryDate("109"));
        tap(web, HOST + "/todownloadview?id=109&type=3");
        toast("该报告无效，请重新下载");
        tap(web, HOST + "/todownloadview?id=109&type=5");
        toast("该视频无效，请重新下载");
    }

    @Test
    public void personalPageClearsCacheOpensSettingsAndChecksVersion() throws Exception {
        Activity main = main("webtoken31", "0");
        WebView web = web(main);
        Screens.click(main, R.id.lin_gr);
        File junk = new File(main.getCacheDir(), "junk");
        // A 2048-byte file in the cache directory must be deleted when the dialog is confirmed,
        // after which the page's size label is set to 0B.
        Files.write(junk.toPath(), new byte[2048]);
        follow(web, "/cleanR");
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertFalse(junk.exists());
        assertEquals("document.getElementById('clean').innerHTML=\"0B\";", shadowOf(web).getLastEvaluatedJavascript());
        follow(web, "/openMsg");
        // The message-settings link opens the system settings with no data.
        assertEquals(Settings.ACTION_SETTINGS + " null", next(main));
        follow(web, "/newV");
        toast("已是最新版本");

        // Adding a 1.10 version row to Store makes the check show the update dialog; the finally
        // block removes the row so other tests still see the current version.
        JsonObject newer = new JsonObject();
        newer.addProperty("versionName", "1.10");
        Store.list("versions").add(newer);
        try {
            follow(web, "/newV");
            assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CategoryDialog));
            assertEquals("v1.10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_version)).getText().toString());
        } finally {
            Store.list("versions").remove(newer);
        }
    }

    @Test
    public void sameHostLinksGetTheTokenAndBackLeavesOnlyMainTabs() throws Exception {
        Activity main = main("webtoken31", "0");
        WebView web = web(main);
        // Same-host links get the token, joined with & when a query exists and with ? otherwise;
        // links to another host load unchanged.
        String[][] links = {{"/wap/member/mebgywm.jsonx?id=855", "&token=webtoken31"}, {"/wap/a.jsonx", "?token=webtoken31"}};
        for (String[] link : links) {
            tap(web, HOST + link[0]);
            assertEquals(HOST + link[0] + link[1], loaded(web));
        }
        tap(web, "http://www.reports.example/a.jsonx");
        assertEquals("http://www.reports.example/a.jsonx", loaded(web));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back goes back in the WebView when it can. On a main tab page it shows the exit toast
        // without going back, so the count stays at 1.
        shadowOf(web).setCanGoBack(true);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        tap(web, HOST + "/wap/member/atlas.jsonx");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void loginFromTheMainScreenLoadsItWithTheToken() throws Exception {
        WebView web = web(main("", "0"));
        // Logging in through LoginUI with index 1 must reload the already-open main screen's
        // WebView with the newly saved token.
        Activity login = Screens.start(new Intent(app, LoginUI.class).putExtra("index", "1"));
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.ed_pwd)).setText("123456");
        Screens.click(login, R.id.tv_vip_login);
        assertTrue(Screens.idleUntil(() -> loaded(web).matches(".*/wap/index.jsonx\\?token=.+")));
        assertEquals(HOST + "/wap/index.jsonx?token=" + Utils.getDatalogin(app, "token"), loaded(web));
    }

    @Test
    public void webviewUiShowsProgressWhileLoadingAndAppendsToken() throws Exception {
        Utils.saveDatalogin(app, "token", "webtoken31");
        String url = HOST + "/wap/viewcontent/contentinfo.jsonx?id=201&token=webtoken31";
        WebView web = web(Screens.start(new Intent(app, WebviewUI.class).putExtra("url", url)));
        assertEquals(url, loaded(web));
        // Calling the client's page start and finish directly shows that the dialog is shown and
        // the WebView disabled only while loading.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && !web.isEnabled());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing() && web.isEnabled());
        tap(web, HOST + "/wap/member/mebgywm.jsonx?id=451");
        // The token is joined with & because the tapped same-host link already has a query.
        assertEquals(HOST + "/wap/member/mebgywm.jsonx?id=451&token=webtoken31", loaded(web));
    }

    @Test
    public void webviewUiDownloadsWithProgressDialogCallsSharesAndPays() throws Exception {
        Utils.saveDatalogin(app, "token", "webtoken31");
        Activity page = Screens.start(new Intent(app, WebviewUI.class).putExtra("url", HOST + "/wap/viewcontent/bgdetail.jsonx?id=103&token=webtoken31"));
        WebView web = web(page);
        FileInfoDao dao = new FileInfoDao(app);
        follow(web, "/todownloadbg");
        // WebviewUI shows a ProgressDialog during the download and closes it once the file is
        // recorded.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        toast("下载成功, 已保存到我的下载");
        assertTrue(dao.queryDate("103") != null && !progress.isShowing());
        tap(web, HOST + "/todownloadbg?url=http://www.reports.example/files/none.pdf&id=109");
        assertTrue(Screens.idleUntil(() -> ShadowLog.getLogsForTag("tag").stream().anyMatch(l -> l.msg.startsWith("onError"))));
        assertNull(dao.queryDate("109"));

        // The bgtel link dials, the share link toasts the missing app, and paying fails with a
        // toast.
        follow(web, "bgtel");
        assertEquals("android.intent.action.DIAL tel:13800000030", next(page));
        follow(web, "type=2&ctype=1");
        toast("您还没有安装微信，请先安装微信客户端");
        tap(web, HOST + "/wap/viewcontent/bgdetail.jsonx?id=102");
        follow(web, "/topay");
        toast("支付失败");
    }
}
