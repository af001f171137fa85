/*
 * Drives the older content screens with Robolectric against the portal server started by
 * OldApp.context(), whose seed data fixes the expected counts, titles and badges. start builds an
 * activity from extras given as key and value pairs. List replies arrive asynchronously, so
 * settled, next, toast and loadMore all idle the main looper through await before anything is
 * asserted. Rows are built from the list's own data adapter, with any header or footer wrapper
 * taken off. The logged-in cases keep a seed user in the DAO with a chosen token, and that token
 * decides whether server calls succeed or lead to LoginActivity.
 */
package com.dorreria.guwen;

import static com.dorreria.guwen.OldApp.await;
import static com.dorreria.guwen.OldApp.click;
import static com.dorreria.guwen.OldApp.context;
import static com.dorreria.guwen.OldApp.toast;
import static com.dorreria.guwen.OldApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorreria.db.DAO;
import com.dorreria.db.Helper;
import com.dorreria.domain.User;
import com.dorreria.utils.GsonUtil;
import com.dorreria.utils.URLUtil;
import com.dorreria.view.xlistview.XListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.vudroid.pdfdroid.PdfViewerActivity;

import stub.portal.Store;

/** The older version's content screens: search, tag results, channel lists, favourites, comments, report rows. */
@RunWith(RobolectricTestRunner.class)
public class OldContentTest {

    /**
     * extras alternate key and value, e.g. ("title", "电池") gives one extra named title; an odd
     * count makes extras[i + 1] throw ArrayIndexOutOfBoundsException.
     */
    private static Activity start(Class<? extends Activity> screen, String... extras) throws Exception {
        Intent intent = new Intent(context(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Keeps the seed user 13800000001 (VIP group "2") in the DAO, with the token given. */
    private static void logIn(String token) throws Exception {
        context();
        // The token is swapped in the user's JSON text before parsing, so the same seed user can
        // carry either a valid or an expired token.
        User user = GsonUtil.getObj(Store.find("users", "username", "13800000001").toString().replace("seedtoken1", token), User.class);
        DAO.insterUser(context(), user);
    }

    private static Adapter rows(ListView list) {
        // A list with headers or footers wraps its adapter in a HeaderViewListAdapter; unwrapping
        // it leaves only the data rows, so counts leave out the footer.
        return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    /** Waits until the list has rows and stops changing, then gives their number. */
    private static int settled(ListView list) throws InterruptedException {
        await(() -> list.getAdapter() != null && rows(list).getCount() > 0);
        int[] before = {-1};
        // Polls until two reads in a row agree. before starts at -1, so the first poll never
        // passes: reads of 15 and then 15 return true, and settled gives 15.
        await(() -> {
            int now = rows(list).getCount();
            boolean same = now == before[0];
            before[0] = now;
            return same;
        });
        return before[0];
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row for the position, which the tests
        // then read or click.
        return rows(list).getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a) throws InterruptedException {
        // peek leaves the intent in place while waiting; get then takes it, so the next call waits
        // for a new one.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void searchShowsTheChannelsWithResultsAndOpensOne() throws Exception {
        Activity a = start(SearchResultNewActivity.class, "title", "电池");
        ListView baoGao = a.findViewById(R.id.baogao5_lv);
        // For this keyword the reports section has one row; the news and comment sections have
        // none and are hidden, while the data section stays visible.
        assertEquals(1, settled(baoGao));
        await(() -> a.findViewById(R.id.search_lin_zixun).getVisibility() == View.GONE
                && a.findViewById(R.id.search_lin_pinglun).getVisibility() == View.GONE);
        assertEquals("动力电池市场分析报告", text(row(baoGao, 0), R.id.title_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_lin_shuju).getVisibility());

        // The reports section header opens SearchResultActivity with the keyword, channel "63" and
        // the section's name.
        click(a, R.id.search_lin_baogao);
        Intent more = next(a);
        assertEquals(SearchResultActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("电池", more.getStringExtra("title"));
        assertEquals("63", more.getStringExtra("channelId"));
        assertEquals("更多报告", more.getStringExtra("name"));
    }

    @Test
    public void searchResultLoadsPagesAndDropsARepeatedOne() throws Exception {
        Activity a = start(SearchResultActivity.class, "title", "新能源", "channelId", "171", "name", "更多资讯");
        XListView list = a.findViewById(R.id.search_result_lv);
        assertEquals("更多资讯", ((TextView) a.findViewById(R.id.textView1)).getText().toString());
        // Page 1 gives 15 rows and page 2 adds one more, giving 16.
        assertEquals(15, settled(list));
        loadMore(list);
        assertEquals(16, rows(list).getCount());
        // past the last page the stand-in repeats page 2 with the same nextPageNo: dropped
        loadMore(list);
        assertEquals(16, rows(list).getCount());
        // Row 15, the 16th, is the one added from page 2, and it is still the only one after the
        // repeat.
        assertEquals("新能源快讯第1期", text(row(list, 15), R.id.title_tv));
        // pulled down, the list starts again from page 1
        long t = android.os.SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 400, 0));
        await(() -> rows(list).getCount() == 15);
        // a search with no result still lets the footer settle
        Activity none = start(SearchResultActivity.class, "title", "无此标题", "channelId", "171", "name", "更多资讯");
        // A keyword with no result shows the error toast, and loadMore shows that the footer still
        // goes back to its idle text.
        assertEquals("访问出错，请重试！", toast());
        loadMore(none.findViewById(R.id.search_result_lv));
    }

    /** Clicks the list's footer (查看更多) and waits for the reply to be handled. */
    private static void loadMore(XListView list) throws InterruptedException {
        // The footer is the last item of the wrapped adapter, not a data row, which is why the
        // adapter is not unwrapped here.
        TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertTrue(footer.performClick());
        // The footer changes to the loading text at once on click and back to "查看更多" only after
        // the reply is handled; the wait relies on that change.
        assertEquals("正在加载...", footer.getText().toString());
        await(() -> footer.getText().toString().equals("查看更多"));
    }

    @Test
    public void tagResultShowsFourSectionsAndOpensMore() throws Exception {
        Activity a = start(TagsSearchResultActivity.class, "id", "2", "name", "智能制造");
        ListView sections = a.findViewById(R.id.activity_tags_search_lv);
        // One section for each of the four channels: sections 0 and 2 have rows, while 1 and 3
        // show their "none" text.
        assertEquals(4, settled(sections));
        assertEquals("智能制造", ((TextView) a.findViewById(R.id.textView1)).getText().toString());
        View baoGao = row(sections, 0);
        assertEquals(1, ((ListView) baoGao.findViewById(R.id.item_type_lv)).getAdapter().getCount());
        assertEquals(View.VISIBLE, row(sections, 1).findViewById(R.id.item_type_none_tv).getVisibility());
        assertEquals(View.GONE, row(sections, 2).findViewById(R.id.item_type_none_tv).getVisibility());
        assertEquals(View.VISIBLE, row(sections, 3).findViewById(R.id.item_type_none_tv).getVisibility());

        // The reports section opens MoreDataActivity with the tag and channel; isCollect is
        // missing because the click does not come from favourites.
        assertTrue(baoGao.findViewById(R.id.item_type_lin).performClick());
        Intent more = next(a);
        assertEquals(MoreDataActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("2", more.getStringExtra("tagId"));
        assertEquals("63", more.getStringExtra("channelId"));
        assertFalse(more.hasExtra("isCollect"));
    }

    @Test
    public void moreDataListsTheChannelByPages() throws Exception {
        // With an empty tagId this channel pages like the search did: 15 rows, then 16, then still
        // 16.
        Activity a = start(MoreDataActivity.class, "tagId", "", "channelId", "171", "channelName", "更多资讯");
        XListView list = a.findViewById(R.id.search_result_lv);
        assertEquals(15, settled(list));
        loadMore(list);
        assertEquals(16, rows(list).getCount());
        loadMore(list);
        assertEquals(16, rows(list).getCount());

        Activity data = start(MoreDataActivity.class, "tagId", "", "channelId", "175", "channelName", "更多数据");
        ListView dataList = data.findViewById(R.id.search_result_lv);
        // This channel's rows show a number field, and the first one reads "5.2".
        assertEquals(2, settled(dataList));
        assertEquals("5.2", text(row(dataList, 0), R.id.num_shuju_tv));
        // The same channel with tagId "2" gets the error toast instead of rows.
        Activity none = start(MoreDataActivity.class, "tagId", "2", "channelId", "171", "channelName", "更多资讯");
        assertEquals("访问出错，请重试！", toast());
        loadMore(none.findViewById(R.id.search_result_lv));
    }

    @Test
    public void favouritesShowBySectionAndMoreShowsTheChannelsOnes() throws Exception {
        logIn("seedtoken1");
        Activity a = start(CollectListActivity.class);
        ListView sections = a.findViewById(R.id.xListView1);
        assertEquals(4, settled(sections));
        assertEquals(View.VISIBLE, row(sections, 3).findViewById(R.id.item_type_none_tv).getVisibility());
        View ziXun = row(sections, 1);
        // Each section holds its own inner ListView; its first row is built against the outer list
        // as parent.
        assertEquals("新能源快讯第1期", text(((ListView) ziXun.findViewById(R.id.item_type_lv)).getAdapter().getView(0, null, sections), R.id.title_tv));

        assertTrue(row(sections, 0).findViewById(R.id.item_type_lin).performClick());
        Intent more = next(a);
        // From favourites the intent carries isCollect true, and the MoreDataActivity built from
        // it lists only the one favourite report.
        assertTrue(more.getBooleanExtra("isCollect", false));
        Activity m = Robolectric.buildActivity(MoreDataActivity.class, more).setup().get();
        ListView list = m.findViewById(R.id.search_result_lv);
        assertEquals(1, settled(list));
        assertEquals("新能源汽车产业研究报告", text(row(list, 0), R.id.title_tv));
    }

    @Test
    public void commentsLoadByPagesAndANewOneIsSent() throws Exception {
        logIn("seedtoken1");
        Activity a = start(CommentActivity.class, "id", "101");
        XListView list = a.findViewById(R.id.xListView1);
        assertEquals(15, settled(list));
        assertEquals("张研", text(row(list, 0), R.id.name_tv));
        loadMore(list);
        assertEquals(16, rows(list).getCount());
        loadMore(list);
        assertEquals(16, rows(list).getCount());

        // The add button passes the same article id on to AddCommentActivity.
        click(a, R.id.add_comment_btn);
        Intent add = next(a);
        assertEquals("101", add.getStringExtra("id"));
        Activity c = Robolectric.buildActivity(AddCommentActivity.class, add).setup().get();
        click(c, R.id.submit_btn);
        // The empty-content prompt is shown during the click itself, so it is read directly
        // without waiting.
        assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
        type(c, R.id.content_et, "很有参考价值");
        click(c, R.id.submit_btn);
        assertEquals("评论成功！", toast());
        // After a successful post the screen finishes, and a new comment list shows the new
        // comment as its first row.
        assertTrue(c.isFinishing());
        ListView again = start(CommentActivity.class, "id", "101").findViewById(R.id.xListView1);
        settled(again);
        assertEquals("很有参考价值", text(row(again, 0), R.id.content_tv));
    }

    @Test
    public void aTokenNoLongerValidLeadsToLogin() throws Exception {
        // With the expired token, both loading comments and posting one send the user to
        // LoginActivity.
        logIn("expired");
        Activity a = start(CommentActivity.class, "id", "101");
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        Activity c = start(AddCommentActivity.class, "id", "101");
        type(c, R.id.content_et, "好");
        click(c, R.id.submit_btn);
        assertEquals(LoginActivity.class.getName(), next(c).getComponent().getClassName());
    }

    private static Activity reports() throws Exception {
        Activity a = start(MoreDataActivity.class, "tagId", "", "channelId", "63", "channelName", "更多报告");
        // The reports channel "63" lists five rows, which the badge and full-text checks below
        // refer to by position.
        assertEquals(5, settled(a.findViewById(R.id.search_result_lv)));
        return a;
    }

    private static View report(Activity a, int position) {
        return row(a.findViewById(R.id.search_result_lv), position);
    }

    /** Clicks 报告全文 of a row and gives the viewer started for the downloaded file, or null when none starts. */
    private static Intent fullText(Activity a, int position) throws Exception {
        ShadowToast.reset();
        assertTrue(report(a, position).findViewById(R.id.content_tv).performClick());
        // Either outcome ends the wait: a viewer or login screen starts, or access is refused with
        // a toast; in the refused case getNextStartedActivity returns null.
        await(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        return shadowOf(a).getNextStartedActivity();
    }

    private static int badge(Activity a, int position) {
        ImageView vip = report(a, position).findViewById(R.id.vip);
        // Gives the drawable resource the badge was made from, or 0 when the badge is hidden, so 0
        // means the row has no badge.
        return vip.getVisibility() == View.VISIBLE ? shadowOf(vip.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void reportRowsShowTheirBadgeAndOpenTheirPages() throws Exception {
        DAO.deleteUser(context());
        Activity a = reports();
        // Row 0 has no badge, row 1 has the vip one and row 2 the diamond one; row 4 hides its
        // full-text entry.
        assertEquals(0, badge(a, 0));
        assertEquals(R.drawable.vip, badge(a, 1));
        assertEquals(R.drawable.diamond, badge(a, 2));
        assertEquals(View.GONE, report(a, 4).findViewById(R.id.content_tv).getVisibility());

        // The contents entry opens WebviewUI with the article address for id 101; the help button
        // opens HelpActivity.
        assertTrue(report(a, 0).findViewById(R.id.directory_tv).performClick());
        Intent page = next(a);
        assertEquals(WebviewUI.class.getName(), page.getComponent().getClassName());
        assertEquals(URLUtil.getArticleUrl("101"), page.getStringExtra("url"));
        assertTrue(report(a, 0).findViewById(R.id.help_btn).performClick());
        assertEquals(HelpActivity.class.getName(), next(a).getComponent().getClassName());

        // a guest reads a free report, and is sent to log in for the others
        Intent pdf = fullText(a, 0);
        assertEquals(PdfViewerActivity.class.getName(), pdf.getComponent().getClassName());
        // The viewer gets a downloaded file that is not empty, and the "type" extra names the
        // report kind.
        assertTrue(new File(pdf.getData().getPath()).length() > 0);
        assertEquals("报告", pdf.getStringExtra("type"));
        assertEquals(LoginActivity.class.getName(), fullText(a, 1).getComponent().getClassName());
    }

    @Test
    public void fullTextNeedsTheChannelOrTheGroup() throws Exception {
        logIn("seedtoken1");
        Activity a = reports();
        // 104 is open to groups "3" and "2": the user's "2" matches the second one, with no message
        assertEquals(PdfViewerActivity.class.getName(), fullText(a, 3).getComponent().getClassName());
        // No toast means access was granted without any message.
        assertEquals(0, ShadowToast.shownToastCount());
        // 103 is open to group "3" only: one message
        assertNull(fullText(a, 2));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("对不起，您没有权限观看此报告！", ShadowToast.getTextOfLatestToast());
        // subscribed to the reports channel, any report opens
        ContentValues channel = new ContentValues();
        channel.put("channelid", "63");
        // Adding channel "63" to the local CHANNEL_IDS table makes row 2, refused above, open in
        // the same activity, so the table is checked at the time of the click.
        new Helper(a).getWritableDatabase().insert(Helper.CHANNEL_IDS, null, channel);
        assertEquals(PdfViewerActivity.class.getName(), fullText(a, 2).getComponent().getClassName());
    }
}
