/*
 * Composite view that inflates the circle-detail layout into itself and exposes setters for its
 * top, bottom-left and bottom-right texts and its background image. Both constructors run
 * initView, so the child references exist before any setter is called.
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
public class CommonDetailBlessCountView extends FrameLayout {

	private TextView mTvTop;
	private TextView mTvBottomLeft;
	private TextView mTvBottomRight;
	private ImageView mIvBackground;
	private View mView;

	public CommonDetailBlessCountView(Context context) {
		super(context, null);
		initView();
	}

	public CommonDetailBlessCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {

		// With attachToRoot true, inflate returns this view itself, so the findViewById calls
		// below search the freshly inflated children.
		mView = LayoutInflater.from(getContext()).inflate(
				R.layout.fortune_detail_circle_view, this, true);
		mTvTop = (TextView) mView.findViewById(R.id.tv_top);
		mTvBottomLeft = (TextView) mView.findViewById(R.id.tv_bottom_left);
		mTvBottomRight = (TextView) mView.findViewById(R.id.tv_bottom_right);
		mIvBackground = (ImageView) mView.findViewById(R.id.iv_background);
	}

	/**
	 * 上层文字
	 * @param topchar
	 */
	public void setTopText(CharSequence topchar) {
		mTvTop.setText(topchar);
	}
	/**
	 * 底部文字
	 * @param bottomLeftStr
	 */
	public void setBottomLeftText(String bottomLeftStr) {
		mTvBottomLeft.setText(bottomLeftStr);
	}
	/**
	 * 底层
	 * @param bottomRightStr
	 */
	public void setBottomRightText(CharSequence bottomRightStr) {
		// Setting the bottom-right text also forces that text view visible, whatever visibility
		// the layout gave it.
		mTvBottomRight.setText(bottomRightStr);
		mTvBottomRight.setVisibility(View.VISIBLE);
	}
	/**
	 * 背景
	 * @param resId
	 */
	public void setBackgourndResId(int resId) {
		mIvBackground.setImageResource(resId);
	}

}
