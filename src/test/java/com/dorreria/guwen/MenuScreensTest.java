/*
 * Checks with Robolectric that the person centre, research and service screens send each clickable
 * entry to the expected next activity, depending on whether a user is kept in the DAO. Each check
 * clicks a view through OldApp.click and then reads the intent the activity recorded as started.
 * The web pages are checked through their shadows: a link is fed to the page's WebViewClient. The
 * back key and the back button each step back in the page history first, and only finish the
 * activity when there is no page to go back to.
 */
package com.dorreria.guwen;

import static com.dorreria.guwen.OldApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorreria.db.DAO;
import com.dorreria.domain.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The person centre page and the research and service pages with their sliding left menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks only what this
     * click started and not an earlier one.
     */
    private static void opens(Activity a, int id, Class<?> screen) {
        click(a, id);
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void personCenterNewOpensLoginOrEachScreen() throws Exception {
        // With no user kept, every entry, the avatar included, leads to LoginActivity.
        DAO.deleteUser(context());
        PersonCenterNewActivity out = Robolectric.buildActivity(PersonCenterNewActivity.class).setup().get();
        for (int id : new int[] {R.id.act_per_icon, R.id.act_per_login, R.id.act_per_info, R.id.act_per_invite,
                R.id.act_per_invitelist, R.id.act_per_collect}) {
            opens(out, id, LoginActivity.class);
        }
        // A new activity is built after logIn because its setup reads the kept user; the earlier
        // instance was set up while logged out.
        User user = logIn();
        PersonCenterNewActivity in = Robolectric.buildActivity(PersonCenterNewActivity.class).setup().get();
        assertEquals(View.GONE, in.findViewById(R.id.act_per_login).getVisibility());
        assertEquals(user.getRealname(), ((TextView) in.findViewById(R.id.act_per_name)).getText().toString());
        TextView count = in.findViewById(R.id.act_per_invitenum);
        // The invite count arrives asynchronously as inviter number, a slash, then licence number
        // (3 and 10 give "3/10"), so the main looper is idled until the text matches.
        await(() -> count.getText().toString().equals(user.getInviterNum() + "/" + user.getLicenseNum()));
        // ids and screens are parallel arrays: entry i of one pairs with entry i of the other, so
        // both must be changed together.
        int[] ids = {R.id.act_per_icon, R.id.act_per_invite, R.id.act_per_invitelist, R.id.act_per_collect,
                R.id.act_per_setting, R.id.act_per_about};
        Class<?>[] screens = {PersonCenterActivity.class, NewInviteActivity.class, MyInviteActivity.class,
                CollectListActivity.class, SettingActivity.class, AboutActivity.class};
        for (int i = 0; i < ids.length; i++) {
            opens(in, ids[i], screens[i]);
        }
    }

    @Test
    public void researchMenuOpensEachEntryAndBackGoesThroughThePage() throws Exception {
        User user = logIn();
        ResearchActivity a = Robolectric.buildActivity(ResearchActivity.class).setup().get();
        assertEquals(user.getRealname(), ((TextView) a.findViewById(R.id.name_tv)).getText().toString());
        // The left menu is the grandparent of the head image; onLeftMenu with a null view opens
        // it.
        View menu = (View) a.findViewById(R.id.head_iv).getParent().getParent();
        a.onLeftMenu(null);
        assertEquals(View.VISIBLE, menu.getVisibility());

        click(a, R.id.home_rb);
        Intent home = shadowOf(a).getNextStartedActivity();
        // Class name and "type" extra are joined into one string so that one assertion checks
        // both.
        assertEquals(WebViewActivity.class.getName() + " 0", home.getComponent().getClassName() + " " + home.getStringExtra("type"));
        int[] ids = {R.id.collect_rb, R.id.person_center_rb, R.id.invite_rb, R.id.setting_rb, R.id.about_rb,
                R.id.service_rb, R.id.help_rb};
        Class<?>[] screens = {CollectListActivity.class, PersonCenterActivity.class, NewInviteActivity.class,
                SettingActivity.class, AboutActivity.class, ServiceActivity.class, ResearchActivity.class};
        for (int i = 0; i < ids.length; i++) {
            opens(a, ids[i], screens[i]);
        }
        // Exiting removes the kept user, so the same invite entry that just opened
        // NewInviteActivity now leads to login.
        click(a, R.id.exit_rb);
        assertNull(DAO.getUser(a));
        opens(a, R.id.invite_rb, LoginActivity.class);

        WebView page = a.findViewById(R.id.research_wv);
        ShadowWebView web = shadowOf(page);
        String start = "http://www.research-portal.example/yjzxjs.htm";
        assertEquals(start, web.getLastLoadedUrl());
        // Calling the client directly acts as a tap on a link; the next assertion shows that the
        // client loads it into the same WebView.
        web.getWebViewClient().shouldOverrideUrlLoading(page, "http://www.research-portal.example/dy1.htm");
        assertEquals("http://www.research-portal.example/dy1.htm", web.getLastLoadedUrl());
        // With one page in the history, back returns to the start page and leaves the activity
        // open; onGoBack then has nothing to go back to and finishes it.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(start, web.getLastLoadedUrl());
        assertFalse(a.isFinishing());
        a.onGoBack(null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void serviceMenuOpensResearchAndBackGoesThroughThePage() throws Exception {
        logIn();
        ServiceActivity a = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        opens(a, R.id.research_rb, ResearchActivity.class);
        opens(a, R.id.collect_rb, CollectListActivity.class);
        // On its own screen the service entry starts nothing, so the next started intent is null.
        click(a, R.id.service_rb);
        assertNull(shadowOf(a).getNextStartedActivity());

        WebView page = a.findViewById(R.id.sercive_wv);
        ShadowWebView web = shadowOf(page);
        assertEquals("http://www.industry-portal.example/cpfwjs.htm", web.getLastLoadedUrl());
        web.getWebViewClient().shouldOverrideUrlLoading(page, "http://www.industry-portal.example/fw1.htm");
        // Here the order is reversed from the research test, which shows that onGoBack and the
        // back key follow the same rule.
        a.onGoBack(null);
        assertEquals("http://www.industry-portal.example/cpfwjs.htm", web.getLastLoadedUrl());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
