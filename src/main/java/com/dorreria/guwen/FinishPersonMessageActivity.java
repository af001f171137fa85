/*
 * Lets the logged-in user fill in a name, a company and a job and send them to the server with the
 * stored token. The submit button sends the update only when all three fields are non-empty. The
 * handler checks the reply, and if it has no error code it writes the same three values to local
 * storage and closes the screen.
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

import com.dorreria.connect.ConnectHTTPClientGetThread;
import com.dorreria.db.DAO;
import com.dorreria.domain.User;
import com.dorreria.utils.Constants;
import com.dorreria.utils.GsonUtil;
import com.dorreria.utils.StringUtil;
import com.dorreria.utils.ToastUtil;
import com.dorreria.utils.URLUtil;

public class FinishPersonMessageActivity extends BaseActivity {

	private EditText usernameEt;
	private EditText companyEt;
	private EditText workEt;
	private Button submitBtn;
	private Context context;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.UPDATE_PERSON_MESSAGE:
				// An empty body shows a network toast and nothing is parsed.
				if(StringUtil.isNull(msg.obj.toString())){
					ToastUtil.showShortToast(context, "网络异常，请稍后再试！");
					return;
				}
				User mUser = GsonUtil.getObj(msg.obj.toString(), User.class);
				// Success means an empty error code; any other code shows a generic retry toast
				// and the screen stays open.
				if(StringUtil.isNull(mUser.getErrorCode())){
					// Values are read from the fields when the reply is handled, not when the
					// request was sent; the DAO call takes them as name, company, job.
					DAO.updatePersonMessage(context, usernameEt.getText().toString(),companyEt.getText().toString(), workEt.getText().toString());
					ToastUtil.showShortToast(context, "修改成功！");
					finish();
					
				}else{
					ToastUtil.showShortToast(context, "请重试！");
				}
				break;
				
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.finish_person_message);
		context=this;
		initView();
	}
	
	private void initView(){
		usernameEt=(EditText)findViewById(R.id.username_et);
		companyEt=(EditText)findViewById(R.id.company_et);
		workEt=(EditText)findViewById(R.id.work_et);
		submitBtn=(Button)findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All three fields must be non-empty; the URL builder takes token, company, job
				// and then name, an order that differs from the DAO call.
				if(!StringUtil.isNull(usernameEt.getText().toString())&&!StringUtil.isNull(companyEt.getText().toString())&&!StringUtil.isNull(workEt.getText().toString()))
					new ConnectHTTPClientGetThread(context, URLUtil.updatePersonMessage(DAO.getUser(context).getToken(), companyEt.getText().toString(), workEt.getText().toString(), usernameEt.getText().toString()), handler, Constants.UPDATE_PERSON_MESSAGE).start();
				else
					ToastUtil.showShortToast(context, "请先完善信息！");
				
			}
		});
	}
	
}
