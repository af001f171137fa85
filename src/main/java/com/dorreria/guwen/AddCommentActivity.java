/*
 * Screen for writing a comment on the item whose id arrives in the launching intent. Submit starts
 * a background request built from the stored user's token, the text and that id. The thread is
 * handed the handler and the ADD_COMMENT code, and handleMessage reacts to the reply with a toast,
 * a jump to LoginActivity, or closing the screen.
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
import com.dorreria.db.DAO;
import com.dorreria.domain.User;
import com.dorreria.utils.Constants;
import com.dorreria.utils.GsonUtil;
import com.dorreria.utils.StringUtil;
import com.dorreria.utils.ToastUtil;
import com.dorreria.utils.URLUtil;

public class AddCommentActivity extends BaseActivity {
	private Context context;
	private EditText contentEt;
	private Button submitBtn;
	private String id;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// An empty reply is treated as a network failure. Otherwise the JSON is parsed as a User
		// and only its error code is examined.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.ADD_COMMENT:
				if (StringUtil.isNull(msg.obj.toString())) {
					ToastUtil.showShortToast(context, "网络异常，请稍后再试！");
				} else {

					User user = GsonUtil.getObj(msg.obj.toString(), User.class);
					// Codes 105 and 106 both open LoginActivity without finishing, so this screen
					// stays underneath.
					if ("105".equals(user.getErrorCode())) {
						startActivity(new Intent(context, LoginActivity.class));
					} else if ("106".equals(user.getErrorCode())) {
						startActivity(new Intent(context, LoginActivity.class));
					} else if (StringUtil.isNull(user.getErrorCode())) {
						ToastUtil.showShortToast(context, "评论成功！");
						finish();
					} else {
						ToastUtil.showShortToast(context, "请重试！");
					}
				}

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_commend);
		// Must be set before initView, since the click listener and the handler both show toasts
		// with it.
		context = this;
		id = getIntent().getStringExtra("id");
		initView();
	}

	private void initView() {
		contentEt = (EditText) findViewById(R.id.content_et);
		submitBtn = (Button) findViewById(R.id.submit_btn);

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Content that StringUtil.isNull flags is rejected here, so no request is sent for
				// it.
				String content = contentEt.getText().toString();
				if (StringUtil.isNull(content)) {
					ToastUtil.showShortToast(context, "请输入评论内容！");
				} else {
					new ConnectHTTPClientGetThread(context, URLUtil.addComment(
							DAO.getUser(context).getToken(), content, id), handler,
							Constants.ADD_COMMENT).start();
				}

			}
		});
	}
}
