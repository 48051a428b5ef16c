/*
 * Backs a ranked list of friends in which each row shows a medal for ranks 1 to 3 (or the rank
 * number otherwise), an avatar, a name, an hourly score and a like count. getView recycles rows
 * through a ViewHolder stored as the row's tag, then refreshItemUi fills the row and attaches a
 * MyClickListener to the count view. A tap checks the network, refuses the current user's own row
 * and rows already liked, then raises the row's LikeCount, sets IsLike to 1 and calls
 * requestGoodFriends. That request goes through the shared HttpManager, and its callbacks only
 * report analytics or show toasts, leaving the row data as already updated.
 */
package com.mitanor.goodluck.main.friends;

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

	private LayoutInflater mInflate;
	private Context mContext;
	private List<FriendsRankInfo> mDatas;
	private Resources mResouce;
	/**
	 * Overwritten with the LikeCount of whichever row was bound or refreshed last; refreshItemUi
	 * sets it and reads it back within the same call.
	 */
	private int mLikeCount;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;

	public FriendsRankingAdapter(Context context, List<FriendsRankInfo> info) {
		mContext = context;
		mInflate = LayoutInflater.from(context);
		mResouce = context.getResources();
		// A null list becomes an empty one so getCount returns 0; a non-null list is held by
		// reference, so the caller's later changes show after notifyDataSetChanged.
		mDatas = info == null ? new ArrayList<FriendsRankInfo>() : info;
		mImageLoader = ImageLoader.getGlobalInstance();
		mImageOptions = ImageLoader.getGlobalInstance().createDefSmallAvatarOptions();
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
		// The id is just the position, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row pays for inflation and the view lookups; a recycled row reuses the
		// holder from its tag, so every view state must be reset in refreshItemUi.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.fortune_detail_lv_item, parent, false);
			holder.mIvRanking = (ImageView) convertView.findViewById(R.id.iv_medal);
			holder.mTvRank = (TextView) convertView.findViewById(R.id.tv_rank);
			holder.mIvHead = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mTvGradeCount = (TextView) convertView.findViewById(R.id.tv_grade);
			holder.mTvScore = (TextView) convertView.findViewById(R.id.tv_score);
			holder.mViewLine = convertView.findViewById(R.id.view_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		refreshItemUi(holder, position);
		return convertView;
	}

	private void refreshItemUi(ViewHolder holder, int position) {
		FriendsRankInfo info = mDatas.get(position);
		if (info != null) {
			// The divider is hidden only under the last row; with 5 items, position 4 gives 4 + 1
			// == 5 and hides it, while positions 0 to 3 show it.
			if (position + 1 == mDatas.size()) {
				holder.mViewLine.setVisibility(View.GONE);
			} else {
				holder.mViewLine.setVisibility(View.VISIBLE);
			}
			String mUserName = info.UserName;
			int mRank = info.Rank;
			String mHourScore = info.HoursFortune;
			String mUserAvatar = info.AvatarUrl;
			mLikeCount = info.LikeCount;
			mImageLoader.displayImage(mUserAvatar, holder.mIvHead, mImageOptions, null);
			// Ranks 1, 2 and 3 swap the number text for a gold, silver or bronze medal; any other
			// rank, including 0 or negative, shows the number, e.g. rank 7 shows "7".
			if (mRank >= 1 && mRank <= 3) {
				holder.mIvRanking.setVisibility(View.VISIBLE);
				holder.mTvRank.setVisibility(View.GONE);
				if (mRank == 1) {
					holder.mIvRanking.setImageDrawable(mResouce.getDrawable(R.drawable.ranking_gold_medal_small));
				} else if (mRank == 2) {
					holder.mIvRanking.setImageDrawable(mResouce.getDrawable(R.drawable.ranking_yin_medal_small));
				} else if (mRank == 3) {
					holder.mIvRanking.setImageDrawable(mResouce.getDrawable(R.drawable.ranking_tong_medal_small));
				}
			} else {
				holder.mIvRanking.setVisibility(View.GONE);
				holder.mTvRank.setVisibility(View.VISIBLE);
				holder.mTvRank.setText(String.valueOf(mRank));
			}
			/* 对点赞状态作UI初始化 */
			int mIsLike = info.IsLike;
			// An IsLike value other than 0 or 1 sets neither style, so a recycled row then keeps
			// the drawable and colour of the row it last showed.
			if (mIsLike == 0) {
				holder.mTvGradeCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						mResouce.getDrawable(R.drawable.fortune_detail_can_send));
				holder.mTvGradeCount.setTextColor(mContext.getResources().getColor(
						R.color.fortune_detail_bless_count_normal));
			}
			if (mIsLike == 1) {
				holder.mTvGradeCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						mResouce.getDrawable(R.drawable.fortune_detail_sended));
				holder.mTvGradeCount.setTextColor(mContext.getResources().getColor(
						R.color.fortune_detail_bless_count_pressed));
			}
			UserInfoManger userInfoManger = UserInfoManger.getGlobalInstance();
			int mLocalUserId = userInfoManger.mUserId;
			int mRankUserId = info.UserId;
			// The current user's row always gets the pressed style, overriding the IsLike branch
			// above, and its name and score are tinted too; other rows set name and score back to
			// white because the views may be recycled.
			if (mRankUserId == mLocalUserId) {
				holder.mTvGradeCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						mResouce.getDrawable(R.drawable.fortune_detail_sended));
				holder.mTvGradeCount.setTextColor(mContext.getResources().getColor(
						R.color.fortune_detail_bless_count_pressed));
				holder.mTvName.setTextColor(mContext.getResources().getColor(
						R.color.fortune_detail_bless_count_pressed));
				holder.mTvScore.setTextColor(mContext.getResources().getColor(
						R.color.fortune_detail_bless_count_pressed));
			} else {
				holder.mTvName.setTextColor(mContext.getResources().getColor(R.color.white_text));
				holder.mTvScore.setTextColor(mContext.getResources().getColor(R.color.white_text));
			}
			/* 设置各个控件的数据 */
			holder.mTvName.setText(mUserName == null ? "" : mUserName);
			// A null HoursFortune leaves only the suffix string, so the score never shows the text
			// "null".
			holder.mTvScore.setText((mHourScore == null ? "" : mHourScore)
					+ mContext.getResources().getString(R.string.fortune_detail_feng));
			holder.mTvGradeCount.setText(String.valueOf(mLikeCount));
			// A new listener is made on every bind so it captures this row's info, holder and
			// position, replacing whatever listener a recycled view had.
			holder.mTvGradeCount.setOnClickListener(new MyClickListener(info, holder, position));
		}
	}

	/**
	 * Handles a tap on one row's count view, using the data object and holder captured when the
	 * row was bound.
	 */
	public class MyClickListener implements View.OnClickListener {
		private FriendsRankInfo mInfo;
		private ViewHolder mHolder;
		private int mPosition;

		public MyClickListener(FriendsRankInfo info, ViewHolder holder, int position) {
			mInfo = info;
			mHolder = holder;
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			if (mInfo != null) {
				if (NetworkUtils.isAvailable(mContext)) {
					/* 无论是否发送福气都要显示已发送福气的背景 */
					mHolder.mTvGradeCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							mResouce.getDrawable(R.drawable.fortune_detail_sended));
					mHolder.mTvGradeCount.setTextColor(mContext.getResources().getColor(
							R.color.fortune_detail_bless_count_pressed));
					/* 给当前登录用户的记录不能发送福气 */
					UserInfoManger userInfoManger = UserInfoManger.getGlobalInstance();
					int mLocalUserId = userInfoManger.mUserId;
					int mRankUserId = mInfo.UserId;
					// Returns before any request, so the pressed style set above stays on the
					// user's own row.
					if (mLocalUserId == mRankUserId) {
						StringUtils
								.showToast(
										(Activity) mContext,
										R.drawable.toast_warning,
										mContext.getResources()
												.getString(R.string.can_not_send_bless_to_self), null, false);
						return;
					}
					/* 对点过赞的行不能继续点赞 */
					int mIsLike = mInfo.IsLike;
					if (mIsLike == 1) {
						StringUtils
								.showToast(
										(Activity) mContext,
										R.drawable.toast_warning,
										mContext.getResources().getString(R.string.sended_bless), null, false);
						return;
					}
					// Local data changes before the request is sent, so a second tap on the same
					// row meets the IsLike check and is refused whatever the server later answers.
					mInfo.LikeCount++;
					mInfo.IsLike = 1;
					requestGoodFriends(mRankUserId, mPosition);
					int likeCount = mInfo.LikeCount;
					mHolder.mTvGradeCount.setText(String.valueOf(likeCount));
				} else {
					String toastTips = mContext.getResources().getString(R.string.unnetwrok_loading_failure);
					StringUtils.showToast((Activity) mContext, R.drawable.toast_warning, toastTips, null, false);
				}
			}
		}
	}

	/**
	 * @category 给好友点赞
	 * @param friendsId
	 */
	public void requestGoodFriends(int friendsId, int position) {
		// A friend id of 0 ends here without a request, though the caller has already raised the
		// count.
		if (friendsId == 0) {
			return;
		}
		String generateGiveGoodFriends = GetUrl.generateGiveGoodFriends(friendsId);
		// An empty URL also ends here with no request and no toast.
		if (StringUtils.isEmpty(generateGiveGoodFriends)) {
			return;
		}
		// With a null body Volley sends this JsonObjectRequest as a GET to the generated URL.
		JsonObjectRequest request = new JsonObjectRequest(generateGiveGoodFriends, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						try {
							// getString throws JSONException if either key is missing; that is
							// caught below, so neither analytics nor a toast happens.
							String resultCode = arg0.getString("ResultCode");
							String resultMessage = arg0.getString("ResultMessage");
							// ResultCode "1" counts a sent blessing in analytics, "2" shows the
							// server's message if it is not empty, and any other code is ignored.
							if (StringUtils.equals(resultCode, "1")) {
								AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_RANKING_SEND_BLESSING_COUNT);
							}
							if (StringUtils.equals(resultCode, "2")) {
								// 后台抛送异常信息
								if(!StringUtils.isEmpty(resultMessage)){
									StringUtils.showToast((Activity) mContext, R.drawable.toast_error, resultMessage,
											null, false);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Any Volley error, such as a timeout or a bad status, shows a generic
						// failure toast; the count raised locally stays as it is.
						String toastTips = mContext.getResources().getString(R.string.ranking_loading_failure);
						StringUtils.showToast((Activity) mContext, R.drawable.toast_error, toastTips, null, false);
					}
				});
		// Queued on the shared HttpManager; the callbacks above run once a response or an error
		// comes back.
		HttpManager.getGlobalInstance().addRequest(request);
	}

	/**
	 * Caches a row's views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView mIvRanking;
		TextView mTvRank;
		TextView mTvName;
		ImageView mIvHead;
		TextView mTvScore;
		TextView mTvGradeCount;
		View mViewLine;
	}

}
