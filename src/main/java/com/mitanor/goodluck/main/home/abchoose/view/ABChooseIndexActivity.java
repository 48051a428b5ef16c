/*
 * Runs the entry screen of a two-option choice feature. Text templates come from the launching
 * intent and fill the guide, the login prompt and the remaining count, which is the maximum uses
 * minus the uses so far. When no uses remain, the A and B cards and the start button are greyed
 * out and disabled. A guide overlay shows until the user dismisses it. A listener registered with
 * ChoseTimeManger in onCreate and removed in onDestroy refreshes the screen when a login is
 * announced. The clickable views lead to LoginActivity, ABChooseActivity or ChooseWebActivity.
 */
package com.mitanor.goodluck.main.home.abchoose.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.data.Global;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.advertisement.FileInfoManger;
import com.mitanor.goodluck.main.common.view.CommonActivityHeaderView;
import com.mitanor.goodluck.main.login.LoginActivity;
import com.mitanor.goodluck.utils.StringUtils;

public class ABChooseIndexActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView ivChooseA, ivChooseB;
	private TextView tvTime, tvContent, tvStart, tvContext, tvThink, tvKnow;
	private CommonActivityHeaderView mTitleView;
	/**
	 * Each template stays null when the intent has no extras. mRemainCountText is used as a format
	 * string that takes the remaining count, then the maximum.
	 */
	private String mGuideLoginTipText, mGuideTouchTipText, mRemainCountText,
			mStepOneText;
	/**
	 * The first-use guide overlay, which onResume shows until the "know" button has been recorded.
	 */
	private View reFirst;
	/**
	 * Called through ChoseTimeManger.onUserLogin while this activity is registered, so a login
	 * made on another screen updates this one.
	 */
	private ChoseTimeManger.OnGetTimeListener mTimetListener = new ChoseTimeManger.OnGetTimeListener() {

		@Override
		public void onLogin() {
			// Rebuilds the prompt and card states first, because logging in hides the login prompt
			// and may change the maximum.
			initDataInfo();
			try {
				// Uses left is the maximum minus the count already used: a maximum of 5 with 2
				// used gives 3, and the text is formatted with (3, 5).
				int useTime = UserInfoManger.getGlobalInstance().getMaxTimes()
						- UserInfoManger.getGlobalInstance().getUserCountTimes();
				String content = String.format(mRemainCountText, useTime,
						UserInfoManger.getGlobalInstance().getMaxTimes());
				tvTime.setText(content);
			} catch (Exception e) {
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_ab_index);
		// Registered before the views exist; onDestroy removes it so the singleton stops calling
		// into a finished activity.
		ChoseTimeManger.getInstance().addListener(mTimetListener);
		// The templates must be read before initView, because initView calls initDataInfo, which
		// formats them.
		initBundleData();
		initView();
	}

	@Override
	protected void onDestroy() {
		ChoseTimeManger.getInstance().removeListener(mTimetListener);
		super.onDestroy();
	}

	private void initBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mGuideLoginTipText = bundle.getString("guideLoginTipText");
			mGuideTouchTipText = bundle.getString("guideTouchTipText");
			mRemainCountText = bundle.getString("remainCountText");
			mStepOneText = bundle.getString("stepOneText");
		}
	}

	@Override
	public void initView() {
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvContent = (TextView) findViewById(R.id.tv_content);

		ivChooseA = (ImageView) findViewById(R.id.iv_a);
		ivChooseB = (ImageView) findViewById(R.id.iv_b);

		tvStart = (TextView) findViewById(R.id.tv_start);

		tvContext = (TextView) findViewById(R.id.tv_context);
		tvThink = (TextView) findViewById(R.id.tv_think);
		tvKnow = (TextView) findViewById(R.id.tv_know);
		reFirst = findViewById(R.id.re_first);
		// 230 out of 255 leaves the overlay background slightly see-through.
		reFirst.getBackground().setAlpha(230);
		mTitleView = (CommonActivityHeaderView) findViewById(R.id.common_title);
		mTitleView.setTitle(R.string.two_choose_one);
		// The guide overlay consumes all touches so the views beneath stay inactive
		reFirst.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		tvStart.setOnClickListener(this);
		tvKnow.setOnClickListener(this);
		tvThink.setOnClickListener(this);
		initDataInfo();
		super.initView();
	}

	/**
	 * Sets the login prompt, the card and start-button states, the guide texts and the
	 * remaining-count text from UserInfoManger. Each empty template falls back to fixed text. Any
	 * exception is logged, and the steps after the failing one are skipped.
	 */
	public void initDataInfo() {

		int maxTimes = UserInfoManger.getGlobalInstance().getMaxTimes();
		try {
			if (!UserInfoManger.getGlobalInstance().isLogin()) {
				// The prompt is made clickable only when logged out, so the tv_content branch of
				// onClick is reached only from this state.
				if (!StringUtils.isEmpty(mGuideLoginTipText)) {
					tvContent.setText(mGuideLoginTipText);
				} else {
					tvContent.setText("即刻登录，可获得更多次数");
				}
				tvContent.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(
								R.drawable.choose_arrow_selector), null);
				tvContent.setCompoundDrawablePadding(12);
				tvContent.setOnClickListener(this);
			} else {
				tvContent.setVisibility(View.GONE);

			}
			int useTime = maxTimes
					- UserInfoManger.getGlobalInstance().getUserCountTimes();
			// Zero or fewer uses left puts the cards and start button into their grey, disabled
			// state. Otherwise the selector drawables are applied and the views are enabled again,
			// so a later call after a login can undo the grey state.
			if (useTime <= 0) {

				ivChooseA
						.setImageDrawable(getResources().getDrawable(
								R.drawable.home_a_card_gray));
				ivChooseB
						.setImageDrawable(getResources().getDrawable(
								R.drawable.home_b_card_gray));
				tvStart.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.login_bt_gray));
				ivChooseB.setEnabled(false);
				tvStart.setEnabled(false);
				ivChooseA.setEnabled(false);
			} else {
				ivChooseA
						.setImageDrawable(getResources().getDrawable(
								R.drawable.home_a_card_selector));
				ivChooseB
						.setImageDrawable(getResources().getDrawable(
								R.drawable.home_b_card_selector));
				tvStart.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.login_bt_selector));
				ivChooseB.setEnabled(true);
				ivChooseA.setEnabled(true);
				tvStart.setEnabled(true);
			}

			if (!StringUtils.isEmpty(mGuideTouchTipText)) {
				tvContext.setText(mGuideTouchTipText);
			} else {
				tvContext.setText("当你纠结时，帮你确定选什么好");
			}

			if (!StringUtils.isEmpty(mStepOneText)) {
				tvThink.setText(mStepOneText);
			} else {
				tvThink.setText("怎么做才能让我的选择更难");
			}

			// With no remaining-count template, a fixed failure text is shown instead of a number.
			if (!StringUtils.isEmpty(mRemainCountText)) {
				String content = String.format(mRemainCountText, useTime,
						maxTimes);
				tvTime.setText(content);
			} else {
				tvTime.setText("数据获取失败");
			}
		} catch (Exception e) {
			Log.e("hehe", "initDataInfo---" + e.toString());
		}

		super.initData();

	}

	@Override
	public void onClick(View v) {
		// Every click is ignored unless Global.allowClick() returns true.
		if (Global.allowClick()) {
			switch (v.getId()) {
			case R.id.tv_content:
				if (!UserInfoManger.getGlobalInstance().isLogin()) {
					AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.TWO_CHOOSE_ONE_TO_LOGIN);
				}
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
				break;
			case R.id.tv_start:
				// Disabled at once so that repeated taps cannot start ABChooseActivity twice;
				// onResume enables it again when the user comes back.
				tvStart.setEnabled(false);
				AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.TWO_CHOOSE_ONE_START_BTN_V_TWO);
				Intent intentAB = new Intent(this, ABChooseActivity.class);
				startActivity(intentAB);
				break;
			case R.id.tv_think:
				AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.TWO_CHOOSE_ONE_HELP_V_TWO);
				Intent intentThink = new Intent(this, ChooseWebActivity.class);
				startActivity(intentThink);
				break;
			case R.id.tv_know:
				// Hiding the overlay and saving the flag through FileInfoManger means
				// hasChooseFirstAppInfo is true on later resumes, so the guide is not shown again.
				reFirst.setVisibility(View.GONE);
				FileInfoManger.getInstance().saveChooseFirstInfo();
				break;
			default:

				break;
			}
		}

	}

	/**
	 * Runs on each return to the screen, for example after ChooseProgressActivity has raised the
	 * used count. It re-enables start and greys everything again if no uses remain.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		int maxTimes = UserInfoManger.getGlobalInstance().getMaxTimes();
		int userCountTimes = UserInfoManger.getGlobalInstance()
				.getUserCountTimes();
		if (!FileInfoManger.getInstance().hasChooseFirstAppInfo()) {
			reFirst.setVisibility(View.VISIBLE);
		}
		tvStart.setEnabled(true);
		int useTime = maxTimes - userCountTimes;
		try {
			// A negative result is clamped to 0 before display: a maximum of 5 with 7 used shows
			// (0, 5).
			if (useTime <= 0) {
				useTime = 0;
				ivChooseA
						.setImageDrawable(getResources().getDrawable(
								R.drawable.home_a_card_gray));
				ivChooseB
						.setImageDrawable(getResources().getDrawable(
								R.drawable.home_b_card_gray));
				tvStart.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.login_bt_gray));
				ivChooseB.setEnabled(false);
				tvStart.setEnabled(false);
				ivChooseA.setEnabled(false);
			}
			String content = String.format(mRemainCountText, useTime, maxTimes);
			tvTime.setText(content);
		} catch (Exception e) {
			Log.e("hehe", "onResume---" + e.toString());
		}

	}

	/**
	 * Replaces the four templates; the text on screen changes only on the next initDataInfo or
	 * onResume.
	 */
	public void setInfo(String remainCountText, String guideLoginTipText,
			String guideTouchTipText, String stepOneText) {
		mGuideLoginTipText = guideLoginTipText;
		mGuideTouchTipText = guideTouchTipText;
		mRemainCountText = remainCountText;
		mStepOneText = stepOneText;
	}

}
