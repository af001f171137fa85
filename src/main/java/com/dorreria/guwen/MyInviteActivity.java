/*
 * Lists the people the user has invited, split across two tabs. One request at startup fills list1
 * with inviters whose isLogin is "false" and list2 with the rest. list is the only list the
 * adapter reads, and each radio button copies one of the two groups into it. The first tab's group
 * is shown as soon as the reply is parsed.
 */
package com.dorreria.guwen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dorreria.adapter.MyInviteAdapter;
import com.dorreria.connect.ConnectHTTPClientGetThread;
import com.dorreria.db.DAO;
import com.dorreria.domain.Inviter;
import com.dorreria.domain.InviterWapper;
import com.dorreria.utils.Constants;
import com.dorreria.utils.GsonUtil;
import com.dorreria.utils.StringUtil;
import com.dorreria.utils.ToastUtil;
import com.dorreria.utils.URLUtil;

import java.util.ArrayList;
import java.util.List;

public class MyInviteActivity extends BaseActivity {

	private Context context;
	private RadioButton has_invite, suc_invite;
	private ListView lv;
	private MyInviteAdapter adapter;
	/**
	 * Backing list for the adapter; list1 and list2 hold the two groups and are only copied into
	 * it.
	 */
	private List<Inviter> list = new ArrayList<>();
	private List<Inviter> list1 = new ArrayList<>();
	private List<Inviter> list2 = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_invite);
		context = this;
		has_invite = (RadioButton) findViewById(R.id.has_invite);
		suc_invite = (RadioButton) findViewById(R.id.suc_invite);
		has_invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				has_invite.setChecked(true);
				suc_invite.setChecked(false);
				// The list is cleared before copying, so switching tabs replaces the rows instead
				// of stacking both groups.
				list.clear();
				list.addAll(list1);
				adapter.notifyDataSetChanged();
			}
		});
		suc_invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				has_invite.setChecked(false);
				suc_invite.setChecked(true);
				list.clear();
				list.addAll(list2);
				adapter.notifyDataSetChanged();
			}
		});
		lv = (ListView) findViewById(R.id.lv);
		adapter = new MyInviteAdapter(context, list);
		lv.setAdapter(adapter);
		ConnectHTTPClientGetThread thread = new ConnectHTTPClientGetThread(
				context,
				URLUtil.getMyInvite(DAO.getUser(context).getToken()), handler,
				Constants.GET_MY_INVITE);
		thread.start();
	}

	// 处理请求
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A missing or blank reply is treated as a network failure before any parsing is
			// attempted.
			if (msg.obj == null || StringUtil.isNull(msg.obj.toString())) {
				ToastUtil.showShortToast(context, "网络异常，请稍后再试！");
			} else {
				InviterWapper iw = GsonUtil.getObj(msg.obj.toString(),InviterWapper.class);
				// Error codes "105" and "106" send the user to the login screen; a blank error
				// code means success.
				if ("105".equals(iw.getErrorCode())) {
					startActivity(new Intent(context, LoginActivity.class));
				}
				if ("106".equals(iw.getErrorCode())) {
					startActivity(new Intent(context, LoginActivity.class));
				} else if (StringUtil.isNull(iw.getErrorCode())) {
					if (iw.getInviterList() != null) {
						list.clear();
						for (Inviter inviter : iw.getInviterList()) {
							// This is an exact string match: only "false" goes to list1, and any
							// other value, such as "true" or "FALSE", lands in list2.
							if (inviter.getIsLogin().equals("false")) {
								list1.add(inviter);
							} else {
								list2.add(inviter);
							}
						}
						list.addAll(list1);
						adapter.notifyDataSetChanged();
					}
				} else {
					ToastUtil.showShortToast(context, "请重试！");
				}
			}
		};
	};
}
