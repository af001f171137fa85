/*
 * Static help screen: it only inflates activity_help, with back handling from BaseActivity.
 */
package com.dorreria.guwen;

import android.os.Bundle;

/**
 * 帮助(报告的查看说明)
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}
}
