/*
 * Shows one swipeable page per hour, each with a fortune score read from the stored home fortune
 * response. onCreate parses that response into mScoreList and closes the screen if nothing comes
 * out. initWidget then builds one FortuneExplainaFragment per score, opens the pager on the page
 * for the current server hour, and wires up the arrow and now buttons. The page change listener
 * keeps the arrows hidden at the first and last page. It shows the now button only while a page
 * other than the opening one is selected.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.data.Global;
import com.mitanor.goodluck.main.home.fortune.data.FortuneService;
import com.mitanor.goodluck.main.home.fortune.data.LoginFortuneInfo;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.ServiceTime;
import com.mitanor.goodluck.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 运势解析
 * 
 */
public class FortuneExplainaActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager mViewPager;
	private ImageView mIvLeft;
	private ImageView mIvRight;
	/**
	 * Page index for the current hour, fixed when initWidget runs; the now button is shown
	 * whenever another page is selected.
	 */
	private int nowPosition;
	private ImageView mIVNow;
	private FortuneExplainaPageAdapter mPageAdapter;
	private List<Fragment> mViewList;
	private int mHour;

	/**
	 * One score string per hour page, index i matching page i. It stays null when the stored
	 * response is missing, carries another ResultCode or fails to parse.
	 */
	public List<String> mScoreList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Restores no fragments: the pages are built afresh from the stored scores.
		super.onCreate(null);
		setContentView(R.layout.activity_explaina);

		// Must run before the null check below, because initWidget reads mScoreList without
		// checking it.
		initFortuneScore();
		if (mScoreList == null) {
			Toast.makeText(this, R.string.me_login_network_timeout_false, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		initWidget();

	}

	void initWidget() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mIvLeft = (ImageView) findViewById(R.id.iv_left);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mIVNow = (ImageView) findViewById(R.id.iv_now);

		mViewList = new ArrayList<Fragment>();

		@SuppressWarnings("deprecation")
		Date curDateNow = new Date(ServiceTime.getGlobalInstance().currentTimeMillis()); // 获取当前时间
		mHour = curDateNow.getHours();

		// Page i covers the hour before hour i, so the current hour maps one page ahead: at 9:xx
		// the pager opens on page 10, and at 23:xx the value 24 wraps to page 0.
		nowPosition = mHour + 1;
		if (nowPosition == 24) {
			nowPosition = 0;
		}

		if (nowPosition == 24) {
			nowPosition = 24;
		}

		// mScoreList is set by now (onCreate closes the screen when the stored fortune response is
		// missing or unparsable). One page is built per score, and setCurrentItem and the arrow
		// rules assume there are 24.
		for (int i = 0; i < mScoreList.size(); i++) {
			FortuneExplainaFragment fragment = new FortuneExplainaFragment(FortuneExplainaActivity.this, i, mScoreList
					.get(i));
			mViewList.add(fragment);
		}
		mPageAdapter = new FortuneExplainaPageAdapter(getSupportFragmentManager(), mViewList);
		mViewPager.setAdapter(mPageAdapter);

		mViewPager.setCurrentItem(nowPosition);

		mIvLeft.setOnClickListener(this);
		mIvRight.setOnClickListener(this);
		mIVNow.setOnClickListener(this);

		mViewPager.setOnPageChangeListener(changeListener);

		// Same arrow rule as onPageSelected, applied here because setCurrentItem ran before the
		// listener was attached and so never reached it.
		if (nowPosition == 23) {
			mIvRight.setVisibility(View.GONE);
		} else {
			mIvRight.setVisibility(View.VISIBLE);
		}
		if (nowPosition == 0) {
			mIvLeft.setVisibility(View.GONE);
		} else {
			mIvLeft.setVisibility(View.VISIBLE);
		}

		if (!NetworkUtils.isAvailable(getApplicationContext())) {
			String loadingFailure = getResources().getString(R.string.unnetwrok_loading_failure);
			StringUtils.showToast(FortuneExplainaActivity.this, R.drawable.toast_nowifi, loadingFailure, null, false);
		}
	}

	private ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {

			// Compares with the opening page fixed in initWidget, not with the live hour.
			if (position != nowPosition) {
				mIVNow.setVisibility(View.VISIBLE);
			} else {
				mIVNow.setVisibility(View.INVISIBLE);
			}

			if (position == 23) {
				mIvRight.setVisibility(View.GONE);

			} else {
				mIvRight.setVisibility(View.VISIBLE);
			}
			if (position == 0) {
				mIvLeft.setVisibility(View.GONE);

			} else {
				mIvLeft.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Exceptions from a missing or malformed stored string, a missing key or parsing are
	 * swallowed, leaving mScoreList null so that onCreate closes the screen.
	 */
	private void initFortuneScore() {
		try {
			FortuneService service = FortuneService.getGlobalInstance();
			JSONObject obj = new JSONObject(service.getHomeLoginFortuneInfo());
			// Only ResultCode 1 with non-empty Data is parsed; any other code leaves mScoreList
			// untouched.
			int resultCode = obj.getInt("ResultCode");
			// 请求成功
			if (resultCode == 1) {
				String json = obj.getString("Data");
				if (!StringUtils.isEmpty(json)) {
					// 解析绑定后数据
					pareseLoginFortune(json);
				}
			}
		} catch (Exception e) {

		}
	}

	private void pareseLoginFortune(String str) {
		Gson gson = new Gson();
		LoginFortuneInfo mLoginFortuneInfo = gson.fromJson(str, new TypeToken<LoginFortuneInfo>() {
		}.getType());

		if (mLoginFortuneInfo != null) {
			// A null Fortune24Hour or model object throws here, and initFortuneScore catches it.
			mScoreList = mLoginFortuneInfo.Fortune24Hour.Fortune24HourModel.getScoreList();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// Arrow taps are dropped unless Global.allowClick() allows them; the now button below
			// has no such check.
			if (Global.allowClick()) {
				AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_EXPLAIN_CHANGE_TIME);
				// arrowScroll moves one page toward the first page; FOCUS_FORWARD below moves one
				// page toward the last.
				mViewPager.arrowScroll(View.FOCUS_BACKWARD);
			}
			break;
		case R.id.iv_right:
			if (Global.allowClick()) {
				AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_EXPLAIN_CHANGE_TIME);
				mViewPager.arrowScroll(View.FOCUS_FORWARD);
			}
			break;
		case R.id.iv_now: {
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_EXPLAIN_CHANGE_NOW);
			@SuppressWarnings("deprecation")
			Date curDateNow = new Date(ServiceTime.getGlobalInstance().currentTimeMillis()); // 获取当前时间
			int nowHour = curDateNow.getHours();
			// Same hour-to-page mapping as in initWidget, recomputed so that a long-open screen
			// jumps to the hour that is current now.
			int nowTime = nowHour + 1;
			if (nowTime == 24) {
				nowTime = 0;
			}
			mViewPager.setCurrentItem(nowTime);
			break;
		}
		default:
			break;
		}

	}
}
