/*
 * Shows a full-screen start-up image, either an advertisement (type extra 1) or a welcome screen,
 * and moves on when a countdown ends or the user taps. onCreate reads the extras, picks one of two
 * view setups, and both lead into initData, which loads the background image, starts the MyCount
 * timer and builds the click-through URL. The image comes from a per-ad file under GoodLuck on
 * external storage (or the app files directory) when that file exists; otherwise it is downloaded
 * and then saved there for the next launch. The isClose flag is shared by the click handler and
 * the timer, so the timer does not open another screen after a tap has already left this one.
 */
package com.mitanor.goodluck.main.advertisement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.base.image.ImageLoader;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.home.HomeActivity;
import com.mitanor.goodluck.main.home.mine.MineInfoChangeActivity;
import com.mitanor.goodluck.utils.CountDownTimerUtils;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 广告
 * 
 */
public class AdActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = "hehe";
	private ImageView ivBack;
	private RelativeLayout reClose;
	private TextView tvTime;
	private String adID, preContent, imgURL;
	/**
	 * adTime is the countdown length in seconds: for ads it comes from the preInterval extra, and
	 * for the welcome screen it is forced to 2. mType 1 selects the ad view, and mPreType 0 turns
	 * off the click-through.
	 */
	private int adTime, mType, mPreType, preInterval;
	private ImageLoader loader;
	private DisplayImageOptions mImageOptions;
	private MyCount mc;
	/**
	 * Set to true when a tap navigates away; MyCount.onFinish checks it so no second screen is
	 * started.
	 */
	private boolean isClose;
	private Bitmap mBackImage;
	private String mImagePath;
	/**
	 * Combined with adID and .jpg so each ad gets its own cache file, e.g. adID 7 gives
	 * goodluckFirst7.jpg.
	 */
	private String picName = "goodluckFirst";
	private String url;
	private UserInfoManger manger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		CornApplication.getInstance().addActivity(this);
		manger = UserInfoManger.getGlobalInstance();
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			adID = b.getString("adID");
			preContent = b.getString("preContent");
			adTime = b.getInt("preInterval");
			imgURL = b.getString("imgURL");
			mType = b.getInt("type");
			mPreType = b.getInt("preType");
		}
		loader = ImageLoader.getGlobalInstance();
		mImageOptions = loader.createDefDisplayOptions();
		isClose = false;

		// Being offline only shows a toast; the screen still runs, and a cached image can still be
		// shown.
		if (!NetworkUtils.isAvailable(getApplicationContext())) {
			String str = getResources().getString(
					R.string.unnetwrok_loading_failure);
			StringUtils.showToast(AdActivity.this, R.drawable.toast_nowifi,
					str, null, false);
		}
		// This is the same name saveBitmap writes, so a later launch with the same adID finds the
		// cached copy.
		mImagePath = picName + adID + ".jpg";
		if (mType == 1) {// 广告页面
			initAdView();
		} else {
			// The welcome screen ignores the supplied interval and always counts 2 seconds.
			adTime = 2;
			initWelcomeView();
		}

	}

	/**
	 * 初始化View
	 */
	public void initAdView() {
		reClose = (RelativeLayout) findViewById(R.id.re_close);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvTime = (TextView) findViewById(R.id.tv_time);
		reClose.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		// initData must run after ivBack is assigned, because loadBackImage reads the view's size
		// and sets its background.
		initData();
		super.initView();
	}

	/**
	 * 初始化View
	 */
	public void initWelcomeView() {
		reClose = (RelativeLayout) findViewById(R.id.re_close);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvTime = (TextView) findViewById(R.id.tv_time);
		// The skip control is hidden and no click listeners are attached, so the welcome screen
		// can only leave through the timer.
		reClose.setVisibility(View.INVISIBLE);
		initData();
		super.initView();
	}

	/**
	 * 数据初始化
	 */
	@Override
	public void initData() {
		loadBackImage(mImagePath);
		// With adTime 2 the timer runs 3000 ms and ticks every 1000 ms.
		mc = new MyCount(adTime * 1000 + 1000, 1000);
		mc.start();
		url = null;
		String device = android.os.Build.MODEL;
		// The parameters are appended with a leading '&', so preContent must already supply the
		// '?' and any earlier parameters. If building the URL throws, url stays null and taps on
		// the image do nothing.
		try {
			url = preContent + "&token=" + manger.getAccessToken() + "&adId="
					+ adID + "&" + "osType=" + 2 + "&device=" + device;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.initData();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_back:
			// Click-through is skipped when no URL was built or preType is 0; the timer still
			// moves the user on later.
			if (StringUtils.isEmpty(url) || mPreType == 0) {
				break;
			}
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.START_PAGE_AD);
			// Set before finish so the timer, which is still running, does nothing when it ends.
			isClose = true;
			Intent intentContent = new Intent(getApplicationContext(),
					AdContentActivtiy.class);
			Bundle bundle = new Bundle();
			bundle.putString("uri", url);
			intentContent.putExtras(bundle);
			startActivity(intentContent);
			finish();
			break;
		case R.id.re_close:

			// Logged-in users whose profile state is 0 go to the profile-editing screen and
			// everyone else goes home; onFinish applies the same rule.
			if (UserInfoManger.getGlobalInstance().isLogin()
					&& UserInfoManger.getGlobalInstance().isPerfectState() == 0) {
				intent = new Intent(getApplicationContext(),
						MineInfoChangeActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getApplicationContext(), HomeActivity.class);
				startActivity(intent);
			}
			isClose = true;
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 倒计时
	 * 
	 * 
	 */
	class MyCount extends CountDownTimerUtils {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, e.g. 2500 ms left shows 2s.
			tvTime.setText(millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish() {
			// Skipped once a tap has already left the screen, so no second activity is started.
			if (!isClose) {
				if (UserInfoManger.getGlobalInstance().isLogin()
						&& UserInfoManger.getGlobalInstance()
								.isPerfectState() == 0) {
					Intent	intent = new Intent(getApplicationContext(),
							MineInfoChangeActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent	intent = new Intent(getApplicationContext(),
							HomeActivity.class);
					startActivity(intent);
					finish();
				}
			}

		}

	}

	/**
	 * Writes mBackImage to the storage root plus /GoodLuck/goodluckFirst<adID>.jpg and replaces
	 * any older file. The bytes are PNG-encoded even though the name ends in .jpg. Errors are only
	 * logged, so a failed write just means the image is downloaded again next time.
	 */
	public void saveBitmap() {
		Log.e(TAG, "保存图片");
		String storePath = getSDPath() + "/GoodLuck"; // 获取SD卡路径
		File dirfile = new File(storePath);
		if (!dirfile.exists()) { // 如果目录不存在，创建一个目录
			dirfile.mkdir();
		}
		File myCaptureFile = new File(storePath, picName + adID + ".jpg");

		if (myCaptureFile.exists()) {
			myCaptureFile.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(myCaptureFile);
			mBackImage.compress(Bitmap.CompressFormat.PNG, 90, out);

			out.flush();
			out.close();
			Log.e(TAG, "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}

	// 从路径中复原bitmap图片
	private Bitmap getDiskBitmap(String pathString) {
		// Returns null when the file is missing or decoding fails.
		Bitmap bitmap = null;
		try {
			File file = new File(pathString);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(pathString);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return bitmap;
	}

	/**
	 * Uses the external storage root when it is mounted and otherwise the app's internal files
	 * directory, so the cache location depends on the storage state at the time of the call.
	 */
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir == null ? getFilesDir().toString() : sdDir.toString();
	}
	
	/**
	 * A cached file takes priority; imgURL is downloaded at ivBack's current width and height only
	 * when that file is absent.
	 */
	private void loadBackImage(String mygoodImage) {// 显示到后台
		File file = new File(getSDPath() + "/GoodLuck", mygoodImage);
		if (file.exists()) {
			Log.e(TAG, "loadBackImage-------存在");
			Bitmap bm = getDiskBitmap(getSDPath() + "/GoodLuck/" +  mygoodImage);
			BitmapDrawable db = new BitmapDrawable(bm);
			ivBack.setBackgroundDrawable(db);
		} else {
			Log.e(TAG, "loadBackImage-------不存在");
			ImageLoader.getGlobalInstance().displayImage(imgURL, ivBack.getWidth(), ivBack.getHeight(),
					new ImageLoadingListener() {

						// Start, failure and cancel are ignored, so on failure the view keeps its
						// layout background and the timer still runs.
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap bitmap) {
							// Stored in the field because saveBitmap reads mBackImage instead of
							// taking a parameter.
							mBackImage = bitmap;
							saveBitmap();
							ivBack.setBackgroundDrawable(new BitmapDrawable(bitmap));
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
		}
	}

}
