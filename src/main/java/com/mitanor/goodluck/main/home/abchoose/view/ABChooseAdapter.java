/*
 * Binds ABChooseCardInfo entries to list rows and also serves as the list's item-click handler.
 * Each row shows a title, a bottom text and an image loaded through the shared ImageLoader. A tap
 * opens CardItemActivity with the card's Address under the extra "key_address". The adapter keeps
 * the list it is given and changes that same list in setDatas.
 */
package com.mitanor.goodluck.main.home.abchoose.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.image.ImageLoader;

import java.util.List;

public class ABChooseAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	
	private Context mContext;
	private LayoutInflater mInflate;
	private List<ABChooseCardInfo> mDatas;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;

	/**
	 * data is stored by reference, so it must be non-null and mutable; setDatas clears and refills
	 * this very list.
	 */
	public ABChooseAdapter(Context context, List<ABChooseCardInfo> data){
		mContext = context;
		mInflate = LayoutInflater.from(mContext);
		mDatas = data;
		mImageLoader = ImageLoader.getGlobalInstance();
		mImageOptions = ImageLoader.getGlobalInstance().createABChooseLvOptions();
	}
	
	public void setDatas(List<ABChooseCardInfo> datas){
		// The list is cleared before it is refilled, so passing the adapter's own list here would
		// leave it empty.
		mDatas.clear();
		if(datas != null){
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when there is no view to recycle; recycled rows carry their
		// ViewHolder in the tag, which saves the findViewById calls.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.abchoose_lv_item, parent, false);
			holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mTvBottom = (TextView) convertView.findViewById(R.id.tv_bottom);
			holder.mIvContent = (ImageView) convertView.findViewById(R.id.iv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		refreshItemUi(holder, position);
		return convertView;
	}

	private void refreshItemUi(ViewHolder holder, int position){
		// Guards against a position past the end of the list, so an out-of-range row is left
		// showing whatever it held before.
		if(position < mDatas.size()){
			ABChooseCardInfo info = mDatas.get(position);
			if(info != null){
				String title = info.Title;
				String bottomContent = info.Content;
				String ivUrl = info.ImageUrl;
				// Null text fields are shown as "" rather than the word "null".
				holder.mTvTitle.setText(title == null ? "" : title);
				holder.mTvBottom.setText(bottomContent == null ? "" : bottomContent);
				mImageLoader.displayImage(ivUrl, holder.mIvContent, mImageOptions, null);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position < mDatas.size()){
			ABChooseCardInfo info = mDatas.get(position);
			if(info != null){
				String addressUrl = info.Address;
				Intent intent = new Intent(mContext, CardItemActivity.class);
				Bundle bundle = new Bundle();
				// A null Address is sent as "", so CardItemActivity always receives the key.
				bundle.putString("key_address", addressUrl == null ? "" : addressUrl);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		}
	}
	
	class ViewHolder{
		TextView mTvTitle;
		TextView mTvBottom;
		ImageView mIvContent;
	}

}
