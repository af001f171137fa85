/*
 * Builds a modal waiting dialog from the MyDialog style and the process_dialog layout; a tap
 * outside the dialog does not close it.
 */
package com.dorreria.guwen.view;

import android.app.Dialog;
import android.content.Context;

import com.dorreria.guwen.R;

/**
 * 加载中的等待框
 */
public class MyProcessDialog extends Dialog {

    public MyProcessDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.process_dialog);
        setCanceledOnTouchOutside(false);
    }
}
