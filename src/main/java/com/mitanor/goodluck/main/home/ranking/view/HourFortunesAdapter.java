/*
 * Binds hour-fortune rows for a list view. getCount follows listInfo, but each row's time label
 * comes from timeList at the same position, so timeList needs at least as many entries as
 * listInfo. getView inflates hourfortunes_item only when no recycled view is offered, caches its
 * child views in a ViewHolder kept as the view tag, and then styles the row by position alone. Row
 * 6 is drawn as the best fortune in gold with a 4-star good bar, row 10 as the worst with a 2-star
 * bad bar, and every other row as a plain 3-star bad bar; the entries of listInfo are never read
 * for display.
 */
package com.mitanor.goodluck.main.home.ranking.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.main.home.ranking.data.HourFortunesInfo;

import java.util.List;

public class HourFortunesAdapter extends BaseAdapter {

	private List<HourFortunesInfo> listInfo;
	private List<String> timeList;
	private LayoutInflater inflate;
	private Context context;
	/**
	 * Looked up once in the constructor so each getView call can fetch colors and drawables
	 * without asking the context again.
	 */
	private Resources resouces;

	public HourFortunesAdapter(List<HourFortunesInfo> listInfo, Context context, List<String> timeList) {
		this.context = context;
		this.listInfo = listInfo;
		this.timeList = timeList;
		inflate = LayoutInflater.from(context);
		resouces = context.getResources();
	}

	@Override
	public int getCount() {
		return listInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listInfo.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A recycled view already has its holder in the tag, which saves repeating the
		// findViewById lookups on every scroll.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflate.inflate(R.layout.hourfortunes_item, parent,
					false);
			holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mGrade = (TextView) convertView.findViewById(R.id.tv_grade);
			holder.mUnit = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.mFortunes = (TextView) convertView
					.findViewById(R.id.tv_fortunes);
			holder.mRing = (ImageView) convertView.findViewById(R.id.iv_ring);
			holder.mGoodRatingBar = (RatingBar) convertView
					.findViewById(R.id.rating_good);
			holder.mBadRatingBar = (RatingBar) convertView
					.findViewById(R.id.rating_bad);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.mTime.setText(timeList.get(position));// 设置时间
		 // Each branch sets the colors, visibility, rating and ring again, because a recycled view
		 // still carries whatever another position left on it, e.g. a view reused from row 6 would
		 // otherwise keep its gold text.
		 if (position == 6) {
			holder.mTime.setTextColor(resouces.getColor(R.color.ranking_gold_text));
			holder.mGrade.setTextColor(resouces
					.getColor(R.color.ranking_gold_text));
			holder.mUnit.setTextColor(resouces
					.getColor(R.color.ranking_gold_text));
		 
			holder.mRing.setImageDrawable(resouces
					.getDrawable(R.drawable.ranking_yellow_ring));// 运势条目颜色
			holder.mFortunes.setVisibility(View.VISIBLE);
			holder.mFortunes.setText(R.string.fortune_best_fortune);// 设置最佳运势
			holder.mGoodRatingBar.setVisibility(View.VISIBLE);
			holder.mGoodRatingBar.setRating(4);
			// The grade text mirrors the rating set on the visible bar: 4 stars show 4.0 here, 2
			// show 2.0 and 3 show 3.0 in the other branches.
			holder.mGrade.setText("4.0");
			holder.mBadRatingBar.setVisibility(View.GONE);
			holder.mFortunes.setTextColor(resouces
					.getColor(R.color.ranking_gold_text));
		} else if (position == 10) {
			holder.mTime.setTextColor(resouces.getColor(R.color.ranking_zise_text));
			holder.mGrade.setTextColor(resouces
					.getColor(R.color.ranking_zise_text));
			holder.mUnit.setTextColor(resouces
					.getColor(R.color.ranking_zise_text));
			holder.mFortunes.setVisibility(View.VISIBLE);
			holder.mFortunes.setText(R.string.fortune_worst_fortune);// 设置最差运势
			holder.mRing.setImageDrawable(resouces
					.getDrawable(R.drawable.ranking_blue_ring));// 运势条目颜色
			holder.mFortunes.setTextColor(resouces.getColor(R.color.ranking_zise_text));
			holder.mGoodRatingBar.setVisibility(View.GONE);
			holder.mBadRatingBar.setRating(2);
			holder.mGrade.setText("2.0");
			holder.mBadRatingBar.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the label's space, so ordinary rows line up with
			// the best and worst rows.
			holder.mFortunes.setVisibility(View.INVISIBLE);// 其他运势条目不显示最佳和最差运势
			holder.mTime.setTextColor(resouces.getColor(R.color.ranking_zise_text));
			holder.mGrade.setTextColor(resouces.getColor(R.color.ranking_zise_text));
			holder.mUnit.setTextColor(resouces.getColor(R.color.ranking_zise_text));
			holder.mGoodRatingBar.setVisibility(View.GONE);
			holder.mBadRatingBar.setVisibility(View.VISIBLE);
			holder.mBadRatingBar.setRating(3);
			holder.mGrade.setText("3.0");
			holder.mRing.setImageDrawable(resouces.getDrawable(R.drawable.ranking_blue_ring));
		}
		return convertView;
	}

	/**
	 * Holds one row's child views so a recycled view can be rebound without searching its
	 * hierarchy again.
	 */
	class ViewHolder {
		private TextView mTime;
		private TextView mGrade;
		private TextView mUnit;
		private TextView mFortunes;
		private ImageView mRing;
		private RatingBar mGoodRatingBar;
		private RatingBar mBadRatingBar;

	}
}
