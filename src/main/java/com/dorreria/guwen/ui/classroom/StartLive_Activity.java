/*
 * Collects a title, intro and start time for a new live session and posts them, with the saved
 * login token, to the server's add-live endpoint. Title and start time are required, and the intro
 * may be empty. The server's message is shown as a toast on every successful reply. On code 200
 * the screen opens the advance list and closes itself.
 */
package com.dorreria.guwen.ui.classroom;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorreria.guwen.R;
import com.dorreria.guwen.ui.BaseActivity;
import com.dorreria.guwen.util.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发起直播: 认证通过后填写直播标题、简介和开播时间, 提交后成为我的预播
 */
@ContentView(R.layout.startlive_view)
public class StartLive_Activity extends BaseActivity {
    @ViewInject(R.id.et_title)
    private EditText et_title;
    @ViewInject(R.id.et_intro)
    private EditText et_intro;
    @ViewInject(R.id.et_time)
    private EditText et_time;

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void setControlBasis() {
        setTitle("发起直播");
    }

    @Override
    protected void prepareData() {

    }

    @Event(R.id.tv_submit)
    private void onclick(View v) {
        String title = et_title.getText().toString();
        String intro = et_intro.getText().toString();
        String time = et_time.getText().toString();
        // Checks run in order, so an empty title is reported before an empty time, and only the
        // first problem is shown.
        if (TextUtils.isEmpty(title)) {
            makeText("请输入直播标题");
        } else if (TextUtils.isEmpty(time)) {
            makeText("请输入开播时间");
        } else {
            // The endpoint is the host string resource followed by the addLive path resource.
            String url = getResources().getString(R.string.host).concat(getString(R.string.addLive));
            RequestParams params = new RequestParams(url);
            // The token comes from the login preferences and is an empty string when nothing has
            // been saved.
            params.addBodyParameter("token", Utils.getDatalogin(this, "token"));
            params.addBodyParameter("title", title);
            params.addBodyParameter("intro", intro);
            // The start time is sent exactly as typed, with no format check on the client.
            params.addBodyParameter("startime", time);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The reply is read as a JSON object with msg and code fields.
                    JSONObject jo = JSON.parseObject(result);
                    makeText(jo.getString("msg"));
                    // Only code "200" leaves the screen; any other code keeps the form filled in
                    // so the user can try again.
                    if (jo.getString("code").equals("200")) {
                        //提交成功, 到我的预播里开播
                        startActivity(new Intent(StartLive_Activity.this, AdvanceActivity.class));
                        finish();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
}
