/*
 * Lets the user share a fortune page to WeChat, WeChat Moments, QQ or Sina Weibo through ShareSDK.
 * On creation it wires the buttons and requests share content from the server with Volley. A
 * response whose ResultCode is "1" is parsed with Gson into mLuckInfo, and the four share buttons
 * are then enabled. A click checks the network, and for WeChat whether the app is installed and
 * supports the API. share then builds platform-specific ShareParams from mLuckInfo and a share URL
 * made from the access token and the formatted server time. Nothing is shared while mLuckInfo is
 * null.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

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
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.home.fortune.data.ShareLuckInfo;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.ServiceTime;
import com.mitanor.goodluck.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享对话框
 *
 */
public class CommonFortuneShareDialog extends Dialog implements View.OnClickListener {

	private View mBtnQQ;
	private View mBtnWechat;
	private View mBtnWechatFriends;
	private View mBtnWeibo;
	/**
	 * Filled only by parseJson after a successful response. share returns without doing anything
	 * while it is null.
	 */
	private ShareLuckInfo mLuckInfo;
	private final String TAG_DATA = "Data";
	private boolean mIsWXAppInstalledAndSupported;
	private String mTitle;
	private String mShareUrl;
	private String mPicUrl;
	private Activity mActivity;

	/**
	 * The context must be an Activity, since it is cast for showing toasts; any other Context type
	 * throws ClassCastException here.
	 */
	public CommonFortuneShareDialog(Context context, int theme) {
		super(context, theme);
		mActivity = (Activity) context;
	}

	public CommonFortuneShareDialog(Context context) {
		this(context, R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fortune_common_share);
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.btn_logout).setOnClickListener(this);
		mBtnQQ = findViewById(R.id.btn_qq);
		mBtnWechat = findViewById(R.id.btn_wechat);
		mBtnWechatFriends = findViewById(R.id.btn_wechat_friends);
		mBtnWeibo = findViewById(R.id.btn_weibo);
		mBtnQQ.setOnClickListener(this);
		mBtnWechat.setOnClickListener(this);
		mBtnWechatFriends.setOnClickListener(this);
		mBtnWeibo.setOnClickListener(this);
	}

	private void initData() {
		loadShareLuckInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// btn_logout only dismisses the dialog here.
		case R.id.btn_logout:
			dismiss();
			break;
		case R.id.btn_wechat:
			shareWechatAbout(R.id.btn_wechat);
			break;
		case R.id.btn_wechat_friends:
			shareWechatAbout(R.id.btn_wechat_friends);
			break;
		case R.id.btn_qq:
			shareOther(QQ.NAME);
			break;
		case R.id.btn_weibo:
			shareOther(SinaWeibo.NAME);
			break;
		}
	}

	/**
	 * Used for QQ and Weibo. Without a network connection it shows a no-Wi-Fi toast instead of
	 * sharing.
	 */
	private void shareOther(String platName) {
		boolean isConnected = NetworkUtils.isAvailable(getContext());
		if (!isConnected) {
			String loadingFailure = getContext().getResources().getString(
					R.string.unnetwrok_loading_failure);
			StringUtils.showToast(mActivity, R.drawable.toast_nowifi,
					loadingFailure, null, false);
		} else {
			share(platName);
		}

	}

	/**
	 * viewId picks WeChat chat for btn_wechat and Moments for any other id. If the WeChat app is
	 * missing or doesn't support the API, a warning toast is shown and nothing is shared.
	 */
	private void shareWechatAbout(int viewId) {
		boolean isConnected = NetworkUtils.isAvailable(getContext());
		if (!isConnected) {
			String loadingFailure = getContext().getResources().getString(
					R.string.unnetwrok_loading_failure);
			StringUtils.showToast(mActivity, R.drawable.toast_nowifi,
					loadingFailure, null, false);
		} else {
			if (isWXAppInstalledAndSupported(getContext())) {
				if (R.id.btn_wechat == viewId) {
					share(Wechat.NAME);
				} else {
					share(WechatMoments.NAME);
				}
			} else {
				String loadingFailure = getContext().getResources().getString(
						R.string.me_login_uninstall_wechat);
				StringUtils.showToast(mActivity, R.drawable.toast_warning,
						loadingFailure, null, false);
			}
		}
	}

	// 加载分享内容，成功后启用分享按钮
	public void loadShareLuckInfo() {
		JsonObjectRequest jsonObjectRequest;
		// A logged-out user requests with an empty token.
		String token = "";
		if (UserInfoManger.getGlobalInstance().isLogin()) {
			token = UserInfoManger.getGlobalInstance().getAccessToken();
		}
		String url = GetUrl.ShareLuckInfo(token);
		// When GetUrl returns an empty URL, no request is sent and the buttons keep the state the
		// layout gave them.
		if (!StringUtils.isEmpty(url)) {
			jsonObjectRequest = new JsonObjectRequest(url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								String error = response.getString("ResultCode");
								// Any other ResultCode leaves mLuckInfo and the buttons untouched.
								// A missing ResultCode throws JSONException, which is only logged.
								if (StringUtils.equals(error, "1")) {
									parseJson(response);
									mBtnQQ.setEnabled(true);
									mBtnWechat.setEnabled(true);
									mBtnWechatFriends.setEnabled(true);
									mBtnWeibo.setEnabled(true);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Only a lost connection is reported to the user; other Volley errors
							// are dropped silently.
							boolean isConnected = NetworkUtils
									.isAvailable(getContext());
							if (!isConnected) {
								String loadingFailure = getContext()
										.getResources()
										.getString(
												R.string.unnetwrok_loading_failure);
								StringUtils.showToast(mActivity,
										R.drawable.toast_nowifi, loadingFailure,
										null, false);
							}
						}
					});
			HttpManager.getGlobalInstance().addRequest(jsonObjectRequest);
		}
	}

	private void parseJson(JSONObject obj) {
		if (obj != null) {
			try {
				// getJSONObject throws when "Data" is missing or not an object. The catch logs it,
				// and mLuckInfo keeps its previous value.
				JSONObject dataObj = obj.getJSONObject(TAG_DATA);
				if (dataObj != null) {
					String dataList = dataObj.toString();
					if (!StringUtils.isEmpty(dataList)) {
						Gson gson = new Gson();
						mLuckInfo = gson.fromJson(dataList,
								new TypeToken<ShareLuckInfo>() {
								}.getType());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void share(String platName) {
		if (mLuckInfo != null) {
			Platform.ShareParams params = new Platform.ShareParams();
			// WeChat and Moments get the web-page share type, while QQ and Weibo keep the
			// ShareParams default.
			if (platName.equals(Wechat.NAME)
					|| platName.equals(WechatMoments.NAME)) {
				params.setShareType(Platform.SHARE_WEBPAGE);
			}
			mTitle = mLuckInfo.getShareContext().getTitle();
			String token = UserInfoManger.getGlobalInstance().getAccessToken();
			// The share URL embeds the server clock time, not the device clock, formatted with
			// this year, month, day and time pattern.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy年MM月dd日    HH:mm:ss     ");
			java.util.Date curDateNow = new java.util.Date(
					ServiceTime.getGlobalInstance().currentTimeMillis());
			String str = formatter.format(curDateNow);
			mShareUrl = GetUrl.GetShareUrl(token, str);
			mPicUrl = mLuckInfo.getShareContext().getImageUrl();
			if (platName.equals(Wechat.NAME)
					|| platName.equals(WechatMoments.NAME)) {
				params.setTitle(mTitle);
				params.setUrl(mShareUrl);
				params.setImageUrl(mPicUrl);
			}
			// Weibo gets one text made of the title followed directly by the URL. Every other
			// platform, WeChat included, takes the else branch and also gets titleUrl set to the
			// share URL.
			if (platName.equals(SinaWeibo.NAME)) {
				String shareContent = mTitle + mShareUrl;
				params.setText(shareContent);
				params.setImageUrl(mPicUrl);
			} else {
				params.setTitleUrl(mShareUrl);
				params.setTitle(mTitle);
				params.setImageUrl(mPicUrl);
			}
			Platform plat = ShareSDK.getPlatform(platName);
			// Results are only logged, cancellation is ignored, and the dialog stays open in every
			// case.
			plat.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					Log.e("hehe", "setPlatformActionListener-----------" + arg2.toString());
				}

				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					Log.e("hehe", "setPlatformActionListener-----------" + "onComplete");
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {

				}
			});
			plat.share(params);
		}
	}

	/**
	 * Both checks must pass, and the result is also cached in mIsWXAppInstalledAndSupported.
	 */
	private boolean isWXAppInstalledAndSupported(Context context) {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(getContext(), null);
		mIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
				&& msgApi.isWXAppSupportAPI();
		return mIsWXAppInstalledAndSupported;
	}
}
