/*
 * Collects a phone number, verification code and password twice, requests a code and submits the
 * registration on background HTTP threads, and handles every reply in one Handler on the main
 * thread. The code button starts a ThirtyThread countdown next to the code request, and both post
 * to the same handler, which keeps the button disabled until the countdown's end message arrives.
 * A registration reply with no error code is stored through DAO and leads on to
 * FinishPersonMessageActivity, closing this screen.
 */
package com.dorreria.guwen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

/***
 * 注册界面
 */
public class RegisterActivity extends BaseActivity{
		
	/**
	 * Set to this activity in onCreate, before initView, so the listeners and the handler can use
	 * it for toasts and intents.
	 */
	private Context context;
	
	/**手机号*/
	private EditText usernameEt;
	
	/**密码*/
	private EditText passwordEt;
	
	/**再次输入的密码*/
	private EditText repPasswordEt;
	
	/**验证码*/
	private EditText codeEt;
	
	/**获取验证码*/
	private TextView getCodeTv;
	
	/**协议*/
	private TextView xyTv;
	
	/**注册*/
	private Button registBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		context = this;
		initView();
	}
	
	private void initView(){
		usernameEt = (EditText) findViewById(R.id.username_et);
		usernameEt.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only recolours the code button as a hint. getCodeTv is assigned later in
				// initView, which works because this callback first runs on a text edit, after
				// initView has returned.
				if(usernameEt.getText().toString().length()==0){
					getCodeTv.setTextColor(getResources().getColor(R.color.gray));
				}else{
					getCodeTv.setTextColor(getResources().getColor(R.color.drak_gray));
				}
			}
		});
		passwordEt = (EditText) findViewById(R.id.password_et);
		repPasswordEt = (EditText) findViewById(R.id.rep_password_et);
		codeEt = (EditText) findViewById(R.id.code_et);
		getCodeTv = (TextView) findViewById(R.id.get_code_tv);
		xyTv = (TextView) findViewById(R.id.xy_tv);
		xyTv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, XyActivity.class));
			}
			
		});
		getCodeTv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The phone number is only checked for being non-empty. The button is disabled
				// before the request, so a second tap cannot start another countdown until
				// END_THIRTY_SECONDS re-enables it.
				if(usernameEt.getText().toString().length()!=0){
					getCodeTv.setClickable(false);
					new ThirtyThread(handler).start();
					new ConnectHTTPClientGetThread(context, URLUtil.getCode(usernameEt.getText().toString()), handler, Constants.GET_REGISTER_CODE).start();
				}else{
					ToastUtil.showShortToast(context, "请先输入手机号！");
				}
			}
			
		});
		registBtn = (Button) findViewById(R.id.regist_btn);
		registBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Fields are checked in the order phone, code, password, so only the first blank
				// one is reported; the repeated password is only compared for equality afterwards.
				if(StringUtil.isNull(usernameEt.getText().toString())){
					ToastUtil.showShortToast(context, "请正确输入手机号码！");
				}else if(StringUtil.isNull(codeEt.getText().toString())){
					ToastUtil.showShortToast(context, "请正确输入验证码！");
				}else if(StringUtil.isNull(passwordEt.getText().toString())){
					ToastUtil.showShortToast(context, "请正确输入密码！");
				}else{
					String psw = passwordEt.getText().toString();
					String repeat = repPasswordEt.getText().toString();
					if(psw.equals(repeat)){
						// Sends the phone, the password, a device identifier from AndroidUtil and
						// the code; the reply comes back to handler as Constants.REGISTER.
						new ConnectHTTPClientGetLoginThread(context,
								URLUtil.regist(usernameEt.getText().toString(), passwordEt.getText().toString(), 
										AndroidUtil.getIdentifyId(context), codeEt.getText().toString()), handler, Constants.REGISTER).start();
						Log.i("RegisterActivity", "---------0-------");
					}else{
						ToastUtil.showShortToast(context, "两次密码请相同！");
					}
				}
			}
			
		});
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REGISTER://注册
				Log.i("RegisterActivity", "--------1--------");
				// An empty reply body is treated as a network failure; otherwise it is parsed into
				// a User whose error code decides the outcome.
				if(StringUtil.isNull(msg.obj.toString())){
					ToastUtil.showShortToast(context, "网络异常，请稍后再试！");
				}else{
					User user = GsonUtil.getObj(msg.obj.toString(), User.class);
					// Two specific error codes get their own messages, any other non-empty code
					// gets a generic retry message, and only an empty code counts as success.
					if("501".equals(user.getErrorCode())){
						ToastUtil.showShortToast(context, "验证码错误，请重新输入！");
					}else if("107".equals(user.getErrorCode())){
						ToastUtil.showShortToast(context, "该用户名已注册！");
					}else if(!StringUtil.isNull(user.getErrorCode())){
						ToastUtil.showShortToast(context, "请重试！");
					}else{
						// On success the parsed user is saved locally, then this activity is
						// replaced by FinishPersonMessageActivity.
						DAO.insterUser(context, user);
						Log.i("RegisterActivity", "--------2--------");
						ToastUtil.showShortToast(context, "注册成功！");
						Log.i("RegisterActivity", "--------3--------");
						context.startActivity(new Intent(RegisterActivity.this, FinishPersonMessageActivity.class));
						finish();
						Log.i("RegisterActivity", "----------------");
					}
				}
				break;
			case Constants.WAIT_THIRTY_SECONDS:
				// arg1 carries the seconds left from ThirtyThread; for example, 30 shows "30s".
				getCodeTv.setText(msg.arg1+"s");
				break;
			case Constants.END_THIRTY_SECONDS:
				// Re-enables the button that the code click handler disabled and restores its
				// label.
				getCodeTv.setClickable(true);
				getCodeTv.setText("获取验证码");
				break;
			default:
				break;
			}
		}
	};
	
	class ThirtyThread extends Thread{
		Handler handler;
		public ThirtyThread(Handler handler){
			this.handler = handler;
		}
		
		@Override
		public void run() {
			super.run();
			try {
				// Counts from 30 down to 0 inclusive, so 31 messages go out one second apart, and
				// the end message follows about 31 seconds after the start.
				for(int i=30;i>=0;i--){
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
