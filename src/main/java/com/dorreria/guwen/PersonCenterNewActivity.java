/*
 * Shows a personal hub screen that switches between a login button and the user's name and avatar,
 * depending on whether DAO holds a stored user. Each resume with a stored user reloads the avatar
 * and starts a background invite-count request, whose reply the handler writes into the invite
 * label. The rows open other screens through one shared Intent. The info, invite, invite-list and
 * collection rows, as well as the avatar, redirect to login when no user is stored, while settings
 * and about always open directly.
 */
package com.dorreria.guwen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorreria.connect.ConnectHTTPClientGetThread;
import com.dorreria.db.DAO;
import com.dorreria.domain.User;
import com.dorreria.utils.Constants;
import com.dorreria.view.roundhead.CircularImage;
import com.squareup.picasso.Picasso;

public class PersonCenterNewActivity extends BaseActivity {
	
	private CircularImage icon;
	private Button login;
	private TextView name;
	private TextView inviteNum;
	private LinearLayout info;
	private LinearLayout invite;
	private LinearLayout intiteList;
	private LinearLayout collect;
	private LinearLayout setting;
	private LinearLayout about;

	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.INVITE_NUM:
				inviteNum.setText(msg.obj.toString());
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center_new);
		initView();
		setUpListener();
	}
	
	/**
	 * A single Intent is shared by every listener; each click calls setClass before starting it,
	 * so the target from an earlier click never carries over.
	 */
	private void setUpListener(){
		final Intent intent = new Intent();
		
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The avatar and the info row follow the same rule: login when no user is stored,
				// otherwise the profile editor screen.
				if(DAO.getUser(PersonCenterNewActivity.this)==null){
					intent.setClass(PersonCenterNewActivity.this, LoginActivity.class);
				}else{
					intent.setClass(PersonCenterNewActivity.this, PersonCenterActivity.class);
				}
				startActivity(intent);
			}
		});
		
		// Always goes to login; the button is hidden in onResume once a user is stored.
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				intent.setClass(PersonCenterNewActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		
		
		info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(DAO.getUser(PersonCenterNewActivity.this)==null){
					intent.setClass(PersonCenterNewActivity.this, LoginActivity.class);
				}else{
					intent.setClass(PersonCenterNewActivity.this, PersonCenterActivity.class);
				}
				startActivity(intent);
			}
		});
		
		invite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(DAO.getUser(PersonCenterNewActivity.this)==null){
					intent.setClass(PersonCenterNewActivity.this, LoginActivity.class);
				}else{
					intent.setClass(PersonCenterNewActivity.this, NewInviteActivity.class);
				}
				startActivity(intent);
			}
		});
		
		
		intiteList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(DAO.getUser(PersonCenterNewActivity.this)==null){
					intent.setClass(PersonCenterNewActivity.this, LoginActivity.class);
				}else{
					intent.setClass(PersonCenterNewActivity.this, MyInviteActivity.class);
				}
				
				startActivity(intent);
			}
		});
		
		
		collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(DAO.getUser(PersonCenterNewActivity.this)==null){
					intent.setClass(PersonCenterNewActivity.this, LoginActivity.class);
				}else{
					intent.setClass(PersonCenterNewActivity.this, CollectListActivity.class);
				}
				startActivity(intent);
			}
		});
		
		// Settings and about skip the login check and open whether or not a user is stored.
		setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				intent.setClass(PersonCenterNewActivity.this, SettingActivity.class);
				startActivity(intent);
			}
		});
		
		about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				intent.setClass(PersonCenterNewActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void initView(){
		icon = (CircularImage) findViewById(R.id.act_per_icon);
		login = (Button) findViewById(R.id.act_per_login);
		name = (TextView) findViewById(R.id.act_per_name);
		inviteNum = (TextView) findViewById(R.id.act_per_invitenum);
		info = (LinearLayout) findViewById(R.id.act_per_info);
		invite = (LinearLayout) findViewById(R.id.act_per_invite);
		intiteList = (LinearLayout) findViewById(R.id.act_per_invitelist);
		collect = (LinearLayout) findViewById(R.id.act_per_collect);
		setting = (LinearLayout) findViewById(R.id.act_per_setting);
		about = (LinearLayout) findViewById(R.id.act_per_about);
	}

	@Override
	public void onGoBack(View currentView) {
		this.finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When no user is stored, none of these views are changed, so they keep whatever state
		// they already had.
		if(DAO.getUser(this)!=null){
			login.setVisibility(View.GONE);
			name.setVisibility(View.VISIBLE);
			name.setText(DAO.getUser(this).getRealname());
			Picasso.with(this).load("http://www.portal.example/"+DAO.getUser(this).getUserImg()).placeholder(R.drawable.offline)
			.into(icon);
			
			User user = DAO.getUser(this);
			// Asks the server for the invite count with the stored token, and the reply arrives in
			// the handler under INVITE_NUM.
			ConnectHTTPClientGetThread connectThread = new ConnectHTTPClientGetThread(this, "http://www.portal.example//app/member/inviterCount.json?token="+user.getToken(), handler, Constants.INVITE_NUM);
			connectThread.start();
		}
	}
}
