/*
 * Device authorization screen, shown when the account is logged in on another device. It displays
 * the phone number from the intent and asks the user to request a code. One tap starts a code
 * request for that number through URLUtil.getChangePhoneCode and opens ChangePhone2Activity. The
 * request thread posts to a handler with an empty handleMessage, so the reply is not read here.
 */
package com.dorreria.guwen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorreria.connect.ConnectHTTPClientGetThread;
import com.dorreria.utils.Constants;
import com.dorreria.utils.URLUtil;

/**
 * 描述:换绑手机1.
 */
public class ChangePhone1Activity extends BaseActivity {

	private Context context;
	private TextView noteTv;
	private Button getCodeBtn;
	private String phoneNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.change_phone_1);
		context = this;
		phoneNo = this.getIntent().getStringExtra("phoneNo");
		initView();
	}

	private void initView() {
		noteTv = (TextView) this.findViewById(R.id.note_tv);
		noteTv.setText("由于您已在其他设备上登陆，我们需要向您的手机" + phoneNo
				+ "发送验证码来对这台设备授权");

		getCodeBtn = (Button) this.findViewById(R.id.get_code_btn);

		getCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ConnectHTTPClientGetThread(context, URLUtil
						.getChangePhoneCode(phoneNo), handler, Constants.GET_CHANGE_PHONE_CODE).start();
				// The next screen opens without waiting for the reply. This one is finished, so
				// Back does not return to it and the request cannot be sent twice from here.
				Intent intent = new Intent(context, ChangePhone2Activity.class);
				intent.putExtra("phoneNo", phoneNo);
				startActivity(intent);
				ChangePhone1Activity.this.finish();
			}
		});

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};
}
