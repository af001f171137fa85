/*
 * Settings screen: it shows a cache size from FileUtil and clears the download folder on tap. The
 * other rows open the agreement screen or show a toast that the app is up to date.
 */
package com.dorreria.guwen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorreria.utils.FileUtil;
import com.dorreria.utils.ToastUtil;

import java.io.File;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
	private LinearLayout cacheLl;
	private LinearLayout gxLl;
	private LinearLayout xyLl;
	/**
	 * Static, so the folder path is resolved once when the class loads and shared by every
	 * instance.
	 */
	private static File tempFile = new File(
			Environment.getExternalStorageDirectory(), "cytDownload");
	private Context context;
	private TextView cacheSizeTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		context = this;
		initView();
	}

	private void initView() {
		cacheSizeTv = (TextView) findViewById(R.id.size_tv);
		cacheSizeTv.setText(FileUtil.cacheSize());

		cacheLl = (LinearLayout) findViewById(R.id.cache_ll);
		cacheLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tempFile.exists() && tempFile.isDirectory()) {
					// Deletes only the direct entries of the folder; a subfolder that still holds
					// files is not removed by File.delete.
					for (File subFile : tempFile.listFiles()) {
						subFile.delete();
					}
				}
				// The label is set to 0KB without measuring again, whatever the deletes returned.
				cacheSizeTv.setText("0KB");
				ToastUtil.showShortToast(context, "清理成功！");
			}
		});

		xyLl = (LinearLayout) findViewById(R.id.xy_ll);
		xyLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, XyActivity.class));
			}
		});

		gxLl = (LinearLayout) findViewById(R.id.gx_ll);
		gxLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showShortToast(context, "当前是最新版本！");
			}
		});
	}

	public void onLeftMenu(View v) {
		finish();
	}
}
