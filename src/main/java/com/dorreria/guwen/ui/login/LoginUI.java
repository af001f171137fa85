/*
 * Signs the user in, either by phone and password or through a third-party account, and saves the
 * returned token. The index field, set from the launching Intent, decides where a successful login
 * goes: 0 opens WebViewActivity with type "0", while 1 posts "refreshweb" on the event bus and
 * closes so the calling screen can refresh. Third-party login asks UMShareAPI for the platform's
 * profile, then posts the openid, nickname and avatar to the thirdlogin endpoint; code 201 from
 * that endpoint opens WebViewActivity with type "1" instead. onActivityResult passes results on to
 * UMShareAPI so the platform's sign-in screen can report back to authListener.
 */
package com.dorreria.guwen.ui.login;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorreria.guwen.R;
import com.dorreria.guwen.WebViewActivity;
import com.dorreria.guwen.bean.LoginBean;
import com.dorreria.guwen.ui.BaseActivity;
import com.dorreria.guwen.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
* 描    述：登录 页面
*/

@ContentView(R.layout.login_view)
public class LoginUI extends BaseActivity {

    @ViewInject(R.id.et_username)
    private EditText et_username;

    @ViewInject(R.id.ed_pwd)
    private EditText ed_pwd;

    @ViewInject(R.id.pwd_select)
    private CheckBox pwd_select;

    /**
     * 0 when opened without an "index" extra, 1 when the extra is present; read by both login
     * success paths.
     */
    private int index = 0;

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void setControlBasis() {
        setTitle("登录");

        // The whole condition is true exactly when the extra is non-null: an empty string "" fails
        // the first test but passes the second, so it still sets index to 1.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("index")) || getIntent().getStringExtra("index") != null) {
            index = 1;
        }

        // The password starts masked; the checkbox listener below switches between masked and
        // plain text.
        ed_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwd_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (pwd_select.isChecked()) {
                    ed_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ed_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }


            }
        });


    }

    @Override
    protected void prepareData() {

    }

    //账号登录接口
    private void get_login() {
        String username = et_username.getText().toString();
        String userpwd = ed_pwd.getText().toString();
        // The URL and params are built before validation; when a check fails they are simply left
        // unused.
        String url = getResources().getString(R.string.host).concat(getString(R.string.userlogin));
        RequestParams params = new RequestParams(url);

        // Checks run in order and the first failure shows a toast, so the request goes out only
        // when all pass.
        if (TextUtils.isEmpty(username)) {
            makeText("请输入手机号");
        } else if (!Utils.isMobileNO(username)) {
            makeText("手机号格式不正确，请重新输入");
        } else if (TextUtils.isEmpty(userpwd)) {
            makeText("请输入密码");
        } else if (userpwd.length() < 6 || userpwd.length() > 16) {
            makeText("密码由6-16位数组成，请重新输入");
        } else {
            params.addBodyParameter("username", username);
            params.addBodyParameter("password", userpwd);

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {

                    JSONObject jo = JSON.parseObject(result);
                    // The code is read as an int here, so 103 and 104 are handled before the full
                    // body is parsed; any other code goes on to the Gson parse below.
                    if (jo.getIntValue("code") == 103) {
                        makeText("用户名不存在");

                    } else if (jo.getIntValue("code") == 104) {
                        makeText("登录或密码不正确");

                    } else {
                        try {
                            Gson gson1 = new Gson();
                            LoginBean bean = gson1.fromJson(result.toString(), LoginBean.class);
                            // Only code "200" saves the token and leaves the screen; any other
                            // code that is not 103 or 104 produces no message.
                            if (bean.getCode().equals("200")) {
                                String token = bean.getToken();
                                // The token is saved under the key "token", the same key the
                                // third-party path writes.
                                Utils.saveDatalogin(LoginUI.this, "token", token);
                                makeText(bean.getMsg());
                                // With index 0 the app goes on to the main web view; otherwise the
                                // screen that opened login is told to refresh and login closes.
                                if (index == 0) {
                                    Intent intent = new Intent(LoginUI.this, WebViewActivity.class);
                                    intent.putExtra("type", "0");
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Posts the value 1 with the tag "refreshweb", so only
                                    // subscribers registered for that tag receive it.
                                    org.simple.eventbus.EventBus.getDefault().post(1, "refreshweb");
                                    finish();
                                }
                            }

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            makeText(e.getMessage());
                        }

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

    /**
     * One handler serves every clickable view listed here and dispatches on the view id.
     */
    @Event({R.id.tv_vip_login, R.id.tv_forgetpwd, R.id.tv_ljregist, R.id.tv_wenti, R.id.tv_weixin, R.id.tv_qq, R.id.tv_sana, R.id.tv_sbkk})
    private void toonclick(View v) {
        switch (v.getId()) {

            case R.id.tv_vip_login:
                get_login();
                break;

            case R.id.tv_forgetpwd:
                startActivity(new Intent(LoginUI.this, ForgetPwdUI.class));
                break;

            // The installed client is checked before asking for profile info; results then arrive
            // in authListener.
            case R.id.tv_weixin:
                if (Utils.isWeixinAvilible(LoginUI.this)) {
                    UMShareAPI.get(LoginUI.this).getPlatformInfo(LoginUI.this, SHARE_MEDIA.WEIXIN, authListener);
                } else {
                    makeText("您还没有安装微信，请先安装微信客户端");
                }

                break;

            case R.id.tv_qq:
                if (Utils.isQQClientAvailable(LoginUI.this)) {
                    UMShareAPI.get(LoginUI.this).getPlatformInfo(LoginUI.this, SHARE_MEDIA.QQ, authListener);
                } else {
                    makeText("您还没有安装QQ，请先安装QQ客户端");
                }

                break;

            case R.id.tv_sana:
                if (Utils.isQQClientAvailable(LoginUI.this)) {
                    UMShareAPI.get(LoginUI.this).getPlatformInfo(LoginUI.this, SHARE_MEDIA.SINA, authListener);
                } else {
                    makeText("您还没有安装微博，请先安装微博客户端");
                }

                break;

            case R.id.tv_ljregist:
                startActivity(new Intent(LoginUI.this, RegistUI.class));
                break;

            // Opens the web view with type "0" without signing in and closes login, the same
            // target as a successful login with index 0.
            case R.id.tv_sbkk:

                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
                this.finish();

                break;

            case R.id.tv_wenti:
                Intent intent1 = new Intent(this, com.dorreria.guwen.WebviewUI.class);
                // Opens a fixed help page under the host in WebviewUI, passed through the "url"
                // extra.
                intent1.putExtra("url", getResources().getString(R.string.host).concat("/wap/member/mebgywm.jsonx?id=855"));
                startActivity(intent1);
                break;

        }
    }

    /**
     * Shared by all three third-party buttons; only onComplete does any work.
     */
    UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            String uid = map.get("uid");
            String openid = map.get("openid");
            String url = getResources().getString(R.string.host).concat(getString(R.string.thirdlogin));
            RequestParams params = new RequestParams(url);
            // openid is preferred, and uid is the fallback when openid is null or empty; for
            // example, openid "" with uid "u1" sends "u1".
            if (openid != null && !openid.equals("")) {
                params.addBodyParameter("openid", openid);
            } else {
                params.addBodyParameter("openid", uid);
            }
            // Nickname and avatar are taken from the platform's screen_name and profile_image_url
            // entries.
            params.addBodyParameter("nickname", map.get("screen_name"));
            params.addBodyParameter("imgurl", map.get("profile_image_url"));

            Log.e("ddddd", map.get("openid") + map.get("screen_name") + map.get("profile_image_url") + "uid===" + uid + "opid==" + openid);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    JSONObject jo = JSON.parseObject(result);
                    String code = jo.getString("code");
                    String token = jo.getString("token");
                    // The token is saved for both 200 and 201, before the branches below decide
                    // where to go.
                    if (code.equals("200") || code.equals("201")) {
                        Utils.saveDatalogin(LoginUI.this, "token", token);
                    }
                    // For 200 the index decides the destination just as in password login; the msg
                    // toast is still shown because finish() does not stop the rest of this method.
                    if (code.equals("200")) {
                        if (index == 0) {
                            Intent intent = new Intent(LoginUI.this, WebViewActivity.class);
                            intent.putExtra("type", "0");
                            startActivity(intent);
                            finish();
                        } else {
                            org.simple.eventbus.EventBus.getDefault().post(1, "refreshweb");
                            finish();
                        }

                        makeText(jo.getString("msg"));
                    } else if (code.equals("201")) {
                        Intent intent = new Intent(LoginUI.this, WebViewActivity.class);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                        finish();
                    } else {
                        makeText(jo.getString("msg"));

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

        // Auth errors and cancellation are ignored, so the user sees no message.
        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to UMShareAPI so that a platform sign-in started by getPlatformInfo
        // can complete and call authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
