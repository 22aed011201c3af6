/*
 * Text view that acts as a resend countdown: startCountDownTimer disables it, and each second
 * shows the remaining seconds on a focused background. onFinish then re-enables it and restores
 * the verification-code label and background. The static mNowTime keeps the last remaining
 * seconds, so reattaching resumes the countdown, and detaching cancels the running timer.
 */
package com.cs090.agent.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cs090.agent.R;

public class CountDownTextView extends TextView {


    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context) {
        this(context, null);
    }

    @Override
    public boolean performClick() {
        return super.performClick();

    }


    private int mTotalTime = 60;


    public void setTotalTime(int time) {
        this.mTotalTime = time;
    }


    private CountDownTimer countDownTimer;
    /**
     * Static, so the last value is shared by every instance; the starting value 1 means no
     * countdown is resumed on attach.
     */
    private static int mNowTime = 1;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mNowTime != 1) {
            startCountDownTimer(mNowTime);
        }
    }

    public void startCountDownTimer(int countTime) {
        // Seconds become milliseconds with one-second ticks: 60 runs 60000 ms, and a tick with
        // 59400 ms left shows 59.
        countDownTimer = new CountDownTimer(countTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                //开始倒计时，改变Button状态并显示时间
                setText((millisUntilFinished / 1000) + "秒后可重发");
                mNowTime = (int) (millisUntilFinished / 1000);
                setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_focused));


            }

            @Override
            public void onFinish() {

                //结束时改变Button显示状态
                CountDownTextView.this.setEnabled(true);
                CountDownTextView.this.setText("获取验证码");
                setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_verficode_btn));


            }
        };
        countDownTimer.start();
        // Disabled so further clicks are ignored until onFinish enables it again.
        this.setEnabled(false);
    }


    public void setmTotalTime(int time) {
        this.mTotalTime = time;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // onAttachedToWindow restarts it from mNowTime
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }
}
