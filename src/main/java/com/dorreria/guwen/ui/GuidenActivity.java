/*
 * Shows a single guide image; tapping it opens the login screen and finishes this activity, so
 * Back does not return to the guide.
 */
package com.dorreria.guwen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorreria.guwen.R;
import com.dorreria.guwen.ui.login.LoginUI;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 引导页面，点击后进入登录界面
 */
public class GuidenActivity extends Activity {

	@ViewInject(R.id.iv_guide)
	ImageView iv_guide;
	private final int SPLASH_DISPLAY_LENGHT = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guiden_view);
		// Injection must follow setContentView so that the annotated iv_guide is found in the
		// inflated layout before the listener is attached.
		x.view().inject(this);
		iv_guide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent mainIntent = new Intent(GuidenActivity.this,
						LoginUI.class);
				GuidenActivity.this.startActivity(mainIntent);
				GuidenActivity.this.finish();

			}
		});
	}

}
