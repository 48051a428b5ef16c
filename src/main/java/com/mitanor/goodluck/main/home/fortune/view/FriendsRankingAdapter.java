/*
 * Feeds a list view of friend ranking rows, each showing a medal or rank number, an avatar, a
 * name, a score and a like count that can be clicked. getView recycles row views through
 * ViewHolder, and refreshItemUi binds one FriendsRankInfo into the holder and attaches a new
 * MyClickListener to the count text. A click checks the network, whether the row is the current
 * user, and whether a like was already sent. It then updates the FriendsRankInfo in place, shows
 * the new count and calls downGood. downGood's reply either reports an analytics action or shows
 * the server's message. The Context is cast to Activity for every toast, so it must be an
 * Activity.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.base.image.ImageLoader;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.home.fortune.data.FriendsRankInfo;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsRankingAdapter extends BaseAdapter {

	private List<FriendsRankInfo> mDatas;

	private Context mContext;
	private LayoutInflater mInflate;

	/**
	 * Overwritten by every row that is bound; it only carries the current row's count into the
	 * text set at the end of refreshItemUi.
	 */
	private int mLikeCount;

	private Resources mResouce;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;

	public FriendsRankingAdapter(Context context, List<FriendsRankInfo> list) {
		mContext = context;
		mInflate = LayoutInflater.from(context);
		mResouce = context.getResources();
		// A null list becomes an empty one; a non-null list is held, not copied, so setDatas
		// clears and refills the caller's list.
		mDatas = list == null ? new ArrayList<FriendsRankInfo>() : list;
		mImageLoader = ImageLoader.getGlobalInstance();
		mImageOptions = ImageLoader.getGlobalInstance()
				.createDefSmallAvatarOptions();
	}

	/**
	 * Replaces the contents and redraws; null leaves the adapter empty.
	 */
	public void setDatas(List<FriendsRankInfo> datas) {
		mDatas.clear();
		if (datas != null) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {

		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.fortune_detail_lv_item,
					parent, false);

			holder.mIvRanking = (ImageView) convertView
					.findViewById(R.id.iv_medal);
			holder.mTvRank = (TextView) convertView.findViewById(R.id.tv_rank);
			holder.mIvHead = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mTvGradeCount = (TextView) convertView
					.findViewById(R.id.tv_grade);
			holder.mTvScore = (TextView) convertView
					.findViewById(R.id.tv_score);
			holder.mViewLine = convertView.findViewById(R.id.view_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every view property a row can change is set again here, because a recycled holder still
		// shows the previous row's state.
		refreshItemUi(holder, position);
		return convertView;
	}

	class ViewHolder {

		ImageView mIvRanking;
		TextView mTvRank;
		ImageView mIvHead;
		TextView mTvName;
		TextView mTvGradeCount;
		TextView mTvScore;
		View mViewLine;
	}

	private void refreshItemUi(ViewHolder holder, int position) {
		FriendsRankInfo info = mDatas.get(position);
		if (info != null) {
			// The divider is hidden only under the last row.
			if ((position + 1) == mDatas.size()) {
				holder.mViewLine.setVisibility(View.GONE);
			} else {
				holder.mViewLine.setVisibility(View.VISIBLE);
			}

			String mTrueName = info.TrueName;
			int mRank = info.Rank;
			String mHourScore = info.HourScore;
			String mUserAvatar = info.UserAvatar;
			mLikeCount = info.LikeCount;
			if (!StringUtils.isEmpty(mUserAvatar)) {
				mImageLoader.displayImage(mUserAvatar, holder.mIvHead,
						mImageOptions, null);
			} else {
				holder.mIvHead.setImageDrawable(mResouce
						.getDrawable(R.drawable.ranking_usericon_small));
			}

			// Ranks 1 to 3 show a medal image instead of text, for example rank 2 shows the second
			// medal; any other rank, such as 0 or 4, shows the number.
			if (mRank >= 1 && mRank <= 3) {
				holder.mIvRanking.setVisibility(View.VISIBLE);
				holder.mTvRank.setVisibility(View.GONE);
				if (mRank == 1) {
					holder.mIvRanking.setImageDrawable(mResouce
							.getDrawable(R.drawable.ranking_gold_medal_small));
				} else if (mRank == 2) {
					holder.mIvRanking.setImageDrawable(mResouce
							.getDrawable(R.drawable.ranking_yin_medal_small));
				} else if (mRank == 3) {
					holder.mIvRanking.setImageDrawable(mResouce
							.getDrawable(R.drawable.ranking_tong_medal_small));
				}
			} else {
				holder.mIvRanking.setVisibility(View.GONE);
				holder.mTvRank.setVisibility(View.VISIBLE);
				holder.mTvRank.setText(String.valueOf(mRank));
			}

			int mIsLike = info.IsLike;
			// IsLike 0 gives the can-send icon, and 1 gives the sent icon with the pressed colour;
			// any other value leaves the icon and colour from the recycled row.
			if (mIsLike == 0) {
				holder.mTvGradeCount.setCompoundDrawablesWithIntrinsicBounds(
						null, null,
						null,
						mResouce.getDrawable(R.drawable.fortune_detail_can_send));
				holder.mTvGradeCount.setTextColor(mContext.getResources()
						.getColor(R.color.fortune_detail_bless_count_normal));
			}

			if (mIsLike == 1) {

				holder.mTvGradeCount.setCompoundDrawablesWithIntrinsicBounds(
						null, null,
						null, mResouce.getDrawable(R.drawable.fortune_detail_sended));
				holder.mTvGradeCount.setTextColor(mContext.getResources()
						.getColor(R.color.fortune_detail_bless_count_pressed));
			}

			UserInfoManger userInfoManger = UserInfoManger.getGlobalInstance();
			String mUserId = userInfoManger.mUserId;
			String userId = info.UserId;
			// The current user's own row always looks sent and uses the pressed colour for name
			// and score; other rows are reset to white so recycled rows do not keep that colour.
			if (StringUtils.equals(userId, mUserId)) {
				holder.mTvGradeCount.setCompoundDrawablesWithIntrinsicBounds(
						null, null,
						null, mResouce.getDrawable(R.drawable.fortune_detail_sended));
				holder.mTvGradeCount.setTextColor(mContext.getResources()
						.getColor(R.color.fortune_detail_bless_count_pressed));
				holder.mTvName.setTextColor(mContext.getResources().getColor(
						R.color.fortune_detail_bless_count_pressed));
				holder.mTvScore.setTextColor(mContext.getResources().getColor(
						R.color.fortune_detail_bless_count_pressed));
			} else {
				holder.mTvName.setTextColor(mContext.getResources().getColor(
						R.color.white_text));
				holder.mTvScore.setTextColor(mContext.getResources().getColor(
						R.color.white_text));
			}

			holder.mTvName.setText(mTrueName == null ? "" : mTrueName);
			// A fixed unit suffix is appended even when the score is null, which leaves only the
			// suffix.
			holder.mTvScore.setText((mHourScore == null ? "" : mHourScore)
					+ "分");
			
			holder.mTvGradeCount.setText(String.valueOf(mLikeCount));
			// A new listener is attached on every bind, so it always refers to the info and holder
			// of the row now shown.
			holder.mTvGradeCount.setOnClickListener(new MyClickListener(info,
					holder));
		}
	}

	/**
	 * Handles a click on one row's count, using the FriendsRankInfo and holder captured when the
	 * row was bound.
	 */
	public class MyClickListener implements View.OnClickListener {

		private FriendsRankInfo mInfo;
		private ViewHolder mHolder;

		public MyClickListener(FriendsRankInfo info, ViewHolder holder) {
			mInfo = info;
			mHolder = holder;
		}

		@Override
		public void onClick(View v) {

			if (mInfo == null) {
				return;
			}
			// Without a network the click only shows a warning and changes nothing.
			if (!NetworkUtils.isAvailable(mContext)) {
				StringUtils.showToast((Activity) mContext,
						R.drawable.toast_warning, "网络连接失败", null, false);
				return;
			}
			
			// The sent style is applied before the self and already-liked checks, so those
			// rejected clicks still show it.
			mHolder.mTvGradeCount.setCompoundDrawablesWithIntrinsicBounds(
					null, null,
					null, mResouce.getDrawable(R.drawable.fortune_detail_sended));
			mHolder.mTvGradeCount.setTextColor(mContext.getResources()
					.getColor(R.color.fortune_detail_bless_count_pressed));

			UserInfoManger userInfoManger = UserInfoManger.getGlobalInstance();
			String mUserId = userInfoManger.mUserId;
			String likeUserId = mInfo.UserId;
			
			if (StringUtils.equals(mUserId, likeUserId)) {
				StringUtils.showToast((Activity) mContext,
						R.drawable.toast_warning, "不能给自己送福", null, false);
				return;
			}

			
			int isLike = mInfo.IsLike;
			if (isLike == 1) {
				StringUtils.showToast((Activity) mContext,
						R.drawable.toast_warning, "已经送过福了", null, false);
				return;
			}

			// The shared FriendsRankInfo is changed in place, so later rebinds show the new count
			// and the sent state without reloading; for example, a count of 7 becomes 8.
			mInfo.LikeCount += 1;
			mInfo.IsLike = 1;
			downGood(likeUserId);
			int likeCount = mInfo.LikeCount;
			mHolder.mTvGradeCount.setText(String.valueOf(likeCount));
		}
	}

	/**
	 * Sends the like request for one user id; an empty id sends nothing, and a non-numeric id
	 * makes Integer.parseInt throw NumberFormatException out of this method.
	 */
	public void downGood(String likeUserId) {
		if (StringUtils.isEmpty(likeUserId)) {
			return;
		}
		int xLikeUserId = Integer.parseInt(likeUserId);
		String url = GetUrl.DownGoode(xLikeUserId);
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						try {
							// If ResultCode or ResultMessage is missing, the JSONException is
							// caught and neither action below runs.
							String mResultCode = response
									.getString("ResultCode");
							String mResultMessage = response
									.getString("ResultMessage");

							// Code "1" reports the analytics action, code "2" with a non-empty
							// message shows that message, and any other code does nothing.
							if (StringUtils.equals(mResultCode, "1")) {
								AnalyticsManager
										.getGlobalInstance()
										.reportAction(AnalyticsManager.FORTUNE_SEND_BLESSING_COUNT);
							}

							if (StringUtils.equals(mResultCode, "2")
									&& !StringUtils.isEmpty(mResultMessage)) {
								StringUtils
										.showToast((Activity) mContext,
												R.drawable.toast_error,
												mResultMessage, null, false);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley error shows a generic failure string; the locally incremented
						// count is left as it is.
						String loadFailure = mContext.getResources().getString(
								R.string.ranking_loading_failure);
						StringUtils.showToast((Activity) mContext,
								R.drawable.toast_error, loadFailure,
								null, false);
					}

				});

		HttpManager.getGlobalInstance().addRequest(request);

	}

}
