/*
 * Shows the first card step, for option A, inside ABChooseActivity, which the fragment casts its
 * host to once the activity is created. The title comes from the shared touchCardTipText with "%d"
 * replaced by "A". The close button finishes the host, and the step button hands control back to
 * the host through loadStep2.
 */
package com.mitanor.goodluck.main.home.abchoose.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.common.view.BaseFragment;

public class AChooseFragment extends BaseFragment implements View.OnClickListener {

	private TextView tvTitle, tv_step;
	private ImageView ivOut;

	private ABChooseActivity activity;
	private String content;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_achoose, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A ClassCastException here means the fragment was placed in another activity; loadStep2
		// needs this reference.
		activity = (ABChooseActivity) getActivity();
		initView();
	}

	@Override
	public void initView() {
		try {
			View view = getView();
			ivOut = (ImageView) view.findViewById(R.id.iv_out);
			tvTitle = (TextView) view.findViewById(R.id.tv_title);
			tv_step = (TextView) view.findViewById(R.id.tv_step);
			// replace is literal, not a format call, so every "%d" in the template becomes "A". If
			// the template is null, the exception is logged and the click listeners below are
			// never set.
			content = ABChooseActivity.touchCardTipText.replace("%d", "A");
			tvTitle.setText(content);
			ivOut.setOnClickListener(this);
			tv_step.setOnClickListener(this);
		} catch (Exception e) {
			Log.e("hehe", "initView---" + e.toString());
		}
		super.initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_out:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.TWO_CHOOSE_ONE_CLOSE_A_V_TWO);
			getActivity().finish();
			break;
		case R.id.tv_step:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.TWO_CHOOSE_ONE_A_KNOW_V_TWO);
			activity.loadStep2();
			break;

		}
	}

}
