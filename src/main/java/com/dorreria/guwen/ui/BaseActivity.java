/*
 * Sets up every screen that extends it. After injection it looks up an optional title bar, routes
 * its back button to back(), then calls setControlBasis and prepareData in that order. It also
 * offers shared helpers for a double-press exit, short toasts and title-bar changes, and each
 * helper does nothing on a layout without the matching view.
 */
package com.dorreria.guwen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorreria.guwen.MyApplication;
import com.dorreria.guwen.R;

import org.xutils.x;

/**
 * 新版界面的基类: xUtils 注入 @ContentView 布局、@ViewInject 控件和 @Event 点击, 然后
 * setControlBasis()、prepareData(); 标题栏(title_bar)可以没有
 */
public abstract class BaseActivity extends FragmentActivity {

	private TextView title_text;
	private View title_back;
	private View right;
	private ImageView iv_right;
	/**
	 * Time of the last hint-showing press in exit(); at 0 the first call always shows the hint.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come first because it sets the layout these findViewById calls search;
		// before it they would all return null.
		x.view().inject(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_back = findViewById(R.id.title_back);
		right = findViewById(R.id.right);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		if (title_back != null) {
			title_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					back();
				}
			});
		}
		// Subclass setup runs only here, after injection, so their injected views are ready to
		// use.
		setControlBasis();
		prepareData();
	}

	/** 标题栏返回 */
	protected abstract void back();

	/** 注入之后初始化控件 */
	protected abstract void setControlBasis();

	/** 准备数据 */
	protected abstract void prepareData();

	/** 2 秒内再按一次退出程序 */
	public void exit() {
		// Example: after a press at 10000 ms, a press at 11500 ms is within 2000 ms and exits,
		// while one at 12500 ms shows the hint again and restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			makeText("再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			MyApplication.getInstance().exit();
		}
	}

	public void makeText(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void setTitle(String title) {
		if (title_text != null) {
			title_text.setText(title);
		}
		// Also passes the title to the framework, so the activity title is set even when there is
		// no title bar.
		super.setTitle(title);
	}

	/** 隐藏返回键 */
	public void backGone() {
		if (title_back != null) {
			title_back.setVisibility(View.GONE);
		}
	}

	/** 显示标题栏右侧图标 */
	public void rightVisible(int resId) {
		if (right != null) {
			right.setVisibility(View.VISIBLE);
			// A layout that has the right container is expected to contain iv_right as well.
			iv_right.setImageResource(resId);
		}
	}

	public Activity getActivity() {
		return this;
	}
}
