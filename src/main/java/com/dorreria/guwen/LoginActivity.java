/*
 * Login screen: the button checks that both fields are filled, then starts a
 * ConnectHTTPClientGetLoginThread with a URL that URLUtil.login builds from the phone number,
 * password and AndroidUtil.getIdentifyId. The reply arrives on the main thread through handler,
 * which was created there and parses obj as a User. An empty error code stores the user with
 * DAO.insterUser and closes the screen; otherwise a toast explains the failure and the screen
 * stays open.
 */
package com.dorreria.guwen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorreria.connect.ConnectHTTPClientGetLoginThread;
import com.dorreria.db.DAO;
import com.dorreria.domain.User;
import com.dorreria.utils.AndroidUtil;
import com.dorreria.utils.Constants;
import com.dorreria.utils.GsonUtil;
import com.dorreria.utils.StringUtil;
import com.dorreria.utils.ToastUtil;
import com.dorreria.utils.URLUtil;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

	private Context context;
	private EditText usernameEt;
	private EditText passwordEt;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.LOGIN:
				// A null result from GsonUtil.getObj shows the same network message as the -1
				// case.
				User user = GsonUtil.getObj(msg.obj.toString(), User.class);
				if (user == null) {
					ToastUtil.showShortToast(context, "网络异常，请稍后再试！");
				} else if (StringUtil.isNull(user.getErrorCode())) {
					DAO.insterUser(context, user);
					ToastUtil.showShortToast(context, "登录成功！");
					// DAO.insterUser replaces any previously stored user before the screen
					// finishes.
					finish();
				} else {
					ToastUtil.showShortToast(context, "手机号或密码错误！");
				}
				break;
			// -1 is the failure what, the same code ConnectHTTPClientDownloadThread sends when a
			// request fails.
			case -1:
				ToastUtil.showShortToast(context, "网络异常，请稍后再试！");
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Kept so the handler and the click listener can use the activity as a Context.
		context = this;
		usernameEt = (EditText) findViewById(R.id.username_et);
		passwordEt = (EditText) findViewById(R.id.password_et);
		Button loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtil.isNull(usernameEt.getText().toString())) {
					ToastUtil.showShortToast(context, "请输入手机号！");
				} else if (StringUtil.isNull(passwordEt.getText().toString())) {
					ToastUtil.showShortToast(context, "请输入密码！");
				} else {
					// Constants.LOGIN is the what value handleMessage switches on; the id from
					// AndroidUtil.getIdentifyId goes into the URL along with the credentials.
					new ConnectHTTPClientGetLoginThread(context, URLUtil.login(usernameEt.getText().toString(),
							passwordEt.getText().toString(), AndroidUtil.getIdentifyId(context)), handler, Constants.LOGIN).start();
				}
			}
		});
	}
}
