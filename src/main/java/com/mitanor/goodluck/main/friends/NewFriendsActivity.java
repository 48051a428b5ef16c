/*
 * Lists incoming friend requests, with pull-to-refresh and pull-up loading of further pages. Pages
 * from PageDataLoader are appended to mDatas, the same list the adapter displays. A refresh clears
 * the list, resets the loader to page 1 and loads again, while load-more just requests the next
 * page. mIsRefresh and mIsLoadmore record which gesture started the current load, so
 * refreshLoadFinish ends the right indicator.
 */
package com.mitanor.goodluck.main.friends;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.image.ImageLoader;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.main.home.fortune.data.PageDataLoader;
import com.mitanor.goodluck.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新朋友
 */
public class NewFriendsActivity extends BaseFriendActivity implements
		RefreshAndLoadLayout.OnRefreshListener {

	private final String TAG_DATA = "Data";
	private final String TAG_DATA_LIST = "List";
	private final String TAG_DATA_CAN_REQ_MORE = "ExistNext";

	private View mLayoutUnnetwork, mLayoutNoFriends;
	private ListView mListView;
	private RefreshAndLoadLayout mPullToRefreshLayout;
	private PageDataLoader<NewFriendsInfo> mDataLoader = new PageDataLoader<NewFriendsInfo>();
	private List<NewFriendsInfo> mDatas = new ArrayList<NewFriendsInfo>();
	private NewFriendsAdapter mAdapter;
	private ImageLoader mImageLoader;
	/**
	 * Set by onRefresh and onLoadMore and read in refreshLoadFinish; both are false for the first
	 * load started from onCreate.
	 */
	private boolean mIsRefresh = false, mIsLoadmore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends);
		initView();
		initData();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		mImageLoader = ImageLoader.getGlobalInstance();
		mAdapter = new NewFriendsAdapter(this, mDatas,
				mImageLoader);
		mListView.setAdapter(mAdapter);
		mLayoutUnnetwork = findViewById(R.id.layout_unnetwork);
		mLayoutNoFriends = findViewById(R.id.layout_no_friends);
		mPullToRefreshLayout = (RefreshAndLoadLayout) findViewById(R.id.layout_refresh);
		mPullToRefreshLayout.setOnRefreshListener(this);
	}

	private void initData() {
		if (NetworkUtils.isAvailable(this)) {
			loadPageData();
		} else {
			showUnNetworkLayout();
		}
	}

	private void loadPageData() {
		mDataLoader.setTagData(TAG_DATA);
		mDataLoader.setTagDataList(TAG_DATA_LIST);
		mDataLoader.setTagDataCanNext(TAG_DATA_CAN_REQ_MORE);
		mDataLoader.setUrl(GetUrl.generateNewFriends());
		// When loadData returns false no request is started, so the load-more indicator is ended
		// right away with code 1, the same code onNotMoreData uses.
		if (!mDataLoader.loadData(NewFriendsInfo.class, mOnGetDataListener))
			mPullToRefreshLayout.loadmoreFinish(1);
	}

	private PageDataLoader.OnGetDataListener<NewFriendsInfo> mOnGetDataListener = new PageDataLoader.OnGetDataListener<NewFriendsInfo>() {

		@Override
		public void onSuccess(List<NewFriendsInfo> datas) {
			showHasDataLayout();
			// The layout switch and the indicator ending happen for every successful response,
			// even an empty one.
			refreshLoadFinish();
			if (datas != null && datas.size() > 0) {
				mDatas.addAll(datas);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			} else if (mDatas.size() == 0) {
				showNoDataLayout();
			}
		}

		@Override
		public void onFailure() {
			// A failed page keeps the rows already loaded; the empty layout shows only when there
			// are none.
			if (mDatas.size() == 0) {
				showNoDataLayout();
			}
			refreshLoadFinish();
		}

		@Override
		public void onNotMoreData() {
			mPullToRefreshLayout.loadmoreFinish(1);
		}
	};

	/**
	 * Only the indicator for the gesture that started the load is ended with code 0.
	 */
	private void refreshLoadFinish() {
		if (mIsLoadmore) {
			mPullToRefreshLayout.loadmoreFinish(0);
		}
		if (mIsRefresh) {
			mPullToRefreshLayout.refreshFinish(0);
		}
	}

	private void showUnNetworkLayout() {
		mLayoutUnnetwork.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mLayoutNoFriends.setVisibility(View.GONE);
		// Pull-up is disabled while offline and enabled again in showHasDataLayout once data
		// arrives.
		mPullToRefreshLayout.setCanPullUpTwoCondition(false);
	}

	private void showHasDataLayout() {
		mLayoutUnnetwork.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mLayoutNoFriends.setVisibility(View.GONE);
		mPullToRefreshLayout.setCanPullUpTwoCondition(true);
	}

	private void showNoDataLayout() {
		mListView.setVisibility(View.GONE);
		mLayoutNoFriends.setVisibility(View.VISIBLE);
		mLayoutUnnetwork.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh(RefreshAndLoadLayout pullToRefreshLayout) {
		mIsLoadmore = false;
		mIsRefresh = true;
		mDatas.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		// Resetting to page 1 and re-enabling more pages lets a refresh restart paging even after
		// the last page was reached.
		mDataLoader.setPageIndex(1);
		mDataLoader.setCanRequireMore(true);
		loadPageData();
	}

	@Override
	public void onLoadMore(RefreshAndLoadLayout pullToRefreshLayout) {
		mIsLoadmore = true;
		mIsRefresh = false;
		loadPageData();
	}

	@Override
	public void onUnNetWork() {
		mIsLoadmore = false;
		mIsLoadmore = false;
		showUnNetworkLayout();
	}
}
