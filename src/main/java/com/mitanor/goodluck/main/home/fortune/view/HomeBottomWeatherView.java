/*
 * Shows a day-and-night weather pair: two temperatures, two weather texts and two icons. The
 * constructor inflates the layout and caches its child views. setInfo then fills the texts and
 * starts loading both icons through the shared ImageLoader with its default display options. The
 * maximum temperature goes to tv_white_temp and the minimum to tv_black_temp.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.image.ImageLoader;

public class HomeBottomWeatherView extends LinearLayout {
	private TextView mTvMaxTemp;
	private TextView mTvMinTemp;
	private TextView mTvWeatherWhite;
	private TextView mTvWeatherBlack;

	private ImageView mIvWeatherWhite;
	private ImageView mIvWeatherBlack;
	private DisplayImageOptions mImageOptions;
	private ImageLoader loader;

	public HomeBottomWeatherView(Context context) {
		super(context);
		// Inflating here means setInfo can be called as soon as the view is constructed.
		init();
	}

	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.view_home_bottomweather, this, true);
		mTvMaxTemp = (TextView) view.findViewById(R.id.tv_white_temp);
		mTvMinTemp = (TextView) view.findViewById(R.id.tv_black_temp);
		mTvWeatherWhite = (TextView) view.findViewById(R.id.tv_weather_white);
		mTvWeatherBlack = (TextView) view.findViewById(R.id.tv_weather_black);
		mIvWeatherBlack = (ImageView) view.findViewById(R.id.iv_icon_black);
		mIvWeatherWhite = (ImageView) view.findViewById(R.id.iv_icon_white);
	}

	public void setInfo(String mWhiteImageUrl, String mBlackImageUrl,
			String mWhiteWeather, String mBlackWeather, String mMaxTemp,
			String mMinTemp) {
		// The loader and display options are fetched again on every setInfo call.
		loader = ImageLoader.getGlobalInstance();
		mImageOptions = loader.createDefDisplayOptions();
		// Appends a degree sign, so "25" shows as "25°".
		mTvMaxTemp.setText(mMaxTemp + "\u00B0");
		mTvMinTemp.setText(mMinTemp + "\u00B0");
		mTvWeatherWhite.setText(mWhiteWeather);
		mTvWeatherBlack.setText(mBlackWeather);
		// Loading is asynchronous and no progress listener is passed.
		loader.displayImage(mBlackImageUrl, mIvWeatherBlack, mImageOptions,
				null);
		loader.displayImage(mWhiteImageUrl, mIvWeatherWhite, mImageOptions,
				null);

	}


}
