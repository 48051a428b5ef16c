/*
 * List adapter over a friends list already sorted by sort letter. Each row shows the letter header
 * only for the first friend with that letter, the remark or else the full name, and the avatar
 * loaded with small-avatar options. The header rule needs equal letters to sit together, as
 * PinyinComparator ordering gives.
 */
package com.mitanor.goodluck.main.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.image.ImageLoader;
import com.mitanor.goodluck.main.friends.data.MineFriendsInfo;
import com.mitanor.goodluck.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * My friends, sorted, with the letter shown above the first friend of each letter.
 */
public class SortListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Held by reference, so changes made to the caller's list show after notifyDataSetChanged.
     */
    private final List<MineFriendsInfo> mDatas;
    private final ImageLoader mImageLoader;
    private final DisplayImageOptions mOptions;

    public SortListAdapter(Context context, List<MineFriendsInfo> datas, ImageLoader loader) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        mImageLoader = loader;
        mOptions = loader.createDefSmallAvatarOptions();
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

    /** The first friend under the letter, or -1. */
    public int getPositionForSection(int section) {
        // Linear scan from the top; the first match wins, which in a sorted list is the start of
        // that letter's block. Entries with a null letter are skipped.
        for (int i = 0; i < mDatas.size(); i++) {
            String letter = mDatas.get(i).getSortLetters();
            if (letter != null && letter.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.friends_mine_friends_lv_item, parent, false);
        }
        MineFriendsInfo info = mDatas.get(position);
        TextView letter = (TextView) convertView.findViewById(R.id.tv_letter);
        // Example: letters A, A, B map to first positions 0, 0, 2, so rows 0 and 2 show the header
        // and row 1 hides it. The friend here needs a non-null sort letter, and each row scans the
        // list again.
        boolean first = getPositionForSection(info.getSortLetters().charAt(0)) == position;
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        letter.setText(info.getSortLetters());
        ((TextView) convertView.findViewById(R.id.tv_name))
                .setText(StringUtils.isEmpty(info.Remark) ? info.FullName : info.Remark);
        // The avatar uses the options created once in the constructor; the name set above falls
        // back to FullName when Remark is empty.
        mImageLoader.displayImage(info.AvatarUrl, (ImageView) convertView.findViewById(R.id.iv_avatar), mOptions, null);
        return convertView;
    }
}
