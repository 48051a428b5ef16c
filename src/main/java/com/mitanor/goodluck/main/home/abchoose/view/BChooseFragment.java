/*
 * Shows the card step for option B. The title uses the shared touchCardTipText with "%d" replaced
 * by "B". The close button finishes the host activity, and the step button opens
 * ChooseProgressActivity. Unlike the A fragment, it does not call back into the host.
 */
package com.mitanor.goodluck.main.home.abchoose.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.common.view.BaseFragment;

public class BChooseFragment extends BaseFragment implements View.OnClickListener {

	private TextView tvTitle, tv_step;
	private ImageView ivOut;
	private String content;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bchoose, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		try {
			View view = getView();
			ivOut = (ImageView) view.findViewById(R.id.iv_out);
			tvTitle = (TextView) view.findViewById(R.id.tv_title);
			tv_step = (TextView) view.findViewById(R.id.tv_step);
			// Every "%d" is replaced literally with "B". Any exception, such as a null template,
			// is swallowed silently, and the title and click listeners are then left unset.
			content = ABChooseActivity.touchCardTipText.replace("%d", "B");
			tvTitle.setText(content);
			ivOut.setOnClickListener(this);
			tv_step.setOnClickListener(this);
		} catch (Exception e) {
		}
		super.initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_out:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.TWO_CHOOSE_ONE_CLOSE_B_V_TWO);
			getActivity().finish();
			break;
		case R.id.tv_step:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.TWO_CHOOSE_ONE_B_KNOW_V_TWO);
			// The host is finished after launching the progress screen, so going back from the
			// result does not return to this card.
			Intent intent = new Intent(getActivity(),
					ChooseProgressActivity.class);
			startActivity(intent);
			// Must follow startActivity so that the custom enter and exit animations apply to this
			// transition.
			getActivity().overridePendingTransition(R.anim.second_activity_in,
					R.anim.second_activity_out);
			getActivity().finish();
			break;

		}
	}

}
