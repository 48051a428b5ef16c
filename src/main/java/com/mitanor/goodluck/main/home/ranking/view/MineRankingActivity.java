/*
 * Shows the logged-in user's friend ranking page: a header with avatar, name, star rating and rank
 * text, above a one-page pager that holds a RankingFriendFragment. onCreate reads the rank text
 * and star count from the intent extras, stores the user id in RankingFriendFragment's static id
 * and fires the friends-ranking request. In this class the header and pager are built only from
 * that request's response callback. A code-1 reply is parsed with Gson into rankInfo, whose friend
 * list goes to the fragment, and initView then fills the header from rankInfo or, when rankInfo is
 * still null, from the stored UserInfoManger profile. The share and add-friend buttons open other
 * screens only when the network is available.
 */
package com.mitanor.goodluck.main.home.ranking.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.base.http.HttpManager;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.mitanor.goodluck.base.image.ImageLoader;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.common.view.CommonViewPager;
import com.mitanor.goodluck.common.view.LazyLoadFragment;
import com.mitanor.goodluck.common.view.LazyLoadPagerAdapter;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.home.fortune.view.ShareFriendsActivity;
import com.mitanor.goodluck.main.home.fortune.view.ShareLuckInfoActivity;
import com.mitanor.goodluck.main.home.ranking.data.RankingFriendInfo;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class MineRankingActivity extends BaseActivity implements
		OnClickListener {

	private static final String TAG_DATA = "Data";
	private ImageView ivIcon, ivMedal, ivAddFriends, ivShareLuck;
	private RatingBar mRating;
	private TextView tvName, tvRank, rankContext;

	private CommonViewPager mViewPager;
	/**
	 * Sizes both mFragments and mTitles; initPage ignores any index at or above it, so only slot 0
	 * is ever filled.
	 */
	private static final int PAGE_COUNT = 1;
	private String ResultCode;
	private LazyLoadPagerAdapter mFragmentAdapter;
	private LazyLoadFragment mFragments[] = new LazyLoadFragment[PAGE_COUNT];
	private String[] mTitles = new String[PAGE_COUNT];
	private RankingFriendFragment mFriendFragment;
	private HourFortunesFragment mHourFragment;
	private RankingFriendInfo rankInfo;
	private UserInfoManger manager;
	private ProgressDialog dialog;
	private DisplayImageOptions mImageOptions;
	private ImageLoader loader;
	private String rankContent;
	/**
	 * star comes from the intent extras and is shown at twice its value as rating progress, e.g. 3
	 * stars give progress 6.
	 */
	private int star, userId;
	/**
	 * Cleared when the share screen is opened and set again in onResume, so a second tap before
	 * coming back does not start it twice.
	 */
	private boolean isClick = true;
	private Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		CornApplication.getInstance().addActivity(this);
		Bundle bundle = getIntent().getExtras();
		resources=getResources();
		if (bundle != null) {
			rankContent = bundle.getString("rankContext");
			star = bundle.getInt("star");
		}

		dialog = new ProgressDialog(this);
		// Not cancelable, so it stays on screen until one of the response or error paths dismisses
		// it.
		dialog.setCancelable(false);
		String loadingData = resources.getString(R.string.ranking_loading_data);
		dialog.setMessage(loadingData);
	
		mHourFragment = new HourFortunesFragment();
		mFriendFragment = new RankingFriendFragment();
		// 用户Id
		manager = UserInfoManger.getGlobalInstance();
		// A missing or non-numeric user id falls back to 0 instead of aborting onCreate.
		try {
			userId = Integer.valueOf(manager.getUserId());
		} catch (Exception e) {
			userId = 0;
		}
		// The id is written to a static field, so every RankingFriendFragment sees the same value.
		RankingFriendFragment.id = userId;
		// The request, sent only when logged in, goes before the loading dialog is shown and the
		// image options are built;
		// initView runs later from the response callback and relies on loader and mImageOptions by
		// then.
		GetFriendsRanking();
		if (manager.isLogin()) {
			dialog.show();
		}

		loader = ImageLoader.getGlobalInstance();

		mImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer())
				.build();

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initView(){

		mViewPager = (CommonViewPager) findViewById(R.id.viewpager);
		ivIcon = (ImageView) findViewById(R.id.iv_icon);
		ivMedal = (ImageView) findViewById(R.id.iv_medal);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvRank = (TextView) findViewById(R.id.tv_rank_title);
		mRating = (RatingBar) findViewById(R.id.ranking_ratingbar);
		rankContext = (TextView) findViewById(R.id.tv_rank_content);
		ivAddFriends = (ImageView) findViewById(R.id.iv_addfriends);
		ivShareLuck = (ImageView) findViewById(R.id.iv_share);

		mViewPager.setIndicatorBgColor(Color.WHITE);
		// Only page 0 is filled; the adapter built next receives the title and fragment arrays
		// after they are set.
		initPage(0, R.string.rangking_friends, mFriendFragment);
		mFragmentAdapter = new LazyLoadPagerAdapter(
				getSupportFragmentManager(), mViewPager, mTitles, mFragments);
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.setIndicatorBgColor(R.color.indicatorbgColor);

		ivAddFriends.setOnClickListener(this);
		ivShareLuck.setOnClickListener(this);

		// initData runs after the findViewById calls above because it writes into those views.
		initData();
		super.initView();
	}

	
	@Override
    public void initData(){
    	rankContext.setText(rankContent);
		// rankInfo is still null when the reply code was not 1 or its Data could not be parsed, so
		// the header then uses the locally stored name, avatar and the initial exceed text.
		if (rankInfo == null) {
			mRating.setProgress(star * 2);
			tvName.setText(manager.getFirstName()+manager.getLastName());
			if(!StringUtils.isEmpty(manager.getAvatarUrl())){
			loader.displayImage(manager.getAvatarUrl(), ivIcon, mImageOptions, null);
			}
			tvRank.setText(R.string.ranking_exceed_init);
		} else {
			if (!StringUtils.isEmpty(rankInfo.getUserAvatar())) {
				loader.displayImage(rankInfo.getUserAvatar(), ivIcon,
						mImageOptions, null);
			} else {
				ivIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ranking_user_icon));
			}
			String exceedUser = resources.getString(R.string.ranking_exceed_user);
			String ranking = resources.getString(R.string.ranking_friends_ranking);
			// Joins the overtaken count and the rank after their labels with a vertical bar, e.g.
			// label + 12 + " | " + label + 3.
			tvRank.setText(exceedUser + rankInfo.getOverTakes() + " | "+ ranking
					+ rankInfo.getRank());
			mRating.setProgress(rankInfo.getStar() * 2);
			tvName.setText(rankInfo.getTrueName());
		}
		super.initData();
    }
	
	/**
	 * Leaves the slot empty for an out-of-range index or a null fragment.
	 */
	private void initPage(int index, int titleResId, LazyLoadFragment fragment) {
		if (index < PAGE_COUNT && fragment != null) {
			mTitles[index] = getString(titleResId);
			mFragments[index] = fragment;
		}
	}

	/****************** 请求网络获取好友数据**************/
	public void GetFriendsRanking() {

		UserInfoManger userInfoMemberShip = UserInfoManger.getGlobalInstance();
		// When logged out, no request is sent and no dialog is shown.
		if (userInfoMemberShip.isLogin()) {
			UserInfoManger userInfo = UserInfoManger.getGlobalInstance();
			if (userInfo != null) {
				userInfo.getPhoneNum();
				// The URL is the base address plus the friends-rank path; the null body makes the
				// JsonObjectRequest a GET.
				String url = GetUrl.getNewAddress() + GetUrl.GetFriendsRank();
				JsonObjectRequest request = new JsonObjectRequest(url, null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject arg0) {
								try {
									// If ResultCode cannot be read it keeps its earlier value,
									// which is null on the first response and matches no code.
									ResultCode = arg0.getString("ResultCode");
								} catch (JSONException e) {
									e.printStackTrace();

								}
								{
									if ("1".equals(ResultCode)) {
										parseJson(arg0);
									}
								}
								{
									if ("6".equals(ResultCode)) {
										// Code 6 sets the fragment's type flag, and the view is
										// then still built below.
										mFriendFragment.setTypeInfo(true);
										dialog.dismiss();
									}
								}
								{
									// Every code except "2" falls through to initView, including
									// "1" and "6" after their own handling, so the view is built
									// once per response and the dialog closes.
									if ("2".equals(ResultCode)) {
										Toast.makeText(getApplicationContext(),
												R.string.ranking_account_not_exists_relogin,
												Toast.LENGTH_SHORT).show();
										dialog.dismiss();
									} else {
										dialog.dismiss();
										initView();
									}
								}

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								
								// On a transport or server error only the toast and the dismissal
								// happen, so the view is not built.
								Toast.makeText(getApplicationContext(),
										R.string.ranking_loading_failure,
										Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							}
						});

				HttpManager.getGlobalInstance().addRequest(request);
			}
		}
	}

	private void parseJson(JSONObject obj) {
		if (obj != null) {
			try {
				// getJSONObject throws instead of returning null when Data is missing or is not an
				// object, and the catch below absorbs that.
				JSONObject dataObj=obj.getJSONObject(TAG_DATA);
				if(dataObj==null)     return;
				String dataList=dataObj.toString();
				if(StringUtils.isEmpty(dataList))   return;
				Gson gson = new Gson();
				// The whole Data object maps onto RankingFriendInfo; if parsing throws, rankInfo
				// keeps its earlier value, which is null on the first reply.
				rankInfo = gson.fromJson(dataList,
						new TypeToken<RankingFriendInfo>() {
						}.getType());
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			// The dialog is dismissed whether or not parsing worked, before the friend list is
			// handed on.
			dialog.dismiss();	
			if (rankInfo != null) {
				mFriendFragment.setDataInfo(rankInfo.getFriendsRank()); // 好友列表
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:
			// Without a network both buttons show the no-wifi toast and break out of the switch
			// without opening anything.
			if (!NetworkUtils.isAvailable(getApplicationContext())) {
				String loadingFailure=getResources().getString(R.string.unnetwrok_loading_failure);
				StringUtils.showToast(this, R.drawable.toast_nowifi, loadingFailure, null, false);	
				break;
			}
			if (isClick) {
				Intent intentS = new Intent(getApplicationContext(),
						ShareLuckInfoActivity.class);
				startActivity(intentS);
				isClick = false;
			}
			break;
		case R.id.iv_addfriends:
			if (!NetworkUtils.isAvailable(getApplicationContext())) {
				String loadingFailure=getResources().getString(R.string.unnetwrok_loading_failure);
				StringUtils.showToast(this, R.drawable.toast_nowifi, loadingFailure, null, false);	
				break;
			}
			Intent intent = new Intent(getApplicationContext(),
					ShareFriendsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the share button once this screen is visible again.
		isClick = true;
	}

	/**
	 * Replaces manager with a UserInfoManger that Gson builds from the JSON string; on a parse
	 * error the exception is printed and manager stays as it was.
	 */
	private void parseData(String obj){
		if(obj!=null){
			try {
				Gson gson = new Gson();
				manager = gson.fromJson(obj, new TypeToken<UserInfoManger>() {}.getType());	
				UserInfoManger manage = manager;	
			} catch (Exception e) {
				e.printStackTrace();
			}	
			
		}
	}
}
