/*
 * Shows the signed-in user's fortune summary above a paged list of friends' rankings. On creation
 * it reads cached stats from UserInfoManger into the top circle views and, only when the network
 * is up, asks SubjectLoader for the first page. That loader pulls the user's rank, like count and
 * hourly score out of page one, then hands the list back through mOnGetDataListener, which appends
 * it to mDatas behind the adapter. Pull-to-refresh clears the list and restarts from page one,
 * pull-up asks for the next page, and GreatManager callbacks patch like state in place. Scroll
 * position and header taps drive the header title and a double-tap jump to the top.
 */
package com.mitanor.goodluck.main.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.base.image.ImageLoader;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.common.view.CommonActivityHeaderView;
import com.mitanor.goodluck.main.home.fortune.data.FriendsRankInfo;
import com.mitanor.goodluck.main.home.fortune.data.PageDataLoader;
import com.mitanor.goodluck.main.home.fortune.view.CommonDetailCircleView;
import com.mitanor.goodluck.main.home.fortune.view.CommonFortuneDetailView;
import com.mitanor.goodluck.main.home.fortune.view.ExpandableHeightListView;
import com.mitanor.goodluck.main.home.fortune.view.FortuneDetailBlessFriendsActivity;
import com.mitanor.goodluck.main.home.fortune.view.GiftScrollView;
import com.mitanor.goodluck.main.home.ranking.view.GreatManager;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsRankingActivity extends BaseFriendActivity implements View.OnClickListener, RefreshAndLoadLayout.OnRefreshListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * JSON keys handed to the loader: the data object, the list inside it, and the flag saying
	 * whether another page exists.
	 */
	private final String TAG_DATA = "Data";
	private final String TAG_DATA_LIST = "List";			
	private final String TAG_DATA_CAN_REQ_MORE = "ExistNext";
	private SubjectLoader mDataLoader = new SubjectLoader();
	/**
	 * Backing list shared with the adapter; each shown path that changes it calls
	 * notifyDataSetChanged afterwards.
	 */
	private List<FriendsRankInfo> mDatas = new ArrayList<FriendsRankInfo>();
	private FriendsRankingAdapter mAdapter;
	private ExpandableHeightListView mListView;
	
	/* 隐藏标题使用 */
	private CommonActivityHeaderView mHeaderView;
	private CommonFortuneDetailView mCommonDetailView;
	private CommonDetailCircleView mCommonBestFortune; // 最佳运势
	private CommonDetailCircleView mCommonPassUser; // 战胜用户
	private CommonDetailCircleView mCommonLowestFortune;// 最低运势
	private CommonDetailCircleView mCommonDayFortune; // 今日运势
	private GiftScrollView mGiftScrollView;
	private ImageView mIvavatar;
	private View mNoNetWork;
	private View mLayoutViewb;
	private View mLayoutSelf;
	private View mRedPoint;
	
	/**
	 * Longest gap in milliseconds between two header taps that still counts as a double tap.
	 */
	private final long duration_time_max = 1000;
	/**
	 * Record which gesture started the current load; onRefresh and onLoadMore set them as an
	 * exclusive pair, and refreshLoadFailure reads them to pick which spinner to stop.
	 */
	private boolean mIsRefresh = false;
	private boolean mIsLoadmore = false;
	private RefreshAndLoadLayout mPullToRefreshLayout;// 下拉刷新控件
	
	private int mNewReceiveMsg = 0;	
	/**
	 * Times of the current and the previous header tap, compared in onClick.
	 */
	private long mFirstTime = 0;
	private long mSecondTime = 0;
	/**
	 * Height of the top area, refreshed on every global layout pass and used as the scroll offset
	 * past which the title appears.
	 */
	private int mTopHeight;
	/**
	 * Set by the first scroll event; before that a double tap does nothing.
	 */
	private boolean mFlagScrolled = false;	
	
	private String mMaxFortune;
	private String mMinFortune;	
	private String mDayWord;
	private TextView mTvDayWord;
	private TextView mTvName;
	private TextView mTvGreadCount;
	private TextView mTvHourScore;
	
	private TextView mTvRank;
	private ImageView mIvGradeRank;
	private ImageLoader mImageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fortune_detail);
		
		// 添加GreatManager监听
		GreatManager.getInstance().addListener(mIUpdateGreate);
		// initData has to run first, because initView ends in refreshCommonDetailView, which shows
		// the max and min fortune read here.
		initData();
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//　移除GreatManager监听　
		GreatManager.getInstance().removeListener(mIUpdateGreate);
	}
	
	private void initData(){
		UserInfoManger userInfoManger = UserInfoManger.getGlobalInstance();
		mMaxFortune = userInfoManger.getMaxFortune();
		mMinFortune = userInfoManger.getMinFortune();
		mDayWord = userInfoManger.getDayWord();
	}
	
	private void initView(){
		mListView = (ExpandableHeightListView) findViewById(R.id.listview);
		mAdapter = new FriendsRankingAdapter(this,mDatas);
		mListView.setAdapter(mAdapter);
		
		mHeaderView = (CommonActivityHeaderView) findViewById(R.id.header);
		mHeaderView.setRightIcon(R.drawable.ranking_sharefriends_selector);
		mHeaderView.setRightAreaClickListener(mAddFriendsListener);
		mNoNetWork = findViewById(R.id.layout_no_network);
		// top数据
		mCommonDetailView = (CommonFortuneDetailView) findViewById(R.id.common_top_view);
		mCommonBestFortune = (CommonDetailCircleView) mCommonDetailView.findViewById(R.id.common_best_fortune);
		mCommonPassUser = (CommonDetailCircleView) mCommonDetailView.findViewById(R.id.common_pass_user);
		mCommonLowestFortune = (CommonDetailCircleView) mCommonDetailView.findViewById(R.id.common_lowest_fortune);
		mCommonDayFortune = (CommonDetailCircleView) mCommonDetailView.findViewById(R.id.common_day_fortune);
		mGiftScrollView = (GiftScrollView) findViewById(R.id.scrollview_background);
		mIvavatar = (ImageView)mCommonDetailView.findViewById(R.id.iv_avatar);
		mTvDayWord = (TextView)findViewById(R.id.tv_one_wrod);
		mTvName = (TextView)findViewById(R.id.tv_name);
		String oneWord = getResources().getString(R.string.fortune_detail_day_word);
		mTvDayWord.setText(oneWord + (mDayWord != null? mDayWord :""));// 每日箴言为空时只显示前缀
		mTvGreadCount = (TextView) findViewById(R.id.tv_grade_count);
		mTvHourScore = (TextView)findViewById(R.id.tv_self_score);
		mRedPoint = findViewById(R.id.iv_red_point);
		mIvGradeRank = (ImageView)findViewById(R.id.iv_grade_rank);
		mTvRank = (TextView)findViewById(R.id.tv_rank);
		
		mLayoutSelf = findViewById(R.id.layout_self);
		mPullToRefreshLayout = (RefreshAndLoadLayout)findViewById(R.id.layout_refresh);
		mLayoutViewb = findViewById(R.id.layout_top_area);	
		// The layout listener keeps mTopHeight current; until the first layout pass it stays 0.
		ViewTreeObserver observer = mHeaderView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(this);
		mLayoutSelf.setOnClickListener(this);
		mPullToRefreshLayout.setOnRefreshListener(this);
		mHeaderView.setOnClickListener(this);
		mGiftScrollView.setScrollListener(mScrollViewListener);
		// Last step of setup: fills the header and, when online, starts the first page load.
		refreshCommonDetailView();
		
	}
	
	private void loadPageData(){
		mDataLoader.setTagData(TAG_DATA);
		mDataLoader.setTagDataList(TAG_DATA_LIST);
		mDataLoader.setTagDataCanNext(TAG_DATA_CAN_REQ_MORE);
		
		mDataLoader.setUrl(GetUrl.generateFriendsRanking());
		
		// A false return is treated like a failed request, so whichever spinner the current
		// gesture opened is closed with failure code 1.
		boolean loadingSuccess = mDataLoader.loadData(FriendsRankInfo.class, mOnGetDataListener);
		if(!loadingSuccess){
			refreshLoadFailure();
		}
	}
	
	/**
	 * Loader subclass that also reads the per-user summary while the loader is on page one, then
	 * lets the base class parse the list with the tag keys set in loadPageData.
	 */
	private class SubjectLoader extends PageDataLoader<FriendsRankInfo>{

		@Override
		protected List<FriendsRankInfo> parseDataJson(JSONObject dataObj, Type dataType) throws Exception {
			if (mDataPage==1){
				parseTopic(dataObj);
			}
			return super.parseDataJson(dataObj, dataType);			
		}
	}
	
	/**
	 * Ends the refresh spinner with success code 0 first, since page one is what a refresh
	 * requests. getString throws when a key is missing and the catch swallows it, so one missing
	 * key skips all three UI updates while the list itself is still parsed.
	 */
	private void parseTopic(JSONObject dataObj){
		try {
			this.mPullToRefreshLayout.refreshFinish(0);
			if (dataObj != null) {
				String rank = dataObj.getString("Rank");
				String likeCount = dataObj.getString("LikeCount");
				String hoursFortune = dataObj.getString("HoursFortune");
				
				showAboutNetWorkPropmtLayout();
				showAboutRankUi(rank);
				// The red dot depends on mNewReceiveMsg, not on the like count from the server.
				refreshRedPoint(likeCount, mNewReceiveMsg,hoursFortune);
				
			}
		} catch (JSONException e) {}
	}
	
	// 刷新头部数据
	private void refreshCommonDetailView() {
		
		mImageLoader = ImageLoader.getGlobalInstance();

		DisplayImageOptions boyOptions = ImageLoader.getGlobalInstance().createDefBigAvatarOptions();

		String uri = UserInfoManger.getGlobalInstance().getAvatarUrl();
		// An empty or null avatar URL falls back to the local default image instead of a network
		// load.
		if (!StringUtils.isEmpty(uri)) {
			mImageLoader.displayImage(uri, mIvavatar, boyOptions, null);
		} else {
			mIvavatar.setImageResource(R.drawable.fortune_detail_boy_big_avatar);
		}
		String passUser = UserInfoManger.getGlobalInstance().getPassUserPercent();
		String dayFortune = UserInfoManger.getGlobalInstance().getFortuneScore();
		String firstName = UserInfoManger.getGlobalInstance().getFirstName();
		String lastName = UserInfoManger.getGlobalInstance().getLastName();
		// Null names become empty so the concatenation never shows "null"; a first name "Li" with
		// a null last name shows "Li".
		firstName = (firstName == null) ? "" : firstName;
		lastName = (lastName == null) ? "" : lastName;
		mTvName.setText(firstName + lastName);
		mCommonPassUser.setTopText(getResources().getText(R.string.fortune_detail_pass_user));
		mCommonPassUser.setBottomLeftText(passUser != null ? passUser : "");
		mCommonPassUser.setBottomRightText("");
		mCommonDayFortune.setTopText(getResources().getText(R.string.fortune_detail_day_fortune));
		mCommonDayFortune.setBottomLeftText(dayFortune != null ? dayFortune : "");
		mCommonDayFortune.setBottomRightText(getResources().getText(R.string.fortune_detail_feng));

		mCommonBestFortune.setTopText(getResources().getText(R.string.fortune_detail_highest_fortune));
		mCommonBestFortune.setBottomLeftText(mMaxFortune != null ? mMaxFortune : "");
		mCommonBestFortune.setBottomRightText(getResources().getText(R.string.fortune_detail_feng));

		mCommonLowestFortune.setTopText(getResources().getText(R.string.fortune_detail_lowest_fortune));
		mCommonLowestFortune.setBottomLeftText(mMinFortune != null ? mMinFortune : "");
		mCommonLowestFortune.setBottomRightText(getResources().getText(R.string.fortune_detail_feng));
		mCommonDetailView.startAnimation();
		// Offline, the no-network layout is shown and no request is sent.
		if (!showAboutNetWorkPropmtLayout()) {
			loadPageData();
		}
	}
	
	/**
	 * Ranks "1", "2" and "3" swap the text for the gold, yin and tong medal drawables in that
	 * order. Any other value goes into the text view: "7" shows 7, the localized now_no string
	 * shows 0, and null shows empty text.
	 */
	private void showAboutRankUi(String rank){
			String sRank = (rank != null)? rank : "";
			if (StringUtils.equals(sRank, "1")) {
				mTvRank.setVisibility(View.GONE);
				mIvGradeRank.setVisibility(View.VISIBLE);
				mIvGradeRank.setImageDrawable(getResources().getDrawable(R.drawable.ranking_gold_medal_small));
			} else if (StringUtils.equals(sRank, "2")) {
				mTvRank.setVisibility(View.GONE);
				mIvGradeRank.setVisibility(View.VISIBLE);
				mIvGradeRank.setImageDrawable(getResources().getDrawable(R.drawable.ranking_yin_medal_small));
			} else if (StringUtils.equals(sRank, "3")) {
				mTvRank.setVisibility(View.GONE);
				mIvGradeRank.setVisibility(View.VISIBLE);
				mIvGradeRank.setImageDrawable(getResources().getDrawable(R.drawable.ranking_tong_medal_small));
			} else {
				mIvGradeRank.setVisibility(View.GONE);
				mTvRank.setVisibility(View.VISIBLE);
				if (StringUtils.equals(sRank, getResources().getString(R.string.now_no))) {
					mTvRank.setText("0");
				}else {
					mTvRank.setText(sRank);
				}
			}
	}
	
	/**
	 * Returns true when there is no network. Online, the list is visible and pull-up is enabled;
	 * offline, the reverse.
	 */
	private boolean showAboutNetWorkPropmtLayout() {
		boolean show_no_network = false;
		if (NetworkUtils.isAvailable(this)) {
			mNoNetWork.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			this.mPullToRefreshLayout.setCanPullUpTwoCondition(true);
		} else {
			mNoNetWork.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			this.mPullToRefreshLayout.setCanPullUpTwoCondition(false);
			show_no_network = true;
		}
		return show_no_network;
	}
	
	/**
	 * The like count is shown as given, the hour score with the fortune_detail_feng suffix
	 * appended, so null leaves only the suffix. The red dot shows only for a positive count.
	 */
	private void refreshRedPoint(String likeCount, int newGoodCount, String hourSocre) {// 刷新
		mTvGreadCount.setText(likeCount == null ? "" : likeCount);
		if (newGoodCount <= 0) {
			mRedPoint.setVisibility(View.GONE);
		} else {
			mRedPoint.setVisibility(View.VISIBLE);
		}

		String feng = getResources().getString(R.string.fortune_detail_feng);
		mTvHourScore.setText((hourSocre == null ? "" : hourSocre)+feng);
	}
	
	
	// 下拉刷新
	private void refreshLoadFinish() {
		if (this.mIsLoadmore)
			this.mPullToRefreshLayout.loadmoreFinish(0);
		if (mIsRefresh)
			this.mPullToRefreshLayout.refreshFinish(0);
	}
	
	private void refreshLoadFailure() {
		if (mIsLoadmore)
			this.mPullToRefreshLayout.loadmoreFinish(1);
		if (mIsRefresh)
			this.mPullToRefreshLayout.refreshFinish(1);
	}
	
	@Override
	public void onRefresh(RefreshAndLoadLayout pullToRefreshLayout) {
		// Clearing first makes the refreshed page replace the old rows rather than append to them.
		// Resetting the page index to 1 makes parseDataJson read the summary again, and resetting
		// canRequireMore lets pull-up work after an earlier no-more-data result.
		mIsLoadmore = false;
		mIsRefresh = true;
		mDatas.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		mDataLoader.setPageIndex(1);
		mDataLoader.setCanRequireMore(true);
		loadPageData();
	}

	@Override
	public void onLoadMore(RefreshAndLoadLayout pullToRefreshLayout) {
		// Leaves mDatas and the loader's page state alone, so the new page is appended after the
		// current rows.
		mIsLoadmore = true;
		mIsRefresh = false;
		loadPageData();

	}
	
	@Override
	public void onUnNetWork() {
		// Only re-checks connectivity to toggle the no-network layout; it does not start a load.
		showAboutNetWorkPropmtLayout();

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header:	// 双击效果
			// Taps at 5000 and 5600 ms differ by 600, under 1000, so the page jumps to the top if
			// it has been scrolled. mSecondTime is then overwritten, so a third tap is measured
			// against the second. The first tap compares against 0 and gives a huge gap, so it
			// never scrolls.
			mFirstTime = System.currentTimeMillis();
			if (mFirstTime - mSecondTime > 0 && mFirstTime - mSecondTime < duration_time_max && mFlagScrolled) {
				mGiftScrollView.fullScroll(ScrollView.FOCUS_UP);
			}
			mSecondTime = mFirstTime;
			break;
		case R.id.layout_self: 
			// Opening the blessing screen clears the new-message count and hides the red dot.
			mNewReceiveMsg = 0; // 清0动作
			mRedPoint.setVisibility(View.GONE);
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_RANKING_GIVE_MEW_BLESSING);
			Intent intentBless = new Intent(FriendsRankingActivity.this,FortuneDetailBlessFriendsActivity.class);
			startActivity(intentBless);
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onGlobalLayout() {
		mTopHeight = mLayoutViewb.getHeight();
	}
	
	private PageDataLoader.OnGetDataListener<FriendsRankInfo> mOnGetDataListener = new PageDataLoader.OnGetDataListener<FriendsRankInfo>(){

		@Override
		public void onSuccess(List<FriendsRankInfo> datas) {
			// Ends the pull-up spinner with success on every success, first page and refresh loads
			// included; the refresh spinner is ended in parseTopic. A null or empty result leaves
			// the list untouched.
			mPullToRefreshLayout.loadmoreFinish(0);
			showAboutNetWorkPropmtLayout();
			if (datas != null && datas.size() > 0) {
				mDatas.addAll(datas);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			} 
		}

		@Override
		public void onFailure() {
			// A failed load keeps the entries already shown, and stops whichever spinner the
			// current gesture started as failed.
			refreshLoadFailure();
			
		}

		@Override
		public void onNotMoreData() {//  没有更多的数据时做相应处理
			// Code 1 ends the pull-up spinner as finished without new rows.
			mPullToRefreshLayout.loadmoreFinish(1);
			
		}
		
	};
	
	private GreatManager.IUpdateGreate mIUpdateGreate = new GreatManager.IUpdateGreate(){

		@Override
		public void onUpdateGreat(String UserId,int position) {
			try {
				if (StringUtils.isEmpty(UserId)) {
					return;
				}
				int userId = 0;
				try {
					userId = Integer.valueOf(UserId);
				} catch (Exception e) {
				}
				for (int i = 0; i < mDatas.size(); i++) {
					FriendsRankInfo friendsRankInfo = mDatas.get(i);
					if (friendsRankInfo != null && friendsRankInfo.UserId == userId) {
						mDatas.get(i).IsLike = 1;
						mDatas.get(i).LikeCount++;
						mAdapter.notifyDataSetChanged();
						return;
					}
				}

			} catch (Exception e) {

			}
		}
		
	};
	
	/**
	 * The right header icon reports the add-friends analytics event, then opens
	 * AddFriendsActivity.
	 */
	private View.OnClickListener mAddFriendsListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_ADD_FRIENDS);
			Intent intent = new Intent(FriendsRankingActivity.this, AddFriendsActivity.class);
			startActivity(intent);
		}
	};
	
	private GiftScrollView.ScrollViewListener mScrollViewListener = new GiftScrollView.ScrollViewListener() {

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// The title is shown once the offset reaches mTopHeight and cleared only at exactly 0;
			// in between it keeps its last state. With mTopHeight 400, t 450 shows it, t 200 keeps
			// it and t 0 clears it. While mTopHeight is still 0, t 0 satisfies the first branch
			// and shows the title.
			mFlagScrolled = true;
			if (t >= mTopHeight) {
				mHeaderView.setTitle(R.string.fortune_ranking_title); // 标题隐藏显示功能
			} else if (t == 0) {
				mHeaderView.setTitle("");
			}
		}
	};
}
