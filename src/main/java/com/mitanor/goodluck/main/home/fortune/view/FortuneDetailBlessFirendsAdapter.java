/*
 * Shows one row per BlessFriendsInfo (avatar, name, time, a bless icon and a divider) and sends a
 * blessing when the icon is tapped. getView creates or reuses a row and its ViewHolder,
 * refreshItemUi fills it from the list, and a MyClickListener bound to each row calls downGood,
 * which notifies GreatManager and queues the HTTP request. The list passed to the constructor is
 * kept by reference, so the adapter and its caller share the same list and setDatas changes it in
 * place.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.app.Activity;
import android.content.Context;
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
import com.mitanor.goodluck.main.home.fortune.data.BlessFriendsInfo;
import com.mitanor.goodluck.main.home.ranking.view.GreatManager;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FortuneDetailBlessFirendsAdapter extends BaseAdapter
{

    private Context mContext;
    /**
     * Kept by reference, not copied, so whatever the caller adds to its own list appears here once
     * notifyDataSetChanged is called.
     */
    private List<BlessFriendsInfo> mDatas;
    private LayoutInflater mInflate;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;

    public FortuneDetailBlessFirendsAdapter(Context context, List<BlessFriendsInfo> data)
    {
        mContext = context;
        mInflate = LayoutInflater.from(context);
        mDatas = data;
        mImageLoader = ImageLoader.getGlobalInstance();
        mImageOptions = ImageLoader.getGlobalInstance().createDefSmallAvatarOptions();
    }

    /**
     * Clears and refills the shared list rather than replacing it, so the caller's list changes
     * too. A null argument leaves the list empty.
     */
    public void setDatas(List<BlessFriendsInfo> datas)
    {
        mDatas.clear();
        if (datas != null)
        {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the id, so ids are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();

            convertView = mInflate.inflate(R.layout.fortune_detail_bless_friends_lv_item, parent,
                    false);
            holder.mIvHead = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mIvBless = (ImageView) convertView.findViewById(R.id.iv_grade);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.mViewLine = convertView.findViewById(R.id.view_line);

            // The holder is stored on the row view so a recycled convertView can be rebound
            // without further findViewById calls.
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every call, new or recycled, because a recycled row still shows the previous
        // item's values.
        refreshItemUi(holder, position);
        return convertView;
    }

    private void refreshItemUi(ViewHolder holder, int position)
    {
        if (position < mDatas.size())
        {
            BlessFriendsInfo info = mDatas.get(position);
            if (info != null)
            {
                // Hides the divider under the last row only. For example, with 3 items, position 2
                // gives 2 + 1 == 3, so its line is GONE.
                if (position + 1 == mDatas.size())
                {
                    holder.mViewLine.setVisibility(View.GONE);
                }
                else
                {
                    holder.mViewLine.setVisibility(View.VISIBLE);
                }

                // These adapter-wide fields hold only the values of the row most recently bound.
                mFriendsName = info.FriendName;
                mTime = info.Date;
                mUserAvatar = info.UserAvatar;
                int isLike = info.IsLike;
                // IsLike 0 shows the can-send image and 1 shows the sent image. Any other value
                // leaves whatever image the recycled row already had.
                if (isLike == 0)
                {
                    holder.mIvBless.setImageResource(R.drawable.fortune_detail_can_send);
                }
                if (isLike == 1)
                {
                    holder.mIvBless.setImageResource(R.drawable.fortune_detail_sended);
                }
                int isFriend = info.IsFriend;
                // The bless icon is visible only when IsFriend is 1.
                if (isFriend == 1)
                {
                    holder.mIvBless.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.mIvBless.setVisibility(View.GONE);
                }

                // An empty avatar URL falls back to the bundled small user icon instead of loading
                // an image.
                if (!StringUtils.isEmpty(mUserAvatar))
                {
                    mImageLoader.displayImage(mUserAvatar, holder.mIvHead, mImageOptions, null);
                }
                else
                {
                    holder.mIvHead.setImageDrawable(mContext.getResources().getDrawable(
                            R.drawable.ranking_usericon_small));
                }

                holder.mTvName.setText(mFriendsName != null ? mFriendsName : "");
                holder.mTvTime.setText(mTime != null ? mTime : "");

                // A new listener is made on every bind, capturing this row's item, holder and
                // position so a tap acts on the item shown now.
                holder.mIvBless.setOnClickListener(new MyClickListener(info, holder, position));
            }
        }
    }

    class ViewHolder
    {
        ImageView mIvHead;
        TextView mTvName;
        TextView mTvTime;
        ImageView mIvBless;
        View mViewLine;
    }

    private String mUserAvatar;
    private String mFriendsName;
    private String mTime;

    public class MyClickListener implements View.OnClickListener
    {
        private BlessFriendsInfo sInfo;
        private ViewHolder sHolder;
        private int sPosition;

        public MyClickListener(BlessFriendsInfo info, ViewHolder holder, int position)
        {
            sInfo = info;
            sHolder = holder;
            sPosition = position;
        }

        @Override
        public void onClick(View v)
        {
            if (sInfo != null)
            {
                // The casts to Activity for the toast require the adapter to be built with an
                // Activity context.
                if (!NetworkUtils.isAvailable(mContext))
                {
                    StringUtils.showToast((Activity) mContext, R.drawable.toast_warning,
                            "网络连接失败", null, false);
                }
                else
                {
                    // The analytics event and the switch to the sent image happen before IsLike is
                    // checked, so a repeat tap is also counted.
                    AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_SEND_BLESSING_COUNT);
                    sHolder.mIvBless.setImageResource(R.drawable.fortune_detail_sended);
                    int isLike = sInfo.IsLike;
                    String likeUserId = sInfo.UserId;
                    if (isLike == 1)
                    {
                        StringUtils.showToast((Activity) mContext, R.drawable.toast_warning,
                                "已经送过福了", null, false);
                    }
                    else
                    {
                        // IsLike is set to 1 as soon as the request is queued, without waiting for
                        // the reply, so a second tap on the same item shows the already-sent
                        // toast.
                        downGood(likeUserId, sPosition);
                        sInfo.IsLike = 1;
                    }
                }
            }
        }

    }

    /**
     * Does nothing for an empty user id. Otherwise the id is parsed to an int for the URL builder
     * and for GreatManager.
     */
    public void downGood(String likeUserId, int position)
    {
        if (!StringUtils.isEmpty(likeUserId))
        {
            int xLikeUserId = 0;
            try
            {
                xLikeUserId = Integer.parseInt(likeUserId);
            }
            catch (Exception e)
            {
            }
            // GreatManager is told about the id and row position before the request is sent, so
            // this does not wait on the server's answer.
            GreatManager.getInstance()
                    .onUpdateGreat(String.valueOf(xLikeUserId), position);
            String url = GetUrl.generateGiveGoodFriends(xLikeUserId);
            // With a null body, Volley's JsonObjectRequest sends a GET to the generated URL.
            JsonObjectRequest request = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject obj)
                        {
                            if (obj != null)
                            {
                                try
                                {
                                    // getString throws JSONException when either key is missing,
                                    // which the catch below handles, so no toast is shown.
                                    String mResultCode = obj.getString("ResultCode");
                                    String mResultMessage = obj.getString("ResultMessage");
                                    if (StringUtils.equals(mResultCode, "1"))
                                    {
                                    }
                                    // Only ResultCode "2" shows the server's message as an error
                                    // toast. "1" and every other code show nothing.
                                    if (StringUtils.equals(mResultCode, "2")
                                            && !StringUtils.isEmpty(mResultCode))
                                    {
                                        StringUtils.showToast((Activity) mContext,
                                                R.drawable.toast_error, mResultMessage, null, false);
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }, new Response.ErrorListener()
                    {

                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // Any network or HTTP error shows the shared ranking load-failure
                            // string.
                            String loadFailure = mContext.getResources().getString(
                                    R.string.ranking_loading_failure);
                            StringUtils.showToast((Activity) mContext, R.drawable.toast_error,
                                    loadFailure, null, false);
                        }
                    });
            HttpManager.getGlobalInstance().addRequest(request);
        }
    }
}
