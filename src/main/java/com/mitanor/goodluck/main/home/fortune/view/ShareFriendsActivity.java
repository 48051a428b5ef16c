/*
 * Invitation screen that shares an invite by SMS, WeChat, WeChat Moments, QQ or Sina Weibo.
 * onCreate sends a Volley request for the invitation content; parseJson turns the response into
 * appInfo with Gson and then calls initView, which binds the rows to this click listener. Each
 * click reaches share(), which builds ShareSDK parameters from appInfo's weibo or other block and
 * hands them to the chosen platform. WeChat targets first need an installed, supported client and
 * a network connection.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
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
import com.mitanor.goodluck.main.common.view.CommonActivityHeaderView;
import com.mitanor.goodluck.main.friends.data.InvationFriendsInfo;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONObject;

public class ShareFriendsActivity extends BaseActivity implements
		OnClickListener {
	private CommonActivityHeaderView hearder;
	private RelativeLayout reWechatFriends;
	private RelativeLayout reWechat;
	private RelativeLayout reQQ;
	private RelativeLayout reSina;
	private RelativeLayout rePhone;
	/**
	 * Filled by parseJson; while it is null, share() returns without doing anything.
	 */
	private InvationFriendsInfo appInfo;
	private final String TAG_DATA = "Data";
	/**
	 * Result of the last isWXAppInstalledAndSupported call, recomputed on every call.
	 */
	private boolean sIsWXAppInstalledAndSupported;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharefriends);
		CornApplication.getInstance().addActivity(this);
		// initView is not called here; the rows get their listeners when parseJson runs after the
		// response.
		requestInvitationInfo();
	}
		@Override
		public void initView() {
			hearder = (CommonActivityHeaderView) findViewById(R.id.header);
			rePhone = (RelativeLayout) findViewById(R.id.re_share_phone);
			reWechatFriends=(RelativeLayout) findViewById(R.id.re_share_wechat_friends);
			reWechat=(RelativeLayout) findViewById(R.id.re_share_wechat);
			reQQ=(RelativeLayout) findViewById(R.id.re_share_qq);
			reSina=(RelativeLayout) findViewById(R.id.re_share_sina);
			reQQ.setOnClickListener(this);
			reSina.setOnClickListener(this);
			reWechat.setOnClickListener(this);
			reWechatFriends.setOnClickListener(this);
			rePhone.setOnClickListener(this);
			super.initView();
		}

		@Override
		public void initData() {
			hearder.setTitle("邀请好友");
			super.initData();
		}
		
	private void share( String platName) {
		Platform.ShareParams params = new Platform.ShareParams();

		if (appInfo == null) {
			return;
		}
		if (platName.equals( Wechat.NAME)||platName.equals(WechatMoments.NAME)){
			params.setShareType(4);
		}

		com.mitanor.goodluck.main.friends.data.InvationFriendsInfo.ShareContent weibo = appInfo.weibo;
		com.mitanor.goodluck.main.friends.data.InvationFriendsInfo.ShareContent other = appInfo.other;
	
		// Both blocks must be present, even though each platform reads only one of them.
		if (weibo == null || other == null)
			return;
		// Missing fields become empty strings, so the joined texts below never contain the word
		// null.
		String titleOther = "";
		if (other.title != null) {
			titleOther = other.title;
		}
		String loadUrlOther = "";
		if (other.link != null) {
			loadUrlOther = other.link;
		}
		String picUrlOther = "";
		if (other.imageUrl != null) {
			picUrlOther = other.imageUrl;
		}
		// Sina Weibo reads the weibo block: its text is the title and link joined by a space, and
		// its image is sent as well.
		if (platName.equals(SinaWeibo.NAME)) {
			String titleweibo = "";
			if (weibo.title != null) {
				titleweibo = weibo.title;
			}
			String loadUrlweibo = "";
			if (weibo.link != null) {
				loadUrlweibo = weibo.link;
			}
			String imageUrlWeibo = "";
			if (weibo.imageUrl != null) {
				imageUrlWeibo = weibo.imageUrl;
			}
			String share = getResources().getString(
					R.string.home_share_weibo);
			params.setText(titleweibo + " "  + loadUrlweibo);
	
			params.setImageUrl(imageUrlWeibo);
		} else if (platName.equals(ShortMessage.NAME)) {
			params.setText(titleOther + " " + loadUrlOther);
		} else{
			if (platName.equals(Wechat.NAME)||platName.equals(WechatMoments.NAME)){
				params.setShareType(4);
				params.setTitle(titleOther);
				params.setUrl(loadUrlOther);
				params.setImageUrl(picUrlOther);
		}else{
		params.setTitleUrl(loadUrlOther);
		params.setTitle(titleOther);
		params.setImageUrl(picUrlOther);
		}
		}

		// The listener callbacks are empty, so success, failure and cancel show nothing to the
		// user.
		Platform plat = ShareSDK.getPlatform( platName);
		plat.setPlatformActionListener( new PlatformActionListener() {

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
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.re_share_phone:
				share(ShortMessage.NAME);
				break;
				// The WeChat friends row shares to WechatMoments, while the re_share_wechat row
				// shares to Wechat.
				case R.id.re_share_wechat_friends:
					// The client check comes before the network check; either failure shows a
					// toast and skips share().
					if (isWXAppInstalledAndSupported(getApplicationContext())){
			
					if(!NetworkUtils.isAvailable(getApplicationContext())){
						String loadingFailure = getResources().getString(R.string.unnetwrok_loading_failure);
						StringUtils.showToast(this, R.drawable.toast_nowifi, loadingFailure, null, false);
						return;
					}
					share(WechatMoments.NAME);
					}else{
						String loadingFailure = getResources().getString(R.string.me_login_uninstall_wechat);
						StringUtils.showToast(this, R.drawable.toast_warning, loadingFailure, null, false);
					}
					break;
				case R.id.re_share_wechat:
					if (isWXAppInstalledAndSupported(getApplicationContext())){
					
					if(!NetworkUtils.isAvailable(getApplicationContext())){
						String loadingFailure = getResources().getString(R.string.unnetwrok_loading_failure);
						StringUtils.showToast(this, R.drawable.toast_nowifi, loadingFailure, null, false);
						return;
					}
					
					share(Wechat.NAME);
					}else{
					
						String loadingFailure = getResources().getString(R.string.me_login_uninstall_wechat);
						StringUtils.showToast(this, R.drawable.toast_warning, loadingFailure, null, false);
					}
					break;
				case R.id.re_share_qq:
					share(QQ.NAME);
					break;
				case R.id.re_share_sina:
					share(SinaWeibo.NAME);
					break;
			default:
				break;
			}
		}
		
		/**
		 * Anonymous users send an empty token; an empty URL from GetUrl skips the request.
		 */
		public void requestInvitationInfo() {
			String token = "";
			if (UserInfoManger.getGlobalInstance().isLogin()) {
				token = UserInfoManger.getGlobalInstance().getAccessToken();
			}
			String url = GetUrl.ShareFriends(token);
			if (!StringUtils.isEmpty(url)) {
				JsonObjectRequest request = new JsonObjectRequest(url, null,
						new Response.Listener<JSONObject>() {
		
							@Override
							public void onResponse(JSONObject response) {
								parseJson(response);
							}
						}, new Response.ErrorListener() {
		
							@Override
							public void onErrorResponse(VolleyError error) {
								// On failure only a toast appears; appInfo stays null and initView
								// is not reached from here.
								Toast.makeText(getApplicationContext(), "加载失败，请查看您的网络状况", Toast.LENGTH_SHORT).show();
							}
						});
				HttpManager.getGlobalInstance().addRequest(request);
			}
		}
		private void parseJson(JSONObject obj) {
	
			if (obj == null) {
				return;
			}
			try {
				// getJSONObject throws when Data is absent or not an object; the catch below logs
				// that case.
				JSONObject dataObj = obj.getJSONObject(TAG_DATA);
				if (dataObj == null) {
					return;
				}
				String dataList = dataObj.toString();
	
				if (StringUtils.isEmpty(dataList)) {
					return;
				}
				
				Gson gson = new Gson();
				// Gson maps the Data object onto InvationFriendsInfo; if parsing throws, appInfo
				// keeps its previous value.
				appInfo = gson.fromJson(dataList,
						new TypeToken<InvationFriendsInfo>() {
						}.getType());
	
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after success and after caught exceptions, but not after the early returns
			// above, so a null response never binds the listeners.
			initView();
		}
		
		private boolean isWXAppInstalledAndSupported(Context context) {
			// A WeChat API instance is made on each call with a null app id, used only for the
			// install and support checks.
			IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
			sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
					&& msgApi.isWXAppSupportAPI();
	
			return sIsWXAppInstalledAndSupported;
		}
	
}
