/*
 * Same structure as CommonDetailBlessCountView: inflates the same circle-detail layout, keeps its
 * three texts and background image, and exposes setters for them; CommonFortuneDetailView uses
 * five of these as the circles it animates.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanor.goodluck.R;

/**
 * 包括圆形详情的四个view
 */
public class CommonDetailCircleView extends FrameLayout {

	private TextView mTvTop;
	private TextView mTvBottomLeft;
	private TextView mTvBottomRight;
	private ImageView mIvBackground;
	private View mView;

	public CommonDetailCircleView(Context context) {
		super(context, null);
		initView();
	}

	public CommonDetailCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {

		// Passing this with attachToRoot true makes the inflated children part of this FrameLayout
		// and returns this view as mView.
		mView = LayoutInflater.from(getContext()).inflate(
				R.layout.fortune_detail_circle_view, this, true);
		mTvTop = (TextView) mView.findViewById(R.id.tv_top);
		mTvBottomLeft = (TextView) mView.findViewById(R.id.tv_bottom_left);
		mTvBottomRight = (TextView) mView.findViewById(R.id.tv_bottom_right);
		mIvBackground = (ImageView) mView.findViewById(R.id.iv_background);
	}

	public void setTopText(CharSequence topchar) {

		mTvTop.setText(topchar);

	}

	public void setBottomLeftText(String bottomLeftStr) {

		mTvBottomLeft.setText(bottomLeftStr);
	}

	public void setBottomRightText(CharSequence bottomRightStr) {
		// Only this setter changes visibility, making the bottom-right text visible as it sets it.
		mTvBottomRight.setText(bottomRightStr);
		mTvBottomRight.setVisibility(View.VISIBLE);
	}

	public void setBackgourndResId(int resId) {
		mIvBackground.setImageResource(resId);
	}

}
