/*
 * Drives the classroom lesson lists against the local portal store: the tag tabs built by
 * ClassroomFragment, the older status lists and the "my lives" screen. Each test hosts a list and
 * waits with Screens.idleUntil until the row count matches, because every load is asynchronous. It
 * then pulls the refresh layout to refresh (false) or load more (true) and checks the rows, the
 * visibility and the intent a tapped row starts. Extra lessons are copied into the store's "lives"
 * collection and removed again in finally blocks, since every row count here depends on the seeded
 * lessons.
 */
package com.dorreria.guwen.ui.classroom;

import static com.dorreria.guwen.ui.classroom.Classroom.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorreria.guwen.R;
import com.dorreria.guwen.Screens;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.portal.Store;

/**
 * Runs under Robolectric, so the fragments and activities inflate and their main looper can be
 * idled inside the test process.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonListsTest {

    /** 推荐: ads, 8 lessons a page until a short page, a refresh pages again and keeps an empty last page's list, a failed load more is asked again, rows by status, tab switches after a load more. */
    @Test
    public void tabsPageAndOpenTheirRows() {
        // Logs in first, because the video row opened later carries the logged-in token in its
        // URL.
        logIn(WANG);
        ClassroomFragment tab = ClassroomFragment.getInstance("0");
        Activity screen = host(tab);
        ListView list = tab.getView().findViewById(R.id.cf_list);
        View layout = tab.getView().findViewById(R.id.RefreshLayout);
        // The tab's first page holds 8 rows; the seeded store has one more lesson for page 2.
        assertTrue(Screens.idleUntil(() -> rows(list) == 8));

        // The banner's ViewPager is the first child of the relbanner container, not the container
        // itself.
        ViewPager banner = (ViewPager) ((ViewGroup) tab.getView().findViewById(R.id.relbanner)).getChildAt(0);
        // Waits for both the two ads and a laid-out child page, since the click below needs child
        // 0 to exist.
        assertTrue(Screens.idleUntil(() -> banner.getChildCount() > 0 && banner.getAdapter().getCount() == 2));
        banner.getChildAt(0).performClick();
        Intent ad = shadowOf(screen).getNextStartedActivity();
        // Action and data are joined into one string so a mismatch shows both at once.
        assertEquals(Intent.ACTION_VIEW + " " + Uri.parse("http://www.industry-portal.example/ad/2.htm"), ad.getAction() + " " + ad.getData());

        // A load more brings page 2, which holds the single remaining lesson: 8 + 1 = 9.
        pull(layout, list, true);
        assertTrue(Screens.idleUntil(() -> rows(list) == 9));
        // A further load more gets an empty page; the list must keep its 9 rows and stay visible
        // rather than switch to the empty image.
        pull(layout, list, true);
        settle();
        assertEquals(9 + " " + View.VISIBLE, rows(list) + " " + list.getVisibility());
        // Seven copies make 16 lessons, exactly two full pages of 8, so the third page asked for
        // is empty.
        List<JsonObject> more = copies(Store.find("lives", "id", "8"), 7);
        try {
            // A refresh starts paging again from page 1, so the count drops back to 8.
            pull(layout, list, false);
            assertTrue(Screens.idleUntil(() -> rows(list) == 8));
            pull(layout, list, true);
            assertTrue(Screens.idleUntil(() -> rows(list) == 16));
            // Page 3 is empty: the 16 rows and the list's visibility must survive it.
            pull(layout, list, true);
            settle();
            assertEquals(16 + " " + View.VISIBLE, rows(list) + " " + list.getVisibility());
        } finally {
            // Runs even when an assertion fails, so the steps below see the 9 seeded lessons
            // again.
            more.forEach(Store.list("lives")::remove);
        }
        // After a refresh back to 8 rows, a load more that fails once and is asked again must
        // still bring the 9th row.
        pull(layout, list, false);
        assertTrue(Screens.idleUntil(() -> rows(list) == 8));
        failedThenLoadMore(layout, list, "2");
        assertTrue(Screens.idleUntil(() -> rows(list) == 9));

        // Row 0 is a video lesson; it opens a page whose "url" extra holds the lesson id and the
        // user's token.
        tapRow(list, 0);
        assertEquals("http://www.portal.example/wap/viewcontent/appVideo.jsonx?id=9&token=apptoken20",
                shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
        tapRow(list, 1);
        assertEquals("Classroom_LiveInfo id=8, type=1", started(screen));

        // lin_zb switches the tab to its live filter, which has one lesson here.
        Screens.click(screen, R.id.lin_zb);
        assertTrue(Screens.idleUntil(() -> rows(list) == 1 && cell(list, 0, R.id.tv_content).equals("宏观经济月度解读")));
        tapRow(list, 0);
        assertEquals("Classroom_LiveInfo id=10, type=3", started(screen));
        // lin_zbyg switches to the upcoming filter; the last row is checked because that is where
        // the expected lesson sits.
        Screens.click(screen, R.id.lin_zbyg);
        assertTrue(Screens.idleUntil(() -> rows(list) > 0 && cell(list, rows(list) - 1, R.id.tv_content).equals("产业链投资机会")));
        tapRow(list, rows(list) - 1);
        assertEquals("Classroom_LiveInfo id=11, type=2", started(screen));
    }

    /** A tag's tab lists only its lessons; a tab with none shows the empty image. */
    @Test
    public void aTagListsItsLessonsAndAnEmptyTabShowsTheEmptyImage() {
        // Tag "2" needs no login; its tab lists two lessons.
        ClassroomFragment tab = ClassroomFragment.getInstance("2");
        Activity screen = host(tab);
        ListView list = tab.getView().findViewById(R.id.cf_list);
        assertTrue(Screens.idleUntil(() -> rows(list) == 2));
        assertEquals("新能源汽车产业观察", cell(list, 0, R.id.tv_content));
        Screens.click(screen, R.id.lin_zb);
        // Under tag 2 the live filter has no lessons, so the empty image shows and the list is
        // hidden.
        assertTrue(Screens.idleUntil(() -> tab.getView().findViewById(R.id.img_no).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, list.getVisibility());
    }

    /** A tab the system makes again (e.g. after a rotation) lists its tag's lessons; leaving it while a refresh waits is quiet. */
    @Test
    public void aTabMadeAgainKeepsItsTagAndLeavingItDropsAWaitingRefresh() {
        // Prepares the application before the bare host activity is built.
        app();
        // A plain FragmentActivity hosts the tab, so the fragment is the only content; setup takes
        // it to resumed.
        ActivityController<FragmentActivity> made = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment at once, so it exists and saves its state before the
        // recreate.
        made.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, ClassroomFragment.getInstance("2")).commitNow();
        // Recreating destroys and rebuilds the activity; the fragment manager restores a new
        // instance of the tab, which must recover tag "2" from its saved arguments.
        made.recreate();
        FragmentManager fragments = made.get().getSupportFragmentManager();
        // The restored instance is looked up by its container, since the one created above was
        // destroyed.
        Fragment tab = fragments.findFragmentById(android.R.id.content);
        ListView list = tab.getView().findViewById(R.id.cf_list);
        // Two rows are tag 2's lessons, as in the test above.
        assertTrue(Screens.idleUntil(() -> rows(list) == 2));
        // Starts a refresh and removes the tab synchronously before its reply arrives.
        pull(tab.getView().findViewById(R.id.RefreshLayout), list, false);
        fragments.beginTransaction().remove(tab).commitNow();
        settle(); // a refresh still waiting would run on the removed tab here
    }

    /** The classroom screen: a tab per title, fabu to certification, the bottom bar to the main screen. */
    @Test
    public void classroomScreenTabsAndBottomBar() {
        app();
        // The classroom screen builds its own pager of tag tabs.
        Activity screen = Screens.start(ClassroomActivity.class);
        ViewPager pager = screen.findViewById(R.id.vp);
        // Nine tabs; the page at position 1 is titled 互联网.
        assertEquals("9 互联网", pager.getAdapter().getCount() + " " + pager.getAdapter().getPageTitle(1));
        Fragment internet = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        // The page at position 1 is adjacent to the first, so the pager creates it; its tag has no
        // lessons, so the empty image shows.
        assertTrue(Screens.idleUntil(() -> internet.getView() != null && internet.getView().findViewById(R.id.img_no).isShown()));
        Screens.click(screen, R.id.img_fabu);
        // Strips everything up to the last dot, so only the simple class name is compared.
        assertEquals("Certification_Avtivity", Screens.nextStarted(screen).getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // The bottom bar's home button opens WebViewActivity with type 0 and finishes this screen.
        Screens.click(screen, R.id.lin_home);
        assertEquals("WebViewActivity type=0", started(screen));
        assertTrue(screen.isFinishing());
    }

    /** The old lists by status, started with their id argument or their factory, open a lesson with the type their status gives; a refresh pages again; a failed load more is asked again. */
    @Test
    public void oldStatusListsOpenLessons() {
        // Three lists, each filtered by one lesson status; the arrays below are indexed in the
        // same order.
        Fragment[] lists = {new CFragmentList(), new CFragmentList1(), new CFragmentList2()};
        // The id and type opened by each list's last row, which holds its oldest lesson.
        String[] oldest = {"1, type=1", "11, type=2", "10, type=3"};
        String[] statuses = {"2", "0", "1"};
        for (int i = 0; i < lists.length; i++) {
            // These instances get their "id" argument directly; the factory-made ones are checked
            // at the end.
            Bundle arguments = new Bundle();
            arguments.putString("id", "0");
            lists[i].setArguments(arguments);
            Activity screen = host(lists[i]);
            ListView list = lists[i].getView().findViewById(R.id.cf_list);
            assertTrue(Screens.idleUntil(() -> rows(list) > 0));
            tapRow(list, rows(list) - 1);
            assertEquals("Classroom_LiveInfo id=" + oldest[i], started(screen));
            settle(); // the first load's second request (its autoRefresh) comes back
            View layout = lists[i].getView().findViewById(R.id.RefreshLayout);
            // Ten copies with the list's status make a first page of exactly 10 rows; these lists
            // page by 10.
            List<JsonObject> more = copies(Store.find("lives", "status", statuses[i]), 10);
            try {
                pull(layout, list, false);
                assertTrue(Screens.idleUntil(() -> rows(list) == 10));
                failedThenLoadMore(layout, list, statuses[i]);
                // After a load more that fails and is asked again, rows beyond the first page
                // arrive.
                assertTrue(Screens.idleUntil(() -> rows(list) > 10));
            } finally {
                more.forEach(Store.list("lives")::remove);
            }
        }
        // The factories of CFragmentList and CFragmentList2 must also give lists that load rows.
        for (Fragment made : new Fragment[]{CFragmentList.getInstance("0"), CFragmentList2.getInstance("0")}) {
            host(made);
            assertTrue(Screens.idleUntil(() -> rows(made.getView().findViewById(R.id.cf_list)) > 0));
        }
    }

    /** A live started from the form is one of my upcoming lives after a refresh; its row opens the pusher; a refresh pages again and keeps an empty last page's list; a refresh after a failed load more pages again. */
    @Test
    public void startedLiveIsInMyLivesAndOpensThePusher() {
        // Logs in as a user who has no lives yet, so the list starts on the empty image.
        logIn(ZHANG);
        Activity mine = Screens.start(AdvanceActivity.class);
        ListView list = mine.findViewById(R.id.cf_list);
        assertTrue(Screens.idleUntil(() -> mine.findViewById(R.id.img_no).getVisibility() == View.VISIBLE));

        Activity form = Screens.start(StartLive_Activity.class);
        ((EditText) form.findViewById(R.id.et_title)).setText("行业季度复盘");
        ((EditText) form.findViewById(R.id.et_time)).setText("2024-09-01 20:00");
        // Submitting the filled form is answered with 提交成功 and then opens the lives screen.
        assertEquals("提交成功", toastAfter(form, R.id.tv_submit));
        assertEquals(".ui.classroom.AdvanceActivity", Screens.nextStarted(form).getComponent().getShortClassName());

        // The lives screen opened before the form only shows the new live after a refresh.
        pull(mine.findViewById(R.id.RefreshLayout), list, false);
        assertTrue(Screens.idleUntil(() -> rows(list) == 1 && list.getVisibility() == View.VISIBLE));
        assertEquals("行业季度复盘", cell(list, 0, R.id.tv_content));
        tapRow(list, 0);
        // A row of my own upcoming live opens the pusher, whose stream name is "room" followed by
        // the live id.
        Intent push = shadowOf(mine).getNextStartedActivity();
        assertEquals(".ui.classroom.LivePushActivity room" + push.getStringExtra("liveid"),
                push.getComponent().getShortClassName() + " " + push.getStringExtra("streamName"));
        // Ten copies plus the original make 11 lives: a full page of 10 and one row on page 2.
        List<JsonObject> more = copies(Store.find("lives", "title", "行业季度复盘"), 10);
        try {
            pull(mine.findViewById(R.id.RefreshLayout), list, false);
            assertTrue(Screens.idleUntil(() -> rows(list) == 10));
            pull(mine.findViewById(R.id.RefreshLayout), list, true);
            assertTrue(Screens.idleUntil(() -> rows(list) == 11));
            // Removing one copy from both the store and the list leaves exactly 10, so after a
            // refresh a load more finds an empty page and the 10 rows must stay.
            Store.list("lives").remove(more.remove(0));
            refreshThenEmptyPage(mine.findViewById(R.id.RefreshLayout), list, 10);
            View layout = mine.findViewById(R.id.RefreshLayout);
            // The broken lesson is owned by the logged-in user, so it falls into this list, and
            // adding it to the list means the finally block removes it too.
            JsonObject broken = brokenLesson("0");
            broken.addProperty("userid", Store.find("users", "token", ZHANG).get("id").getAsString());
            more.add(broken);
            pull(layout, list, false);
            settle();
            pull(layout, list, true); // page 2, the broken lesson: the stand-in fails it
            settle();
            // With a fresh id the lesson no longer fails page 2, so a refresh followed by a load
            // more must page again and reach 11 rows.
            broken.addProperty("id", Store.nextId("lives"));
            pull(layout, list, false);
            settle();
            pull(layout, list, true);
            assertTrue(Screens.idleUntil(() -> rows(list) == 11));
        } finally {
            more.forEach(Store.list("lives")::remove);
        }
    }
}
