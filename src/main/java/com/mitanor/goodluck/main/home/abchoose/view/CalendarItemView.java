/*
 * One day cell in a calendar grid. It is inflated into itself from choose_calendar and filled by
 * setInfo from day, lunar-text, weekday and month values. It shows a notice icon when FileUtils
 * reports events for that day, highlights the current day, and recolours weekend-flagged and
 * out-of-month days.
 */
package com.mitanor.goodluck.main.home.abchoose.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.utils.FileUtils;
import com.mitanor.goodluck.utils.TimeUtils;

import java.util.Date;

public class CalendarItemView extends RelativeLayout {

	private TextView mTvWeek, mTvNongLi, mTvDate;
	private ImageView mIvNotice;
	private RelativeLayout mReBack;

	public CalendarItemView(Context context) {
		super(context);
		init();
	}

	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.choose_calendar, this, true);
		mTvWeek = (TextView) view.findViewById(R.id.tv_week);
		mTvNongLi = (TextView) view.findViewById(R.id.tv_nongli);
		mTvDate = (TextView) view.findViewById(R.id.tv_date);
		mReBack = (RelativeLayout) findViewById(R.id.re_back);
		mIvNotice = (ImageView) view.findViewById(R.id.iv_notice);
	}

	/**
	 * month is 1-based and year is a full year. Styling is only ever applied here, never reset, so
	 * each call assumes a fresh view.
	 */
	public void setInfo(int date, String nongli, Boolean isWeek,
			Boolean isMonth, String week, int year, int month) {
		// The deprecated Date constructor takes years since 1900 and a 0-based month, hence the
		// offsets: month 1 becomes index 0.
		Date dateTime = new Date(year - 1900, month - 1, date);
		int noticeTime = FileUtils.getOneDayEventCount(getContext(),
				dateTime.getTime());

		if (noticeTime > 0) {
			mIvNotice.setVisibility(View.VISIBLE);
		}
		if (date == TimeUtils.getCurrentDay() && month == TimeUtils.getCurrentMonth()
				&& year == TimeUtils.getCurrentYear()) {
			mReBack.setBackgroundResource(R.drawable.activity_calendar_today_s);
		}
		mTvWeek.setText(week);
		mTvNongLi.setText(nongli);
		mTvDate.setText(date + "");
		// A day flagged by isWeek inside the shown month gets all three texts in rgb(249, 160,
		// 113). A day outside the month gets grey rgb(197, 205, 224) on the lunar and date texts,
		// while the weekday text keeps its colour.
		if (isWeek && isMonth) {
			mTvWeek.setTextColor(Color.rgb(249, 160, 113));
			mTvNongLi.setTextColor(Color.rgb(249, 160, 113));
			mTvDate.setTextColor(Color.rgb(249, 160, 113));
		}
		if (!isMonth) {
			mTvNongLi.setTextColor(Color.rgb(197, 205, 224));
			mTvDate.setTextColor(Color.rgb(197, 205, 224));
		}
	}

}
