/*
 * Binds the friend ranking list and sends likes. getView fills a rankingfriend_item row from the
 * RankInfo at its position, with a medal or rank number, a circular avatar, a star bar and a like
 * count, and tags the like counter with that position. Tapping the counter reads the tag back to
 * find the entry. If the entry is not yet liked, downGood sends the like request for that friend,
 * and the row and the stored entry are updated at once without waiting for the reply. The holder
 * and the per-row value fields are adapter fields that every getView call overwrites, so they
 * describe only the row bound most recently.
 */
package com.mitanor.goodluck.main.home.ranking.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.http.HttpManager;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.mitanor.goodluck.base.image.ImageLoader;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.main.home.ranking.data.RankingFriendInfo;
import com.mitanor.goodluck.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingFriendAdapter extends BaseAdapter {

	private List<RankingFriendInfo.RankInfo> listInfo;
	private LayoutInflater inflate;
	private Context context;
	private Resources resouce;
	ImageLoader loader;
	private DisplayImageOptions mImageOptions;
	/**
	 * One holder field is shared by all rows and replaced on each getView call; click handling
	 * does not read it.
	 */
	private ViewHolder holder;
	/**
	 * Scratch copies of the current entry's values, rewritten from listInfo on each getView call.
	 */
	String nickName, TrueName, UserAvatar;
	int Rank, Score, Star, LikeCount,isLike;
	private int positionS,userId,id;
	/**
	 * Kept across requests, so a reply whose fields cannot be read is judged by the previous
	 * reply's code and message.
	 */
	private String ResultCode, ResultMessage;
	private int i = 0;

	public RankingFriendAdapter(Context context,
			List<RankingFriendInfo.RankInfo> listInfo, int id) {
		this.listInfo = listInfo;
		this.context = context;
		this.id = id;
		inflate = LayoutInflater.from(context);
		resouce = context.getResources();
		
		loader = ImageLoader.getGlobalInstance();

		// Avatars are cached in memory and on disk and drawn as circles.
		mImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer())
				.build();
		
	}

	@Override
	public int getCount() {
		return listInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		positionS = position;
		 if (convertView == null ) {
		
			holder = new ViewHolder();
			convertView = inflate.inflate(R.layout.rankingfriend_item, parent,
					false);
			holder.mRatingBar = (RatingBar) convertView
					.findViewById(R.id.rating_friend);
			holder.medalIcon = (ImageView) convertView
					.findViewById(R.id.iv_medal);
			holder.mRank = (TextView) convertView.findViewById(R.id.tv_rank);
			holder.mIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mGrade = (TextView) convertView.findViewById(R.id.tv_grade);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// the like button carries the position of the row it currently shows
		holder.mGrade.setTag(positionS);
		
		nickName = listInfo.get(position).getNickName();
		TrueName = listInfo.get(position).getTrueName();
		Rank = listInfo.get(position).getRank();
		Score = listInfo.get(position).getScore();
		// The star count is doubled for the bar's progress, e.g. 3 stars give progress 6.
		Star = listInfo.get(position).getStar() * 2;
		UserAvatar = listInfo.get(position).getUserAvatar();
		LikeCount = listInfo.get(position).getLikeCount(); 	
		
		holder.mRatingBar.setProgress(Star);
		// Ranks 1 to 3 show a medal instead of the number.
		holder.medalIcon.setVisibility(View.VISIBLE);
		holder.mRank.setVisibility(View.GONE);
		if (Rank == 1) {
			holder.medalIcon.setImageDrawable(resouce
					.getDrawable(R.drawable.ranking_gold_medal_small));
		} else if (Rank == 2) {
			holder.medalIcon.setImageDrawable(resouce
					.getDrawable(R.drawable.ranking_yin_medal_small));
		} else if (Rank == 3) {
			holder.medalIcon.setImageDrawable(resouce
					.getDrawable(R.drawable.ranking_tong_medal_small));
		} else {
			// Ranks other than 1 to 3 show the number itself, e.g. rank 4 shows the text 4.
			holder.medalIcon.setVisibility(View.GONE);
			holder.mRank.setVisibility(View.VISIBLE);
			holder.mRank.setText(String.valueOf(Rank));
		}
		// An empty avatar URL sets the bundled small icon, which also replaces the avatar a
		// recycled row last showed.
		if (!StringUtils.isEmpty(UserAvatar)) {
			loader.displayImage(UserAvatar, holder.mIcon,
					mImageOptions, null);
		} else {
			holder.mIcon.setImageDrawable(resouce
					.getDrawable(R.drawable.ranking_usericon_small));
		}
		
		isLike =listInfo.get(positionS).getIsLike();
		// isLike 0 shows the plain thumb and 1 the pressed thumb.
		if (isLike == 0) {
			//not click 
			holder.mGrade.setCompoundDrawablesWithIntrinsicBounds(null,
					null, resouce.getDrawable(R.drawable.ranking_thump), null);
			
		}
		if (isLike == 1) {
			//has been clicked
			holder.mGrade.setCompoundDrawablesWithIntrinsicBounds(null,
					null, resouce.getDrawable(R.drawable.ranking_thump_click), null);
		}
		holder.mName.setText(TrueName);
		holder.mGrade.setText(String.valueOf(LikeCount));
		// A new listener is attached on every bind; it keeps no row state of its own, because the
		// row is found from the tag when the click happens.
		holder.mGrade.setOnClickListener(new isClickListener());
		
		return convertView;
	}
	
	class ViewHolder {
		TextView mRank, mName, mGrade;
		ImageView medalIcon, mIcon;
		RatingBar mRatingBar;

	}
	
	/**
	 * Finds the tapped row from the Integer tag set in getView, so getView must have bound the row
	 * before any click on it arrives.
	 */
	public class isClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			final int i = (Integer) v.getTag();
			userId = listInfo.get(i).getUserId();
			final int ike = listInfo.get(i).getIsLike();
			final int likeCount = listInfo.get(i).getLikeCount();
			// This resolves to v itself, since findViewWithTag also matches the view it is called
			// on and v carries tag i.
			final TextView view = (TextView) v.findViewWithTag(i);
			if (ike == 1) {			
				Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
			} else {						
				// downGood only sends the request; the icon, count and stored flag change below
				// whatever its reply, e.g. a count of 5 becomes 6, and a second tap then finds
				// isLike 1.
				downGood(userId);
				view.setCompoundDrawablesWithIntrinsicBounds(null,
						null, resouce.getDrawable(R.drawable.ranking_thump_click), null);
				// The count shown rises by one at once, and listInfo keeps it for redraws.
				view.setText(String.valueOf(likeCount + 1));
				// Writing back to the entry makes later getView calls for this position draw the
				// liked state.
				listInfo.get(i).setIsLike(1);
				listInfo.get(i).setLikeCount(likeCount + 1);
			}
		}
	}
	
	// sends a like for the given user
	public void downGood(int likeUserId) {
		// The URL is built from the liked friend's user id; the null body makes this a GET.
		String url = GetUrl.generateGiveGoodFriends(likeUserId);
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							ResultCode = arg0.getString("ResultCode");
							ResultMessage = arg0.getString("ResultMessage");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Code 1 toasts the success string, code 2 shows the server's own message,
						// and any other code shows nothing.
						if (StringUtils.equals(ResultCode, "1")) {
							Toast.makeText(context,
									R.string.ranking_sended_blessing_success,
									Toast.LENGTH_SHORT).show();
						}

						if (StringUtils.equals(ResultCode, "2")) {
							Toast.makeText(context, ResultMessage,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						
						// A transport error only shows a toast; the row stays shown as liked.
						Toast.makeText(context,
								R.string.ranking_loading_failure,
								Toast.LENGTH_SHORT).show();
					
					}
				});
		HttpManager.getGlobalInstance().addRequest(request);

	}
}
