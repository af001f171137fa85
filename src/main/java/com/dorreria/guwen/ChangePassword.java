/*
 * First step of a password reset. It collects a phone number, requests a verification code for it
 * and opens ChangePassword2 with that number. A tap on the send button disables the button, then
 * starts a ThirtyThread countdown and a ConnectHTTPClientGetThread request, both reporting to the
 * same handler. The next screen opens straight away, without waiting for the server reply. The
 * handler runs on the main thread, writes the seconds left onto the button and re-enables it when
 * the countdown ends.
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

import com.dorreria.connect.ConnectHTTPClientGetThread;
import com.dorreria.utils.Constants;
import com.dorreria.utils.StringUtil;
import com.dorreria.utils.ToastUtil;
import com.dorreria.utils.URLUtil;

/**
 * 描述:修改密码.
 */
public class ChangePassword extends BaseActivity {

	private Context context;
	private EditText usernameEt;
	private Button sendCodeBtn;
	private String phoneNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.change_password);
		context = this;
		// Read from the intent, but the click handler sends the number typed into usernameEt
		// instead.
		phoneNo = this.getIntent().getStringExtra("phoneNo");
		initView();
	}

	private void initView() {
		usernameEt = (EditText) this.findViewById(R.id.username_et);
		sendCodeBtn = (Button) this.findViewById(R.id.send_code_btn);

		sendCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtil.isNull(usernameEt.getText().toString())) {
					ToastUtil.showShortToast(context, "请输入手机号！");
				} else {
					// The button stays disabled until END_THIRTY_SECONDS arrives, so repeated taps
					// cannot start another countdown and code request while the first one runs.
					sendCodeBtn.setClickable(false);
					// 30秒
					new ThirtyThread(handler).start();
					// 连接网络
					new ConnectHTTPClientGetThread(context, URLUtil
							.getChangePasswordCode(usernameEt.getText()
									.toString()), handler, 6).start();
					// The typed number, not the phoneNo field, is passed on as the phoneNo extra.
					Intent intent = new Intent(context, ChangePassword2.class);
					intent.putExtra("phoneNo", usernameEt.getText().toString());
					startActivity(intent);
				}
			}
		});

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.WAIT_THIRTY_SECONDS:
				// arg1 carries the seconds left, e.g. 30 on the first tick and 0 on the last.
				sendCodeBtn.setText(msg.arg1 + "s");
				break;
			case Constants.END_THIRTY_SECONDS:
				sendCodeBtn.setClickable(true);
				sendCodeBtn.setText("发送验证码");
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
				// Sends 31 ticks from 30 down to 0, one second apart, so the button comes back
				// about 31 seconds after the tap. If the thread is interrupted, the end message is
				// never sent and the button stays unclickable.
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
