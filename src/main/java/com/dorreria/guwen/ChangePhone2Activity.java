/*
 * Second step of authorizing this device. The user enters the code sent to phoneNo, and the code,
 * the number and the id from AndroidUtil.getIdentifyId go to the server through
 * URLUtil.changePhone. Tapping repSendTv requests a fresh code and starts a ThirtyThread
 * countdown. Network replies and countdown ticks all arrive at the single handler, which
 * dispatches on msg.what. Only a reply with no error code stores the user and closes the screen.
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
import android.widget.TextView;

import com.dorreria.connect.ConnectHTTPClientGetThread;
import com.dorreria.db.DAO;
import com.dorreria.domain.User;
import com.dorreria.utils.AndroidUtil;
import com.dorreria.utils.Constants;
import com.dorreria.utils.GsonUtil;
import com.dorreria.utils.StringUtil;
import com.dorreria.utils.ToastUtil;
import com.dorreria.utils.URLUtil;

/**
 * 描述:换绑手机2.
 */
public class ChangePhone2Activity extends BaseActivity {

	private Context context;
	private String phoneNo;
	private EditText codeEt;
	private Button setCodeBtn;
	private TextView repSendTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_phone_2);
		context = this;
		phoneNo = getIntent().getStringExtra("phoneNo");
		initView();
	}

	private void initView() {
		codeEt = (EditText) this.findViewById(R.id.code_et);

		setCodeBtn = (Button) this.findViewById(R.id.set_code_btn);
		setCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtil.isNull(codeEt.getText().toString())) {
					ToastUtil.showShortToast(context, "请先输入验证码！");
				} else {
					// The reply comes back tagged SET_CODE and is parsed in the handler below.
					new ConnectHTTPClientGetThread(context, URLUtil.changePhone(
							phoneNo, codeEt.getText().toString(), AndroidUtil
									.getIdentifyId(context)), handler, Constants.SET_CODE)
							.start();
				}
			}
		});

		repSendTv = (TextView) this.findViewById(R.id.rep_send_tv);
		repSendTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text stays unclickable until END_THIRTY_SECONDS, so repeated taps cannot
				// queue more countdowns or code requests.
				repSendTv.setClickable(false);
				new ThirtyThread(handler).start();
				new ConnectHTTPClientGetThread(context, URLUtil
						.getChangePhoneCode(phoneNo), handler, Constants.GET_CHANGE_PHONE_CODE).start();
			}
		});

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.SET_CODE:
				// An empty body is treated as a network failure and nothing is parsed.
				if (StringUtil.isNull(msg.obj.toString())) {
					ToastUtil.showShortToast(context, "网络异常，请稍后再试！");
					return;
				}
				User user = GsonUtil
						.getObj(msg.obj.toString(), User.class);
				if ("501".equals(user.getErrorCode())) {
					ToastUtil.showShortToast(context, "验证码错误，请重新输入！");
					return;
				}
				// Any other non-empty error code gets a generic retry toast. Only a reply with an
				// empty error code counts as success.
				if (!StringUtil.isNull(user.getErrorCode())) {
					ToastUtil.showShortToast(context, "请重试！");
					return;
				}
				// The returned User is saved locally before the success toast, and the screen is
				// then finished.
				DAO.insterUser(context, user);
				ToastUtil.showShortToast(context, "授权成功！");
				ChangePhone2Activity.this.finish();

				break;
			case Constants.WAIT_THIRTY_SECONDS:
				repSendTv.setText("已重新发送　" + msg.arg1 + "s");
				break;
			case Constants.END_THIRTY_SECONDS:
				repSendTv.setClickable(true);
				repSendTv.setText("没有收到验证信息？");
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
				// Sends 31 ticks one second apart and then the end message. An interrupt skips
				// that message, which leaves repSendTv unclickable.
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
