/*
 * When built with alarm info, each click opens a CommonFortuneAlarmDialog for that info using the
 * R.style.dialog theme, then reports a FORTUNE_WARNING action to the shared AnalyticsManager.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.app.Activity;
import android.view.View;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.main.home.fortune.data.Weather;

public class AirAndWarnClickListener implements View.OnClickListener{

	private Activity mContext;
	
	private Weather.AlarmInfo mAlarmInfo;
	
	public AirAndWarnClickListener(Weather.AlarmInfo info, Activity context) {
		mAlarmInfo = info;
		mContext = context;
	}
	
	@Override
	public void onClick(View v) {
		// A null info makes every click a no-op, with no dialog and no report.
		if(mAlarmInfo != null) {
			CommonFortuneAlarmDialog dialog = new CommonFortuneAlarmDialog(mContext, R.style.dialog, mAlarmInfo);
			dialog.show();
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_WARNING);
		}
	}

}
