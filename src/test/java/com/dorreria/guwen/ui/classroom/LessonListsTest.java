package com.dorreria.guwen.ui.classroom;

import static com.dorreria.guwen.ui.classroom.Classroom.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorreria.guwen.R;
import com.dorreria.guwen.Screens;
import com.dorreria.guwen.WebViewActivity;
import com.dorreria.guwen.WebviewUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonListsTest {

    private static void assertOpens(Intent started, String id, String type) {
        assertEquals(Classroom_LiveInfo.class.getName(), started.getComponent().getClassName());
        assertEquals(id + "/" + type, started.getStringExtra("id") + "/" + started.getStringExtra("type"));
    }

    /** Lets the 2 s pull delay and any reply pass. */
    private static void settle() {
        long end = System.currentTimeMillis() + 2500;
        Screens.idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** The 推荐 tab: ads, 8 lessons a page, load more until a short page, row taps by status, tab switches after a load more. */
    @Test
    public void tabsPageAndOpenTheirRows() {
        logIn(WANG);
        ClassroomFragment tab = ClassroomFragment.getInstance("0");
        Activity screen = host(tab);
        ListView list = tab.getView().findViewById(R.id.cf_list);
        View layout = tab.getView().findViewById(R.id.RefreshLayout);
        assertTrue(Screens.idleUntil(() -> rows(list) == 8));

        ViewPager banner = (ViewPager) ((ViewGroup) tab.getView().findViewById(R.id.relbanner)).getChildAt(0);
        assertTrue(Screens.idleUntil(() -> banner.getChildCount() > 0));
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        Intent ad = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://www.industry-portal.example/ad/2.htm", ad.getAction() + " " + ad.getData());

        pull(layout, list, true);
        assertTrue(Screens.idleUntil(() -> rows(list) == 9));
        pull(layout, list, true);
        settle();
        assertEquals(9, rows(list));
        assertEquals(View.VISIBLE, list.getVisibility());

        tapRow(list, 0);
        assertEquals("http://www.portal.example/wap/viewcontent/appVideo.jsonx?id=9&token=apptoken20",
                shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
        tapRow(list, 1);
        assertOpens(shadowOf(screen).getNextStartedActivity(), "8", "1");

        Screens.click(screen, R.id.lin_zb);
        assertTrue(Screens.idleUntil(() -> rows(list) == 1 && cell(list, 0, R.id.tv_content).equals("宏观经济月度解读")));
        tapRow(list, 0);
        assertOpens(shadowOf(screen).getNextStartedActivity(), "10", "3");
        Screens.click(screen, R.id.lin_zbyg);
        assertTrue(Screens.idleUntil(() -> rows(list) > 0 && cell(list, rows(list) - 1, R.id.tv_content).equals("新能源汽车产业链")));
        tapRow(list, rows(list) - 1);
        assertOpens(shadowOf(screen).getNextStartedActivity(), "11", "2");
    }

    /** A tag's tab lists only its lessons; a tab with none shows the empty image. */
    @Test
    public void aTagListsItsLessonsAndAnEmptyTabShowsTheEmptyImage() {
        ClassroomFragment tab = ClassroomFragment.getInstance("2");
        Activity screen = host(tab);
        ListView list = tab.getView().findViewById(R.id.cf_list);
        assertTrue(Screens.idleUntil(() -> rows(list) == 2));
        assertEquals("住房租赁市场观察", cell(list, 0, R.id.tv_content));
        Screens.click(screen, R.id.lin_zb);
        assertTrue(Screens.idleUntil(() -> tab.getView().findViewById(R.id.img_no).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, list.getVisibility());
    }

    /** The classroom screen: a tab per title (a tag by name), fabu to certification, the bottom bar back to the main screen. */
    @Test
    public void classroomScreenTabsAndBottomBar() {
        app();
        Activity screen = Screens.start(ClassroomActivity.class);
        ViewPager pager = screen.findViewById(R.id.vp);
        assertEquals(9, pager.getAdapter().getCount());
        Fragment internet = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        assertTrue(Screens.idleUntil(() -> internet.getView() != null && rows(internet.getView().findViewById(R.id.cf_list)) == 4));
        Screens.click(screen, R.id.img_fabu);
        assertEquals(Certification_Avtivity.class.getName(), Screens.nextStarted(screen).getComponent().getClassName());
        Screens.click(screen, R.id.lin_home);
        Intent main = Screens.nextStarted(screen);
        assertEquals(WebViewActivity.class.getName() + " 0", main.getComponent().getClassName() + " " + main.getStringExtra("type"));
        assertTrue(screen.isFinishing());
    }

    /** The old lists by status (started with their id argument) open a lesson with the type their status gives. */
    @Test
    public void oldStatusListsOpenLessons() {
        Fragment[] lists = {new CFragmentList(), new CFragmentList1(), new CFragmentList2()};
        String[][] last = {{"1", "1"}, {"11", "2"}, {"10", "3"}};
        for (int i = 0; i < lists.length; i++) {
            Bundle arguments = new Bundle();
            arguments.putString("id", "0");
            lists[i].setArguments(arguments);
            Activity screen = host(lists[i]);
            ListView list = lists[i].getView().findViewById(R.id.cf_list);
            assertTrue(Screens.idleUntil(() -> rows(list) > 0));
            tapRow(list, rows(list) - 1);
            assertOpens(shadowOf(screen).getNextStartedActivity(), last[i][0], last[i][1]);
        }
    }

    /** A live started from the form is one of my upcoming lives after a refresh; its row opens the pusher. */
    @Test
    public void startedLiveIsInMyLivesAndOpensThePusher() {
        logIn(ZHANG);
        Activity mine = Screens.start(AdvanceActivity.class);
        ListView list = mine.findViewById(R.id.cf_list);
        assertTrue(Screens.idleUntil(() -> mine.findViewById(R.id.img_no).getVisibility() == View.VISIBLE));

        Activity form = Screens.start(StartLive_Activity.class);
        ((EditText) form.findViewById(R.id.et_title)).setText("行业季度复盘");
        ((EditText) form.findViewById(R.id.et_time)).setText("2024-09-01 20:00");
        assertEquals("提交成功", toastAfter(form, R.id.tv_submit));
        assertEquals(AdvanceActivity.class.getName(), Screens.nextStarted(form).getComponent().getClassName());

        pull(mine.findViewById(R.id.RefreshLayout), list, false);
        assertTrue(Screens.idleUntil(() -> rows(list) == 1 && list.getVisibility() == View.VISIBLE));
        assertEquals("行业季度复盘", cell(list, 0, R.id.tv_content));
        tapRow(list, 0);
        Intent push = shadowOf(mine).getNextStartedActivity();
        assertEquals(LivePushActivity.class.getName(), push.getComponent().getClassName());
        assertEquals("room" + push.getStringExtra("liveid"), push.getStringExtra("streamName"));
    }
}
