/*
 * Shows the user's friends sorted by the first letter of each name's pinyin, with a side bar for
 * jumping to a letter and a badge counting pending new-friend requests. onCreate builds the views
 * and then, only when the network is available, starts paged loading through PageDataLoader and
 * asks FriendsDataRequestManager for the new-friends count; otherwise it shows the offline layout.
 * Each page gets sort letters, is appended to mDatas (the list given to SortListAdapter), and the
 * whole list is resorted before the next page is requested. Tapping a row opens
 * PersonalDataActivity for a result, and mPosition remembers which entry to update when it
 * returns.
 */
package com.mitanor.goodluck.main.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.base.image.ImageLoader;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.main.common.view.CommonActivityHeaderView;
import com.mitanor.goodluck.main.friends.data.FriendsDataRequestManager;
import com.mitanor.goodluck.main.friends.data.MineFriendsInfo;
import com.mitanor.goodluck.main.friends.sortview.CharacterParser;
import com.mitanor.goodluck.main.friends.sortview.SortSideBarView;
import com.mitanor.goodluck.main.home.fortune.data.PageDataLoader;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的好友
 */
public class MineFriendsActivity extends BaseFriendActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, FriendsDataRequestManager.IFriendsListener {

	/**
	 * JSON keys the loader uses to find the data object, its row list and the more-pages flag in
	 * each response; TAG_DATA is also the key for the count in parseFriendsCount.
	 */
	private final String TAG_DATA = "Data";
	private final String TAG_DATA_LIST = "List";
	private final String TAG_DATA_CAN_REQ_MORE = "ExistNext";

	private ListView mListView;
	private View mLayoutNewFriends, mLayoutUnnetwork;
	private TextView mTvFriendsCount;
	/**
	 * Holds the URL, tags and page position, so later loadData calls continue from where the
	 * previous page ended.
	 */
	private PageDataLoader<MineFriendsInfo> mDataLoader = new PageDataLoader<MineFriendsInfo>();

	private SortSideBarView mSideBar;
	private TextView mCenterDialog;
	private SortListAdapter mAdapter;
	private CommonActivityHeaderView mTitleView;
	private View mRedCountView;

	/**
	 * Accumulates every loaded page and is the list the adapter was built with, so it is changed
	 * in place and each change is followed by notifyDataSetChanged.
	 */
	private List<MineFriendsInfo> mDatas = new ArrayList<MineFriendsInfo>();
	private CharacterParser mCharacterParser;
	private PinyinComparator mPinyinComparator;
	private ImageLoader mImageLoader;
	/**
	 * Index of the row last tapped, read back in onActivityResult to find the entry to update.
	 */
	private int mPosition;
	/**
	 * Pending new-friend requests shown in the badge; set from the server count and reset to 0
	 * when the new-friends screen is opened.
	 */
	private int mNewCount;
	/**
	 * Matched in onActivityResult to recognise results coming back from PersonalDataActivity.
	 */
	private final int REQUEST_CODE=300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_friends);
		initView();
		initData();

	}

	private void initView() {
		mPinyinComparator = new PinyinComparator();
		mCharacterParser = CharacterParser.getInstance();
		mTitleView = (CommonActivityHeaderView) findViewById(R.id.common_title);
		mTitleView.setTitle(R.string.mine_friends_title);
		mTitleView.setRightIcon(R.drawable.ranking_sharefriends_selector);
		mTitleView.setRightAreaClickListener(mAddFriendsListener);
		mListView = (ListView) findViewById(R.id.listview);
		mImageLoader = ImageLoader.getGlobalInstance();
		mAdapter = new SortListAdapter(this, mDatas, mImageLoader);
		mListView.setAdapter(mAdapter);
		mLayoutNewFriends = findViewById(R.id.layout_new_friends);
		mLayoutUnnetwork = findViewById(R.id.layout_unnetwork);
		mSideBar = (SortSideBarView) findViewById(R.id.sideBar);
		mCenterDialog = (TextView) findViewById(R.id.dialog);
		mTvFriendsCount=(TextView) findViewById(R.id.tv_friends_count);
		mRedCountView = findViewById(R.id.red_point);
		// The side bar shows the letter being touched in this centre TextView.
		mSideBar.setTextView(mCenterDialog);
		mLayoutNewFriends.setOnClickListener(this);
		mSideBar.setOnTouchingLetterChangedListener(mTouchingLetterListener);

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void initData() {
		// Without a network neither the list nor the count is requested, so the badge stays in its
		// layout default.
		if (NetworkUtils.isAvailable(this)) {
			loadPageData();
			FriendsDataRequestManager.getInstance().requestNewFriendsCount(this);
		} else {
			showUnNetworkLayout();
		}
	}

	private void loadPageData() {
		// The tags and URL must be set before loadData, which reads them to build and parse the
		// request.
		mDataLoader.setTagData(TAG_DATA);
		mDataLoader.setTagDataList(TAG_DATA_LIST);
		mDataLoader.setTagDataCanNext(TAG_DATA_CAN_REQ_MORE);
		mDataLoader.setUrl(GetUrl.generateFriendsList());
		mDataLoader.loadData(MineFriendsInfo.class, mOnGetDataListener);
	}

	private PageDataLoader.OnGetDataListener<MineFriendsInfo> mOnGetDataListener = new PageDataLoader.OnGetDataListener<MineFriendsInfo>() {

		@Override
		public void onSuccess(List<MineFriendsInfo> datas) {
			showHasDataLayout();
			if (datas != null && datas.size() > 0) {
				// Letters are set only on the new page's rows, then the merged list is resorted so
				// rows from different pages interleave alphabetically.
				mDatas.addAll(handleDataNameAtoZ(datas));
				Collections.sort(mDatas, mPinyinComparator);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				// While the loader reports more pages, they are loaded one after another.
				if (mDataLoader.canRequireMore()) {
					// Passing this listener again chains the pages: each success requests the next
					// until the loader reports no more.
					mDataLoader.loadData(MineFriendsInfo.class, this);
				}
			} else {
				showNoDataLayout();
			}
		}

		@Override
		public void onFailure() {
			showNoDataLayout();
		}

		@Override
		public void onNotMoreData() {
		}
	};

	private View.OnClickListener mAddFriendsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_ADD_FRIENDS);
			Intent intent = new Intent(MineFriendsActivity.this.getApplicationContext(),
					AddFriendsActivity.class);
			startActivity(intent);
		}
	};

	private SortSideBarView.OnTouchingLetterChangedListener mTouchingLetterListener = new SortSideBarView.OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterChanged(String s) {
			// Only the first character of the touched letter is used; -1 means no row starts with
			// it, so the list is not moved.
			int position = mAdapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				mListView.setSelection(position);
			}
		}
	};

	/**
	 * 按备注名或姓名的拼音首字母设置排序字母，非字母归为“#”
	 */
	private List<MineFriendsInfo> handleDataNameAtoZ(List<MineFriendsInfo> date) {
		// Works in place and returns the same list. Remark takes precedence over FullName; for
		// example, if getSelling returns "li" the letter is "L", while a result starting with "3"
		// fails the [A-Z] test and becomes "#".
		for (int i = 0; i < date.size(); i++) {
			String name = date.get(i).FullName;
			String remarkName = date.get(i).Remark;
			if (StringUtils.isEmpty(name) && StringUtils.isEmpty(remarkName)) {
				date.get(i).setSortLetters("#");
			} else {
				String pinyin;
				String sortString;
				if (StringUtils.isEmpty(remarkName)) {
					pinyin = mCharacterParser.getSelling(name);
					sortString = pinyin.substring(0, 1).toUpperCase();
				} else {
					pinyin = mCharacterParser.getSelling(remarkName);
					sortString = pinyin.substring(0, 1).toUpperCase();
				}
				if (sortString.matches("[A-Z]")) {
					date.get(i).setSortLetters(sortString.toUpperCase());
				} else {
					date.get(i).setSortLetters("#");
				}
			}
		}
		return date;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is used directly as an index into mDatas, which matches the
		// adapter's row order.
		MineFriendsInfo friendInfo = mDatas.get(position);
		mPosition = position;
		Intent intent = new Intent(this, PersonalDataActivity.class);
		Bundle bundle = new Bundle();
		// Null strings are sent as "" so the details screen always receives non-null values;
		// UserID is passed as it is.
		bundle.putString("key_avatarurl",
				friendInfo.AvatarUrl != null ? friendInfo.AvatarUrl : "");
		bundle.putString("key_name",
				friendInfo.FullName != null ? friendInfo.FullName : "");
		bundle.putString("key_phone_number",
				friendInfo.PhoneNum != null ? friendInfo.PhoneNum : "");
		bundle.putString("key_remark",
				friendInfo.Remark != null ? friendInfo.Remark : "");
		bundle.putInt("key_state", friendInfo.FriendState);
		bundle.putString("key_userid", friendInfo.UserID);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result leaves the list unchanged.
		if(resultCode!=RESULT_OK){
			return;
		}
		switch (requestCode) {
			case REQUEST_CODE: {
				if (data == null) {
					return;
				}
				Bundle bundle = data.getExtras();
				String remark = bundle
						.getString("key_remark");
				int state = bundle.getInt("key_state");
				// Only the remark and state of the tapped entry are replaced; letters are then
				// recomputed for the whole list because a new remark changes that entry's letter,
				// and the list is resorted so it moves to its new place.
				MineFriendsInfo deleteFriendInfo = mDatas.get(mPosition);
				deleteFriendInfo.setRemark(remark != null ? remark : "");
				deleteFriendInfo.setState(state);
				handleDataNameAtoZ(mDatas);
				Collections.sort(mDatas, mPinyinComparator);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_new_friends:
			// The badge is cleared before leaving, on the assumption that the user will see the
			// requests.
			mNewCount = 0;
			showRedCountView(mNewCount);
			Intent intent = new Intent(this, NewFriendsActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Receives the reply to requestNewFriendsCount; the position argument is not needed here.
	 */
	@Override
	public void onSuccess(JSONObject obj, int position) {
		parseFriendsCount(obj);
	}

	@Override
	public void onFailure(VolleyError errorObj) {
	}

	@Override
	public void onUnNetwork() {
	}

	/**
	 * A ResultCode of 1 marks success and the count is read from the Data field as an int; any
	 * parse error is swallowed and the badge keeps its previous state.
	 */
	private void parseFriendsCount(JSONObject obj) {
		try {
			if (obj != null) {
				int resultCode = obj.getInt("ResultCode");
				if (resultCode == 1) {
					mNewCount = obj.getInt(TAG_DATA);
					showRedCountView(mNewCount);
				}
			}
		} catch (Exception e) {
		}
	}

	private void showHasDataLayout() {
		mLayoutUnnetwork.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides both the list and the offline layout, so neither is visible.
	 */
	private void showNoDataLayout() {
		mListView.setVisibility(View.GONE);
		mLayoutUnnetwork.setVisibility(View.GONE);
	}

	private void showUnNetworkLayout() {
		mLayoutUnnetwork.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	/**
	 * The count text is written only for a positive count; zero or below just hides the badge.
	 */
	private void showRedCountView(int count) {
		if (count > 0) {
			mRedCountView.setVisibility(View.VISIBLE);
			mTvFriendsCount.setText(count + "");
		} else {
			mRedCountView.setVisibility(View.GONE);
		}
	}
}
