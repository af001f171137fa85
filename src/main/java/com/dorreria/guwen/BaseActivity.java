/*
 * Shared base whose onGoBack lets a layout's back button finish the activity.
 */
package com.dorreria.guwen;

import android.app.Activity;
import android.view.View;

/**
 * 旧版界面的基类，标题栏返回按钮 android:onClick="onGoBack"
 */
public class BaseActivity extends Activity {

	public void onGoBack(View v) {
		finish();
	}
}
