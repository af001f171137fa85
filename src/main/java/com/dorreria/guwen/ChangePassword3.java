/*
 * Final step of the password reset. It checks that the new password was typed the same way twice.
 * It then sends the phone number, the new password and the code from the earlier steps through
 * URLUtil.changePassword on a ConnectHTTPClientGetLoginThread. The thread reports back to the
 * handler with what set to CHANGE_PASSWORD, and the handler parses the body into a Result. On
 * "success" the handler opens WebViewActivity with type "0" and FLAG_ACTIVITY_CLEAR_TOP; any other
 * result shows a failure toast.
 */
package com.dorreria.guwen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorreria.connect.ConnectHTTPClientGetLoginThread;
import com.dorreria.domain.Result;
import com.dorreria.utils.Constants;
import com.dorreria.utils.GsonUtil;
import com.dorreria.utils.StringUtil;
import com.dorreria.utils.ToastUtil;
import com.dorreria.utils.URLUtil;

/**
 * 描述:修改密码3.
 */
public class ChangePassword3 extends BaseActivity {

	private EditText passwordEt;
	private EditText repPasswordEt;
	private Button checkBtn;
	private Context context;
	private String phoneNo;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.change_password3);
		context = this;
		phoneNo = this.getIntent().getStringExtra("phoneNo");
		// Both extras come from ChangePassword2. code is the raw text the user typed there, not
		// yet confirmed by the server.
		code = this.getIntent().getStringExtra("code");
		initView();
	}

	private void initView() {

		passwordEt = (EditText) this.findViewById(R.id.password_et);
		repPasswordEt = (EditText) this.findViewById(R.id.rep_password_et);
		checkBtn = (Button) this.findViewById(R.id.submit_btn);

		checkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: an empty password first, then a mismatch with the
				// repeat field, and only when both pass is the request sent. An empty repeat field
				// needs no check of its own, because it cannot equal a non-empty password.
				if (StringUtil.isNull(passwordEt.getText().toString())) {
					ToastUtil.showShortToast(context, "请输入新密码!");
				} else if (!passwordEt
						.getText()
						.toString()
						.equals(repPasswordEt.getText().toString())) {
					ToastUtil.showShortToast(context, "两次密码不同！");
				} else {
					new ConnectHTTPClientGetLoginThread(context, URLUtil
							.changePassword(phoneNo, passwordEt.getText()
									.toString(), code), handler, Constants.CHANGE_PASSWORD).start();
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.CHANGE_PASSWORD:
				// An empty body is taken as a failed request, so there is nothing to parse.
				if (StringUtil.isNull(msg.obj.toString())) {
					ToastUtil.showShortToast(context, "网络异常，请稍后再试！");
					return;
				}
				System.out.println(msg.obj.toString());
				Result result = GsonUtil.getObj(msg.obj.toString(),
						Result.class);
				// The comparison is made on the literal string, so a null result also falls into
				// the failure branch.
				if ("success".equals(result.getResult())) {
					ToastUtil.showShortToast(context, "修改成功！");

					Intent intent = new Intent(context, WebViewActivity.class).putExtra("type", "0");
					// With CLEAR_TOP, if a WebViewActivity is already lower in the task, the
					// activities above it are cleared, and these reset screens are among them.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					ToastUtil.showShortToast(context, "修改失败，请返回重试！");
				}

				break;
			}
		}
	};

	// 发送验证码后的30秒线程
	class ThirtyThread extends Thread {
		Handler handler;

		public ThirtyThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			super.run();
			try {
				// Posts 31 one-second ticks from 30 down to 0 and then END_THIRTY_SECONDS. The
				// switch above has cases only for CHANGE_PASSWORD.
				for (int i = 30; i >= 0; i--) {
					Message message = handler.obtainMessage();
					message.what = Constants.WAIT_THIRTY_SECONDS;
					message.arg1 = i;
					message.sendToTarget();
					sleep(1000);
				}
				Message message = handler.obtainMessage();
				message.what = Constants.END_THIRTY_SECONDS;
				message.sendToTarget();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
