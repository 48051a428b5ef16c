/*
 * Shows a dialog with an icon and a message that the user cannot dismiss, and closes it after two
 * seconds. onCreate fills the layout from the constructor arguments and starts a MyCount timer.
 * When the timer finishes, the dialog is dismissed. If bClass is set, that activity is then
 * started from the host activity, and the host activity is also finished when isClose is true.
 */
package com.mitanor.goodluck.main.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanor.goodluck.R;

/**
 * 提示窗口.
 */
public class CommonToast extends Dialog {
    private String text;
    private int imageId;
    private ImageView ivIcon;
    private TextView tvTitle;
    private Activity activtiy;
    private boolean isClose;
    private Class bClass;

    public CommonToast(Activity activtiy, int theme, int imageId, String text, Class bClass, boolean isClose) {
        super(activtiy, theme);
        this.imageId = imageId;
        this.text = text;
        this.activtiy = activtiy;
        this.bClass = bClass;
        this.isClose = isClose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_toast);
        // Back presses and outside taps cannot close the dialog, so only the timer does.
        setCancelable(false);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(text);
        Resources res = getContext().getResources();
        Drawable drawable = res.getDrawable(imageId);
        ivIcon.setImageDrawable(drawable);
        // Runs 2000 ms in total with 1000 ms ticks; onTick does nothing, so only onFinish matters.
        MyCount mc = new MyCount(2000, 1000);
        mc.start();
    }

    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Any exception thrown while dismissing or starting the activity is caught and
            // dropped.
            try {
                dismiss();
                if (bClass != null) {
                    Intent intent = new Intent(activtiy, bClass);
                    activtiy.startActivity(intent);
                    if (isClose) {
                        activtiy.finish();
                    }
                } else if (isClose) {
                    activtiy.finish();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
