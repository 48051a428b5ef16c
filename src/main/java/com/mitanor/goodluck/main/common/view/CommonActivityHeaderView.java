/*
 * Compound title bar inflated from common_activity_header into this FrameLayout; the constructor
 * wires the left area to close the hosting screen, and callers set the title, the icons and the
 * right-area click through the setters.
 */
package com.mitanor.goodluck.main.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanor.goodluck.R;

/**
 * The title bar of the inner screens: a back icon that closes the screen, the title and an
 * optional right icon.
 */
public class CommonActivityHeaderView extends FrameLayout {

    private ImageView mLeftIcon;
    private TextView mTitle;
    private ImageView mRightIcon;
    private View mRightArea;

    public CommonActivityHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_activity_header, this);
        mLeftIcon = (ImageView) findViewById(R.id.iv_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mRightIcon = (ImageView) findViewById(R.id.iv_right);
        mRightArea = findViewById(R.id.layout_right);
        // The whole left area takes the click, not just the icon; finish runs only when the view's
        // context is itself an Activity, so a view inflated with a wrapped context does nothing on
        // tap.
        findViewById(R.id.layout_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    /**
     * Takes a string resource id; the String overload below takes literal text.
     */
    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setLeftIcon(int resId) {
        mLeftIcon.setImageResource(resId);
    }

    /**
     * This is the only call here that makes the right area visible, so without it the area keeps
     * the visibility the layout gives it.
     */
    public void setRightIcon(int resId) {
        mRightIcon.setImageResource(resId);
        mRightArea.setVisibility(View.VISIBLE);
    }

    /**
     * The listener goes on the whole right area, so taps around the icon count too.
     */
    public void setRightAreaClickListener(OnClickListener listener) {
        mRightArea.setOnClickListener(listener);
    }
}
