/*
 * Translucent share dialog that fetches fortune share content and posts a link to WeChat, WeChat
 * Moments, QQ or Sina Weibo. onCreate binds the buttons at once and then requests the content,
 * which parseJson stores in luckInfo. share() does nothing without a network or before luckInfo
 * and its share context are loaded, and it builds the shared URL from the access token and the
 * current time. WeChat targets first need an installed, supported client.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.home.fortune.data.ShareLuckInfo;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class ShareLuckInfoActivity extends BaseActivity implements
		OnClickListener {
	private ImageView ivClose;
	private ImageView ivQQ;
	private ImageView ivWechat;
	private ImageView ivWechatMoments;
	private ImageView ivSina;
	private RelativeLayout re;
	/**
	 * Null until parseJson succeeds; share() returns silently while it or its share context is
	 * null.
	 */
	private ShareLuckInfo luckInfo;
	private UserInfoManger manager;
	private final String TAG_DATA = "Data";
	private String picUrl;
	private String title;
	private String shareUrl;
	private boolean sIsWXAppInstalledAndSupported;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shareluck);
		initView();
		// FLAG_BLUR_BEHIND blurs the window behind this one, which fits the see-through background
		// set below.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		CornApplication.getInstance().addActivity(this);
		manager = UserInfoManger.getGlobalInstance();
		re = (RelativeLayout) findViewById(R.id.re);
		// Alpha 175 of 255 leaves the background about 69 percent opaque, so the screen behind
		// shows through.
		re.getBackground().setAlpha(175);
		GetShareLuckInfo();
	}

	@Override
	public void initView() {
		ivClose = (ImageView) findViewById(R.id.iv_close);
		ivQQ = (ImageView) findViewById(R.id.iv_qq);
		ivWechat = (ImageView) findViewById(R.id.iv_wechat);
		ivWechatMoments = (ImageView) findViewById(R.id.iv_wechatmoments);
		ivSina = (ImageView) findViewById(R.id.iv_sina);
		ivClose.setOnClickListener(this);
		ivQQ.setOnClickListener(this);
		ivWechat.setOnClickListener(this);
		ivWechatMoments.setOnClickListener(this);
		ivSina.setOnClickListener(this);

		super.initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		case R.id.iv_wechat:
			if (isWXAppInstalledAndSupported(getApplicationContext())) {

				if (!NetworkUtils.isAvailable(getApplicationContext())) {
					String loadingFailure = getResources().getString(
							R.string.unnetwrok_loading_failure);
					StringUtils.showToast(this, R.drawable.toast_nowifi,
							loadingFailure, null, false);
					return;
				}

				share(Wechat.NAME);
			} else {
				String loadingFailure = getResources().getString(
						R.string.me_login_uninstall_wechat);
				StringUtils.showToast(this, R.drawable.toast_warning,
						loadingFailure, null, false);
			}
			break;
		case R.id.iv_qq:
			share(QQ.NAME);
			break;
		case R.id.iv_sina:
			share(SinaWeibo.NAME);
			break;
		case R.id.iv_wechatmoments:
			if (isWXAppInstalledAndSupported(getApplicationContext())) {

				if (!NetworkUtils.isAvailable(getApplicationContext())) {
					String loadingFailure = getResources().getString(
							R.string.unnetwrok_loading_failure);
					StringUtils.showToast(this, R.drawable.toast_nowifi,
							loadingFailure, null, false);
					return;
				}
				share(WechatMoments.NAME);
			} else {
				String loadingFailure = getResources().getString(
						R.string.me_login_uninstall_wechat);
				StringUtils.showToast(this, R.drawable.toast_warning,
						loadingFailure, null, false);
			}
			break;
		default:
			break;
		}

	}

	public void GetShareLuckInfo() {

		String token = "";
		if (UserInfoManger.getGlobalInstance().isLogin()) {
			token = UserInfoManger.getGlobalInstance().getAccessToken();
		}
		// The URL is used without an emptiness check; anonymous users send an empty token.
		String url = GetUrl.ShareLuckInfo(token);

		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						parseJson(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure only a toast appears; luckInfo stays null, so the share
						// buttons then do nothing.
						Toast.makeText(getApplicationContext(), "加载失败，请查看您的网络状况",
								Toast.LENGTH_SHORT).show();
					}
				});
		HttpManager.getGlobalInstance().addRequest(request);

	}

	private void parseJson(JSONObject obj) {

		if (obj == null) {
			return;
		}
		try {
			// getJSONObject throws when Data is absent or not an object; the catch logs it and
			// luckInfo keeps its value.
			JSONObject dataObj = obj.getJSONObject(TAG_DATA);
			if (dataObj == null) {
				return;
			}
			String dataList = dataObj.toString();

			if (StringUtils.isEmpty(dataList)) {
				return;
			}

			Gson gson = new Gson();
			luckInfo = gson.fromJson(dataList,
					new TypeToken<ShareLuckInfo>() {
					}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void share(String platName) {
		// The network is checked here as well because QQ and Sina clicks reach share() without the
		// check in onClick.
		if (!NetworkUtils.isAvailable(getApplicationContext())) {
			String loadingFailure = getResources().getString(
					R.string.unnetwrok_loading_failure);
			StringUtils.showToast(this, R.drawable.toast_nowifi, loadingFailure,
					null, false);
			return;
		}
		// 分享内容尚未加载成功
		if (luckInfo == null || luckInfo.getShareContext() == null) {
			return;
		}
		Platform.ShareParams params = new Platform.ShareParams();
		if (platName.equals(Wechat.NAME) || platName.equals(WechatMoments.NAME)) {
			params.setShareType(4);
		}
		title = luckInfo.getShareContext().getTitle();
		String token = UserInfoManger.getGlobalInstance().getAccessToken();
		// Year, month and day in Chinese date units, then the time, with the runs of spaces kept;
		// the result goes into the share URL.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String shareTime = formatter.format(curDate);
		shareUrl = GetUrl.GetShareUrl(token, shareTime);
		picUrl = luckInfo.getShareContext().getImageUrl();
		// The generated URL, not one from the server, becomes the title link; title and image come
		// from the loaded share context.
		params.setTitleUrl(shareUrl);
		params.setTitle(title);
		params.setImageUrl(picUrl);
		Platform plat = ShareSDK.getPlatform(platName);
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {

			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> data) {
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		plat.share(params);
	}

	/**
	 * Shows a success toast for any message it receives, whatever its what value.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * A WeChat API instance is made on each call with a null app id; the result is also kept in
	 * sIsWXAppInstalledAndSupported.
	 */
	private boolean isWXAppInstalledAndSupported(Context context) {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
				&& msgApi.isWXAppSupportAPI();

		return sIsWXAppInstalledAndSupported;
	}

}
