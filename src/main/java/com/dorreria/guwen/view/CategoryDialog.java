/*
 * Shows an update prompt in the MyDialog style with a fixed layout; callers fetch the version view
 * and attach cancel and update click handlers.
 */
package com.dorreria.guwen.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dorreria.guwen.R;

/**
 * 版本更新框: 新版本号, 取消和立即更新两个按钮
 */
public class CategoryDialog extends Dialog {

    public CategoryDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.category_dialog);
    }

    /**
     * Returns a plain View, so callers have to cast it before setting the version text.
     */
    public View getTextVresion() {
        return findViewById(R.id.tv_version);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        // Setting a listener does not dismiss the dialog; the listener has to do that itself.
        findViewById(R.id.tv_cancel).setOnClickListener(listener);
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        findViewById(R.id.tv_update).setOnClickListener(listener);
    }
}
