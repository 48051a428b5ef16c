/*
 * One cell of a strip of days: a text label xDistance wide above a 70 by 70 px icon, both added to
 * liner_view. The constructor stores its arguments, then initView builds the cell. The other
 * methods find the label as child 0 and the icon as child 1. Tapping the cell passes this cell's
 * position to IGetSevenPosition when Global.allowClick allows it. The selection methods recolour
 * the label or show and hide the icon.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.image.ImageLoader;
import com.mitanor.goodluck.data.Global;

public class HomeSevenItemView extends LinearLayout {
	private String mImageUrl;
	private String mDay;
	private int mPosition;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;
	private int xDistance;
	private int mChooseType;
	private LinearLayout mLinerView;

	/**
	 * Receives the position of the tapped cell.
	 */
	public interface IGetSevenPosition {
		public void onGetSevenPosition(int position);
	}

	private IGetSevenPosition listener;

	public HomeSevenItemView(Context context, String imageUrl, String day,
			int position, IGetSevenPosition listener, int chooseType,
			int xDistance) {
		super(context);
		this.mImageUrl = imageUrl;
		this.mDay = day;
		this.mPosition = position;
		this.listener = listener;
		this.xDistance = xDistance;
		initView();
	}

	private void initView() {
		mImageLoader = ImageLoader.getGlobalInstance();
		mImageOptions = mImageLoader.createDefDisplayOptions();
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.view_homesevenview, this, true);
		mLinerView = (LinearLayout) view.findViewById(R.id.liner_view);
		TextView tvView = new TextView(getContext());
		tvView.setTextColor(getResources().getColor(R.color.home_bottom_text));
		tvView.setTextSize(12);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				xDistance, LayoutParams.WRAP_CONTENT);
		tvView.setGravity(Gravity.CENTER_HORIZONTAL);
		tvView.setLayoutParams(textParams);
		ImageView imageView = new ImageView(getContext());
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				70, 70, LayoutParams.WRAP_CONTENT);
		imageParams.gravity = Gravity.CENTER_HORIZONTAL;
		imageView.setLayoutParams(imageParams);
		// The order matters: the color and visibility methods look up the label at index 0 and the
		// icon at index 1.
		mLinerView.addView(tvView);
		mLinerView.addView(imageView);

		// With mChooseType 0 the label shows the day, and the icon stays empty until
		// setTypeChangeVisibility loads it.
		if (mChooseType == 0) {
			tvView.setText(mDay);
		} else {
			mImageLoader.displayImage(mImageUrl, imageView, mImageOptions, null);
		}
		mLinerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// listener must be non-null, because it is called without a check.
				if (Global.allowClick()) {
					listener.onGetSevenPosition(mPosition);
				}

			}
		});
	}

	/**
	 * Label color for the selected cell; setTextColor restores the normal color.
	 */
	public void setTextClickColor() {
		TextView mTv = (TextView) mLinerView.getChildAt(0);
		mTv.setTextColor(getResources().getColor(R.color.searchcity_item_text));
	}

	public void setTextColor() {
		TextView mTv = (TextView) mLinerView.getChildAt(0);
		mTv.setTextColor(getResources()
				.getColor(R.color.surface_text_color_souce));
	}

	/**
	 * Makes the icon visible and loads it again from mImageUrl.
	 */
	public void setTypeChangeVisibility() {
		ImageView mIv = (ImageView) mLinerView.getChildAt(1);
		mIv.setVisibility(View.VISIBLE);
		mImageLoader.displayImage(mImageUrl, mIv, mImageOptions, null);
	}

	public void setTypeChangeGone() {
		ImageView mIv = (ImageView) mLinerView.getChildAt(1);
		// INVISIBLE, not GONE, keeps the icon's space so the label does not move.
		mIv.setVisibility(View.INVISIBLE);
	}

	public void setClick(int position) {
		// Reports this cell's stored mPosition, not the argument, and skips the Global.allowClick
		// check used by taps.
		listener.onGetSevenPosition(mPosition);
	}
}
