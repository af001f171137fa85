/*
 * Builds a message dialog with two buttons. The Builder collects the message, button labels and
 * DialogInterface listeners. create then inflates the layout, fills in the views and wraps each
 * button so its listener receives the dialog and the matching button constant. The builder neither
 * shows nor dismisses the dialog: callers call show, and listeners decide when to dismiss.
 */
package com.dorreria.guwen.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorreria.guwen.R;

/**
 * 提示框: 一段提示文字, 确定和取消两个按钮
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Calling this again replaces the earlier label and listener.
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            // The dialog is created first so the click wrappers can capture it and hand it to the
            // listeners.
            final CustomDialog dialog = new CustomDialog(context);
            // Inflated with a null parent, so the root's layout params are ignored and the dialog
            // window sizes the content.
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            TextView positive = (TextView) layout.findViewById(R.id.positiveButton);
            TextView negative = (TextView) layout.findViewById(R.id.negativeButton);
            // A label left unset is null, which the TextView shows as empty text.
            positive.setText(positiveButtonText);
            negative.setText(negativeButtonText);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button with no listener does nothing when tapped and does not close the
                    // dialog.
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            // The content view is set only after all of its views are wired.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
