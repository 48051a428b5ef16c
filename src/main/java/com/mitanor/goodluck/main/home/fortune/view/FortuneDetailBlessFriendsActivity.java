/*
 * Shows a paged, pull-to-refresh list of friends' blessings. PageDataLoader fetches pages from the
 * bless-list URL using the three JSON keys below, and its listener appends each page to mDatas,
 * the same list the adapter renders. The RefreshAndLoadLayout callbacks set mIsRefresh or
 * mIsLoadmore before loading, and refreshLoadFinish reads those flags to close whichever indicator
 * is open. The list, the no-blessing layout and the no-network layout are switched by the show*
 * methods.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.image.ImageLoader;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.main.common.view.CommonActivityHeaderView;
import com.mitanor.goodluck.main.friends.BaseFriendActivity;
import com.mitanor.goodluck.main.friends.RefreshAndLoadLayout;
import com.mitanor.goodluck.main.home.fortune.data.BlessFriendsInfo;
import com.mitanor.goodluck.main.home.fortune.data.PageDataLoader;
import com.mitanor.goodluck.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class FortuneDetailBlessFriendsActivity extends BaseFriendActivity implements
        RefreshAndLoadLayout.OnRefreshListener
{
    /**
     * JSON keys for the loader: the data object, the list inside it, and the flag that says
     * whether a further page exists.
     */
    private final String TAG_DATA = "Data";
    private final String TAG_DATA_LIST = "List";
    private final String TAG_DATA_CAN_REQ_MORE = "ExistNext";

    private CommonActivityHeaderView mTitleView;
    private RefreshAndLoadLayout mPullToRefreshLayout;
    private View mLayoutUnnetwork, mLayoutNoBless;
    private ListView mListView;

    private ImageLoader mImageLoader;

    /**
     * Holds the paging state between calls. Only onRefresh resets it, to page 1.
     */
    private PageDataLoader<BlessFriendsInfo> mDataLoader = new PageDataLoader<BlessFriendsInfo>();

    /**
     * Shared by reference with the adapter, so adding to it and calling notifyDataSetChanged is
     * enough to show new rows.
     */
    private List<BlessFriendsInfo> mDatas = new ArrayList<BlessFriendsInfo>();

    private FortuneDetailBlessFirendsAdapter mAdapter;
    private OnScrollEventDispatcher mOnScrollEventDispatch = new OnScrollEventDispatcher();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_fortune_detail_bless_freinds);
        // initView runs first because initData may change the visibility of the views it looks up.
        initView();
        initData();
    }

    private void initView()
    {
        mTitleView = (CommonActivityHeaderView) this.findViewById(R.id.header);
        mTitleView.setTitle(R.string.fortune_detail_bless_friends);
        mPullToRefreshLayout = (RefreshAndLoadLayout) this.findViewById(R.id.layout_refresh);
        mLayoutUnnetwork = this.findViewById(R.id.layout_unnetwork);
        mLayoutNoBless = this.findViewById(R.id.layout_no_bless);
        mImageLoader = ImageLoader.getGlobalInstance();
        mListView = (ListView) this.findViewById(R.id.listview);
        mImageLoader.setPauseOnScroll(mListView);
        mListView.setOnScrollListener(mOnScrollEventDispatch);
        mAdapter = new FortuneDetailBlessFirendsAdapter(FortuneDetailBlessFriendsActivity.this,
                mDatas);
        mListView.setAdapter(mAdapter);
        mPullToRefreshLayout.setOnRefreshListener(this);
    }

    private void initData()
    {
        // Without a network at start, the no-network layout is shown and no request is made.
        if (!NetworkUtils.isAvailable(FortuneDetailBlessFriendsActivity.this))
        {
            showUnNetworkLayout();
        }
        else
        {
            loadPageData();
        }
    }

    /**
     * Used for the first load, for refresh and for load-more alike. Which page is fetched depends
     * on the loader's own state, not on anything set here.
     */
    private void loadPageData()
    {
        mDataLoader.setTagData(TAG_DATA);
        mDataLoader.setTagDataList(TAG_DATA_LIST);
        mDataLoader.setTagDataCanNext(TAG_DATA_CAN_REQ_MORE);
        mDataLoader.setUrl(GetUrl.generateGetBlesssList());
        mDataLoader.loadData(BlessFriendsInfo.class, mOnGetDataListener);
    }

    private PageDataLoader.OnGetDataListener<BlessFriendsInfo> mOnGetDataListener = new PageDataLoader.OnGetDataListener<BlessFriendsInfo>()
    {
        @Override
        public void onSuccess(List<BlessFriendsInfo> list)
        {
            // The list is shown first. On an empty page, showNoDataLayout switches to the empty
            // view only when mDatas has no earlier rows.
            showHasDataLayout();
            refreshLoadFinish();
            if (list != null && list.size() > 0)
            {
                mDatas.addAll(list);
                if (mAdapter != null)
                {
                    mAdapter.notifyDataSetChanged();
                }
            }
            else
            {
                showNoDataLayout();
            }
        }

        @Override
        public void onFailure()
        {
            // A failure keeps the pages already loaded; the empty layout shows only when there are
            // none.
            if (mDatas.size() == 0)
            {
                showNoDataLayout();
            }
            refreshLoadFinish();
        }

        @Override
        public void onNotMoreData()
        {
            // 没有更多数据的时候
            showNoDataLayout();
            // Closes load-more with status 1, where refreshLoadFinish passes 0.
            mPullToRefreshLayout.loadmoreFinish(1);
        }
    };

    /**
     * Records which gesture started the current load. Both are false for the first load, so
     * refreshLoadFinish closes nothing then.
     */
    private boolean mIsRefresh = false;
    private boolean mIsLoadmore = false;

    private void refreshLoadFinish()
    {
        if (mIsLoadmore)
        {
            mPullToRefreshLayout.loadmoreFinish(0);
        }
        if (mIsRefresh)
        {
            mPullToRefreshLayout.refreshFinish(0);
        }
    }

    private void showHasDataLayout()
    {
        mListView.setVisibility(View.VISIBLE);
        mLayoutUnnetwork.setVisibility(View.GONE);
        mLayoutNoBless.setVisibility(View.GONE);
    }

    private void showNoDataLayout()
    {
        // Keeps already-loaded rows on screen. The empty view replaces the list only when nothing
        // has been loaded.
        if (mDatas.size() <= 0)
        {
            mListView.setVisibility(View.GONE);
            mLayoutUnnetwork.setVisibility(View.GONE);
            mLayoutNoBless.setVisibility(View.VISIBLE);
        }
    }

    private void showUnNetworkLayout()
    {
        mLayoutUnnetwork.setVisibility(View.VISIBLE);
        mPullToRefreshLayout.setCanPullUpTwoCondition(false);
        mListView.setVisibility(View.GONE);
        mLayoutNoBless.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh(RefreshAndLoadLayout pullToRefreshLayout)
    {
        mIsLoadmore = false;
        mIsRefresh = true;
        // The list is cleared at once, before the new first page arrives, and the adapter is told.
        mDatas.clear();
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
        // Resets to page 1 and allows further requests again, so a refresh still works after the
        // last page has been reached.
        mDataLoader.setPageIndex(1);
        mDataLoader.setCanRequireMore(true);
        loadPageData();
    }

    @Override
    public void onLoadMore(RefreshAndLoadLayout pullToRefreshLayout)
    {
        // Leaves mDatas as it is, so the next page is appended to the rows already shown.
        mIsLoadmore = true;
        mIsRefresh = false;
        loadPageData();
    }

    @Override
    public void onUnNetWork()
    {
        // Clears both flags so a later finish call does not close an indicator that this path left
        // open.
        mIsLoadmore = false;
        mIsRefresh = false;
        mLayoutUnnetwork.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

}
