package com.dorreria.guwen.ui.classroom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorreria.guwen.R;
import com.dorreria.guwen.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartLiveTest {

    /** xUtils drops a click that comes within 300 ms of the last one. */
    private static void click(View view) throws InterruptedException {
        Thread.sleep(350);
        view.performClick();
    }

    /** The start-live form asks for a title, then a start time, before it posts anything. */
    @Test
    public void startLiveFormChecksTitleThenTime() throws Exception {
        Activity form = Screens.start(StartLive_Activity.class);
        click(form.findViewById(R.id.tv_submit));
        assertEquals("请输入直播标题", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_title)).setText("宏观经济解读");
        click(form.findViewById(R.id.tv_submit));
        assertEquals("请输入开播时间", ShadowToast.getTextOfLatestToast());
    }

    /** The push screen shows its room and live id. */
    @Test
    public void pushScreenShowsItsRoomAndLiveId() {
        Activity push = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LivePushActivity.class)
                .putExtra("streamName", "room8").putExtra("liveid", "8"));
        assertEquals("房间号: room8  直播ID: 8", ((TextView) push.findViewById(R.id.tv_room)).getText().toString());
    }
}
