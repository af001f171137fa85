/*
 * Checks the lesson detail screens Classroom_LiveInfo and Recommend_LiveInfo against the local
 * portal store. Each test opens a lesson with the "id" and "type" extras the lists use, waits for
 * its details, then checks comments, likes, download, sharing, the teacher's page and related
 * lessons. The helpers lesson, send, download and commonJobs are shared by both screens.
 * commonJobs must be the last call on a screen, because its related-lesson click finishes that
 * screen.
 */
package com.dorreria.guwen.ui.classroom;

import static com.dorreria.guwen.ui.classroom.Classroom.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.VideoView;

import com.dorreria.guwen.R;
import com.dorreria.guwen.SQLite.FileInfoDao;
import com.dorreria.guwen.Screens;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.portal.Store;

/**
 * Runs under Robolectric, so views, toasts, popups and the video player are shadowed inside the
 * test process.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {
    /**
     * The video path the details set on the player, and the file whose length the download is
     * compared with.
     */
    private static final String VIDEO = "http://www.portal.example/upload/video/lesson.mp4";

    /** Opens a lesson as the lists do and waits for its details. */
    private static Activity lesson(Class<? extends Activity> screen, String id, String type) {
        Activity lesson = Screens.start(new Intent(app(), screen).putExtra("id", id).putExtra("type", type));
        // An empty title means the details request has not come back yet.
        assertTrue(Screens.idleUntil(() -> text(lesson, R.id.tv_title).length() > 0));
        return lesson;
    }

    /** Sends a comment with the keyboard's send key. */
    private static void send(Activity lesson, String text) {
        EditText comment = lesson.findViewById(R.id.et_comment);
        comment.setText(text);
        // Clears earlier toasts, so the caller's toast() reads only the reply to this send.
        ShadowToast.reset();
        // Calls the editor action as the keyboard's send key would, which runs the screen's editor
        // action listener.
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** A recorded lesson downloads once, to storage, and then says so. */
    private static String download(Activity lesson, String id) throws Exception {
        ShadowToast.reset();
        Screens.click(lesson, R.id.iv_xz);
        FileInfoDao files = new FileInfoDao(app());
        // The download is complete once FileInfoDao holds a saved path for the lesson id.
        assertTrue(Screens.idleUntil(() -> files.queryDate(id) != null));
        assertEquals("下载成功, 已保存到我的下载", toast());
        try (InputStream served = new URL(VIDEO).openStream()) {
            // The saved file must be as long as the bytes served for VIDEO.
            assertEquals(served.readAllBytes().length, new File(files.queryDate(id)).length());
        }
        // A second tap finds the record and refuses to download again.
        assertEquals("该视频已经下载", toastAfter(lesson, R.id.iv_xz));
        return files.queryDate(id);
    }

    /** Details and video, the share popup (its buttons need the app), the teacher's page, a related lesson. */
    private static void commonJobs(Activity lesson, String details, String teacher, String related) {
        assertEquals(details, text(lesson, R.id.tv_title) + " " + text(lesson, R.id.tv_name));
        // The VideoView is the first child of the supvideoview container.
        assertEquals(VIDEO, shadowOf((VideoView) ((ViewGroup) lesson.findViewById(R.id.supvideoview)).getChildAt(0)).getVideoPath());
        Screens.click(lesson, R.id.img_share);
        // The share popup is read from the application shadow, which records the latest popup
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.lin_weixin).performClick();
        // No WeChat app is installed under Robolectric, so the WeChat button only says so.
        assertEquals("您还没有安装微信，请先安装微信客户端", toast());
        popup.getContentView().findViewById(R.id.tv_cancalshare).performClick();
        assertFalse(popup.isShowing());
        Screens.click(lesson, R.id.tv_lookinfo);
        assertEquals("Classroom_DakaInfo dakaid=" + teacher, started(lesson));
        RecyclerView list = lesson.findViewById(R.id.list_tjsp);
        // The related-lesson list fills only after its own request returns.
        assertTrue(Screens.idleUntil(() -> list.getChildCount() > 0));
        list.getChildAt(0).performClick();
        assertEquals(related, started(lesson));
        // Opening a related lesson finishes this screen.
        assertTrue(lesson.isFinishing());
    }

    @Test
    public void recordedLessonDetailsCommentsRelatedAndDownload() throws Exception {
        logIn(WANG);
        Activity lesson = lesson(Classroom_LiveInfo.class, "1", "1");
        ListView comments = lesson.findViewById(R.id.list_wdjl);
        // Lesson 1 has two seeded comments; the second one's writer, text and like count are
        // checked below.
        assertTrue(Screens.idleUntil(() -> rows(comments) == 2));
        assertEquals("王邀 讲得很清楚，受益匪浅 1", cell(comments, 1, R.id.tv_name) + " " + cell(comments, 1, R.id.tv_content) + " " + cell(comments, 1, R.id.tv_count));
        String file = download(lesson, "1");
        commonJobs(lesson, "宏观经济的增长逻辑 赵讲", "30", "Recommend_LiveInfo id=3, type=1");

        // The path returned by download plays in VideoActivity.
        Activity video = Screens.start(new Intent(app(), VideoActivity.class).putExtra("url", file));
        assertEquals(file, shadowOf((VideoView) video.findViewById(R.id.vv_video)).getVideoPath());
    }

    /** Empty is refused; a comment is listed with its writer; a like, and the lesson's count follows; without a token, login. */
    @Test
    public void commentPostAndLike() {
        logIn(WANG);
        Activity lesson = lesson(Classroom_LiveInfo.class, "3", "1");
        ListView comments = lesson.findViewById(R.id.list_wdjl);
        // Lesson 3 has no comments yet, so the empty image shows.
        assertTrue(Screens.idleUntil(() -> lesson.findViewById(R.id.no_img).getVisibility() == View.VISIBLE));
        send(lesson, "");
        assertEquals("评论不能为空", toast());
        send(lesson, "讲得透彻");
        assertEquals("评论成功", toast());
        assertTrue(Screens.idleUntil(() -> rows(comments) == 1 && comments.getVisibility() == View.VISIBLE));
        assertEquals("王邀 讲得透彻 0", cell(comments, 0, R.id.tv_name) + " " + cell(comments, 0, R.id.tv_content) + " " + cell(comments, 0, R.id.tv_count));
        // A sent comment clears the input.
        assertEquals("", text(lesson, R.id.et_comment));

        // One like then its undo: the toast changes and the lesson's count goes 1, then 0.
        for (String[] like : new String[][]{{"点赞成功", "1"}, {"已取消点赞", "0"}}) {
            ShadowToast.reset();
            // getView with a null convertView builds a fresh row, whose like button carries the
            // same click listener as the row on screen.
            comments.getAdapter().getView(0, null, comments).findViewById(R.id.img_dz).performClick();
            assertEquals(like[0], toast());
            assertTrue(Screens.idleUntil(() -> text(lesson, R.id.tv_thumbup).equals(like[1])));
        }
        // An empty token makes sending open the login screen with index 1.
        logIn("");
        send(lesson, "再来一条");
        assertEquals("LoginUI index=1", started(lesson));
    }

    /** Upcoming says not started; live asks the live player for its room's stream once its surface exists. */
    @Test
    public void playByType() {
        // Type 2 is an upcoming lesson, so play only says it has not started.
        assertEquals("该直播还未开始", toastAfter(lesson(Classroom_LiveInfo.class, "11", "2"), R.id.img_paly));
        Activity live = lesson(Classroom_LiveInfo.class, "10", "3");
        SurfaceView surface = live.findViewById(R.id.video_view);
        // Robolectric never creates a surface, so the holder's callbacks are fired by hand before
        // play.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Playback cannot start here; the toast must name the stream URL of room 10.
        assertTrue(toastAfter(live, R.id.img_paly).startsWith("无法播放: http://live.example/liveapp/room10.flv?auth_key="));
    }

    /** A failed details request (the server errs on a lesson with no teacher) is said and closes the lesson. */
    @Test
    public void failedDetailsCloseTheLesson() {
        app();
        // A copy of lesson 1 with an empty userid makes the details request fail.
        JsonObject broken = copies(Store.find("lives", "id", "1"), 1).get(0);
        broken.addProperty("userid", "");
        try {
            for (Class<? extends Activity> screen : List.of(Classroom_LiveInfo.class, Recommend_LiveInfo.class)) {
                ShadowToast.reset();
                // Both detail screens are tried with the same broken lesson.
                Activity lesson = Screens.start(new Intent(app(), screen).putExtra("id", broken.get("id").getAsString()).putExtra("type", "1"));
                assertEquals("网络异常，请稍后再试！", toast());
                assertTrue(lesson.isFinishing());
            }
        } finally {
            // Removes the copy even if an assertion fails.
            Store.list("lives").remove(broken);
        }
    }

    @Test
    public void recommendedLessonDoesTheSameJobs() throws Exception {
        logIn(WANG);
        Activity lesson = lesson(Recommend_LiveInfo.class, "2", "1");
        // Lesson 2 starts without comments, so the first one sent fills the list with one row.
        assertTrue(Screens.idleUntil(() -> lesson.findViewById(R.id.no_img).getVisibility() == View.VISIBLE));
        send(lesson, "很实用");
        assertEquals("评论成功", toast());
        assertTrue(Screens.idleUntil(() -> rows(lesson.findViewById(R.id.list_wdjl)) == 1));
        download(lesson, "2");
        commonJobs(lesson, "消费复苏新趋势 赵讲", "30", "Classroom_LiveInfo id=3, type=1");
    }
}
