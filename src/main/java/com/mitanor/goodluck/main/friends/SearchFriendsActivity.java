/*
 * Searches for friends as the user types. Each edit to the search box waits 500 ms, and only the
 * last edit in that window clears the list and asks a PageDataLoader for page 1 of matches.
 * Pull-down reloads page 1 and pull-up asks for the next page of the same query, while the
 * loader's listener appends each page to mDatas, the list the adapter draws. mSentContent ties
 * each reply to the query that was sent, so a reply arriving after the text changed is thrown away
 * and the current text is searched instead. The three show methods switch between the list, the
 * no-results panel and the no-network panel.
 */
package com.mitanor.goodluck.main.friends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.main.friends.data.SearchInfo;
import com.mitanor.goodluck.main.home.fortune.data.PageDataLoader;
import com.mitanor.goodluck.main.home.fortune.view.ShareFriendsActivity;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendsActivity extends BaseFriendActivity implements View.OnClickListener,
        RefreshAndLoadLayout.OnRefreshListener {
    /**
     * These tags are passed to the loader by loadPageData before every request.
     */
    private final String TAG_DATA = "Data";
    private final String TAG_DATA_LIST = "List";
    private final String TAG_DATA_CAN_REQ_MORE = "ExistNext";
    /**
     * Holds the page index and the more-pages flag between calls; a fresh search sets page 1 by
     * hand, while load-more reuses whatever index the loader holds.
     */
    private PageDataLoader<SearchInfo> mDataLoader = new PageDataLoader<SearchInfo>();
    private RefreshAndLoadLayout mPullToRefreshLayout;
    /**
     * The same list object is handed to the adapter, so adding to or clearing it here changes what
     * the list view shows once notifyDataSetChanged is called.
     */
    private List<SearchInfo> mDatas = new ArrayList<SearchInfo>();
    /** The query of the request in flight or last answered. */
    private String mSentContent;
    private View mLayoutUnnetwork;
    private View mLayoutNoFriends;
    private View mBtnInvitation;
    private View mBtnCancel;
    private ListView mListView;
    private SearchFriendsAdadpter mAdapter;
    private CommonEditTextSearchFriendsView mCommonEdText;
    private Handler mHandler = new Handler();
    /**
     * The pending debounced search, kept so the next edit can cancel it before it runs.
     */
    private Runnable mSearchRunnable;

    /**
     * These record which gesture is running so refreshLoadFinish closes only that indicator; a
     * search started by typing leaves them as the last gesture set them.
     */
    private boolean mIsRefresh = false;
    private boolean mIsLoadmore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friends);
        initView();
        initData();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new SearchFriendsAdadpter(this, mDatas);
        mListView.setAdapter(mAdapter);
        mCommonEdText = (CommonEditTextSearchFriendsView) findViewById(R.id.common_ed_content);
        mCommonEdText.addTextChangedListener(mTextWatcher);
        mLayoutUnnetwork = findViewById(R.id.layout_unnetwork);
        mBtnInvitation = findViewById(R.id.btn_invitation_friends);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mLayoutNoFriends = findViewById(R.id.layout_no_freinds);
        mPullToRefreshLayout = ((RefreshAndLoadLayout) findViewById(R.id.layout_refresh));
        // Pull-up loading stays off until the box holds text, and the text watcher turns it on and
        // off.
        mPullToRefreshLayout.setCanPullUpTwoCondition(false);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnInvitation.setOnClickListener(this);
    }

    private void initData() {
        // On open, the no-network panel appears only when the device has no network; otherwise the
        // layout's default visibility stands.
        showUnNetworkLayout();
    }

    /**
     * Points the loader at the search URL for content and asks it for its current page. When
     * loadData returns false, the load-more indicator is closed at once and mSentContent is left
     * unchanged, which lets searchAgainIfChanged later see that the box no longer matches.
     */
    private void loadPageData(String content) {

        mDataLoader.setTagData(TAG_DATA);
        mDataLoader.setTagDataList(TAG_DATA_LIST);
        mDataLoader.setTagDataCanNext(TAG_DATA_CAN_REQ_MORE);
        mDataLoader.setUrl(GetUrl.generateSearchFriends(content));

        if (!mDataLoader.loadData(SearchInfo.class, mOnGetDataListener)) {
            mPullToRefreshLayout.loadmoreFinish(1);
        } else {
            // Only an accepted request updates mSentContent, so it names the query whose reply is
            // awaited.
            mSentContent = content;
        }
    }

    /**
     * A reply to a query that is no longer in the box is dropped, and the text now in the box is
     * searched from page 1, as the loader refused it while the older request was in flight.
     */
    private boolean searchAgainIfChanged() {
        final String content = mCommonEdText.getText().toString();
        // Example: the reply for "an" arrives while the box reads "ann". The strings differ, so
        // the reply is dropped and "ann" is requested from page 1. With an empty box nothing is
        // requested, but true is still returned, so the caller drops the reply.
        if (StringUtils.equals(content, mSentContent)) {
            return false;
        }
        // This is cleared first so that, if the loader refuses the new request, the next reply
        // still compares as stale against null.
        mSentContent = null;
        if (!StringUtils.isEmpty(content)) {
            mDataLoader.setPageIndex(1);
            mDataLoader.setCanRequireMore(true);
            loadPageData(content);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_cancel:
            finish();
            break;
        case R.id.btn_invitation_friends:
            AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_SEARCH_FRIENDS_NO_DATA_INVITATION);
            // Reached from the invite button on the no-results panel, after the action is
            // reported.
            Intent intent = new Intent(SearchFriendsActivity.this, ShareFriendsActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }

    }

    @Override
    public void onRefresh(RefreshAndLoadLayout pullToRefreshLayout) {
        mIsLoadmore = false;
        mIsRefresh = true;
        final String content = mCommonEdText.getText().toString();

        // An empty box has nothing to search, so the spinner is closed at once instead of waiting
        // for a reply.
        if (StringUtils.isEmpty(content)) {
            refreshLoadFinish();
            return;
        }
        // XXX 直接去刷新数据
        mDatas.clear();
        // The list is emptied before page 1 is requested because onSuccess appends rather than
        // replaces.
        mAdapter.notifyDataSetChanged();
        mDataLoader.setPageIndex(1);
        mDataLoader.setCanRequireMore(true);
        loadPageData(content);

    }

    @Override
    public void onLoadMore(RefreshAndLoadLayout pullToRefreshLayout) {
        mIsLoadmore = true;
        mIsRefresh = false;
        final String content = mCommonEdText.getText().toString();

        // Load-more does not reset the page index, so the loader continues from the page its last
        // request left it at.
        if (StringUtils.isEmpty(content)) {
            refreshLoadFinish();
            return;
        }

        loadPageData(content);
    }

    private void refreshLoadFinish() {
        // Both flags can be false, as after onUnNetWork, and then no indicator is closed.
        if (mIsLoadmore)
            mPullToRefreshLayout.loadmoreFinish(0);
        if (mIsRefresh)
            mPullToRefreshLayout.refreshFinish(0);
    }

    private PageDataLoader.OnGetDataListener<SearchInfo> mOnGetDataListener = new PageDataLoader.OnGetDataListener<SearchInfo>() {

        @Override
        public void onSuccess(List<SearchInfo> list) {
            // Indicators are closed before the staleness check, so a dropped reply still ends the
            // gesture.
            refreshLoadFinish();
            if (searchAgainIfChanged()) {
                return;
            }

            // An empty page hides the list and shows the no-results panel, whatever rows earlier
            // pages added.
            if (list == null || list.size() == 0) {
                showNoDataLayout();
                return;
            }
            showHasDataLayout();

            final String content = mCommonEdText.getText().toString();
            // The query is re-read at delivery time for highlighting; it is the query sent.
            mAdapter.setContentLength(content);
            // Rows are appended, so page 2 follows page 1 in the same list.
            mDatas.addAll(list);

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onFailure() {
            // A failed page keeps the rows already loaded.
            refreshLoadFinish();
            if (!searchAgainIfChanged() && mDatas.size() == 0) {
                showNoDataLayout();
            }
        }

        @Override
        public void onNotMoreData() {
            // Closes load-more with status 1, the same status loadPageData uses when the loader
            // refuses a request.
            mPullToRefreshLayout.loadmoreFinish(1);
        }
    };

    private void showHasDataLayout() {

        mListView.setVisibility(View.VISIBLE);
        mLayoutUnnetwork.setVisibility(View.GONE);
        mLayoutNoFriends.setVisibility(View.GONE);
    }

    private void showNoDataLayout() {

        mListView.setVisibility(View.GONE);
        mLayoutUnnetwork.setVisibility(View.GONE);
        mLayoutNoFriends.setVisibility(View.VISIBLE);
    }

    private void showUnNetworkLayout() {
        if (!NetworkUtils.isAvailable(SearchFriendsActivity.this)) {
            mLayoutUnnetwork.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mLayoutNoFriends.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnNetWork() {
        // Both flags are cleared, so refreshLoadFinish does nothing until the next pull gesture
        // sets one again.
        mIsLoadmore = false;
        mIsRefresh = false;
        showUnNetworkLayout();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Without a network, an edit starts no search and does not cancel one already waiting.
            if (!NetworkUtils.isAvailable(CornApplication.getInstance()))
                return;

            if (mSearchRunnable != null) {
                mHandler.removeCallbacks(mSearchRunnable);
            }

            // The text is read now, not when the runnable runs, so each runnable searches the text
            // of its own edit.
            final String inputContent = mCommonEdText.getText().toString();

            mSearchRunnable = new Runnable() {

                @Override
                public void run() {

                    if (StringUtils.isEmpty(inputContent)) {
                        // Clearing the box empties the list and shows it empty instead of the
                        // no-results panel.
                        mPullToRefreshLayout.setCanPullUpTwoCondition(false);    
                        mDatas.clear();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        showHasDataLayout();
                    }else{

                        mPullToRefreshLayout.setCanPullUpTwoCondition(true);
                        // XXX 直接去刷新数据
                        mDatas.clear();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        mDataLoader.setPageIndex(1);
                        mDataLoader.setCanRequireMore(true);
                        loadPageData(inputContent);
                    }
                }
            };

            // Example: typing "a", "n", "n" 200 ms apart cancels the first two runnables, so only
            // "ann" is searched, 500 ms after the last key.
            mHandler.postDelayed(mSearchRunnable, 500);
        }

    };
}
