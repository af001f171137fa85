/*
 * Collects an invitee's name, phone, company, job title, member level and allowed invite count,
 * then sends an invite request for the signed-in user. onCreate loads the stored user, builds the
 * form and two popup menus, and asks the server for member levels. The shared handler fills
 * listGroup from that reply, and both the level popup and the send step index into it. The send
 * button checks the fields in a fixed order and posts the invite with the chosen level's id. A
 * contact picker can fill the phone field, and a successful invite stores the new inviter count
 * and closes the screen.
 */
package com.dorreria.guwen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorreria.adapter.InviteLevelAdapter;
import com.dorreria.connect.ConnectHTTPClientGetThread;
import com.dorreria.db.DAO;
import com.dorreria.domain.Group;
import com.dorreria.domain.InviteLevel;
import com.dorreria.domain.User;
import com.dorreria.utils.Constants;
import com.dorreria.utils.GsonUtil;
import com.dorreria.utils.NetWorkUtil;
import com.dorreria.utils.StringUtil;
import com.dorreria.utils.ToastUtil;
import com.dorreria.utils.URLUtil;

import java.util.ArrayList;
import java.util.List;

public class NewInviteActivity extends BaseActivity {
	/**
	 * Request code for the contact picker started by the add button.
	 */
	private static final int REQUEST_CONTACT = 0;
	private Context context;
	/**
	 * Member levels from the server, in popup order; levelPosition indexes into this list when
	 * sending.
	 */
	private List<Group> listGroup = new ArrayList<Group>();
	private List<Group> listCount = new ArrayList<Group>();
	private User user;
	private TextView countTv, sendBtn;
	private Button addBtn;
	private EditText levleEt, nameEt, phoneEt, companyEt, workEt;
	private PopupWindow countPop, menuPop;
	private View menuView;
	private InviteLevelAdapter adapter;
	private LinearLayout invite_count_ll;
	private EditText inviteCountEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_invite);
		context = this;
		user = DAO.getUser(context);
		initView();
		initLevelPopupWindow();
		initCountPopupWindow();
		ConnectHTTPClientGetThread thread = new ConnectHTTPClientGetThread(
				context,
				URLUtil.getInviteLevel(DAO.getUser(context).getToken()),
				handler, Constants.GET_INVITE_LEVEL);
		thread.start();
	}

	@SuppressLint("CutPasteId")
	private void initView() {
		countTv = (TextView) findViewById(R.id.count_tv);
		// Remaining invites shown to the user are the licence count minus the invites used, so 10
		// and 3 show "7". Both values are parsed as decimal integers, and a non-numeric value
		// throws NumberFormatException here.
		countTv.setText((Integer.valueOf(user.getLicenseNum()) - Integer
				.valueOf(user.getInviterNum())) + "");
		sendBtn = (TextView) findViewById(R.id.send_tv);
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println(nameEt.getText().toString());
				// Checks run top to bottom and only the first failure is shown: level, name,
				// phone, phone length, company, title, then invite count.
				if (StringUtil.isNull(levleEt.getText().toString())) {
					ToastUtil.showShortToast(context, "请选择会员级别！");
				} else if (StringUtil.isNull(nameEt.getText().toString())) {
					ToastUtil.showShortToast(context, "请输入被邀请人姓名！");
				} else if (StringUtil.isNull(phoneEt.getText().toString())) {
					ToastUtil.showShortToast(context, "请输入被邀请人手机号码！");
				} else if (phoneEt.getText().toString().length() != 11) {
					// The phone must be exactly 11 characters, counted on the raw text, so a
					// 10-digit entry fails, as do 11 digits containing a space.
					ToastUtil.showShortToast(context, "请正确输入11位手机号码！");
				} else if (StringUtil.isNull(companyEt.getText().toString())) {
					ToastUtil.showShortToast(context, "请输入被邀请人公司！");
				} else if (StringUtil.isNull(workEt.getText().toString())) {
					ToastUtil.showShortToast(context, "请输入被邀请人职务！");
				} else if (StringUtil.isNull(inviteCountEt.getText().toString())) {
					ToastUtil.showShortToast(context, "请输入可邀请人数！");
				} else if (!user.getUsername().equals(
						phoneEt.getText().toString())) {
					// Reached only when the phone differs from the user's username. levelPosition
					// is 0 until a level is tapped, which matches the first level that the levels
					// reply writes into the field.
					ConnectHTTPClientGetThread thread = new ConnectHTTPClientGetThread(
							context, URLUtil.getInvite(DAO
									.getUser(context).getToken(),
									nameEt.getText().toString(),
									phoneEt.getText().toString(), companyEt
											.getText().toString(), workEt
											.getText().toString(),
									listGroup.get(levelPosition).getId(),
									inviteCountEt.getText().toString()),
							handler, Constants.GET_INVITE);
					thread.start();
				} else {
					ToastUtil.showShortToast(context, "不可以邀请您本人！");
				}
			}
		});
		addBtn = (Button) findViewById(R.id.add_btn);
		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Opens the system contact picker; the chosen contact comes back through
				// onActivityResult.
				intent.setAction("android.intent.action.PICK");
				intent.setData(Uri.parse("content://com.android.contacts/contacts"));
				startActivityForResult(intent, REQUEST_CONTACT);
			}
		});
		levleEt = (EditText) findViewById(R.id.level_et);
		levleEt.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// A background, focus and outside touch together let a tap outside the popup, or
				// the back key, dismiss it.
				menuPop.setBackgroundDrawable(new BitmapDrawable());
				menuPop.setFocusable(true);
				menuPop.setOutsideTouchable(true);
				// 这个是给pop指定的view的动画，实际效果是pop的出现和消失的效果
				menuPop.setAnimationStyle(R.style.PopupAnimation2);
				menuPop.showAsDropDown(v);
			}
		});
		nameEt = (EditText) findViewById(R.id.name_et);
		phoneEt = (EditText) findViewById(R.id.mobile_phone_et);
		companyEt = (EditText) findViewById(R.id.company_et);
		workEt = (EditText) findViewById(R.id.work_et);
		invite_count_ll = (LinearLayout) findViewById(R.id.invite_count_ll);
		inviteCountEt = (EditText) findViewById(R.id.inviter_count_et);
	}

	public void onLeftMenu(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent, as from a cancelled pick, skips the lookup entirely.
		if (data != null) {
			Uri contentUri = data.getData();
			System.out.println("contentUri:" + contentUri);
			Cursor c = getContentResolver().query(contentUri, null, null, null,
					null);
			while (c.moveToNext()) {
				String name = c.getString(
						c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String contactId = c.getString(c
						.getColumnIndex(ContactsContract.Contacts._ID));

				System.out.println("name:name:" + name);
				System.out.println("contactId:" + contactId);

				// Phone numbers are looked up in the phone table by the picked contact's id.
				Cursor phones = getContentResolver().query(Phone.CONTENT_URI,
						null, Phone.CONTACT_ID + " = " + contactId, null, null);
				while (phones.moveToNext()) {
					// Spaces and tabs are removed and the ends trimmed, so "123 4567 8901" becomes
					// "12345678901" and passes the 11-character check. If the contact has several
					// numbers, each one overwrites the field and the last one stays.
					String phoneno = phones.getString(
							phones.getColumnIndex(Phone.NUMBER)).replace(" ",
							"");
					phoneno = phoneno.replace("\t", "");
					phoneno = phoneno.trim();
					System.out.println("phone:" + phoneno);
					phoneEt.setText(phoneno);
				}
				phones.close();
			}
			c.close();
		}
	}

	// 处理请求
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Connectivity is checked before the reply is read, so with the network down the reply
			// is ignored and only the toast shows.
			if (!NetWorkUtil.isNetworkConnected(context)) {
				ToastUtil.showShortToast(context, "请确认网络连接！");
			} else if (StringUtil.isNull(msg.obj)) {
				ToastUtil.showShortToast(context, "访问出错，请重试！");
			} else {
				switch (msg.what) {
				case Constants.GET_INVITE_LEVEL:
					InviteLevel il = GsonUtil.getObj(msg.obj.toString(),
							InviteLevel.class);
					if ("105".equals(il.getErrorCode())) {
						startActivity(new Intent(context, LoginActivity.class));
					} else if ("106".equals(il.getErrorCode())) {
						startActivity(new Intent(context, LoginActivity.class));
					} else if (StringUtil.isNull(il.getErrorCode())) {
						// The last level in the server's list is removed first, so the popup
						// offers all but that one. The first remaining level becomes the default,
						// with an invite count of "0".
						il.getGroups().remove(il.getGroups().size() - 1);
						listGroup.addAll(il.getGroups());
						adapter.notifyDataSetChanged();
						levleEt.setText(listGroup.get(0).getName());
						inviteCountEt.setText("0");
					} else {
						ToastUtil.showShortToast(context, "访问出错，请重试！");
					}
					break;
				case Constants.GET_INVITE:
					User u = GsonUtil.getObj(msg.obj.toString(), User.class);
					if ("105".equals(u.getErrorCode())) {
						// Login errors lead to LoginActivity.
						startActivity(new Intent(context, LoginActivity.class));
					} else if ("106".equals(u.getErrorCode())) {
						startActivity(new Intent(context, LoginActivity.class));
					} else if (StringUtil.isNull(u.getErrorCode())) {
						ToastUtil.showShortToast(context, "邀请成功！");
						// On success the returned inviter count is saved locally through DAO
						// before the form closes.
						DAO.updateInviterNum(context, u.getInviterNum());
						finish();
					} else {
						ToastUtil.showShortToast(context, "访问出错，请重试！");
					}
					break;
				}
			}
		};
	};
	/**
	 * Index into listGroup of the level picked in the popup.
	 */
	private int levelPosition;

	// 初始化PopupWindow
	private void initLevelPopupWindow() {
		menuView = View.inflate(context, R.layout.pop_level_list, null);
		// The popup is built only when none exists yet, and an open one is dismissed.
		if (menuPop == null) {
			menuPop = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		if (menuPop.isShowing()) {
			menuPop.dismiss();
		}
		ListView lv = (ListView) menuView.findViewById(R.id.listView1);
		adapter = new InviteLevelAdapter(context, listGroup);
		lv.setAdapter(adapter);
		// ==============================listView的点击事件==============================//
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				levelPosition = position;
				// Picking the level named "钻石会员" shows the invite-count row and fills in 3; every
				// other level hides the row and fills in 0, so a hidden row still submits a value.
				if (listGroup.get(position).getName().equals("钻石会员")) {
					invite_count_ll.setVisibility(View.VISIBLE);
					inviteCountEt.setText("3");
				} else {
					invite_count_ll.setVisibility(View.GONE);
					inviteCountEt.setText("0");
				}

				levleEt.setText(listGroup.get(position).getName());
				menuPop.dismiss();
			}
		});
	}

	// 初始化PopupWindow
	private void initCountPopupWindow() {
		menuView = View.inflate(context, R.layout.pop_level_list, null);
		if (countPop == null) {
			countPop = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		if (countPop.isShowing()) {
			countPop.dismiss();
		}
		ListView lv = (ListView) menuView.findViewById(R.id.listView1);
		// The popup is filled from listCount, and the chosen entry's name is copied into the
		// invite-count field.
		lv.setAdapter(new InviteLevelAdapter(context, listCount));
		// ==============================listView的点击事件==============================//
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				inviteCountEt.setText(listCount.get(position).getName());
				countPop.dismiss();
			}
		});
	}
}
