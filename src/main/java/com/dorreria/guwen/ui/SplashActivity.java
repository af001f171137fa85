/*
 * Acts as the launch screen. After a fixed delay it routes once: to the guide on first launch, to
 * WebViewActivity when a saved token exists, or to the login screen otherwise. Every branch
 * finishes this activity so it leaves the back stack. The first-launch flag lives in the
 * SHARE_APP_TAG preferences.
 */
package com.dorreria.guwen.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.dorreria.guwen.R;
import com.dorreria.guwen.WebViewActivity;
import com.dorreria.guwen.ui.login.LoginUI;
import com.dorreria.guwen.util.Utils;

import org.xutils.view.annotation.ContentView;

/**
 * 闪屏页面
 */
@ContentView(R.layout.splash_view)				//闪屏页面
public class SplashActivity extends BaseActivity {


	@Override
	protected void back() {
	}

	@Override
	protected void setControlBasis() {
		StartActivity();			//初始化跳转到登陆或免登陆

	}

	@Override
	protected void prepareData() {
	}

	public void StartActivity() {

		// A Handler made with no arguments binds to the looper of the thread that calls
		// StartActivity, so the routing runs on that thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {

				SharedPreferences setting = getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE);
                Boolean user_first = setting.getBoolean("FIRST", true);
                if (user_first) { // 第一次启动时会加载引导页
                    // The flag is cleared before leaving, and commit writes synchronously, so the
                    // next launch skips the guide even if the process ends right after.
                    setting.edit().putBoolean("FIRST", false).commit();
                    Intent mainIntent = new Intent(SplashActivity.this,GuidenActivity.class);    //启动引导页
                    SplashActivity.this.startActivity(mainIntent);
                    SplashActivity.this.finish();
                } else {
                    if (!TextUtils.isEmpty(Utils.getDatalogin(SplashActivity.this, "token"))) {           //判断token是否存在，存在即免登陆
                        Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                        intent.putExtra("type", "0");
                        startActivity(intent);
                        finish();
                    }else{                          //否则，跳转到登陆界面
                        Intent intent = new Intent(SplashActivity.this, LoginUI.class);
                        startActivity(intent);
                        finish();
                    }
                }

			}

		}, 3000);					//延迟3秒加载后续界面逻辑
	}
}
