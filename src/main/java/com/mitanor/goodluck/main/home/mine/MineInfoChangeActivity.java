/*
 * Edits the signed-in user's profile: surname, given name, gender, birth date and birth hour.
 * initData fills the fields from UserInfoManger. Gender is changed by tapping or swiping the small
 * avatar, which animates it into the centre and sets gener to 0 or 1. Saving runs the same checks
 * as closing: propmtMineInfoEmpty validates the fields, then uploadUserInfo and
 * upLoadModifyUserInfo send one Volley request built from the fields, hourTime and gener. A
 * success stores the returned user and shows a toast through handler, and mLoading blocks a second
 * request and the back key until the reply or error arrives.
 */
package com.mitanor.goodluck.main.home.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.home.HomeActivity;
import com.mitanor.goodluck.main.home.fortune.view.SVProgressHUD;
import com.mitanor.goodluck.main.home.wheelview.DatePickerActivity;
import com.mitanor.goodluck.picker.OptionsPopupWindow;
import com.mitanor.goodluck.utils.DateUtils;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.ServiceTime;
import com.mitanor.goodluck.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the date and hour fields, save, close and the two clear icons through
 * onClick; the avatars use their own click and touch listeners.
 */
public class MineInfoChangeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivClose;
	private TextView tvSave;
	/**
	 * Labels for the birth-hour picker. Index 0 is the unknown entry, and for every other entry
	 * only the first character is kept in hourTime.
	 */
	private ArrayList<String> options1Items = new ArrayList<String>();
	// 删除按钮
	private ImageView deleteOne, deleteTwo;
	private ImageView mIvCenter, mIvRight, mIvLeft;
	private TextView tvGenderName;
	private UserInfoManger mUserInfoManger;
	/**
	 * message keeps the last ResultMessage so handler can show it later. hourTime stays empty
	 * until the picker is used, and is filled from the stored hour at save time if still empty.
	 */
	private String message, hourTime;
	/**
	 * 0 shows the male layout and any other value the female one; the animations set it to 0 or 1,
	 * and it is sent with every upload.
	 */
	private int gener;
	private Resources resources;
	private String falseData;
	private EditText edFirstName;
	private EditText edSecondName;
	/**
	 * Compared with the ResultCode of the upload reply to choose a dedicated warning toast.
	 */
	private final int CODE_SPECIAL_CHAR = 100114;
	private String TAG_DATA = "Data";
	/**
	 * Used only to queue the post-save login refresh behind the current response callback.
	 */
	private Handler mHandler = new Handler();
	private TextView tvHour;
	private OptionsPopupWindow pwOptions;
	/**
	 * True from just before the request is queued until its response or error handler resets it.
	 */
	private boolean mLoading = false;
	/**
	 * Cleared by the avatar click listener and set again in the matching onAnimationEnd, so a
	 * second tap during the one-second animation is ignored.
	 */
	private boolean mAnimationStartChange = true;
	private boolean mAnimationEndChange = true;
	private TextView tvDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mineinfo);
		initView();
	}

	@Override
	public void initView() {
		tvDate = (TextView) findViewById(R.id.date_picker);
		tvHour = (TextView) findViewById(R.id.time_picker);
		tvGenderName = (TextView) findViewById(R.id.tv_gendername);
		edFirstName = (EditText) findViewById(R.id.et_surname);
		edSecondName = (EditText) findViewById(R.id.et_name);
		tvSave = (TextView) findViewById(R.id.tv_save);
		mIvCenter = (ImageView) findViewById(R.id.iv_center);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mIvLeft = (ImageView) findViewById(R.id.iv_left);
		deleteOne = (ImageView) findViewById(R.id.iv_right_delete);
		deleteTwo = (ImageView) findViewById(R.id.iv_right_delete_two);
		ivClose = (ImageView) findViewById(R.id.iv_close);
		// Both avatars share one click listener, but each has its own touch listener for
		// swipe-like releases.
		mIvRight.setOnClickListener(mAvaterListener);
		mIvLeft.setOnClickListener(mAvaterListener);
		mIvRight.setOnTouchListener(mRightTouchListener);
		mIvLeft.setOnTouchListener(mLeftTouchListener);
		tvDate.setOnClickListener(this);
		tvHour.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		deleteOne.setOnClickListener(this);
		deleteTwo.setOnClickListener(this);
		edFirstName.addTextChangedListener(firstWatcher);
		edSecondName.addTextChangedListener(twoWatcher);
		super.initView();
	}

	@Override
	public void initData() {
		// Everything below reads the saved profile, so the avatar, names, hour and date start as
		// stored.
		mUserInfoManger = UserInfoManger.getGlobalInstance();
		gener = mUserInfoManger.getGender();
		resources = getResources();
		falseData = resources.getString(R.string.me_login_network_timeout_false);
		// Draws the avatar layout for the stored gender before the user can animate it.
		showAvaterUi();
		if (!StringUtils.isEmpty(mUserInfoManger.getFirstName())) {
			edFirstName.setText(mUserInfoManger.getFirstName());
		}
		if (!StringUtils.isEmpty(mUserInfoManger.getLastName())) {
			edSecondName.setText(mUserInfoManger.getLastName());
		}
		if (!StringUtils.isEmpty(mUserInfoManger.getTheHour())) {
			// 出生时辰显示
			String no = resources.getString(R.string.mineinfo_no);
			// A stored hour equal to the mineinfo_no string is shown as unknown; any other stored
			// value gets the hour suffix appended.
			if (StringUtils.equals(mUserInfoManger.getTheHour(), no)) {
				tvHour.setText(R.string.mineinfo_unkonw);
			} else {
				String hour = resources.getString(R.string.mineinfo_hour);
				tvHour.setText(new StringBuilder(mUserInfoManger.getTheHour()).append(hour).toString());
			}
		}
		if (!StringUtils.isEmpty(mUserInfoManger.getBirth())) {
			// The stored birth date is in yyyyMMdd form. For example "19900115" becomes
			// "1990-01-15"; a value that fails to parse gives "", which leaves the field blank.
			tvDate.setText(formatDate(mUserInfoManger.getBirth()));
		}
		// 条件选择器
		pwOptions = new OptionsPopupWindow(this);
		options1Items.add("不知道");
		options1Items.add("子时(23:00-1:00)");
		options1Items.add("丑时(1:00-3:00)");
		options1Items.add("寅时(3:00-5:00)");
		options1Items.add("卯时(5:00-7:00)");
		options1Items.add("辰时(7:00-9:00)");
		options1Items.add("巳时(9:00-11:00)");
		options1Items.add("午时(11:00-13:00)");
		options1Items.add("未时(13:00-15:00)");
		options1Items.add("申时(15:00-17:00)");
		options1Items.add("酉时(17:00-19:00)");
		options1Items.add("戌时(19:00-21:00)");
		options1Items.add("亥时(21:00-23:00)");
		pwOptions.setPicker(options1Items);
		// 显示默认值
		if (!StringUtils.isEmpty(mUserInfoManger.getTheHour())) {
			// Preselects the first label that contains the stored hour. For example, a stored "寅"
			// matches index 3, "寅时(3:00-5:00)".
			for (int i = 0; i < options1Items.size(); i++) {
				if (options1Items.get(i).indexOf(mUserInfoManger.getTheHour()) != -1) {
					pwOptions.setSelectOptions(i);
					break;
				}
			}
		}
		pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// The full label is displayed, but only its first character is kept. For example
				// "午时(11:00-13:00)" shows as-is and sets hourTime to "午".
				String tx = options1Items.get(options1);
				tvHour.setText(tx);
				String unkonw = resources.getString(R.string.mineinfo_unkonw);
				if (StringUtils.equals(tx, unkonw)) {
					hourTime = resources.getString(R.string.mineinfo_no);
				} else {
					hourTime = tx.substring(0, 1);
				}
			}
		});

		super.initData();
	}

	/**
	 * Each avatar starts the animation toward its own gender and is made unclickable until that
	 * animation's end handler restores it.
	 */
	private View.OnClickListener mAvaterListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left:
				if (mAnimationEndChange) {
					mIvLeft.setClickable(false);
					mAnimationEndChange = false;
					endAnimation();
				}
				break;
			case R.id.iv_right:
				if (mAnimationStartChange) {
					mIvRight.setClickable(false);
					mAnimationStartChange = false;
					startAnimation();
				}
				break;
			default:
				break;
			}
		}
	};

	private View.OnTouchListener mRightTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			event.getAction();
			// getX is relative to this view, so the release must be at least 68 px left of its
			// left edge; returning false leaves normal click handling in place.
			if (event.getAction() == MotionEvent.ACTION_UP && event.getX() <= -68) {
				startAnimation();
			}
			return false;
		}
	};

	private View.OnTouchListener mLeftTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			event.getAction();
			// Mirror of the right-hand listener: a release 88 px or more right of the left
			// avatar's left edge switches back.
			if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 88) {
				endAnimation();
			}
			return false;
		}
	};

	private void changeGener() {
		showAvaterUi();
	}

	/**
	 * Reports an analytics event on each call. gener 0 puts the large male image in the centre
	 * with a small female one on the right; otherwise the female image is central and the male one
	 * sits on the left.
	 */
	private void showAvaterUi() {
		AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.MINE_LOING_PERSONAL_INFO_MOVE_SEX);
		if (gener == 0) {
			mIvLeft.setVisibility(View.INVISIBLE);
			mIvRight.setVisibility(View.VISIBLE);
			mIvCenter.setImageDrawable(getResources().getDrawable(R.drawable.mine_info_man));
			mIvRight.setImageDrawable(getResources().getDrawable(R.drawable.mine_info_woman_small));
			tvGenderName.setText(getResources().getString(R.string.changeinfo_man));
		} else {
			mIvLeft.setVisibility(View.VISIBLE);
			mIvLeft.setImageDrawable(getResources().getDrawable(R.drawable.mine_info_man_small));
			mIvCenter.setImageDrawable(getResources().getDrawable(R.drawable.mine_info_woman));
			mIvRight.setVisibility(View.INVISIBLE);
			tvGenderName.setText(getResources().getString(R.string.changeinfo_womanman));
		}
	}

	// 保存用户信息
	private void savePersonInfo() {
		// Validation also performs the upload when every check passes, so nothing more is done
		// here.
		AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.MINE_LOING_PERSONAL_INFO_SAVE);
		if (propmtMineInfoEmpty()) {
			return;
		}

	}

	/**
	 * Returns true when saving is blocked. The checks run in order and the first failure shows its
	 * toast: surname, given name, birth date, a date later than the ServiceTime clock, birth hour,
	 * then network. Names are checked with spaces removed, so "  " counts as empty. The upload
	 * starts only after every check passes, and the method then returns false.
	 */
	private boolean propmtMineInfoEmpty() {
		if (StringUtils.isEmpty(edFirstName.getText().toString().replace(" ", ""))) {
			String surname = resources.getString(R.string.mineinfo_input_your_surname);
			StringUtils.showToast(this, R.drawable.toast_warning, surname, null, false);
		} else if (StringUtils.isEmpty(edSecondName.getText().toString().replace(" ", ""))) {
			String name = resources.getString(R.string.mineinfo_input_your_name);
			StringUtils.showToast(this, R.drawable.toast_warning, name, null, false);
		} else if (StringUtils.isEmpty(tvDate.getText().toString())) {
			String birthday = resources.getString(R.string.mineinfo_input_your_birthday);
			StringUtils.showToast(this, R.drawable.toast_warning, birthday, null, false);
		} else if (ServiceTime.getGlobalInstance().currentTimeMillis() < DateUtils.getMineStrToDate(tvDate.getText().toString())) {
			String disChooseFuture = getResources().getString(R.string.can_not_choose_future_time);
			StringUtils.showToast(this, R.drawable.toast_warning, disChooseFuture, null, false);
		} else if (StringUtils.isEmpty(tvHour.getText().toString())) {
			String birthTime = resources.getString(R.string.mineinfo_input_your_birth_time);
			StringUtils.showToast(this, R.drawable.toast_warning, birthTime, null, false);
		} else {
			if (!NetworkUtils.isAvailable(getApplicationContext())) {
				String loadingFailure = resources.getString(R.string.unnetwrok_loading_failure);
				StringUtils.showToast(this, R.drawable.toast_nowifi, loadingFailure, null, false);
			} else {
				if (StringUtils.isEmpty(hourTime)) {
					// A user who never opened the hour picker keeps the stored hour.
					hourTime = mUserInfoManger.getTheHour();
				}
				uploadUserInfo();
				return false;
			}
		}
		return true;
	}

	private void uploadUserInfo() {
		// The progress HUD is shown only with a network; names are sent with all spaces removed
		// and the date in the displayed yyyy-MM-dd form.
		if (NetworkUtils.isAvailable(this)) {
			SVProgressHUD.showWithStatus(this, "保存中", SVProgressHUD.SVProgressHUDMaskType.Clear);
		}
		String firstName = edFirstName.getText().toString().replace(" ", "");
		String secondName = edSecondName.getText().toString().replace(" ", "");
		String time = tvDate.getText().toString();
		upLoadModifyUserInfo(firstName, secondName, time, hourTime);
	}

	/**
	 * Builds the request URL from the four values plus gener. An empty URL or a request already in
	 * flight makes the method return without sending.
	 */
	public void upLoadModifyUserInfo(String firstName, String lastName, String birth, String theHour) {

		// 请求url
		String url = GetUrl.ChangeUserInfo(firstName, lastName, birth, theHour, this.gener);
		if (StringUtils.isEmpty(url)) {
			return;
		}

		if (mLoading) {
			return;
		}
		// Set before queueing, so a repeat call is dropped until one of the listeners below clears
		// the flag.
		mLoading = true;

		// 创建JsonObjectRequest对象
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject obj) {
				try {
					if (obj == null) {
						String tryAgain = getResources().getString(R.string.personal_info_save_failure_try_again);
						StringUtils.showToast(MineInfoChangeActivity.this, R.drawable.toast_warning, tryAgain, null, false);
						mLoading = false;
						SVProgressHUD.dismiss(MineInfoChangeActivity.this);
						return;
					}
					// A missing key throws JSONException, which is caught below; the flag and HUD
					// are still reset afterwards.
					message = obj.getString("ResultMessage");
					// 1：正确 100114：系统检测到特殊符号
					if (obj.getInt("ResultCode") == 1) {
						JSONObject info = obj.getJSONObject(TAG_DATA);
						// An empty Data object counts as a failure and ends with the timeout text
						// loaded in initData.
						if (StringUtils.isEmpty(info.toString())) {
							StringUtils.showToast(MineInfoChangeActivity.this, R.drawable.toast_warning, falseData, null, false);
							mLoading = false;
							SVProgressHUD.dismiss(MineInfoChangeActivity.this);
							return;
						}
						// The user is stored first, so the queued login refresh and the success
						// toast see the new data.
						saveUserInfo(info);
						// Posting defers the refresh until after this callback has returned on the
						// main thread.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								UserInfoManger.getGlobalInstance().onUserLogin("");
							}
						});
						// Unlike the warning toasts, the success toast passes HomeActivity and
						// true to showToast.
						handler.sendEmptyMessage(0);
					} else if (obj.getInt("ResultCode") == CODE_SPECIAL_CHAR) {
						String specialChar = getResources().getString(R.string.personal_info_save_failure);
						StringUtils.showToast(MineInfoChangeActivity.this, R.drawable.toast_warning, specialChar, null, false);
					} else {
						// Any other result code shows the server's own message, or an empty toast
						// if it is null.
						StringUtils.showToast(MineInfoChangeActivity.this, R.drawable.toast_warning, message != null ? message : "", null, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				mLoading = false;
				SVProgressHUD.dismiss(MineInfoChangeActivity.this);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and server errors show no toast; they only release the lock and hide the
				// HUD.
				mLoading = false;
				SVProgressHUD.dismiss(MineInfoChangeActivity.this);
			}
		});
		HttpManager.getGlobalInstance().addRequest(request);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Guards the toast against a null ResultMessage.
			message = message != null ? message : "";
			StringUtils.showToast(MineInfoChangeActivity.this, R.drawable.toast_success, message, HomeActivity.class, true);
		}
	};

	// 保存数据操作
	private void saveUserInfo(JSONObject obj) {
		try {
			// Adds the current phone number ("" if none) to the returned object before it replaces
			// the stored user. A JSONException is only logged, and the stored user then stays
			// unchanged.
			if (!StringUtils.isEmpty(obj.toString())) {
				String phoneNum = UserInfoManger.getGlobalInstance().getPhoneNum();
				if (phoneNum == null) {
					phoneNum = "";
				}
				obj.put("phoneNum", phoneNum);
				UserInfoManger.getGlobalInstance().setUser(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 接收日期选择页返回的年月日并显示
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 matches the one used when the date picker is opened in onClick.
		switch (requestCode) {
		case 1: // 时间设置
			Bundle bundle = data != null ? data.getExtras() : null;
			if (bundle != null) {
				int year = bundle.getInt("year");
				int month = bundle.getInt("month");
				int day = bundle.getInt("day");
				// Zero-pads into the same form formatDate produces. For example 1990, 1, 5 becomes
				// "1990-01-05"; a missing key reads as 0.
				tvDate.setText(String.format("%04d-%02d-%02d", year, month, day));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each case matches one view registered in initView.
		switch (v.getId()) {
		case R.id.iv_close:
			//资料未完善
			if (mUserInfoManger.isPerfectState() == 0) {
				//有网络
				if (NetworkUtils.isAvailable(this)) {
					if (propmtMineInfoEmpty()) {
						return;
					}
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		case R.id.tv_save:
			savePersonInfo();
			break;
		case R.id.iv_right_delete:
			edFirstName.setText("");
			break;
		case R.id.iv_right_delete_two:
			edSecondName.setText("");
			break;
		case R.id.date_picker:
			Intent intent = new Intent(getApplicationContext(), DatePickerActivity.class);
			Bundle bundle = new Bundle();
			// The current year from the device calendar is passed as the upper bound of the
			// picker.
			Calendar c = Calendar.getInstance();
			//获取当前年份  
			int curYear = c.get(Calendar.YEAR);
			bundle.putInt("maxyear", curYear);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			break;
		case R.id.time_picker:
			// The hour popup is anchored on the date field at the bottom gravity.
			pwOptions.showAtLocation(tvDate, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}

	// 当被删除文字个数变成0时，删除按钮消失
	private TextWatcher firstWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!StringUtils.isEmpty(s.toString())) {
				deleteOne.setVisibility(View.VISIBLE);
			} else {
				deleteOne.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Same rule as firstWatcher, for the given-name field and its clear icon.
	 */
	private TextWatcher twoWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!StringUtils.isEmpty(s.toString())) {
				deleteTwo.setVisibility(View.VISIBLE);
			} else {
				deleteTwo.setVisibility(View.GONE);
			}
		}
	};

	// 监听系统返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed while a request is in flight. An incomplete profile with a network
		// runs validation (which may upload) and consumes the key; otherwise the activity finishes
		// and the event still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//正在loading..
			if (mLoading) {
				return true;
			}
			if (NetworkUtils.isAvailable(this) && mUserInfoManger.isPerfectState() == 0) {
				propmtMineInfoEmpty();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatDate(String dateText) {
		SimpleDateFormat sf1 = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd");

		String sfstr = "";
		try {
			sfstr = sf2.format(sf1.parse(dateText));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sfstr;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	/**
	 * 判断输入的姓名是否是中英文
	 */
	public boolean isCompileName(String personalInfo) {
		// Matches one or more characters from the CJK range U+4E00 to U+9FA5, underscore or ASCII
		// letters. For example "Li_明" matches, while "Li Ming" fails because of the space.
		String regex = "^[\u4e00-\u9fa5_a-zA-Z]+$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(personalInfo);
		return matcher.matches();
	}

	// 男性到女性的动画
	private void startAnimation() {
		Animation translateAnimation = new TranslateAnimation(0, -98, 0, 0);
		Animation scaleAnimation = new ScaleAnimation(1.0f, 2.1f, 1.0f, 2.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		final AnimationSet animationSet = new AnimationSet(true);
		translateAnimation.setDuration(1000);
		scaleAnimation.setDuration(1000);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setFillAfter(true);
		animationSet.setFillEnabled(true);
		mIvRight.setAnimation(animationSet);

		Animation translateAnimationMan = new TranslateAnimation(0, -410, 0, 0);
		Animation scaleAnimationMan = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		final AnimationSet animationSetMan = new AnimationSet(true);
		translateAnimationMan.setDuration(1000);
		scaleAnimationMan.setDuration(1000);
		animationSetMan.addAnimation(translateAnimationMan);
		animationSetMan.addAnimation(scaleAnimationMan);
		animationSetMan.setFillAfter(true);
		animationSetMan.setFillEnabled(true);
		mIvCenter.setAnimation(animationSetMan);
		mIvRight.startAnimation(animationSet);
		mIvCenter.startAnimation(animationSetMan);
		// Only the right avatar's set has a listener; both sets share one duration, so its end
		// stands for both. It sets gener to 1.
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				mIvLeft.setVisibility(View.VISIBLE);
				mIvLeft.setClickable(true);
				mIvRight.setVisibility(View.INVISIBLE);
				mIvLeft.setImageResource(R.drawable.mine_info_man_small);
				mIvCenter.setImageResource(R.drawable.mine_info_woman);
				mIvCenter.clearAnimation();
				mIvRight.clearAnimation();
				tvGenderName.setText(getResources().getString(R.string.changeinfo_womanman));
				gener = 1;
				mAnimationStartChange = true;
			}
		});
	}

	/**
	 * Mirror of startAnimation: the left avatar moves 98 px right and grows while the centre moves
	 * 410 px right and shrinks. The end handler restores the male layout and sets gener to 0.
	 */
	private void endAnimation() {
		Animation translateAnimation = new TranslateAnimation(0, 98, 0, 0);
		Animation scaleAnimation = new ScaleAnimation(1.0f, 2.1f, 1.0f, 2.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		final AnimationSet animationSet = new AnimationSet(true);
		translateAnimation.setDuration(1000);
		scaleAnimation.setDuration(1000);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setFillAfter(true);
		animationSet.setFillEnabled(true);
		mIvLeft.setAnimation(animationSet);

		Animation translateAnimationMan = new TranslateAnimation(0, 410, 0, 0);
		Animation scaleAnimationMan = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		final AnimationSet animationSetMan = new AnimationSet(true);
		translateAnimationMan.setDuration(1000);
		scaleAnimationMan.setDuration(1000);
		animationSetMan.addAnimation(translateAnimationMan);
		animationSetMan.addAnimation(scaleAnimationMan);
		animationSetMan.setFillAfter(true);
		animationSetMan.setFillEnabled(true);
		mIvCenter.setAnimation(animationSetMan);
		mIvCenter.startAnimation(animationSetMan);
		mIvLeft.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				mAnimationEndChange = true;
				mIvLeft.setVisibility(View.INVISIBLE);
				mIvRight.setVisibility(View.VISIBLE);
				mIvRight.setClickable(true);
				mIvCenter.setImageResource(R.drawable.mine_info_man);
				mIvRight.setImageResource(R.drawable.mine_info_woman_small);
				mIvCenter.clearAnimation();
				mIvLeft.clearAnimation();
				mIvRight.clearAnimation();
				tvGenderName.setText(getResources().getString(R.string.changeinfo_man));
				gener = 0;
			}
		});
	}

}
