/*
 * Resets a forgotten password in two server round trips: first an SMS code request, then the reset
 * itself. The captcha image URL carries the device's ANDROID_ID, and get_code sends the same id as
 * seriesnum, so the server can match the typed captcha answer to the image it served. get_code
 * encrypts the phone number with an RSA public key before posting it and, on success, starts a
 * countdown on tv_code. get_findpwd then posts the phone, SMS code and new password as entered,
 * and closes the screen on code "200". Taps on the finish button, captcha image and code button
 * all go through toonclick.
 */
package com.dorreria.guwen.ui.login;

import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.dorreria.guwen.R;
import com.dorreria.guwen.ui.BaseActivity;
import com.dorreria.guwen.util.CountDownTimerUtils;
import com.dorreria.guwen.util.Utils;
import com.dorreria.guwen.util.YinLinkRSA2;
import com.jaeger.library.StatusBarUtil;

import java.security.GeneralSecurityException;
import java.util.UUID;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
* 描    述：忘记密码
*/

@ContentView(R.layout.forgetpwd_view)
public class ForgetPwdUI extends BaseActivity {

    @ViewInject(R.id.et_forgetname)
    private EditText et_forgetname;

    @ViewInject(R.id.et_forgetpwd)
    private EditText et_pwd;

    @ViewInject(R.id.pwd_select)
    private CheckBox pwd_select;

    @ViewInject(R.id.et_forgetcode)
    private EditText et_forgetcode;

    @ViewInject(R.id.tv_code)
    private TextView tv_code;

    @ViewInject(R.id.iv_getcode)
    private ImageView iv_getcode;

    /**
     * Holds the user's answer to the calculation shown in the captcha image; get_code only checks
     * that it is not empty.
     */
    @ViewInject(R.id.bind_zcode)
    private EditText bind_zcode;

    /**
     * android_id and imgCode are set in setControlBasis and read later by get_code and toonclick.
     * str_phone keeps the last encrypted phone and code the last SMS-request code.
     */
    private String str_phone,code,android_id,imgCode;

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void setControlBasis() {
        setTitle("重置密码");
        StatusBarUtil.setColor(ForgetPwdUI.this,android.support.v4.content.ContextCompat.getColor(this,R.color.blue));
        // The password starts masked; the checkbox listener below switches between masked and
        // plain text.
        et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        pwd_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (pwd_select.isChecked()) {
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        //图形验证码
        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The URL is kept in imgCode so that tapping the image can reload the same address.
        imgCode = getResources().getString(R.string.host) + "/wap/message/getMCodeImage.jsonx?" + "seriesnum=" + android_id;
        // A new random UUID signature gives every load a new Glide cache key, so a fresh captcha
        // is fetched instead of the cached image.
        Glide.with(ForgetPwdUI.this).load(imgCode).signature(new StringSignature(UUID.randomUUID().toString())).into(iv_getcode);

    }

    @Override
    protected void prepareData() {

    }

    //重置密码接口
    private void get_findpwd() {
        String phone = et_forgetname.getText().toString();
        String et_code = et_forgetcode.getText().toString();
        String pwd = et_pwd.getText().toString();
        // Checks run in order and the first failure shows a toast; the request is sent only if
        // every check passes.
        if (TextUtils.isEmpty(phone)) {
            makeText("请输入手机号");
        } else if (!Utils.isMobileNO(phone)) {
            makeText("手机号格式不正确，请重新输入");
        } else if (TextUtils.isEmpty(et_code)) {
            makeText("请输入验证码");
        } else if (TextUtils.isEmpty(pwd)) {
            makeText("请输入密码");
        } else if (pwd.length() < 6 || pwd.length() > 16) {
            makeText("密码由6-16位数组成，请重新输入");
        } else {
            String url = getResources().getString(R.string.host).concat(getString(R.string.findPwd));
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("username", phone);
            params.addBodyParameter("code", et_code);
            params.addBodyParameter("password", pwd);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.e("err====", result);
                    JSONObject result1 = JSON.parseObject(result);
                    // The code is compared as a string: "200" closes the screen, "103" means the
                    // number is not registered, and any other value shows a generic failure.
                    String code = result1.getString("code");
                    if (code.equals("200")) {
                        makeText("密码成功找回");
                        finish();
                    }else if (code.equals("103")){
                        makeText("该手机号未注册,请先注册");
                    } else {
                        makeText("密码找回失败");
                    }
                }

                // Network errors and cancellation show nothing to the user.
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

    //获取验证码
    private void get_code() {
        if (TextUtils.isEmpty(et_forgetname.getText().toString())) {
            makeText("请输入手机号");
        }else if (!Utils.isMobileNO(et_forgetname.getText().toString())) {
            makeText("手机号格式不正确，请重新输入");
        } else if (TextUtils.isEmpty(bind_zcode.getText().toString())) {
            makeText("请输入右图计算结果！");
        }else {
            try {
                // If encryption throws, the exception is only printed and execution carries on to
                // the request below with whatever str_phone already held.
                str_phone=YinLinkRSA2.encryptByPublicKey(et_forgetname.getText().toString(),
                        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhSSuOTDz9Bs68ci8owPF8ihJuKlKLpeP/z07btUIKH8kzB+UbuGydptpf5/vSCRj2icLbFY9TLtmPhyVwdkCv8AdBsITkM0LazlWw2Tkor3qSGyIzs0kHrVMS78d/+4NEDTOd26IT7SmUDBup9ixSfedZ9+W5qJxKNioFM0LD1m2PP9CrVI5Sdoqv2SoIy3MrWUE+f2EUPcLZN7v7QM0GOQD6SwxZGSeiLjhhPEcUDww783hpgrV5czYlkXMw3QNxdQDeM6o0OFbIRVrIb/IpXBhyMSwLAsXhDUfMQ20EcxPwlL9f8c8/Z8f73x97ecPkFv9m8DZVpI4MKFAeyxaQwIDAQAB");
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
            String url = getResources().getString(R.string.host).concat(getString(R.string.getMCodeNew));
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("username", str_phone);
            params.addBodyParameter("type", "3");
            params.addBodyParameter("msg", bind_zcode.getText().toString());
            // Sending the same ANDROID_ID that keyed the captcha image lets the server check
            // bind_zcode against that image.
            params.addBodyParameter("seriesnum",android_id);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    JSONObject jo = JSON.parseObject(result);
                    code = jo.getString("code");
                    // Success is judged by the absence of "-" in the code, so "200" passes while a
                    // negative value such as "-1" shows the server's msg.
                    if (!code.contains("-")) {
                        makeText("验证码生成成功");
                        // Counts down 60000 ms in 1000 ms ticks, which is 60 ticks on tv_code;
                        // each successful request starts a new timer.
                        new CountDownTimerUtils(ForgetPwdUI.this, tv_code, 60000, 1000).start();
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

    }

    @Event({R.id.tv_finsh, R.id.iv_getcode, R.id.tv_code})
    private void toonclick(View v) {
        switch (v.getId()) {

            case R.id.iv_getcode:
                Glide.with(ForgetPwdUI.this).load(imgCode).signature(new StringSignature(UUID.randomUUID().toString())).into(iv_getcode);
                break;

            case R.id.tv_code:
                // The code button is disabled before get_code runs, so repeated taps cannot send
                // more requests while it is disabled; nothing in this class enables it again.
                Utils.disabledView(v);
                get_code();
                break;

            case R.id.tv_finsh:
                get_findpwd();
                break;

        }
    }
}
