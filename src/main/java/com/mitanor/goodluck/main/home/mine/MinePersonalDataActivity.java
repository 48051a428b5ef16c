/*
 * Personal data screen showing the avatar, display name, birth chart, and bone text with its two
 * explanation lines, all read once from UserInfoManger in onCreate. Rows open the avatar, profile
 * and password screens, and the logout button clears the user and closes the screen. A login
 * listener, added in onCreate and removed in onDestroy, reloads only the avatar when a login
 * occurs, while the other fields keep what showUi set.
 */
package com.mitanor.goodluck.main.home.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.base.image.ImageLoader;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.common.view.CommonActivityHeaderView;
import com.mitanor.goodluck.main.friends.BaseFriendActivity;
import com.mitanor.goodluck.main.login.ForgetPasswordActivity;
import com.mitanor.goodluck.utils.StringUtils;

import org.json.JSONArray;

public class MinePersonalDataActivity extends BaseFriendActivity implements
		View.OnClickListener {

	private CommonActivityHeaderView mTitleView;

	private View mLayoutAvatars;
	private View mLayoutPersonal;
	private View mLayoutModifyPassword;
	private View mBtnLogout;

	private ImageView mIvAvatars;

	private TextView mTvName;// 昵称
	private TextView mTvBirthday;// 生日
	private TextView mTvBone;// 骨成

	private TextView mTvInfo1;
	private TextView mTvInfo2;

	private ImageLoader mImageLoader;

	private DisplayImageOptions mSmallAvatarsOptions;

	/**
	 * A logout does nothing here. A login reloads only the avatar, not the name or texts.
	 */
	private UserInfoManger.OnLoginoutListener mLoginoutListener = new UserInfoManger.OnLoginoutListener() {

		@Override
		public void onLogout(String msg) {

		}

		@Override
		public void onLogin(String msg) {
			changeAvatars();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_personal_data);
		UserInfoManger.getGlobalInstance().addListener(mLoginoutListener);
		initView();
		showUi();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		UserInfoManger.getGlobalInstance().removeListener(mLoginoutListener);
	}

	private void initView() {

		mTitleView = (CommonActivityHeaderView) findViewById(R.id.common_title);
		mTitleView.setTitle(R.string.personal_data);
		mLayoutAvatars = findViewById(R.id.layout_avatars);
		mLayoutPersonal = findViewById(R.id.layout_personal_data);
		mLayoutModifyPassword = findViewById(R.id.layout_password);
		mBtnLogout = findViewById(R.id.btn_logout);

		mIvAvatars = (ImageView) findViewById(R.id.iv_avatars);

		mTvName = (TextView) findViewById(R.id.tv_name);// 昵称
		mTvBirthday = (TextView) findViewById(R.id.tv_birthday);// 生日
		mTvBone = (TextView) findViewById(R.id.tv_bone);// 骨成

		mTvInfo1 = (TextView) findViewById(R.id.tv_info1);
		mTvInfo2 = (TextView) findViewById(R.id.tv_info2);

		mLayoutAvatars.setOnClickListener(this);
		mLayoutPersonal.setOnClickListener(this);
		mLayoutModifyPassword.setOnClickListener(this);
		mBtnLogout.setOnClickListener(this);

	}

	/**
	 * Must run after initView, because it writes into the views bound there. It also sets
	 * mImageLoader and the small avatar options that changeAvatars reuses later.
	 */
	private void showUi() {

		mImageLoader = ImageLoader.getGlobalInstance();
		mSmallAvatarsOptions = mImageLoader.createDefSmallAvatarOptions();
		// 头像
		String urlString = UserInfoManger.getGlobalInstance().getAvatarUrl();
		mImageLoader.displayImage(urlString, mIvAvatars, mSmallAvatarsOptions,
				null);

		String name = UserInfoManger.getGlobalInstance().getNickname();
		String firstName = UserInfoManger.getGlobalInstance().getFirstName();
		String lastName = UserInfoManger.getGlobalInstance().getLastName();

		// The nickname wins when present. Otherwise first and last name are joined with no
		// separator and null parts become empty, so first "A" and last "B" shows "AB".
		if (!StringUtils.isEmpty(name)) {

			// 昵称
			mTvName.setText(name);
		} else {

			mTvName.setText(new StringBuilder().append(
					firstName == null ? "" : firstName).append(
					lastName == null ? "" : lastName).toString());
		}

		String birthday = UserInfoManger.getGlobalInstance().getBaZi();
		String bone = UserInfoManger.getGlobalInstance().getChengGu();
		JSONArray array = UserInfoManger.getGlobalInstance().getChengGuTArray();
		mTvBirthday.setText(birthday == null ? "" : birthday);
		mTvBone.setText(bone == null ? "" : bone);

		// 骨成的两条说明
		if (array != null) {
			try {

				// Only an array of exactly two entries fills the info lines; any other length
				// leaves both as the layout sets them. A JSON error while reading an entry is
				// printed, and the lines are left the same way.
				if (array.length() == 2) {
					String info1 = array.getString(0);
					String info2 = array.getString(1);
					mTvInfo1.setText(info1 == null ? "" : info1);
					mTvInfo2.setText(info2 == null ? "" : info2);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_avatars:

			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.MINE_LOGIN_CHANGE_HEAD);
			Intent intentAvatar = new Intent(MinePersonalDataActivity.this,
					ChangeAvatarActivity.class);
			startActivity(intentAvatar);
			break;
		case R.id.layout_personal_data:

			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.MINE_LOING_PERSONAL_INFO);

			// 点击我的
			Intent intentMine = new Intent(MinePersonalDataActivity.this,
					MineInfoChangeActivity.class);
			startActivity(intentMine);

			break;
		case R.id.layout_password:
			// 修改密码
			Intent intent = new Intent(MinePersonalDataActivity.this,
					ForgetPasswordActivity.class);
			Bundle bundle = new Bundle();
			// Passes key_type "login" to the forgot-password screen, which decides what that value
			// means.
			bundle.putString("key_type", "login");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btn_logout:
			// User data is deleted before the logout event is sent, so listeners such as
			// MineFragment's header refresh read the state after deletion. finish then closes this
			// screen.
			UserInfoManger.getGlobalInstance().deleteUser();
			UserInfoManger.getGlobalInstance().onUserLogout("");
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Reuses the loader and options set by showUi in onCreate, and reads the avatar URL fresh on
	 * each call.
	 */
	private void changeAvatars() {
		String url = UserInfoManger.getGlobalInstance().getAvatarUrl();
		mImageLoader.displayImage(url, mIvAvatars, mSmallAvatarsOptions, null);
	}
}
