/*
 * Shows a fixed service page in a WebView, with a left sliding menu that leads to the app's other
 * screens. Every link tapped inside the page is loaded in the same WebView, and position records
 * the step: 1 means the first page and 2 means a followed link. Back, as a key or through
 * onGoBack, reloads the first page from step 2 and closes the screen from step 1. onResume fills
 * the menu header with the stored user's avatar and name when a user exists. Several menu items
 * send a user who is not logged in to LoginActivity instead.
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

/**
 * @class 服务中心的界面
 */
public class ServiceActivity extends BaseActivity {
	private SlidingMenu slidingMenu;
	private View leftMenu;

	private CircularImage headIv;
	private TextView usernameTv;
	private RadioButton homeRb, collectRb, personCenterRb, inviteRb, settingRb,
			aboutRb, serviceRb, researchRb, helpRb, exitRb;
	private WebView serciveWv;
	private int position;
	/**
	 * URLs loaded in the WebView; entry 0 is the start page and is the only entry read back, used
	 * as the target when going back.
	 */
	private List<String> list = new ArrayList<>();
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		context = this;

		initSlidingMenu();

		serciveWv = (WebView) findViewById(R.id.sercive_wv);
		serciveWv.loadUrl("http://www.industry-portal.example/cpfwjs.htm");
		list.add("http://www.industry-portal.example/cpfwjs.htm");
		// Only two states exist: back from any followed link, however deep, returns straight to
		// the start page.
		position = 1;
		serciveWv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				list.add(url);
				position = 2;
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The header views are set up in initSlidingMenu, called from onCreate, so they exist by
		// the time onResume runs.
		if (DAO.getUser(context) != null) {
			// The avatar path from the stored user is appended to the site root; the offline
			// drawable shows while it loads or when no image is available.
			Picasso.with(context)
					.load("http://www.industry-portal.example/"
							+ DAO.getUser(context).getUserImg())
					.placeholder(R.drawable.offline).into(headIv);
			usernameTv.setText(DAO.getUser(context).getRealname());
		}
	}

	/**
	 * 初始化侧边栏
	 */
	private void initSlidingMenu() {
		leftMenu = View.inflate(this, R.layout.left_menu, null);
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN); // 仅在屏幕边缘滑动可拉出菜单
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width); // 设置阴影的宽度
		slidingMenu.setShadowDrawable(R.drawable.shadow); // 设置阴影的Drawable
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset); // 设置菜单打开后主界面露出的宽度
		// Converts 220 dp to pixels with rounding: at density 2.0 this gives 220*2+0.5 = 440.5,
		// which rounds to 441 px.
		slidingMenu.setBehindWidth(Math.round(220.0f * getResources()
				.getDisplayMetrics().density + 0.5f));
		slidingMenu.setFadeDegree(0.35f); // 决定明暗的渐变效果
		// Attaching with SLIDING_CONTENT slides only the content area under the title bar, not the
		// whole window.
		slidingMenu.attachToActivity(this,
				SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(leftMenu);

		headIv = (CircularImage) findViewById(R.id.head_iv);
		usernameTv = (TextView) findViewById(R.id.name_tv);
		helpRb = (RadioButton) leftMenu.findViewById(R.id.help_rb);
		exitRb = (RadioButton) leftMenu.findViewById(R.id.exit_rb);
		homeRb = (RadioButton) leftMenu.findViewById(R.id.home_rb);
		collectRb = (RadioButton) leftMenu.findViewById(R.id.collect_rb);
		personCenterRb = (RadioButton) leftMenu.findViewById(R.id.person_center_rb);
		inviteRb = (RadioButton) leftMenu.findViewById(R.id.invite_rb);
		settingRb = (RadioButton) leftMenu.findViewById(R.id.setting_rb);
		aboutRb = (RadioButton) leftMenu.findViewById(R.id.about_rb);
		serviceRb = (RadioButton) leftMenu.findViewById(R.id.service_rb);
		researchRb = (RadioButton) leftMenu.findViewById(R.id.research_rb);

		homeRb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class).putExtra("type", "0");
				// CLEAR_TOP brings an existing WebViewActivity forward and closes the activities
				// above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				slidingMenu.toggle();
			}
		});
		collectRb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a stored user the login screen opens and the menu stays open; the same
				// rule applies to the person center and invite items.
				if (DAO.getUser(context) == null) {
					startActivity(new Intent(context, LoginActivity.class));
				} else {
					startActivity(new Intent(context, CollectListActivity.class));
					slidingMenu.toggle();
				}
			}
		});
		personCenterRb.setOnClickListener(new View.OnClickListener() {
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
		inviteRb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DAO.getUser(context) == null) {
					startActivity(new Intent(context, LoginActivity.class));
				} else {
					startActivity(new Intent(context, NewInviteActivity.class));
					slidingMenu.toggle();
				}
			}
		});
		settingRb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, SettingActivity.class));
				slidingMenu.toggle();
			}
		});
		aboutRb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, AboutActivity.class));
				slidingMenu.toggle();
			}
		});
		serviceRb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen is already the service screen, so the item only closes the menu.
				slidingMenu.toggle();
			}
		});
		researchRb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ResearchActivity.class));
				slidingMenu.toggle();
			}
		});
		helpRb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ServiceActivity.class));
				slidingMenu.toggle();
			}
		});
		exitRb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the stored user, so items that check DAO.getUser send the user to login
				// from then on.
				DAO.deleteUser(context);
				slidingMenu.toggle();
			}
		});

	}

	public void onLeftMenu(View v) {
		slidingMenu.toggle();
	}

	@Override
	public void onGoBack(View v) {
		if (position == 2) {
			serciveWv.loadUrl(list.get(0));
			position = 1;
		} else if (position == 1) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (position == 2) {
				serciveWv.loadUrl(list.get(0));
				position = 1;
			} else if (position == 1) {
				finish();
			}
		}
		// Every back event is consumed, both down and up, so the system back handling never runs;
		// other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
