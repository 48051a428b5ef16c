/*
 * Draws each search result as a row with the full name, phone number and an add button,
 * highlighting the first place in the name where the current query occurs. The row list is the one
 * the caller passes in, so the activity's appends show up once it calls notifyDataSetChanged.
 * Tapping add opens a CommonCheckFriendsDialog with the adapter as its listener. Each callback
 * then dismisses the dialog, and on result code 1 the row is marked a friend, which turns its
 * button into the disabled added state.
 */
package com.mitanor.goodluck.main.friends;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.friends.data.FriendsDataRequestManager;
import com.mitanor.goodluck.main.friends.data.SearchInfo;
import com.mitanor.goodluck.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendsAdadpter extends BaseAdapter implements FriendsDataRequestManager.IFriendsListener {
    private LayoutInflater mInflate;
    private List<SearchInfo> mDatas;
    private Context mContext;
    private String mContent;
    /**
     * Holds only the most recently opened dialog, and each listener callback dismisses this one.
     */
    private CommonCheckFriendsDialog mDialog;
    private final int CODE_SPECIAL_CHAR = 100114;
    public SearchFriendsAdadpter(Context context, List<SearchInfo> datas) {
        super();
        mInflate = LayoutInflater.from(context);
        mContext = context;
        // A non-null list is kept by reference, not copied.
        mDatas = datas == null ? new ArrayList<SearchInfo>() : datas;
    }

    /**
     * Clears and refills the same list object, so the caller's list changes too.
     */
    public void setDatas(List<SearchInfo> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the query whose first match refreshItemUi highlights; it must be set before any row
     * is drawn, because indexOf and length are called on it.
     */
    public void setContentLength(String content) {
        mContent = content;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the views found the first time, which are stored in the row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflate.inflate(R.layout.friends_search_lv_item, parent, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tv_phone_number);
            holder.btnAdd = (TextView) convertView.findViewById(R.id.btn_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        refreshItemUi(holder, position);

        return convertView;
    }

    private void refreshItemUi(ViewHolder holder, int position) {
        SearchInfo info = mDatas.get(position);
        String name = null;
        String phoneNumber = null;
        if (info != null) {
            // The name is firstName followed by lastName with no space, and a null part counts as
            // empty.
            name = info.firstName != null ? info.firstName : "";
            name += info.lastName != null ? info.lastName : "";

            boolean isFriend = info.isFriend;

            // Both branches set the button, because a recycled row may carry the other state.
            if (isFriend) {
                holder.btnAdd.setEnabled(false);
                holder.btnAdd.setText(R.string.add_friends_added);
            } else {
                holder.btnAdd.setEnabled(true);
                holder.btnAdd.setText(R.string.add_friends_add);
            }

            SpannableStringBuilder style = new SpannableStringBuilder(name);
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_activity_lv_blue));
            ForegroundColorSpan whiteSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_activity_lv_white));

            // The match is case-sensitive and finds the first occurrence only. Example: "Anna"
            // plus "Lee" gives "AnnaLee"; the query "aLe" is found at 3, so characters 3 to 5 turn
            // blue. With no match the whole name is white.
            int index = name.indexOf(mContent);
            int contentLength = mContent.length();
            Log.i("xy", "---> index " + index);
            if (index != -1) {
                style.setSpan(blueSpan, index, index + contentLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                style.setSpan(whiteSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            phoneNumber = info.phoneNum != null ? info.phoneNum : "";

            holder.tvName.setText(style);
            holder.tvPhoneNumber.setText(phoneNumber);
            // A new listener on each bind carries this row's position and holder.
            holder.btnAdd.setOnClickListener(new MyClickListener(position, holder));

        }
    }

    class ViewHolder {
        TextView tvName;
        TextView tvPhoneNumber;
        TextView btnAdd;
    }

    public class MyClickListener implements View.OnClickListener {
        private int sPosition;
        private ViewHolder sHolder;

        public MyClickListener(int position, ViewHolder holder) {
            super();

            sPosition = position;
            sHolder = holder;
        }

        @Override
        public void onClick(View v) {
            AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_ADD);
            // The position was captured when the row was drawn, and the list may have been cleared
            // or shortened since, so it is checked again.
            if (sPosition < mDatas.size()) {
                SearchInfo info = mDatas.get(sPosition);
                String toUserID = info.userID;
                
                int mineID = UserInfoManger.getGlobalInstance().getUserId();
                
                // Own user ID is compared as a decimal string with the row's userID, and a match
                // shows a warning instead of sending a request.
                if(StringUtils.equals(toUserID, mineID +"")){
                    String content = mContext.getString(R.string.fortune_search_mine_pmt);
                    StringUtils.showToast((Activity) mContext, R.drawable.toast_warning, content, null, false);
                }else{
                    mDialog = new CommonCheckFriendsDialog(mContext, toUserID,sPosition);
                    mDialog.setApplyFriendsListener(SearchFriendsAdadpter.this);
                    mDialog.show();
                }
            }

        }

    }

    @Override
    public void onSuccess(JSONObject obj, int position) {
        try {
            // The dialog is dismissed before parsing, so it closes even when the JSON lacks a
            // field.
            mDialog.dismiss();
            if (obj != null) {
                int resultCode = obj.getInt("ResultCode");
                // getString throws if ResultMessage is missing, so such a reply goes to the catch
                // and changes no row, whatever its code.
                String msg = obj.getString("ResultMessage");
                if (resultCode == 1) {// 请求好友成功
                    // position is the one the dialog was built with, and setting the flag makes
                    // the row show the added state on redraw.
                    mDatas.get(position).isFriend = true;
                    notifyDataSetChanged();
                } else if (obj.getInt("ResultCode") == CODE_SPECIAL_CHAR) {
                    // CODE_SPECIAL_CHAR shows a fixed local message instead of the server's text.
                    String tips = mContext.getResources().getString(R.string.personal_info_save_failure);
                    StringUtils.showToast((Activity) mContext, R.drawable.toast_warning, tips, null, false);
                } else {
                    msg = msg == null ? "" : msg;
                    StringUtils.showToast((Activity) mContext, R.drawable.toast_warning, msg, null, false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(VolleyError errorObj) {
        mDialog.dismiss();
    }

    @Override
    public void onUnNetwork() {
        mDialog.dismiss();
    }

}
