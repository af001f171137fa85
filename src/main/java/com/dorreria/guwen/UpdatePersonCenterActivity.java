/*
 * Edits one profile item named by the "title" extra, with the field prefilled from the "value"
 * extra. Saving puts the input into whichever of realname, company or positions matches the title,
 * sends it with the stored token through ConnectHTTPClientGetThread, and on a reply with no error
 * code copies the same values into the local user row via DAO.updatePersonMessage before closing.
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
import com.dorreria.utils.Constants;
import com.dorreria.utils.GsonUtil;
import com.dorreria.utils.StringUtil;
import com.dorreria.utils.ToastUtil;
import com.dorreria.utils.URLUtil;

/**
 * 修改个人信息的一项：姓名、单位或职务(extra title)，extra value为原来的值
 */
public class UpdatePersonCenterActivity extends BaseActivity {

	private Context context;
	private String title;
	private EditText valueEt;
	/** 修改的一项，其余为null(不修改) */
	private String realname, company, positions;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == Constants.UPDATE_PERSON_MESSAGE) {
				User user = GsonUtil.getObj(msg.obj.toString(), User.class);
				// A null parse and a non-empty error code both end in the same retry message, and
				// the screen stays open.
				if (user != null && StringUtil.isNull(user.getErrorCode())) {
					// DAO skips the null arguments, so only the edited column changes in the local
					// row.
					DAO.updatePersonMessage(context, realname, company, positions);
					ToastUtil.showShortToast(context, "修改成功！");
					finish();
				} else {
					ToastUtil.showShortToast(context, "请重试！");
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_person_center);
		context = this;
		title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.title_tv)).setText(title);
		valueEt = (EditText) findViewById(R.id.value_et);
		valueEt.setText(getIntent().getStringExtra("value"));
		Button saveBtn = (Button) findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String value = valueEt.getText().toString();
				// Empty input stops here, and the toast names the item from the title, e.g.
				// "请输入单位！".
				if (StringUtil.isNull(value)) {
					ToastUtil.showShortToast(context, "请输入" + title + "！");
					return;
				}
				// Any title other than 姓名 or 单位 is saved as the job title.
				if ("姓名".equals(title)) {
					realname = value;
				} else if ("单位".equals(title)) {
					company = value;
				} else {
					positions = value;
				}
				// Needs a stored user, since the token comes from DAO.getUser, which returns null
				// when nobody is logged in. URLUtil.updatePersonMessage takes the values in the
				// order company, positions, realname.
				new ConnectHTTPClientGetThread(context, URLUtil.updatePersonMessage(DAO.getUser(context).getToken(),
						company, positions, realname), handler, Constants.UPDATE_PERSON_MESSAGE).start();
			}
		});
	}
}
