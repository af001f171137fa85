/*
 * Second step of the password reset. It shows the phone number received from ChangePassword and
 * takes the code the user typed. It then hands both to ChangePassword3 as intent extras. The code
 * is not checked against the server on this screen; it travels on and is sent together with the
 * new password in the next step. The handler below parses a SET_CODE reply into a User and reacts
 * only to error code 501.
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
import android.widget.TextView;

import com.dorreria.domain.User;
import com.dorreria.utils.Constants;
import com.dorreria.utils.GsonUtil;
import com.dorreria.utils.StringUtil;
import com.dorreria.utils.ToastUtil;

/**
 * 描述:修改密码2.
 */
public class ChangePassword2 extends BaseActivity {

	private EditText codeEt;
	private Button checkBtn;
	private TextView titleTv;
	private Context context;
	private String phoneNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.change_password2);
		context = this;
		// Shown in the title text and forwarded unchanged to ChangePassword3.
		phoneNo = this.getIntent().getStringExtra("phoneNo");
		initView();
	}

	private void initView() {
		titleTv = (TextView) this.findViewById(R.id.textView2);
		titleTv.setText("您的手机" + phoneNo + "将会收到一条验证码，请在下方输入。");

		codeEt = (EditText) this.findViewById(R.id.code_et);
		checkBtn = (Button) this.findViewById(R.id.check_btn);

		checkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty code stops here with a toast. Any non-empty text is forwarded exactly
				// as typed, with no format or length check.
				if (StringUtil.isNull(codeEt.getText().toString())) {
					ToastUtil.showShortToast(context, "请输入验证码！");
					return;
				}

				Intent intent = new Intent(context, ChangePassword3.class);
				intent.putExtra("phoneNo", phoneNo);
				intent.putExtra("code", codeEt.getText().toString());
				startActivity(intent);
			}
		});

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.SET_CODE:
				// An empty reply body is treated as a network failure, so parsing is skipped.
				// msg.obj must be non-null for toString to work.
				if (StringUtil.isNull(msg.obj.toString())) {
					ToastUtil.showShortToast(context, "网络异常，请稍后再试！");
					return;
				}
				User user = GsonUtil.getObj(msg.obj.toString(),
						User.class);
				// Only error code 501 gets its own message. Every other reply, including success,
				// reaches break with no further action.
				if ("501".equals(user.getErrorCode())) {
					ToastUtil.showShortToast(context, "验证码错误，请重新输入！");
					return;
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
				// Posts 31 ticks from 30 down to 0, one second apart, then a single
				// END_THIRTY_SECONDS message. An interrupt skips that final message.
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
