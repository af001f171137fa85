/*
 * Robolectric tests of an expert's page opened with dakaid "30". They cover its profile, the
 * tabbed list of pieces with paging by pull, and the like, follow, intro, share and back controls.
 * Classroom's helpers perform the pulls and the waits. The tests edit Store's contents list to
 * shape a full page, an empty page or a failing page, and put each entry back in a finally block.
 * List checks wait on the main looper because rows arrive after the click or pull, not with it.
 */
package com.dorreria.guwen.ui.classroom;

import static com.dorreria.guwen.ui.classroom.Classroom.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorreria.guwen.R;
import com.dorreria.guwen.Screens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.portal.Store;

@RunWith(RobolectricTestRunner.class)
public class ExpertTest {

    /**
     * Opens the page and returns only once the list has its first rows, so callers can read cells
     * straight away.
     */
    private static Activity expert(String id) {
        Activity page = Screens.start(new Intent(app(), Classroom_DakaInfo.class).putExtra("dakaid", id));
        assertTrue(Screens.idleUntil(() -> rows(page.findViewById(R.id.cf_list)) > 0));
        return page;
    }

    /** Opens the tab, waits for its newest piece and taps it: the piece's page. */
    private static String tabOpens(Activity page, int tab, String piece) {
        ListView list = page.findViewById(R.id.cf_list);
        Screens.click(page, tab);
        // Waiting for the first cell to equal the given piece, not merely for rows to exist, makes
        // sure the previous tab's rows have been replaced.
        assertTrue(Screens.idleUntil(() -> rows(list) > 0 && cell(list, 0, R.id.tv_dakades).equals(piece)));
        tapRow(list, 0);
        // The piece's page is the url extra of the screen that the tap starts.
        return Screens.nextStarted(page).getStringExtra("url");
    }

    /** Profile and articles 8 a page to the end, an empty last page keeps the list, the other tabs' pieces open their pages, a failed refresh keeps the tab's pieces, back to articles pages again. */
    @Test
    public void profileAndTabsPageAndOpen() {
        logIn(WANG);
        Activity page = expert("30");
        ListView list = page.findViewById(R.id.cf_list);
        View layout = page.findViewById(R.id.RefreshLayout);
        assertEquals("赵讲 首席专家 长期从事宏观经济与政策研究", text(page, R.id.daka_name) + " " + text(page, R.id.daka_work) + " " + text(page, R.id.tv_des));
        // The first page has 8 rows, and one load more brings the ninth and last; the next load
        // more gets nothing, and the list must stay shown.
        assertEquals(8, rows(list));
        assertEquals("宏观观察第9期 专题文章 2026-02-09", cell(list, 0, R.id.tv_dakades) + " " + cell(list, 0, R.id.tv_dakatitle) + " " + cell(list, 0, R.id.tv_dakatime));
        pull(layout, list, true);
        assertTrue(Screens.idleUntil(() -> rows(list) == 9));
        pull(layout, list, true);
        settle();
        assertEquals(View.VISIBLE, list.getVisibility());
        // With the ninth article removed exactly 8 remain, a whole page, so the load more after a
        // refresh meets an empty page; the article goes back even if the check fails.
        JsonObject ninth = Store.find("contents", "title", "宏观观察第9期");
        Store.list("contents").remove(ninth);
        try {
            refreshThenEmptyPage(layout, list, 8);
        } finally {
            Store.list("contents").add(ninth);
        }

        // The media tab's piece opens a content page carrying its id and the logged-in token.
        assertEquals("http://www.portal.example/wap/viewcontent/contentinfo.jsonx?id=250&token=apptoken20", tabOpens(page, R.id.lin_mtcf, "财经频道专访赵讲"));
        // An entry of type "2" for user "30" with no id is added; the refresh of this tab then
        // fails, and its one existing row must remain.
        JsonObject broken = new JsonObject();
        broken.addProperty("type", "2");
        broken.addProperty("userId", "30");
        Store.list("contents").add(broken);
        try {
            pull(layout, list, false);
            settle();
            assertEquals("1 财经频道专访赵讲", rows(list) + " " + cell(list, 0, R.id.tv_dakades));
        } finally {
            Store.list("contents").remove(broken);
        }
        // The report tab's piece opens a report detail URL instead.
        assertEquals("http://www.portal.example/wap/viewcontent/bgdetail.jsonx?id=103&token=apptoken20", tabOpens(page, R.id.lin_zybg, "金融市场季度观察"));
        // Back on articles, the list starts over at 8 rows; settle lets the pull's delay pass so
        // that load more again reaches 9.
        Screens.click(page, R.id.lin_ztwz);
        assertTrue(Screens.idleUntil(() -> rows(list) == 8));
        settle();
        pull(layout, list, true);
        assertTrue(Screens.idleUntil(() -> rows(list) == 9));
    }

    /** Like and follow take their labels from the reply and toggle; the page shows them when opened again; the intro expands and collapses; share and back. */
    @Test
    public void likeFollowIntroShareAndBack() {
        logIn(WANG);
        Activity page = expert("30");
        // Both labels start in their unset form; each like tap takes its label from the reply, and
        // the second tap returns it to the first text.
        assertEquals("点赞 +关注", text(page, R.id.tv_dianzan) + " " + text(page, R.id.tv_guanzhu));
        assertEquals("点赞成功", toastAfter(page, R.id.tv_dianzan));
        assertEquals("已点赞", text(page, R.id.tv_dianzan));
        assertEquals("已取消点赞", toastAfter(page, R.id.tv_dianzan));
        assertEquals("点赞", text(page, R.id.tv_dianzan));
        assertEquals("关注成功", toastAfter(page, R.id.tv_guanzhu));
        // Opening the page again shows the follow state that the server kept.
        assertEquals("+已关注", text(expert("30"), R.id.tv_guanzhu));

        // The expand control shows the research field and the collapse row and hides its own row;
        // the collapse control reverses both.
        Screens.click(page, R.id.tv_xq);
        assertEquals(View.VISIBLE + " " + View.GONE, page.findViewById(R.id.lin_sqqw).getVisibility() + " " + page.findViewById(R.id.lin_xq).getVisibility());
        assertEquals("宏观经济、货币政策", text(page, R.id.daka_yjfx));
        Screens.click(page, R.id.tv_sqqw);
        assertEquals(View.GONE + " " + View.VISIBLE, page.findViewById(R.id.lin_sqqw).getVisibility() + " " + page.findViewById(R.id.lin_xq).getVisibility());

        Screens.click(page, R.id.img_zf);
        // The share popup is found through the application's shadow, and its cancel entry
        // dismisses it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_cancalshare).performClick();
        assertFalse(popup.isShowing());
        // The back image finishes the page.
        Screens.click(page, R.id.img_back);
        assertTrue(page.isFinishing());
    }
}
