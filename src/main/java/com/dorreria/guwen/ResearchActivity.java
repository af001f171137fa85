/*
 * Shows a research page in a WebView under a left sliding menu. Its items open other screens, and
 * several of them go to LoginActivity instead when DAO holds no user. Links tapped in the page
 * load in the same WebView and set position to 2. Both the header back button and the hardware
 * back key then reload the first URL in list and set position to 1, while a back at position 1
 * closes the activity. onResume fills the menu's avatar and name from the stored user each time
 * the screen returns.
 */
package com.dorreria.guwen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorreria.db.DAO;
import com.dorreria.view.roundhead.CircularImage;
import com.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**最新调研*/
public class ResearchActivity extends BaseActivity{
	
	/**上下文*/
	private Context context;
	
	/**左侧菜单控件*/
	private View leftMenu;
	
	/**侧滑栏*/
	private SlidingMenu slidingMenu;
	
	/**头像*/
	private CircularImage headIv;
	
	/**用户名*/
	private  TextView usernameTv;
	
	/**网页视图*/
	private WebView researchWv;
	
	/**首页*/
	private RadioButton homeRb;
		
	/**我的收藏*/
	private RadioButton collectRb;
	
	/**个人中心*/
	private RadioButton personCenterRb;
	
	/**邀请函*/
	private RadioButton inviteRb;
	
	/**系统设置*/
	private RadioButton settingRb;
	
	/**关于*/
	private RadioButton aboutRb;
	
	/**服务协议*/
	private RadioButton serviceRb;
	
	/**帮助中心*/
	private RadioButton helpRb;
		
	/**退出*/
	private RadioButton exitRb;
	
	/**浏览网页时记录位置，1为起始页面，2为点击链接后的页面*/
	private int position;
	
	/**
	 * Visited URLs in load order; entry 0 is the start page, and it is the only entry that back
	 * navigation reads.
	 */
	private List<String> list=new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_research);
		context = this;

		//初始化侧滑面板
		initSlidingMenu();
		// initSlidingMenu runs first because it assigns headIv and usernameTv, which onResume
		// fills in.
		researchWv = (WebView) findViewById(R.id.research_wv);
		researchWv.loadUrl("http://www.research-portal.example/yjzxjs.htm");
		list.add("http://www.research-portal.example/yjzxjs.htm");
		position=1;
		researchWv.setWebViewClient(new WebViewClient() { 
			@Override 
            public boolean shouldOverrideUrlLoading(WebView view, String url){ 
				// Loading the URL here and returning true keeps the navigation in this WebView.
				// Every link followed counts as the second level, however many are followed in a
				// row.
				view.loadUrl(url);
				list.add(url);
				position=2;
				return true ; 
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		//显示头像和用户名
		if (DAO.getUser(context) != null) {
			// The stored user is looked up three times. Its image path is appended to the site
			// base URL, and the offline drawable shows until Picasso finishes loading. With no
			// stored user, the previous avatar and name are left as they are.
			Picasso.with(context)
					.load("http://www.research-portal.example/"+DAO.getUser(context).getUserImg())
					.placeholder(R.drawable.offline).into(headIv);
			usernameTv.setText(DAO.getUser(context).getRealname());
		}
	}

	/**
	 * 初始化侧滑面板
	 */
	private void initSlidingMenu() {
		leftMenu = View.inflate(this, R.layout.left_menu, null);
		// 实例化SlidingMenu
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// 设置阴影宽度
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		// 设置阴影图片
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		// 设置显示界面剩下宽度
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		float density = getResources().getDisplayMetrics().density;
		// Converts 220 dp to pixels; with a density of 2.0 that is round(440.5) = 441 px.
		slidingMenu.setBehindWidth(Math.round(220 * density + 0.5f));
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(leftMenu);
		// 侧滑栏初始控件初始化
		//头像，用户名
		headIv = (CircularImage) findViewById(R.id.head_iv);
		usernameTv = (TextView) findViewById(R.id.name_tv);
		//帮助中心和退出
		helpRb = (RadioButton) leftMenu.findViewById(R.id.help_rb);
		exitRb = (RadioButton) leftMenu.findViewById(R.id.exit_rb);
		homeRb = (RadioButton) leftMenu.findViewById(R.id.home_rb);
		collectRb = (RadioButton) leftMenu.findViewById(R.id.collect_rb);
		personCenterRb = (RadioButton) leftMenu.findViewById(R.id.person_center_rb);
		inviteRb = (RadioButton) leftMenu.findViewById(R.id.invite_rb);
		settingRb = (RadioButton) leftMenu.findViewById(R.id.setting_rb);
		aboutRb = (RadioButton) leftMenu.findViewById(R.id.about_rb);
		serviceRb = (RadioButton) leftMenu.findViewById(R.id.service_rb);
		//跳到首页
		homeRb.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Passes type "0" to WebViewActivity. CLEAR_TOP removes the activities above an
				// existing WebViewActivity in the task instead of stacking another one.
				Intent intent = new Intent(context, WebViewActivity.class).putExtra("type", "0");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				slidingMenu.toggle();
			}
			
		});
		//调转到我的收藏
		collectRb.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to login with the menu left open; only the
				// logged-in path toggles the menu closed.
				if (DAO.getUser(context) == null) {//如果未登录则跳到登录界面
					startActivity(new Intent(context, LoginActivity.class));
				} else {
					startActivity(new Intent(context, CollectListActivity.class));
					slidingMenu.toggle();
				}
			}
			
		});
		//跳到个人中心
		personCenterRb.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (DAO.getUser(context) == null) {
					startActivity(new Intent(context, LoginActivity.class));
				} else {
					startActivity(new Intent(context, PersonCenterActivity.class));
					slidingMenu.toggle();
				}
			}
			
		});
		//接受邀请
		inviteRb.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				if (DAO.getUser(context) == null) {//如果未登录则跳到登录界面
					startActivity(new Intent(context, LoginActivity.class));
				} else {
					startActivity(new Intent(context, NewInviteActivity.class));
					slidingMenu.toggle();
				}
			}
			
		});
		//调转到系统设置
		settingRb.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, SettingActivity.class));
				slidingMenu.toggle();
			}
			
		});
		//进入关于界面
		aboutRb.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, AboutActivity.class));
				slidingMenu.toggle();
			}
			
		});
		//进入服务协议界面
		serviceRb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ServiceActivity.class));
				slidingMenu.toggle();
			}

		});
		//帮助中心按钮
		helpRb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts a new instance of this same activity.
				startActivity(new Intent(context, ResearchActivity.class));
				slidingMenu.toggle();
			}

		});
		//退出登录，删除数据库中的用户
		exitRb.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Removes the stored user, so afterwards the login-gated items route to
				// LoginActivity.
				DAO.deleteUser(context);
				slidingMenu.toggle();
			}
			
		});
	}
	
	/**
	 * 侧滑栏按钮点击事件
	 */
	public void onLeftMenu(View v) {
		// Opens the menu when it is closed and closes it when it is open.
		slidingMenu.toggle();
	}
	
	@Override
	public void onGoBack(View v) {
		// Any depth of link navigation returns to the start page in one step.
		if(position==2){
			researchWv.loadUrl(list.get(0));
			position=1;
		}else if(position==1){
			finish();
		}
	}
	
	/**
	 * 按下物理返回键，实现返回功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {//点击返回健
			if(position==2){
				researchWv.loadUrl(list.get(0));
				position=1;
			}else if(position==1){
				finish();
			}
		}
		// Returns true for every back key event, so the default back handling never runs; other
		// keys go to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
}
