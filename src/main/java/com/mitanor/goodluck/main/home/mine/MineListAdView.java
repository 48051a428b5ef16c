/*
 * A single ad row with a round image, a title and a click icon; tapping the row opens the ad's web
 * page in AdContentActivtiy. MineFragment creates one row per ad inside its time window and fills
 * it through setInfo.
 */
package com.mitanor.goodluck.main.home.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.CornApplication;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.mitanor.goodluck.base.image.ImageLoader;
import com.mitanor.goodluck.main.advertisement.AdContentActivtiy;
import com.mitanor.goodluck.utils.FileUtils;

public class MineListAdView extends RelativeLayout {

	private RelativeLayout mReAd;
	private ImageView mIvAd;
	private TextView mTvAdName;
	private ImageView mIvAdIcon;

	/**
	 * Context passed in at construction. It is used both to inflate the layout and to start the ad
	 * screen.
	 */
	private Context context;

	public MineListAdView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public MineListAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Inflates the layout with this view as parent and attaches it, so the row's children live
	 * inside this RelativeLayout.
	 */
	private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_minelistad, this, true);
		mIvAd = (ImageView) view.findViewById(R.id.iv_ad);
		mTvAdName = (TextView) view.findViewById(R.id.tv_ad_name);
		mIvAdIcon = (ImageView) view.findViewById(R.id.iv_ad_click);
		mReAd = (RelativeLayout) view.findViewById(R.id.re_ad);

	}

	/**
	 * When isVisible is false the click icon is hidden; when true the icon stays as the layout
	 * sets it. A null title shows blank text.
	 */
	public void setInfo(final String mImageUrl, final String mAdName,
			Boolean isVisible, final String webUrl) {

		// 广告图片
		DisplayImageOptions mAdOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)// 内存缓存
				.cacheOnDisk(true)// sd卡缓存
				.displayer(new CircleBitmapDisplayer())// 图片弄圆角
				.build();
		ImageLoader mImageLoader = ImageLoader.getGlobalInstance();

		if (!isVisible) {

			mIvAdIcon.setVisibility(View.INVISIBLE);
		}
		mTvAdName.setText(mAdName != null ? mAdName : "");
		mImageLoader.displayImage(mImageUrl, mIvAd, mAdOptions, null);
		mReAd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Before opening the ad, writes an empty internal file named after the title plus
				// ".txt" (a null title gives "null.txt"). It then passes the URL under the "uri"
				// key and hides this row's click icon.
				String mFileName = mAdName + ".txt";
				FileUtils.writeInternalFile(CornApplication.getInstance(),
						mFileName, "");

				// 点击进入广告中心
				Intent intentAd = new Intent(context, AdContentActivtiy.class);
				Bundle bundle = new Bundle();
				bundle.putString("uri", webUrl);
				intentAd.putExtras(bundle);
				context.startActivity(intentAd);
				mIvAdIcon.setVisibility(View.INVISIBLE);

			}
		});

	}

}
