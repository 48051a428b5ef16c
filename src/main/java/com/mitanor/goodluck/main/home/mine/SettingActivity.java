/*
 * Builds the settings screen, with a push-notification toggle and an entry that opens feedback. On
 * creation it loads the saved allow-push flag into the toggle and updates the screen to match.
 * Each later toggle change saves the new flag through GlobalSetting and calls showPushPmt again.
 * showPushPmt is the one place where JPush is stopped or resumed and where the hint text and the
 * padding view swap visibility.
 */
package com.mitanor.goodluck.main.home.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.data.GlobalSetting;
import com.mitanor.goodluck.main.common.view.CommonActivityHeaderView;
import com.mitanor.goodluck.main.friends.BaseFriendActivity;

public class SettingActivity extends BaseFriendActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private CommonActivityHeaderView mTitleView;

	private TextView mTvInfo;
	private ToggleButton mToggleBtn;

	private View mViewPadding;
	private View mLayoutFeedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		initData();
	}

	private void initView() {
		mTitleView = (CommonActivityHeaderView) findViewById(R.id.common_title);
		mTitleView.setTitle(R.string.setting_setting);
		mViewPadding = findViewById(R.id.view_padding);
		mTvInfo = (TextView) findViewById(R.id.tv_info1);
		mToggleBtn = (ToggleButton) findViewById(R.id.toggle_button);
		mLayoutFeedback=findViewById(R.id.layout_feedback);
		// A tap on the feedback row reaches onClick below, which switches on the view id.
		mLayoutFeedback.setOnClickListener(this);
		// The listener is attached before initData sets the toggle's stored state.
		mToggleBtn.setOnCheckedChangeListener(this);
	}

	private void initData() {
		boolean isAllowPush = GlobalSetting.getInstance().getAllowPush();
		// Because the listener is already attached, this call also fires onCheckedChanged if the
		// stored value differs from the toggle's current state. That writes the same value back
		// and runs showPushPmt. The explicit call below covers the case where nothing fires.
		mToggleBtn.setChecked(isAllowPush);
		showPushPmt(isAllowPush);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_feedback:
			// The analytics report is sent before the feedback screen is started.
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.MINE_FEEDBACK);
			Intent intentFeedback=new Intent(this,FeedbackActivity.class);
			startActivity(intentFeedback);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The flag is saved first, so the screen, the stored setting and the push state stay in
		// step.
		GlobalSetting.getInstance().setAllowPush(isChecked);
		showPushPmt(isChecked);
	}

	/**
	 * For true, this clears and hides the hint, shows the padding view and resumes push. For
	 * false, it shows the hint, hides the padding and stops push. Push is resumed or stopped on
	 * every call, including each time the screen opens.
	 */
	private void showPushPmt(boolean flag) {
		if (flag) {
			mTvInfo.setText("");
			mTvInfo.setVisibility(View.GONE);
			mViewPadding.setVisibility(View.VISIBLE);
			JPushInterface.resumePush(CornApplication.getInstance());
		} else {
			mTvInfo.setText(R.string.setting_push_info1);
			mTvInfo.setVisibility(View.VISIBLE);
			mViewPadding.setVisibility(View.GONE);
			JPushInterface.stopPush(CornApplication.getInstance());
		}
	}
}
