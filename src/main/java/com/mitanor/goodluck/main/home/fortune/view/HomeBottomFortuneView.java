/*
 * Shows one day's 24-hour fortune card: the minimum and maximum values, the date heading and a
 * BottomFortuneView chart. The constructor adds nothing. Content appears only when setInfo stores
 * the values and calls init, which inflates the layout, fills the texts and appends the chart to
 * liner_bottomview.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitanor.goodluck.R;

import java.util.List;

public class HomeBottomFortuneView extends RelativeLayout {
	private TextView mTvMaxValue;
	private TextView mTvMinValue;
	private TextView mTvDate;
	private LinearLayout mLinerContext;
	private List<String> mScoreList;
	private String minScoreValue;
	private String maxScoreValue;

	private int width;
	private String mDate;

	public HomeBottomFortuneView(Context context) {
		super(context);
	}

	private void init() {
		// Clears what an earlier call inflated, so views are not stacked.
		removeAllViews();
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.view_homebottomforune, this, true);

		mTvMaxValue = (TextView) view.findViewById(R.id.tv_maxscore);
		mTvMinValue = (TextView) view.findViewById(R.id.tv_minscore);
		mTvDate = (TextView) view.findViewById(R.id.tv_day);
		// Appending "" turns a null value into the text "null" instead of failing.
		mTvMinValue.setText(minScoreValue + "");
		mTvMaxValue.setText(maxScoreValue + "");
		mTvDate.setText(mDate + " 24小时运势");
		mLinerContext = (LinearLayout) view.findViewById(R.id.liner_bottomview);
		// The chart is built from the values given in setInfo. Each setInfo call replaces the
		// layout and its chart.
		BottomFortuneView bottomView = new BottomFortuneView(getContext(),
				mScoreList, minScoreValue, maxScoreValue, width);
		mLinerContext.addView(bottomView);
	}

	public void setInfo(List<String> scoreList, String minScoreValue,
			String maxScoreValue, int width, String mDate) {
		this.mScoreList = scoreList;
		this.minScoreValue = minScoreValue;
		this.maxScoreValue = maxScoreValue;
		this.width = width;
		this.mDate = mDate;
		this.setBackgroundColor(getResources().getColor(R.color.white_text));
		// Layouts skip onDraw by default; this turns drawing on for this view.
		setWillNotDraw(false);
		init();
	}

	
}
