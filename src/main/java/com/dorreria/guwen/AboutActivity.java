/*
 * Shows the about page by setting WebviewUI's "url" extra to app/about.htm under
 * URLUtil.SERVICE_HEADER before the parent's onCreate.
 */
package com.dorreria.guwen;

import android.os.Bundle;

import com.dorreria.utils.URLUtil;

/**
 * 关于我们：门户的介绍页面
 */
public class AboutActivity extends WebviewUI {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", URLUtil.SERVICE_HEADER + "app/about.htm");
		super.onCreate(savedInstanceState);
	}
}
