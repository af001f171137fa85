/*
 * Registers a new account from a phone number, a verification code and a password typed twice.
 * Tapping the code label starts a countdown thread and a code request, both reporting to the same
 * handler. The register button validates the fields and sends the registration request, whose
 * reply the handler parses into a User. The handler runs on the main thread and is the only code
 * that updates views for background work, so the countdown thread posts messages instead of
 * touching the label. On success the user is saved through DAO and the screen closes.
 */
package com.dorreria.guwen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorreria.connect.ConnectHTTPClientGetLoginThread;
import com.dorreria.connect.ConnectHTTPClientGetThread;
import com.dorreria.db.DAO;
import com.dorreria.domain.User;
import com.dorreria.utils.AndroidUtil;
import com.dorreria.utils.Constants;
import com.dorreria.utils.GsonUtil;
import com.dorreria.utils.StringUtil;
import com.dorreria.utils.ToastUtil;
import com.dorreria.utils.URLUtil;

public class CheckActivity extends BaseActivity {

	private EditText usernameEt;
	private EditText passwordEt;
	private EditText repPasswordEt;
	private EditText codeEt;
	private TextView getCodeTv;
	private Button registBtn;
	private Context context;
	
	/**
	 * Switches on msg.what; only the registration reply and the two countdown codes do anything,
	 * and any other code, such as GET_REGISTER_CODE, falls to default.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Reply to the registration request sent with what=7. An error code keeps the screen
			// open so the user can correct the input; a reply without one is stored as the user.
			case Constants.REGISTER:
				// An empty body is shown as a network error and nothing is parsed.
				if(StringUtil.isNull(msg.obj.toString())){
					ToastUtil.showShortToast(context, "网络异常，请稍后再试！");
					return;
				}
				User mUser = GsonUtil.getObj(msg.obj.toString(), User.class);
				// Error codes are checked from specific to generic: 501 and 107 each get their own
				// toast, and any other non-empty code gets a generic retry toast.
				if("501".equals(mUser.getErrorCode())){
					ToastUtil.showShortToast(context, "验证码错误，请重新输入！");
					return;
				}
				if("107".equals(mUser.getErrorCode())){
					ToastUtil.showShortToast(context, "该手机号已注册！");
					return;
				}
				if(!StringUtil.isNull(mUser.getErrorCode())){
					ToastUtil.showShortToast(context, "请重试！");
					return;
				}
				// Only a reply with an empty error code gets here; the parsed user is stored
				// locally before the screen finishes.
				DAO.insterUser(context, mUser);
				ToastUtil.showShortToast(context, "验证成功！");
				finish();
				break;
			case Constants.WAIT_THIRTY_SECONDS:
				// arg1 holds the seconds left, so the label reads "30s", then "29s", and so on
				// down to "0s".
				getCodeTv.setText(msg.arg1+"s");
				break;
			case Constants.END_THIRTY_SECONDS:
				// The label was made unclickable when the code was requested, and this case is
				// where it becomes clickable again.
				getCodeTv.setClickable(true);
				getCodeTv.setText("获取验证码");
				break;
				
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_check);
		// Set before initView because every listener and the handler use this field for toasts and
		// requests.
		context=this;
		initView();
	}
	
	private void initView(){
		usernameEt=(EditText)findViewById(R.id.username_et);
		usernameEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Only the label colour follows the phone field; the click listener checks for an
				// empty field on its own.
				if(usernameEt.getText().toString().length() == 0){
					getCodeTv.setTextColor(getResources().getColor(R.color.gray));
				}else{
					getCodeTv.setTextColor(getResources().getColor(R.color.drak_gray));
				}
			}
		});
		passwordEt=(EditText)findViewById(R.id.password_et);
		repPasswordEt=(EditText)findViewById(R.id.rep_password_et);
		codeEt=(EditText)findViewById(R.id.code_et);
		getCodeTv=(TextView)findViewById(R.id.get_code_tv);
		getCodeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(usernameEt.getText().toString().length() != 0){
					// Disabled before the threads start, so a second tap during the countdown
					// cannot request another code.
					getCodeTv.setClickable(false);
					new ThirtyThread(handler).start();
					new ConnectHTTPClientGetThread(context, URLUtil.getCode(usernameEt.getText().toString()), handler, Constants.GET_REGISTER_CODE).start();
				}else
					ToastUtil.showShortToast(context, "请先输入手机号！");
				
			}
		});
		registBtn=(Button)findViewById(R.id.regist_btn);
		registBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checks run in the order phone, code, password, repeat; the first failure shows
				// its toast and returns, so no request is sent.
				if(StringUtil.isNull(usernameEt.getText().toString())){
					ToastUtil.showShortToast(context, "请正确输入手机号码！");
					return;
				}
				if(StringUtil.isNull(codeEt.getText().toString())){
					ToastUtil.showShortToast(context, "请正确输入验证码！");
					return;
				}
				if(StringUtil.isNull(passwordEt.getText().toString())){
					ToastUtil.showShortToast(context, "请正确输入密码！");
					return;
				}
				// No separate empty check is needed for the repeat field, because it must equal a
				// password that is already known to be non-empty.
				if(!passwordEt.getText().toString().equals(repPasswordEt.getText().toString())){
					ToastUtil.showShortToast(context, "两次密码请相同！");
					return;
				}
				// Sends phone, password, the device id from AndroidUtil and the code; the reply
				// comes back to the handler tagged REGISTER.
				new ConnectHTTPClientGetLoginThread(context, URLUtil.regist(usernameEt.getText().toString(), passwordEt.getText().toString(), AndroidUtil.getIdentifyId(context), codeEt.getText().toString()), handler, Constants.REGISTER).start();
				
			}
		});
	}

	// Counts down from 30 seconds, then re-enables the "get code" button
	class ThirtyThread extends Thread{
		
		Handler handler;
		
		public ThirtyThread(Handler handler) {
			super();
			this.handler = handler;
		}

		@Override
		public void run() {
			super.run();
			try {
				// Sends 31 ticks, from 30 down to 0, sleeping one second after each, so
				// END_THIRTY_SECONDS arrives about 31 seconds after the tap.
				for(int i=30;i>=0;i--){
					Message msg = handler.obtainMessage();
					msg.what = Constants.WAIT_THIRTY_SECONDS;
					msg.arg1 = i;
					msg.sendToTarget();
					sleep(1000);
				}
				Message msg = handler.obtainMessage();
				msg.what = Constants.END_THIRTY_SECONDS;
				msg.sendToTarget();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
	}
}
