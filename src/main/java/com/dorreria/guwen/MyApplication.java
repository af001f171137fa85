/*
 * Application subclass that sets up libraries once per process and tracks live activities so that
 * exit can finish them all. instance is set in onCreate, so getInstance returns null before that
 * runs. Each activity enters the list when created and leaves it when destroyed.
 */
package com.dorreria.guwen;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dorreria.guwen.util.MyImageLoader;
import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 应用入口: 初始化 xUtils 和图片选择器, 记录打开的界面以便退出程序
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	private final List<Activity> activities = new ArrayList<>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		x.Ext.init(this);
		// Gives the image picker the app's MyImageLoader before any screen opens it.
		ImagePicker.getInstance().setImageLoader(new MyImageLoader());
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
			}
		});
	}

	/** 退出程序: 关闭所有界面 */
	public void exit() {
		// Iterates over a copy so activities can change through onActivityDestroyed without
		// disturbing the loop.
		for (Activity activity : new ArrayList<>(activities)) {
			activity.finish();
		}
	}
}
