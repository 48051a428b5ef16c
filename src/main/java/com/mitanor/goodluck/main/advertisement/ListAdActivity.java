/*
 * Shows one list advertisement image and opens its content page when the image is tapped. onCreate
 * reads the ad extras, warns when offline and calls initView, which attaches the image's click
 * listener and then calls initData to load the picture and build the click-through URL. Unlike the
 * start-up ad screen there is no countdown, and the URL carries the user id and a URL-encoded
 * device model.
 */
package com.mitanor.goodluck.main.advertisement;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.base.image.ImageLoader;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.StringUtils;

/**
 * 列表广告
 * 
 */
public class ListAdActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivBack;
	private String adID, preContent, imgURL;
	private int preInterval;
	private ImageLoader loader;
	private DisplayImageOptions mImageOptions;
	private String url;
	private UserInfoManger manger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listad);
		CornApplication.getInstance().addActivity(this);
		Bundle b = this.getIntent().getExtras();
		manger = UserInfoManger.getGlobalInstance();
		if (b != null) {
			adID = b.getString("adID");
			preContent = b.getString("preContent");
			preInterval = b.getInt("preInterval");
			imgURL = b.getString("imgURL");
		}
		loader = ImageLoader.getGlobalInstance();
		mImageOptions = loader.createDefDisplayOptions();
		if (!NetworkUtils.isAvailable(getApplicationContext())) {
			String str = getResources().getString(
					R.string.unnetwrok_loading_failure);
			StringUtils.showToast(ListAdActivity.this, R.drawable.toast_nowifi,
					str, null, false);
		}
		initView();
	}

	/**
	 * 初始化View
	 */
	@Override
	public void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		initData();
	}

	/**
	 * 数据初始化
	 */
	@Override
	public void initData() {
		// Loaded straight into ivBack with the default display options and no completion listener.
		loader.displayImage(imgURL, ivBack, mImageOptions, null);
		url = null;
		String device = android.os.Build.MODEL;
		// If building the string throws, url stays null and taps are ignored.
		try {
			url = preContent + "&uid=" + manger.getUserId() + "&"+"adId="
					+ adID + "&" + "osType=" + 2 + "&device=" + GetUrl.toURLEncoded(device);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Only an empty url blocks the click-through; this screen has no preType check.
			if (StringUtils.isEmpty(url)) {
				break;
			}
			Intent intentContent = new Intent(getApplicationContext(),
					AdContentActivtiy.class);
			Bundle bundle = new Bundle();
			bundle.putString("uri", url);
			intentContent.putExtras(bundle);
			startActivity(intentContent);
			// Finished after starting the content page, so going back from that page does not
			// return to this ad.
			finish();
			break;
		default:
			break;
		}
	}
}
