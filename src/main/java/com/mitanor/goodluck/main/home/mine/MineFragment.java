/*
 * Shows the "mine" tab: the signed-in user's avatar, name, birth chart and bone text, the chosen
 * city, a new-friends badge, and a list of ads read from a cached JSON file. onActivityCreated
 * registers this fragment for login/logout, city and new-friends results, then binds views and
 * loads ads. Login and logout both rerun setTopVisible and showTopUi, so the header follows
 * UserInfoManger's state, while onLoadCityName and onSuccess push city and friend-count updates
 * into the same views. Clicks open the login, feedback, profile, city, friends, settings and about
 * screens, and every click except the header click reports an analytics action.
 */
package com.mitanor.goodluck.main.home.mine;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.android.volley.VolleyError;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.base.image.ImageLoader;
import com.mitanor.goodluck.common.view.BaseFragment;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.advertisement.data.ListAdInfo;
import com.mitanor.goodluck.main.friends.MineFriendsActivity;
import com.mitanor.goodluck.main.friends.data.FriendsDataRequestManager;
import com.mitanor.goodluck.main.home.choosecity.ChooseCityActivity;
import com.mitanor.goodluck.main.home.fortune.data.FortuneService;
import com.mitanor.goodluck.main.home.fortune.view.CommonFortuneLoginDialog;
import com.mitanor.goodluck.main.login.LoginActivity;
import com.mitanor.goodluck.utils.FileUtils;
import com.mitanor.goodluck.utils.PackageUtils;
import com.mitanor.goodluck.utils.ServiceTime;
import com.mitanor.goodluck.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener,
		FortuneService.ICityChangeListener, FriendsDataRequestManager.IFriendsListener {

	private View mLayoutHead, mLayoutCity;
	private View mLayoutFriends;
	private ImageView mIvAvatar;
	private ImageView mIvSetting;
	private TextView mTvName;
	private View mLayoutSetting;
	private View mLayoutAvatar;
	private View mLayoutRed;
	private TextView mTvNewFriendsCount;
	private TextView mTvLogin;

	private View mLayoutAbout;
	private TextView mTvVersion;

	// 城市
	private TextView mTvCityName;

	private TextView mTvBaZi;// 生辰八字
	private TextView mTvMumGive;// 骨成

	// 广告
	private View mLayoutAd;
	private LinearLayout mLayoutAdList;

	// 头像显示选项
	private DisplayImageOptions mAvatarOptions;
	private ImageLoader mImageLoader;

	/**
	 * Absolute path of the app's internal files directory. It is set in initData, and initDataAd
	 * uses it to check whether the cached ad file exists.
	 */
	private String mPath;
	/**
	 * Name of the cached ad list inside internal storage. It is read by name through
	 * FileUtils.readInternalFile, and its existence is checked by the full path built from mPath.
	 */
	private final String ListAD_INFO = "ad_list.txt";
	/**
	 * Scratch values for pareseAdData: the current server time as text, plus each ad's start and
	 * end text and parsed dates, overwritten for every ad in turn.
	 */
	private String mNowTime;
	private String mEndTime;
	private String mStartTime;
	private Date mEnd;
	private Date mStart;

	/**
	 * Both callbacks refresh the header the same way, because setTopVisible and showTopUi read the
	 * login state from UserInfoManger rather than from the message. The listener is added in
	 * onActivityCreated and removed in onDestroy, so it is not left on the global manager once the
	 * fragment is gone.
	 */
	private UserInfoManger.OnLoginoutListener mLoginoutListener = new UserInfoManger.OnLoginoutListener() {

		public void onLogout(String msg) {
			setTopVisible();
			showTopUi();
		}

		public void onLogin(String msg) {
			setTopVisible();
			showTopUi();
		}
	};

	/**
	 * New-friends count from the last successful server reply. It is reset to 0 when the friends
	 * entry is tapped.
	 */
	private int mNewCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		UserInfoManger.getGlobalInstance().addListener(mLoginoutListener);
		FortuneService.getGlobalInstance().setCityChangeListener(this);

		// Asks the server for the number of new friends. The reply comes back through onSuccess,
		// onFailure or onUnNetwork.
		FriendsDataRequestManager.getInstance().requestNewFriendsCount(this);

		// initView binds the views before initDataAd adds ad rows to mLayoutAdList.
		initView();
		initDataAd();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		UserInfoManger.getGlobalInstance().removeListener(mLoginoutListener);
	}

	@Override
	public void initView() {
		View v = getView();

		mImageLoader = ImageLoader.getGlobalInstance();
		mAvatarOptions = ImageLoader.getGlobalInstance()
				.createDefBigAvatarOptions();

		mIvSetting = (ImageView) v.findViewById(R.id.iv_setting);
		mTvLogin = (TextView) v.findViewById(R.id.tv_login);
		mLayoutAvatar = v.findViewById(R.id.layout_avater);
		mIvAvatar = (ImageView) v.findViewById(R.id.iv_avatar);
		mTvName = (TextView) v.findViewById(R.id.tv_name);
		mLayoutAbout = v.findViewById(R.id.layout_about);
		mLayoutCity = v.findViewById(R.id.layout_city);
		mLayoutSetting = v.findViewById(R.id.layout_settting);
		mTvVersion = (TextView) v.findViewById(R.id.tv_version);
		mLayoutAd = v.findViewById(R.id.line_ad);
		mTvCityName = (TextView) v.findViewById(R.id.tv_city);
		mLayoutAdList = (LinearLayout) v.findViewById(R.id.layout_ad);

		mLayoutFriends = v.findViewById(R.id.layout_friends);
		// Version label is the package version prefixed with "v", so version 2.1 shows "v2.1".
		mTvVersion.setText("v" + PackageUtils.getVersion(getActivity()));
		
		mLayoutRed = v.findViewById(R.id.red_point);
		mTvNewFriendsCount = (TextView) v.findViewById(R.id.tv_friends_count);
		// 生辰八字
		mTvBaZi = (TextView) v.findViewById(R.id.tv_birthday);
		// 骨成
		mTvMumGive = (TextView) v.findViewById(R.id.tv_mum_give);

		// 头像下的父布局
		mLayoutHead = v.findViewById(R.id.layout_head);

		mLayoutHead.setOnClickListener(this);

		mIvSetting.setOnClickListener(this);
		mTvLogin.setOnClickListener(this);
		mLayoutAbout.setOnClickListener(this);
		mLayoutCity.setOnClickListener(this);
		mLayoutFriends.setOnClickListener(this);
		mLayoutSetting.setOnClickListener(this);
		v.findViewById(R.id.layout_feedback).setOnClickListener(this);
		v.findViewById(R.id.layout_mine).setOnClickListener(this);

		// Applies the current login state once at start. Later changes arrive through
		// mLoginoutListener.
		setTopVisible();
		showTopUi();

		super.initView();
	}

	@Override
	public void initData() {

		mPath = getActivity().getFilesDir().getAbsolutePath();
		String momNameString = FortuneService.getGlobalInstance().getCityName();
		// 展示出来
		showCityName(momNameString);
		super.initData();
	}

	/**
	 * The name, friends entry and birth/bone texts show only when logged in, and the login prompt
	 * shows only when not. The two groups are always toggled opposite each other.
	 */
	public void setTopVisible() {

		if (UserInfoManger.getGlobalInstance().isLogin()) {
			// 已经登录
			mTvName.setVisibility(View.VISIBLE);

			mTvLogin.setVisibility(View.GONE);
			mLayoutFriends.setVisibility(View.VISIBLE);
			// 命数
			mTvBaZi.setVisibility(View.VISIBLE);

			// 骨成
			mTvMumGive.setVisibility(View.VISIBLE);
		} else {
			mTvName.setVisibility(View.GONE);
			mTvLogin.setVisibility(View.VISIBLE);
			mLayoutFriends.setVisibility(View.GONE);
			// 命数
			mTvBaZi.setVisibility(View.GONE);

			// 骨成
			mTvMumGive.setVisibility(View.GONE);
		}

	}

	/**
	 * The avatar loads from the stored URL when one exists. With no URL and gender 0 the male
	 * default is set, and for any other gender the image is left unchanged. Name and texts are
	 * filled only when logged in: first and last name are joined with no separator and a null part
	 * becomes empty, so first "A" and last null shows "A".
	 */
	private void showTopUi() {

		String imgUrl = UserInfoManger.getGlobalInstance().getAvatarUrl();
		if (!StringUtils.isEmpty(imgUrl)) {
			mImageLoader.displayImage(imgUrl, mIvAvatar, mAvatarOptions, null);
		} else {
			if (UserInfoManger.getGlobalInstance().getGender() == 0) {
				mIvAvatar.setImageDrawable(getResources().getDrawable(
						R.drawable.mine_avatar_man));
			}
		}
		if (UserInfoManger.getGlobalInstance().isLogin()) {
			String firstName = UserInfoManger.getGlobalInstance()
					.getFirstName();
			String lastName = UserInfoManger.getGlobalInstance().getLastName();

			mTvName.setText(new StringBuilder().append(
					firstName == null ? "" : firstName).append(
					lastName == null ? "" : lastName).toString());
			// 展示生辰八字和骨成
			String birthday = UserInfoManger.getGlobalInstance().getBaZi();
			String chengGu = UserInfoManger.getGlobalInstance().getChengGu();
			mTvBaZi.setText(birthday == null ? "" : birthday);
			mTvMumGive.setText(chengGu == null ? "" : chengGu);
			
		}

	}

	/**
	 * A null city name shows as blank text instead of "null".
	 */
	private void showCityName(String cityName) {

		mTvCityName.setText(cityName == null ? "" : cityName);
	}

	@Override
	public void onLoadCityName(String cityName) {
		// 展示出来
		showCityName(cityName);
	}

	/**
	 * Loads ads only if the cached file exists under mPath. An empty file leaves the ad views
	 * untouched. Any exception while reading passes the file name to FileUtils.delete.
	 */
	private void initDataAd() {

		if (FileUtils.exists(new StringBuilder().append(mPath).append("/")
				.append(ListAD_INFO).toString())) {
			try {

				String mJson = FileUtils.readInternalFile(
						CornApplication.getInstance(), ListAD_INFO);
				if (!StringUtils.isEmpty(mJson)) {
					pareseAdData(mJson);
				}

			} catch (Exception e) {
				Log.e("hehe", "initDataAd----" + e.toString());
				FileUtils.delete(ListAD_INFO);
			}
		}
	}

	/**
	 * Parses the JSON into ListAdInfo, and an empty or missing list hides the ad section.
	 * Otherwise the section is shown, and each ad whose window contains the current server time
	 * gets a MineListAdView row. Both ends are inclusive, so an ad whose end time equals the
	 * current second still shows. The section stays visible even if no ad falls inside its window.
	 */
	private void pareseAdData(String obj) {
		if (obj != null) {

			try {
				Gson gson = new Gson();
				ListAdInfo data = gson.fromJson(obj,
						new TypeToken<ListAdInfo>() {
						}.getType());
				List<ListAdInfo.ListAdContext> dataAds = data.getList();
				if (dataAds == null || dataAds.size() == 0) {

					mLayoutAd.setVisibility(View.GONE);

				} else {
					mLayoutAd.setVisibility(View.VISIBLE);
					DateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// Server time is formatted and then parsed back with the same pattern, which
					// cuts it to whole seconds to match the precision of the ad times.
					Date curDate = new Date(ServiceTime.getGlobalInstance()
							.currentTimeMillis());// 当前服务器时间
					mNowTime = formatter.format(curDate);
					for (int i = 0; i < dataAds.size(); i++) {

						ListAdInfo.ListAdContext mInfo = dataAds.get(i);

						mEndTime = mInfo.getEndTime();
						mStartTime = mInfo.getStartTime();
						// A failure for one ad, such as a time not matching the pattern or a null
						// time, is swallowed and skips only that ad. The rest of the list is still
						// processed.
						try {

							Date now_date = df.parse(mNowTime);
							mEnd = df.parse(mEndTime);
							mStart = df.parse(mStartTime);

							if (now_date.getTime() >= mStart.getTime()
									&& now_date.getTime() <= mEnd.getTime()) {

								// Click target: the ad's base content with token, ad id, a fixed
								// osType of 2 and the device model appended as "&"-joined
								// parameters.
								String mUrl = new StringBuilder().append(
										mInfo.getPreContent()).append("&token=")
										.append(UserInfoManger
												.getGlobalInstance()
												.getAccessToken())
										.append("&adId=")
										.append(mInfo.getAdID())
										.append("&osType=").append("2")
										.append("&device=").append(Build.MODEL)
										.toString();
								MineListAdView mAdView = new MineListAdView(
										getActivity());

								// The third argument, derived from the title, decides whether the
								// row's click icon stays visible.
								mAdView.setInfo(mInfo.getImgURL(),
										mInfo.getTitle(),
										mInfo.getGsListAdFirst(mInfo.getTitle()),
										mUrl);

								mLayoutAdList.addView(mAdView);
							}
						} catch (Exception e) {

						}
					}
				}
			} catch (Exception e) {
				// Malformed JSON or a null parse result ends up here and leaves the ad section as
				// it was.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			// 点击去登录
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.MINE_LOGOUT_TO_LOGIN_REGISTER);
			Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
			startActivity(intentLogin);
			break;
		case R.id.layout_feedback:// 意见反馈
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.MINE_FEEDBACK);
			Intent intentAppBack = new Intent(getActivity(),
					FeedbackActivity.class);
			startActivity(intentAppBack);
			break;
		case R.id.layout_mine:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.MINE_LOING_PERSONAL_INFO);

			// 点击我的
			Intent intentMine = new Intent(getActivity(),
					MineInfoChangeActivity.class);
			startActivity(intentMine);
			break;
		case R.id.layout_head:
			// Logged-out users get the login dialog instead of the personal data screen. This
			// branch reports no analytics.
			if (!UserInfoManger.getGlobalInstance().isLogin()) {

				CommonFortuneLoginDialog dialog = new CommonFortuneLoginDialog(
						getActivity(), R.style.dialog, 0);
				dialog.show();
			} else {
				Intent intentAvatar = new Intent(getActivity(),
						MinePersonalDataActivity.class);
				startActivity(intentAvatar);
			}

			break;

		case R.id.layout_city:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.MINE_CHANGE_CITY);

			// 点击城市
			Intent intentCity = new Intent(getActivity(),
					ChooseCityActivity.class);
			startActivity(intentCity);

			break;

		case R.id.layout_friends:

			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.MINE_FRAGMENT_MY_FRIENDS);

			// Clearing the count before opening the list hides the badge at once. Only a later
			// onSuccess sets it again.
			mNewCount = 0;
			showRedCountView(mNewCount);

			Intent mineFriend = new Intent(getActivity(),
					MineFriendsActivity.class);
			startActivity(mineFriend);

			break;
		case R.id.layout_settting:

			// Settings open in either state; only the reported analytics action differs.
			if (UserInfoManger.getGlobalInstance().isLogin()) {
				AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.MINE_LOGIN_SUCCESS_SETTING);
			} else {
				AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.MINE_LOGOUT_SUCCESS_SETTING);
			}

			// 点击设置
			Intent intentSetting = new Intent(getActivity(),
					SettingActivity.class);
			startActivity(intentSetting);
			break;
		case R.id.iv_setting:

			// Unlike the settings row, this icon blocks logged-out users with a warning toast and
			// opens nothing.
			if (!UserInfoManger.getGlobalInstance().isLogin()) {
				AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.MINE_LOGOUT_SUCCESS_SETTING);
				// 点击设置
				String birthday = getResources().getString(
						R.string.mine_setting_toast);
				StringUtils.showToast(getActivity(),
						R.drawable.toast_warning, birthday, null, false);
			} else {
				AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.MINE_LOGIN_SUCCESS_SETTING);
				// 点击设置
				Intent intentSetting2 = new Intent(getActivity(),
						SettingActivity.class);
				startActivity(intentSetting2);
			}

			break;
		case R.id.layout_about:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.MINE_ABOUT);
			// 点击关于
			Intent intentAbout = new Intent(getActivity(),
					AboutAppActivity.class);
			startActivity(intentAbout);
			break;

		default:
			break;
		}

	}

	@Override
	public void onSuccess(JSONObject obj, int position) {
		try {
			// Only ResultCode 1 updates the badge, using Data as the count. A different code or a
			// null reply changes nothing. A missing or non-integer field throws, and the swallowed
			// exception also leaves the badge as it was.
			if (null != obj && obj.getInt("ResultCode") == 1) {
				mNewCount = obj.getInt("Data");
				showRedCountView(mNewCount);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Failures and lack of network leave the badge as it was.
	 */
	@Override
	public void onFailure(final VolleyError errorObj) {
	}

	@Override
	public void onUnNetwork() {

	}

	/**
	 * A zero or negative count hides the badge. A positive count shows it with the number, so 3
	 * shows "3".
	 */
	private void showRedCountView(int count) {
		if (count <= 0) {
			mLayoutRed.setVisibility(View.GONE);
		} else {
			mLayoutRed.setVisibility(View.VISIBLE);
			mTvNewFriendsCount.setText(count + "");
		}

	}

}
