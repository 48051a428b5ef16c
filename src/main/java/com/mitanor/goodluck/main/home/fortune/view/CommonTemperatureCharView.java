/*
 * Compound view that inflates a layout holding a highest and a lowest temperature label and lets
 * callers set each label's text. Null or empty input is ignored, so the label keeps whatever text
 * it had.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.utils.StringUtils;

public class CommonTemperatureCharView extends FrameLayout {
	private TextView mTvhighestTemperature;
	private TextView mTvLowestTemperature;

	public CommonTemperatureCharView(Context context) {
		this(context, null);
	}

	public CommonTemperatureCharView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot set to true, the returned view is this FrameLayout itself, so lookups
		// through it search the inflated children.
		View view = LayoutInflater.from(context).inflate(
				R.layout.common_temperature_char_view, this, true);
		mTvhighestTemperature = (TextView) view
				.findViewById(R.id.tv_highest_temperature);
		mTvLowestTemperature=(TextView) view
				.findViewById(R.id.tv_lowest_temperature);
	}

	/**
	 * The text is shown as given, with no unit or formatting added.
	 */
	public void setHighestText(String temp) {
		if (!StringUtils.isEmpty(temp)) {
			mTvhighestTemperature.setText(temp);
		}

	}

	public void setLowestText(String temp) {
		if (!StringUtils.isEmpty(temp)) {
			mTvLowestTemperature.setText(temp);
		}

	}

}
