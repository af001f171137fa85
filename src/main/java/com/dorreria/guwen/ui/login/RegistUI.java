/*
 * Drives phone-number registration: it shows a picture challenge fetched for this device's ID,
 * requests an SMS code once the user types the picture's answer, then posts the registration and,
 * on success, logs in with the same credentials to store a token and open the web view.
 * setControlBasis must run before any click, because it fills android_id and imgCode, which
 * get_code and the picture refresh read. The consent checkbox writes ischoose, which get_regist
 * checks before posting. Taps reach the private methods through the single @Event handler.
 */
package com.dorreria.guwen.ui.login;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.dorreria.guwen.R;
import com.dorreria.guwen.WebViewActivity;
import com.dorreria.guwen.bean.LoginBean;
import com.dorreria.guwen.ui.BaseActivity;
import com.dorreria.guwen.util.CountDownTimerUtils;
import com.dorreria.guwen.util.Utils;
import com.dorreria.guwen.util.YinLinkRSA2;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.security.GeneralSecurityException;
import java.util.UUID;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.regist_view)
public class RegistUI extends BaseActivity {

	@ViewInject(R.id.et_regist_name)
	private EditText et_regist_name;// 用户名
	@ViewInject(R.id.et_regist_pwd)
	private EditText et_regist_pwd;// 密码
	@ViewInject(R.id.et_regist_code)
	private TextView et_regist_code;// 验证码
	@ViewInject(R.id.tv_code)
	private TextView tv_code;//获取验证码
	@ViewInject(R.id.pwd_select)
	private CheckBox pwd_select;//密码可见
	@ViewInject(R.id.protect_select)
	private CheckBox protect_select;
	/**
	 * The typed answer to the picture challenge, sent as "msg" with the SMS-code request.
	 */
	@ViewInject(R.id.bind_zcode)
	private EditText bind_zcode;//计算结果
	@ViewInject(R.id.iv_getcode)
	private ImageView iv_getcode;// 图片验证码
	/**
	 * Holds the URL of the picture challenge, not its answer; built once in setControlBasis and
	 * reloaded on every tap of iv_getcode.
	 */
	private String imgCode;//验证码
    /**
     * Sent as seriesnum both in the picture URL and in the SMS-code request, so the server can
     * match the typed answer to the picture it served this device.
     */
    private String android_id;//获取phone id
	/**
	 * Result code of the last SMS-code request; any value containing "-" is treated as failure.
	 */
	private String code;
	private String str_phone;
	/**
	 * "1" while the consent box is checked and "0" otherwise; it starts at "1", and registration
	 * is refused while it is "0".
	 */
	String ischoose="1";
	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void prepareData() {


	}

	@Override
	protected void setControlBasis() {
		setTitle("手机注册");

		//密码以小黑点显示
		et_regist_pwd.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		// Checked shows the password as plain text through HideReturnsTransformationMethod;
		// unchecked goes back to dots.
		pwd_select.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (pwd_select.isChecked()) {// 选中时
					et_regist_pwd.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				} else {
					// 不选中时（默认）
					et_regist_pwd.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				}
			}
		});
		// Keeps ischoose in step with the consent box so get_regist can read it without touching
		// the view.
		protect_select.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (protect_select.isChecked()) {// 选中时
					ischoose="1";
				} else {
					ischoose="0";
				}
			}
		});
		 // 获取设备的ID
		android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		//获取图形验证码
		imgCode = getResources().getString(R.string.host)
				+ "/wap/message/getMCodeImage.jsonx?seriesnum=" + android_id;
		// A random UUID signature gives Glide a new cache key on each load, so a fresh picture is
		// fetched instead of a cached one.
		Glide.with(this).load(imgCode).signature(new StringSignature(UUID.randomUUID()
				.toString())) .into(iv_getcode);
		Log.e("=================", getResources().getString(R.string.host)
				+ "/wap/message/getMCodeImage.jsonx?seriesnum=" + android_id);
	}

	/**注册
	 */
	private void get_regist() {
		// Checks run in order (phone empty, phone format, code empty, password empty, length 6 to
		// 16, consent) and the first failure shows a toast and sends nothing; for example a
		// 5-character password stops at the length message.
		final String et_name = et_regist_name.getText().toString();
		final String et_pwd = et_regist_pwd.getText().toString();
		String et_code = et_regist_code.getText().toString();

		if (TextUtils.isEmpty(et_name)) {
			makeText("请输入手机号");
		} else if (!Utils.isMobileNO(et_name)) {
			makeText("手机号格式不正确，请重新输入");
		}  else if (TextUtils.isEmpty(et_code)) {
			makeText("请输入验证码");
		} else if (TextUtils.isEmpty(et_pwd)) {
			makeText("请输入密码");
		}else if(et_pwd.length()<6||et_pwd.length()>16){
			makeText("密码由6-16位数组成，请重新输入");
		}else if(et_pwd.length()>=6||et_pwd.length()<=16){
			// Consent is checked last, so the user sees input errors before the policy reminder.
			if(ischoose.equals("0")){
				makeText("请同意《个人信息保护政策》");
			}else {
				// The endpoint is the host string resource followed by the userregister path
				// resource.
				final String url = getResources().getString(R.string.host)
						.concat(getString(R.string.userregister));

				RequestParams params = new RequestParams(url);
				params.addBodyParameter("username", et_name);
				params.addBodyParameter("password", et_pwd);
				params.addBodyParameter("code", et_code);


				x.http().post(params, new Callback.CommonCallback<String>() {

					@Override
					public void onSuccess(String s) {
						Log.e("注册==", s.toString());
						// Code "200" means the account was created and triggers an automatic login
						// with the same name and password; "-101" means the phone is already
						// registered; any other code shows the server's msg. The onError,
						// onCancelled and onFinished callbacks are empty, so a network failure
						// shows nothing.
						JSONObject rsl = JSON.parseObject(s);
						if (rsl.getString("code").equals("200")) {
							// get_login is asynchronous, so the server's message is shown while
							// the login request is still running.
							get_login(et_name, et_pwd);
							makeText(rsl.getString("msg"));
						} else if (rsl.getString("code").equals("-101")) {
							makeText("该手机号已被注册，你可以找回密码");

						} else {
							makeText(rsl.getString("msg"));
						}

					}

					@Override
					public void onError(Throwable throwable, boolean b) {
					}

					@Override
					public void onCancelled(Callback.CancelledException e) {
					}

					@Override
					public void onFinished() {
					}
				});
			}

		}
	}


	/**发送获取验证码请求
	 */
	private void get_code() {

		// Applies the same phone checks as registration, then requires the picture answer before
		// anything is sent.
		if (TextUtils.isEmpty(et_regist_name.getText().toString())) {
			makeText("请输入手机号");
		} else if (!Utils.isMobileNO(et_regist_name.getText().toString())) {
			makeText("手机号格式不正确，请重新输入");
		}else if(TextUtils.isEmpty(bind_zcode.getText().toString())){
			makeText("请输入右图计算结果！");
		} else {
			try {
				// This string is passed as the public-key argument; only the phone number is
				// encrypted with it.
				String data = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhSSuOTDz9Bs68ci8owPF8ihJuKlKLpeP/z07btUIKH8kzB+UbuGydptpf5/vSCRj2icLbFY9TLtmPhyVwdkCv8AdBsITkM0LazlWw2Tkor3qSGyIzs0kHrVMS78d/+4NEDTOd26IT7SmUDBup9ixSfedZ9+W5qJxKNioFM0LD1m2PP9CrVI5Sdoqv2SoIy3MrWUE+f2EUPcLZN7v7QM0GOQD6SwxZGSeiLjhhPEcUDww783hpgrV5czYlkXMw3QNxdQDeM6o0OFbIRVrIb/IpXBhyMSwLAsXhDUfMQ20EcxPwlL9f8c8/Z8f73x97ecPkFv9m8DZVpI4MKFAeyxaQwIDAQAB";
				str_phone = YinLinkRSA2.encryptByPublicKey(et_regist_name.getText().toString(),data);

			} catch (GeneralSecurityException e) {
				e.printStackTrace();
			}


			String url = getResources().getString(R.string.host).concat(getString(R.string.getMCodeNew));
			RequestParams params = new RequestParams(url);
			// Here the username is the encrypted phone number, while get_regist sends the phone
			// number as typed.
			params.addBodyParameter("username",str_phone);//注册就加密
			params.addBodyParameter("type", "1");
			params.addBodyParameter("msg", bind_zcode.getText().toString());
			params.addBodyParameter("seriesnum",android_id);

			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String s) {
					Log.e("tag",s);
					JSONObject jo=JSON.parseObject(s);
					code = jo.getString("code");
					// Any code without "-" counts as success, e.g. "200"; success starts a 60 s
					// countdown ticking every second on tv_code, which keeps the button
					// unclickable until it ends.
					if(!code.contains("-")) {
						makeText("验证码生成成功");
						new CountDownTimerUtils(RegistUI.this,tv_code, 60000, 1000).start();
					}else{
						makeText(jo.getString("msg"));
					}
				}

				@Override
				public void onError(Throwable throwable, boolean b) {

				}

				@Override
				public void onCancelled(Callback.CancelledException e) {

				}

				@Override
				public void onFinished() {

				}
			});

		}
	}



	/**
	 * One handler serves six views and dispatches on the clicked view's ID.
	 */
	@Event(value = {R.id.tv_vip_regist, R.id.tv_yylogin, R.id.tv_code, R.id.iv_getcode,R.id.tv_kk,R.id.tv_info})
	private void onclick(View view) {
		switch (view.getId()) {
			case R.id.tv_vip_regist:
				get_regist();
				break;
			case R.id.tv_info:
				// Opens the info page, built from the host plus a fixed path, in WebviewUI.
				Intent intent1 = new Intent(this,com.dorreria.guwen.WebviewUI.class);
				intent1.putExtra("url",getResources().getString(R.string.host)
						.concat("/wap/member/mebgywm.jsonx?id=451"));
				startActivity(intent1);
				break;
			case R.id.tv_yylogin:
				// Closes this screen and returns to whatever started it.
				finish();
				break;
			case R.id.tv_code:
				get_code();
				break;
			case R.id.iv_getcode:
				// Reloads the same URL with a new signature, so each tap fetches a new challenge
				// picture.
				Glide.with(this).load(imgCode).signature(new StringSignature(UUID.randomUUID()
						.toString())) .into(iv_getcode);
				break;
			case R.id.tv_kk:
				// Opens WebViewActivity with type "0" and closes this screen; a successful login
				// opens it with type "1" instead.
				Intent intent = new Intent(this,WebViewActivity.class);
				intent.putExtra("type","0");
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}
	/**
	 * 登录（后台获取token）
	 * @param name 登录用户名
	 * @param pwd 密码
	 */
	private void get_login(String name, String pwd) {
		String url = getResources().getString(R.string.host).concat(getString(R.string.userlogin));
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("username", name);
		params.addBodyParameter("password", pwd);

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					Gson gson = new Gson();
					// Gson maps the reply onto LoginBean; only code "200" saves the token under
					// "token" and moves on to the web view, while other codes do nothing.
					// Malformed JSON shows the parser's message as a toast.
					LoginBean loginBean = gson.fromJson(result.toString(),
							LoginBean.class);

					if (loginBean.getCode().equals("200")) {
						String token = loginBean.getToken();
						Utils.saveDatalogin(RegistUI.this, "token", token);

						Intent intent = new Intent(RegistUI.this,WebViewActivity.class);
						intent.putExtra("type","1");
						startActivity(intent);
						finish();
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					makeText(e.getMessage());
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {

			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}
}
