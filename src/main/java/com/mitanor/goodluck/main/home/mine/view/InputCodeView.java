/*
 * Provides a compound view for entering a verification code, with a "get code" button beside the
 * text field. The caller supplies the button's click handler. pmtContent checks a phone number and
 * shows a toast for the first problem it finds. getCheckCode sends a Volley JSON request through
 * HttpManager. A result code of 1 starts a 60-second EnableCount, which keeps the button disabled
 * and shows the seconds left. Any other code re-enables the button and shows either a warning
 * toast or a login dialog. Focus changes on the text field swap the background image.
 */
package com.mitanor.goodluck.main.home.mine.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.main.home.fortune.view.CommonFortuneLoginDialog;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 输入验证码View
 */
public class InputCodeView extends FrameLayout implements View.OnFocusChangeListener {

	private TextView mBtnCode;
	private EditText mEtContent;

	private ImageView mIvBg;

	public InputCodeView(Context context) {
		this(context, null);
	}

	public InputCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.common_input_code, this);
		mBtnCode = (TextView) view.findViewById(R.id.tv_code);
		mEtContent = (EditText) view.findViewById(R.id.ed_content);
		mIvBg = (ImageView) view.findViewById(R.id.iv_bg);
		// The view receives focus events itself, so onFocusChange can restyle mIvBg.
		mEtContent.setOnFocusChangeListener(this);
	}

	/***
	 * 事件处理
	 */

	public void setCodeClickListener(OnClickListener listener) {
		// A null listener is ignored, so any listener set earlier stays attached.
		if (listener != null) {
			mBtnCode.setOnClickListener(listener);
		}
	}

	/***
	 * 返回输入的验证码
	 */

	public String getCode() {

		// The text is returned as typed, with no trimming, and is an empty string when nothing has
		// been entered.
		return mEtContent.getText().toString();
	}

	/***
	 * 设置获取验证码按钮是否可用
	 */

	public void setBtnCodeEnable(boolean flag) {
		mBtnCode.setEnabled(flag);
	}

	/***
	 * 刷新输入镇码输入框焦点
	 */

	public void requestFocusEt() {
		mEtContent.setFocusable(true);
		mEtContent.setFocusableInTouchMode(true);
		mEtContent.requestFocus();
	}

	/***
	 * 获取验证码
	 */

	public void getCheckCode(String number, int type) {
		// When the built URL is empty, no request is sent and the button state is left untouched.
		String url = GetUrl.generateCheckCode(number, type);
		if (!StringUtils.isEmpty(url)) {
			Log.i("xy", "---> checkCode " + url);
			JsonObjectRequest request = new JsonObjectRequest(url, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject obj) {
							try {
								Activity activity = (Activity) getContext();
								if (activity != null) {
									String message = obj
											.getString("ResultMessage");
									int resultCode = obj.getInt("ResultCode");
									// 获取验证码成功
									if (resultCode == 1) {
										// The timer runs for 60000 ms and ticks every 1000 ms,
										// driving the countdown label on mBtnCode.
										EnableCount mc = new EnableCount(60000,
												1000);
										mc.start();
									} else {
										// 验证码错误
										mBtnCode.setEnabled(true);
										if (message == null) {
											message = "";
										}
										// Codes 5, 100102 and any unlisted code all show the
										// server message as a warning toast. A null message
										// becomes an empty string first.
										if (resultCode == 5) {
											Activity a = (Activity) getContext();
											StringUtils.showToast(a,
													R.drawable.toast_warning,
													message, null, false);
										}
										// 未登陆
										else if (resultCode == 100101) {
											// Code 100101 opens a login dialog in place of a
											// toast.
											final CommonFortuneLoginDialog dialog = new CommonFortuneLoginDialog(
													(Activity) getContext(),
													R.style.dialog, 2);
											dialog.show();
										} else if (resultCode == 100102) {// 获取验证码错误
											Activity a = (Activity) getContext();
											StringUtils.showToast(a,
													R.drawable.toast_warning,
													message, null, false);
										} else {
											Activity a = (Activity) getContext();
											StringUtils.showToast(a,
													R.drawable.toast_warning,
													message, null, false);
										}

									}
								}
							} catch (JSONException e) {
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {

						}

					});
			HttpManager.getGlobalInstance().addRequest(request);
		}
	}

	/***
	 * 输入格式提示
	 */

	public boolean pmtContent(final String phoneNumber) {
		// The return value is true when the input has a problem, and false when a request may go
		// ahead. The checks run in order (empty, not a mobile number, no network), and the first
		// failure stops the rest. For example, "" shows the enter-phone toast and returns true.
		if (StringUtils.isEmpty(phoneNumber)) {
			String loadingFailure = getResources().getString(
					R.string.me_input_phone_number);
			StringUtils.showToast((Activity) getContext(),
					R.drawable.toast_warning, loadingFailure, null, false);
			return true;
		} else if (!StringUtils.isMobileNO(phoneNumber)) {
			String loadingFailure = getResources().getString(
					R.string.me_number_format_error);
			StringUtils.showToast((Activity) getContext(),
					R.drawable.toast_warning, loadingFailure, null, false);
			return true;
		} else if (!NetworkUtils.isAvailable(getContext())) {
			String loadingFailure = getResources().getString(
					R.string.unnetwrok_loading_failure);
			StringUtils.showToast((Activity) getContext(),
					R.drawable.toast_nowifi, loadingFailure, null, false);
			return true;
		}
		return false;
	}

	/**
	 * This is an inner class, so it updates the enclosing view's mBtnCode directly.
	 */
	class EnableCount extends CountDownTimer {

		public EnableCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Activity a = (Activity) getContext();
			if (a != null) {
				// The button is disabled again on every tick, so it stays disabled for the whole
				// countdown.
				mBtnCode.setEnabled(false);
				String wait = getResources().getString(R.string.me_wait_please);
				// Integer division truncates, so 42,300 ms remaining shows as 42s.
				mBtnCode.setText(wait + millisUntilFinished / 1000 + "s");
			}
		}

		@Override
		public void onFinish() {
			Activity a = (Activity) getContext();
			if (a != null) {
				// When the countdown ends, the button is enabled again and shows the "get again"
				// label.
				mBtnCode.setEnabled(true);
				mBtnCode.setText(R.string.code_get_again);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus sets the focus-true background, and losing focus sets the focus-false
		// background.
		if (hasFocus) {
			mIvBg.setBackgroundResource(R.drawable.mine_input_bg_focus_true);
		} else {
			mIvBg.setBackgroundResource(R.drawable.mine_input_bg_focus_false);
		}
	}
}
