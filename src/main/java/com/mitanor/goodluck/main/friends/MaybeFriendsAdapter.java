/*
 * Lists suggested contacts, each row showing a name, a phone number, an avatar and an add button
 * that is disabled once IsAgree is 1. Tapping add, when the network is up, reports an analytics
 * action and opens a CommonCheckFriendsDialog for the row's UserID and position, with this adapter
 * registered as its IFriendsListener. The results come back through onSuccess, onFailure or
 * onUnNetwork, and each of them dismisses the dialog held in mDialog. A ResultCode of 1 marks the
 * row as added and redraws the list.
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

public class MaybeFriendsAdapter extends BaseAdapter implements FriendsDataRequestManager.IFriendsListener {

	private List<MaybeInfo> mDatas;
	private LayoutInflater mInflate;
	private Context mContext;
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;
	/**
	 * Holds only the most recently opened dialog; the callbacks dismiss this one, so they depend
	 * on a tap having created it first.
	 */
	private CommonCheckFriendsDialog mDialog;
	/**
	 * A ResultCode that gets a fixed local message instead of the server's ResultMessage.
	 */
	private final int CODE_SPECIAL_CHAR = 100114;

	public MaybeFriendsAdapter(Context context, List<MaybeInfo> data, ImageLoader imageLoader) {
		mInflate = LayoutInflater.from(context);
		mContext = context;
		// A null list becomes an empty one; a non-null list is held by reference and updated in
		// place by onSuccess.
		mDatas = data == null ? new ArrayList<MaybeInfo>() : data;
		mImageLoader = imageLoader;
		mOptions = mImageLoader.createDefSmallAvatarOptions();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.friends_new_friends_lv_item, parent, false);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvRemark = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.btnAdd = (TextView) convertView.findViewById(R.id.btn_add);
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		refreshItemUi(holder, position);
		return convertView;
	}

	/**
	 * @category 刷新各个控件
	 * @param holder
	 * @param position
	 */
	private void refreshItemUi(ViewHolder holder, int position) {
		MaybeInfo info = mDatas.get(position);
		if (info != null) {
			int isAgree = info.IsAgree;
			String fullName = info.FullName;
			String avatarUrl = info.AvatarUrl;
			String Phone = info.Phone;
			Phone = Phone == null ? "" : info.Phone;
			holder.tvName.setText(fullName == null ? "" : fullName);
			holder.tvRemark.setText(Phone);
			mImageLoader.displayImage(avatarUrl, holder.ivAvatar, mOptions, null);
			// IsAgree 1 disables the button and shows the added text; any other value enables it
			// with the add text, which recycled rows need reset.
			if (isAgree == 1) {
				holder.btnAdd.setEnabled(false);
				holder.btnAdd.setText(R.string.add_friends_added);
			} else {
				holder.btnAdd.setEnabled(true);
				holder.btnAdd.setText(R.string.add_friends_add);
			}
			// The listener keeps the position, not the data object, so it looks the row up again
			// when tapped.
			holder.btnAdd.setOnClickListener(new MyClickListener(position, holder));
		}
	}

	public class MyClickListener implements View.OnClickListener {
		private int sPosition;
		private ViewHolder sHolder;

		public MyClickListener(int position, ViewHolder holder) {
			sPosition = position;
			sHolder = holder;
		}

		@Override
		public void onClick(View v) {
			boolean available = NetworkUtils.isAvailable(mContext);
			if (!available) {
				String unnetwork = mContext.getResources().getString(R.string.unnetwrok_loading_failure);
				StringUtils.showToast((Activity) mContext, R.drawable.toast_nowifi, unnetwork, null, false);
				return;
			}
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_ADD);
			// The row is read by index at tap time, so if the list changed since binding, this
			// gets whatever now sits at that index.
			MaybeInfo info = mDatas.get(sPosition);
			String toUserID = info.UserID;
			mDialog = new CommonCheckFriendsDialog(mContext, toUserID, sPosition);
			// Registering this adapter routes the dialog's request results to onSuccess, onFailure
			// and onUnNetwork below.
			mDialog.setApplyFriendsListener(MaybeFriendsAdapter.this);
			mDialog.show();
		}
	}

	@Override
	public void onSuccess(JSONObject obj, int position) {
		try {
			// The dialog closes before the response is parsed, whatever the result turns out to
			// be.
			mDialog.dismiss();
			if (obj != null) {
				int resultCode = obj.getInt("ResultCode");
				String content = obj.getString("ResultMessage");
				// Code 1 sets IsAgree on the row at the returned position and redraws, so its
				// button becomes disabled with the added text; CODE_SPECIAL_CHAR shows a local
				// message, and any other code shows the server's message or an empty toast.
				if (resultCode == 1) {
					mDatas.get(position).IsAgree = 1;
					notifyDataSetChanged();
				} else if (obj.getInt("ResultCode") == CODE_SPECIAL_CHAR) {
					content = mContext.getResources().getString(R.string.personal_info_save_failure);
					StringUtils.showToast((Activity) mContext, R.drawable.toast_warning, content, null, false);
				} else {
					StringUtils.showToast((Activity) mContext, R.drawable.toast_warning, content == null ? ""
							: content, null, false);
				}
			}
		} catch (JSONException e) {
			// A missing ResultCode or ResultMessage lands here after the dismiss, so nothing else
			// is shown.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(VolleyError errorObj) {
		// A request error only closes the dialog; no toast is shown and the row is left unchanged.
		mDialog.dismiss();
	}

	@Override
	public void onUnNetwork() {
		mDialog.dismiss();
	}

	class ViewHolder {
		TextView tvName;
		TextView tvRemark;
		TextView btnAdd;
		ImageView ivAvatar;
	}

}
