/*
 * Requests the chosen option from the server as soon as it is created, while a wave animation
 * plays. A successful response stores the option, raises the user's used count and reports an
 * analytics event. When the animation finishes, handlerUI shows the answer image, or handler shows
 * a no-network toast if no response was parsed. Closing or destroying the activity sets isDestroy,
 * which blocks both outcomes. The static texts are read from the class, so they must be set before
 * this activity is started.
 */
package com.mitanor.goodluck.main.home.abchoose.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.common.view.WaveLoadingView;
import com.mitanor.goodluck.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseProgressActivity extends BaseActivity implements
		View.OnClickListener {

	private WaveLoadingView mWaveLoadingView;

	private ImageView ivAnswer, ivOut;

	public static String stepThreeText, requestingTipText;

	private RelativeLayout re, reLayout;

	private TextView tvTitle;

	private int userId;

	/**
	 * The server's option: 1 shows choose_a_to_b and 2 shows choose_b_to_a. Any other value makes
	 * ivAnswer visible without setting an image and keeps ivOut hidden.
	 */
	private int Answer;

	private boolean isDestroy;

	private final String TAG_DATA = "Data";
	UserInfoManger user;

	/**
	 * Stays false unless the response parses, so a network error or bad JSON leads to the failure
	 * toast when the wave finishes.
	 */
	private boolean isSuccess = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String loadingFailure = getResources().getString(
					R.string.unnetwrok_loading_failure);
			StringUtils.showToast(ChooseProgressActivity.this,
					R.drawable.toast_nowifi, loadingFailure, null, true);
		}
	};
	public static Drawable backDrawable;

	private Handler handlerUI = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ivAnswer.setVisibility(View.VISIBLE);
			mWaveLoadingView.setVisibility(View.GONE);
			tvTitle.setText(stepThreeText);
			if (Answer == 1) {
				ivAnswer.setImageDrawable(getResources().getDrawable(
						R.drawable.choose_a_to_b));
				ivOut.setVisibility(View.VISIBLE);
			} else if (Answer == 2) {
				ivAnswer.setImageDrawable(getResources().getDrawable(
						R.drawable.choose_b_to_a));
				ivOut.setVisibility(View.VISIBLE);

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseparogress);
		CornApplication.getInstance().addActivity(this);
		user = UserInfoManger.getGlobalInstance();
		isDestroy = false;
		// The request starts before the views are found; the response only writes fields, and the
		// views are read later, when the wave finishes.
		GetChooseAnswer();
		initView();
	}

	@Override
	public void initView() {
		re = (RelativeLayout) findViewById(R.id.re);
		re.getBackground().setAlpha(230);

		ivAnswer = (ImageView) findViewById(R.id.iv_answer);
		mWaveLoadingView = (WaveLoadingView) findViewById(R.id.wave);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		reLayout = (RelativeLayout) findViewById(R.id.re_content);
		tvTitle.setText(requestingTipText);

		mWaveLoadingView.setWaveColor(getResources().getColor(R.color.wave_color))
				.setTextSize(120)
				.setTextColor(Color.BLACK)
				.setAmplitude(20)
				.setPalstance(0.5f)
				.setRefreshTime(2);

		mWaveLoadingView
				.setOnFinishedListener(new WaveLoadingView.OnFinishedListener() {

					@Override
					public void onFinished() {
						// isDestroy stops the toast or result from showing after the user has left
						// or the activity is destroyed.
						if (!isDestroy) {
							if (isSuccess) {
								// Both handlers are bound to the main thread's looper, so the view
								// updates and the toast run on the UI thread.
								handlerUI.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(0);
							}
						}
					}
				});

		ivOut = (ImageView) findViewById(R.id.iv_out);

		ivOut.setOnClickListener(this);
		// update progress
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mWaveLoadingView.updateProgress(1);
			}
		}, 500);
		super.initView();
	}

	public void GetChooseAnswer() {

		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The device ID is sent with the request, along with the access token when logged in or an
		// empty token when logged out. Reading it needs the phone-state permission.
		String imei = tm.getDeviceId();
		String sb = "";
		if (UserInfoManger.getGlobalInstance().isLogin()) {
			sb = UserInfoManger.getGlobalInstance().getAccessToken();
		}
		String url = GetUrl.GetTwoChoose(sb, imei);
		JsonObjectRequest mVolleyJsonRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(org.json.JSONObject arg0) {
						try {
							JSONObject obj = arg0.getJSONObject(TAG_DATA);
							Answer = obj.getInt("option");
							isSuccess = true;
							// The used count rises only after the option parses, and
							// ABChooseIndexActivity.onResume reads it to update the remaining
							// count.
							UserInfoManger.getGlobalInstance().setUserCountTimes(
									UserInfoManger.getGlobalInstance().getUserCountTimes() + 1);
							AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.TWO_CHOOSE_ONE_SUCCESS_TOTAL_V_TWO);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});

		HttpManager.getGlobalInstance().addRequest(mVolleyJsonRequest);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_out:
			// Set before finish so that a wave finish still pending cannot show the result or
			// toast after leaving.
			isDestroy = true;
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.TWO_CHOOSE_ONE_CLOSE_PROGRESSACTIVITY_V_TWO);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroy = true;
	}

}
