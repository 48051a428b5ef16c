/*
 * Binds a list of daily weather entries to row views showing the day, a weather icon, the high and
 * low temperatures and a score text. Weather entries and scores arrive through two separate
 * setters, each of which copies into its own list and redraws. Scores are matched to rows by index
 * and are shown only when both lists have the same length; otherwise every row shows "N/A".
 * getView reuses row views through ViewHolder, and refreshItem resets each view for the row's
 * position.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.data.HomeSevenInfoData;
import com.mitanor.goodluck.base.image.ImageLoader;
import com.mitanor.goodluck.main.home.fortune.data.Weather;
import com.mitanor.goodluck.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WeatherSevenDaysAdapter extends BaseAdapter {
	/**
	 * Parallel to mWeatherDatas by position; it is used only when both lists have the same size.
	 */
	private List<String> mScore = new ArrayList<String>();
	private LayoutInflater mInflater;
	private Context mContext;
	private List<HomeSevenInfoData.SevenData.WeatherSevenDayInfo> mWeatherDatas = new ArrayList<HomeSevenInfoData.SevenData.WeatherSevenDayInfo>();
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;

	public WeatherSevenDaysAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getGlobalInstance();
		mImageOptions = mImageLoader.createDefDisplayOptions();
	}

	/**
	 * Copies the given entries; null leaves the list empty. The row count comes from this list
	 * alone.
	 */
	public void setWeatherSevenDayData(List<HomeSevenInfoData.SevenData.WeatherSevenDayInfo> sevneDayInfos) {
		mWeatherDatas.clear();
		if (sevneDayInfos != null) {
			mWeatherDatas.addAll(sevneDayInfos);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Copies the scores without checking their count; a length mismatch only switches every row to
	 * "N/A".
	 */
	public void setScoreData(List<String> score) {
		mScore.clear();
		if (score != null) {
			mScore.addAll(score);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mWeatherDatas != null ? mWeatherDatas.size() : 0;
	}

	@Override
	public Object getItem(int postion) {
		return mWeatherDatas.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.fortune_home_weather_list_item, parent, false);
			holder.mDay = (TextView) convertView.findViewById(R.id.tv_day);
			holder.mMaxTemp = (TextView) convertView
					.findViewById(R.id.tv_maxTemp);
			holder.mMinTemp = (TextView) convertView
					.findViewById(R.id.tv_minTemp);
			holder.mIvImage = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.mTvFortune = (TextView) convertView
					.findViewById(R.id.tv_fortune_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		refreshItem(holder, postion);
		return convertView;
	}

	private void refreshItem(ViewHolder holder, int position) {
		HomeSevenInfoData.SevenData.WeatherSevenDayInfo info = mWeatherDatas.get(position);
		// A null entry skips all setters, so a recycled row keeps the previous row's content.
		if (info != null) {
			String url = info.WeaPicUrl;
			// With no image URL the recycled ImageView is emptied.
			if (!StringUtils.isEmpty(url)) {
				mImageLoader.displayImage(url, holder.mIvImage, mImageOptions,
						null);
			} else {
				holder.mIvImage.setImageDrawable(null);
			}
			String maxTemp = info.HighTem;
			String minTemp = info.LowTem;
			String day = info.DayDate;
			// Example: 7 entries with 6 scores show "N/A" everywhere; with 7 scores, position 3
			// shows mScore.get(3), or "N/A" if that score is null.
			if (mScore.size() == mWeatherDatas.size()) {
				String score = mScore.get(position);
				holder.mTvFortune.setText(score == null ? "N/A" : score);
			} else {
				holder.mTvFortune.setText("N/A");
			}

			// A degree sign is appended to the raw value, so "25" shows as "25°"; null shows
			// "N/A".
			holder.mMaxTemp.setText(maxTemp != null ? (maxTemp + "°") : "N/A");
			holder.mMinTemp.setText(minTemp != null ? (minTemp + "°") : "N/A");
			holder.mDay.setText(day == null ? "" : day);
		}
	}

	private class ViewHolder {
		ImageView mIvImage;
		TextView mDay;
		TextView mMaxTemp;
		TextView mMinTemp;
		TextView mTvFortune;
	}
}
