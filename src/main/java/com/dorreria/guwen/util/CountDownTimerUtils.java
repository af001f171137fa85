/*
 * Countdown timer that locks a TextView while counting: each tick disables clicks and shows the
 * remaining whole seconds with the leading characters in red, and finishing restores the resend
 * text and clickability. RegistUI starts it with 60000 ms and 1000 ms ticks on its get-code
 * button.
 */
package com.dorreria.guwen.util;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dorreria.guwen.R;

public class CountDownTimerUtils extends CountDownTimer {
	private TextView mTextView;
	private Context mContext;



	public CountDownTimerUtils(Context context,TextView textView, long millisInFuture, long countDownInterval) {

		super(millisInFuture, countDownInterval);
		this.mTextView = textView;
		mContext=context;

	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		mTextView.setClickable(false);
		// Integer division drops the fraction, e.g. 59400 ms shows "59秒后可重新发送".
		mTextView.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.graycccccc));
		SpannableString sp = new SpannableString(mTextView.getText().toString());
		ForegroundColorSpan span =new ForegroundColorSpan(Color.RED);
		// The span always covers the first two characters, so at 59 s it reddens "59", but at 9 s
		// it covers "9秒".
		sp.setSpan(span,0,2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//剩余秒数显示成红色
		mTextView.setText(sp);
	}

	@Override
	public void onFinish() {

		mTextView.setText("重新获取验证码");
		mTextView.setClickable(true);
		mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.graycccccc));

	}
}
