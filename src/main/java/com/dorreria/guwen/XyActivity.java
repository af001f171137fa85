/*
 * Shows the user agreement by giving WebviewUI the app/xy.htm address under URLUtil.SERVICE_HEADER
 * as its "url" extra.
 */
package com.dorreria.guwen;

import android.os.Bundle;

import com.dorreria.utils.URLUtil;

/**
 * 用户协议
 */
public class XyActivity extends WebviewUI {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", URLUtil.SERVICE_HEADER + "app/xy.htm");
		super.onCreate(savedInstanceState);
	}
}
