/*
 * Binds each friend request to a row showing the name with an "added you" text, the remark, the
 * avatar and an agree button. Clicking the button checks the network and then sends
 * requestApplyFriends with this adapter as the listener and the row position as the request
 * position. When the reply carries ResultCode 1, onSuccess marks that entry agreed and redraws,
 * which turns the button into a disabled "agreed" label. The adapter keeps the list reference it
 * was given, so rows the activity appends appear after notifyDataSetChanged.
 */
package com.mitanor.goodluck.main.friends;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.android.volley.VolleyError;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.base.image.ImageLoader;
import com.mitanor.goodluck.main.friends.data.FriendsDataRequestManager;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendsAdapter extends BaseAdapter implements FriendsDataRequestManager.IFriendsListener {
	private LayoutInflater mInflate;
	private Context mContext;
	private List<NewFriendsInfo> mDatas = null;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	public NewFriendsAdapter(Context context, List<NewFriendsInfo> datas,
			ImageLoader loader) {
		mInflate = LayoutInflater.from(context);
		this.mContext = context;
		// A null list is replaced with an empty one so getCount and getItem never see null.
		this.mDatas = datas == null ? new ArrayList<NewFriendsInfo>() : datas;
		this.mImageLoader = loader;
		// Avatar display options are created once and reused for every row.
		this.mOptions = mImageLoader.createDefSmallAvatarOptions();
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
		ViewHolder holder = null;
		// Inflated rows keep their views in a ViewHolder tag, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.friends_new_friends_lv_item,
					parent, false);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvRemark = (TextView) convertView
					.findViewById(R.id.tv_remark);
			holder.btnAdd = (TextView) convertView.findViewById(R.id.btn_add);
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		refreshItemUi(holder, position);

		return convertView;
	}

	private void refreshItemUi(ViewHolder holder, int position) {
		NewFriendsInfo messageInfo = mDatas.get(position);
		String remarek = messageInfo.Remark;
		String name = messageInfo.FullName;
		String avatarUrl = messageInfo.AvatarUrl;
		String addYouInfo = mContext.getResources().getString(R.string.new_friends_add_you_info1);
		int isAgree = messageInfo.IsAgree;

		// A null name shows an empty field rather than the "added you" text on its own.
		holder.tvName.setText((name != null ? name + addYouInfo : ""));
		holder.tvRemark.setText(remarek != null ? remarek : "");
		mImageLoader.displayImage(avatarUrl, holder.ivAvatar, mOptions, null);
		// IsAgree equal to 1 means already accepted, so the button is disabled; any other value
		// leaves it clickable.
		if (isAgree == 1) {
			holder.btnAdd.setText(R.string.new_friends_agreed);
			holder.btnAdd.setEnabled(false);
		} else {
			holder.btnAdd.setText(R.string.new_friends_agree);
			holder.btnAdd.setEnabled(true);

		}
		// A new listener is attached on every bind so it carries the row's current position, which
		// changes when views are recycled.
		holder.btnAdd.setOnClickListener(new MyClickListener(position, holder));

	}

	/**
	 * Handles the agree button for the row position captured at bind time.
	 */
	public class MyClickListener implements View.OnClickListener {
		private int sPosition;
		private ViewHolder sHolder;

		public MyClickListener(int sPosition, ViewHolder sHolder) {
			this.sPosition = sPosition;
			this.sHolder = sHolder;
		}

		@Override
		public void onClick(View v) {
			if (!NetworkUtils.isAvailable(mContext)) {
				String hint = mContext.getResources().getString(R.string.unnetwrok_loading_failure);
				// The cast requires the adapter to be built with an Activity context, as
				// NewFriendsActivity does by passing itself.
				StringUtils.showToast((Activity) mContext, R.drawable.toast_nowifi, hint, null, false);
			} else {
				NewFriendsInfo messageInfo = mDatas.get(sPosition);
				String uid = messageInfo.UserID;
				// The position passed here is echoed back to onSuccess, which uses it to find the
				// row to mark agreed.
				FriendsDataRequestManager.getInstance().requestApplyFriends(
						NewFriendsAdapter.this, uid, null, sPosition);
			}
		}

	}

	@Override
	public void onSuccess(JSONObject obj, int position) {
		// Only ResultCode 1 marks the row agreed; other codes, failures and no-network callbacks
		// leave the button enabled for another try.
		if (obj != null) {
			try {
				int resultCode = obj.getInt("ResultCode");
				if (resultCode == 1) {
					AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_NEW_FRIENDS_AGREE);
					mDatas.get(position).IsAgree=1;
					notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(VolleyError errorObj) {
	}

	@Override
	public void onUnNetwork() {
	}

	/**
	 * Caches a row's views so a recycled row can be rebound without looking them up again.
	 */
	class ViewHolder {
		TextView tvName;
		TextView btnAdd;
		TextView tvRemark;
		ImageView ivAvatar;
	}
}
