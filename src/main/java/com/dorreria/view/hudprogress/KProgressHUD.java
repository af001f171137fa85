/*
 * Wraps a MyProcessDialog behind a builder-style API. create builds the dialog, and setStyle
 * returns the same instance without changing anything. show only opens the dialog when it is not
 * already showing, and it returns the instance so calls can be chained.
 */
package com.dorreria.view.hudprogress;

import android.app.Dialog;
import android.content.Context;

import com.dorreria.guwen.view.MyProcessDialog;

/**
 * 加载中的进度提示框(转圈), 即新版的 MyProcessDialog
 */
public class KProgressHUD {

	public enum Style {
		SPIN_INDETERMINATE
	}

	private Dialog dialog;

	private KProgressHUD(Context context) {
		dialog = new MyProcessDialog(context);
	}

	public static KProgressHUD create(Context context) {
		return new KProgressHUD(context);
	}

	public KProgressHUD setStyle(Style style) {
		return this;
	}

	public KProgressHUD show() {
		if (!isShowing()) {
			dialog.show();
		}
		return this;
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
