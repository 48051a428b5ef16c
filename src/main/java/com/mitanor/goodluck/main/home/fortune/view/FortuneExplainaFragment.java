/*
 * Renders one hour page: a header with the title and score, a compass image for the hour's lucky
 * direction, and the lucky colour, number, item and action lines. When the pager makes the page
 * visible, the fortune explanation for its index is requested from FortuneService. The success
 * callback parses it, picks the compass drawable and fills the views, while the error callback
 * shows a toast. While the page is resumed, an orientation sensor listener updates
 * mTargetDirection, and a Handler loop every 20 ms eases mDirection toward it and rotates the
 * CompassView. onPause stops the loop and unregisters the sensor and location listeners.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.common.view.BaseFragment;
import com.mitanor.goodluck.main.common.view.CommonActivityHeaderView;
import com.mitanor.goodluck.main.home.fortune.data.FortuneExplainInfo;
import com.mitanor.goodluck.main.home.fortune.data.FortuneService;
import com.mitanor.goodluck.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class FortuneExplainaFragment extends BaseFragment implements FortuneService.IGetFortuneExplainListener {

    private Drawable mImageDrawable;
    private TextView mTvLuckColor;
    private TextView mTvLuckNumber;
    private TextView mTvLuckThings;
    private ImageView mIvBack;
    /**
     * Angle the compass currently draws, in degrees kept in [0, 360) by normalizeDegree.
     */
    private float mDirection;
    /**
     * Angle the redraw loop eases toward, set from each orientation sensor event.
     */
    private float mTargetDirection;

    private TextView mLuckPosition;

    private AccelerateInterpolator mInterpolator;
    protected final Handler mHandler;

    /**
     * While true, the redraw runnable exits without reposting, which ends the loop.
     */
    private boolean mStopDrawing;
    private Sensor mOrientationSensor;
    private LocationManager mLocationManager;
    private String mLocationProvider;

    /**
     * Cap in degrees on the clamped step, which is then used only to pick the interpolation input.
     */
    private final float MAX_ROATE_DEGREE = 1.0f;
    private SensorManager mSensorManager;
    private FortuneExplainInfo mDataInfo;

    private CompassView mIvCompassView;
    private View mCompassView;
    private LinearLayout mLinerText;

    private TextView mTvOrientation;

    private View view;

    private String mTitle;

    /**
     * Score text appended to the header title in parseFortuneExplainInfo.
     */
    private String mScore;

    /**
     * Page index as text, sent to FortuneService.loadFortune to choose which hour to load.
     */
    private String position;

    /**
     * Takes the page index and its score; the index picks the header title through getTitle and,
     * as text, the hour requested in setUserVisibleHint.
     */
    public FortuneExplainaFragment(Activity mActivity, int position, String score) {
        mHandler = new Handler();
        this.mTitle = getTitle(position);
        this.position = String.valueOf(position);
        this.mScore = score;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_fortune_explaina_page, container, false);

        // Resolved here, once the fragment has an activity, for the error callback to show.
        falseData = getActivity().getResources().getString(R.string.me_login_network_timeout_false);

        mIvBack = (ImageView) view.findViewById(R.id.iv_back);

        // Order matters: initResources finds the views that parseFortuneExplainInfo and refreshUI
        // write to, and initServices sets the managers that onResume and onPause use.
        initResources();
        initServices();
        return view;
    }

    private CommonActivityHeaderView mHeaderView;

    private void initResources() {
        mDirection = 0.0f;
        mTargetDirection = 0.0f;
        mInterpolator = new AccelerateInterpolator();
        // The loop stays off until onResume or a data callback clears this flag.
        mStopDrawing = true;

        mIvCompassView = (CompassView) view.findViewById(R.id.iv_compass);

        mTvLuckColor = (TextView) view.findViewById(R.id.tv_luck_color);
        mTvLuckNumber = (TextView) view.findViewById(R.id.tv_luck_number);

        mLuckPosition = (TextView) view.findViewById(R.id.tv_orientation_content);
        mHeaderView = (CommonActivityHeaderView) view.findViewById(R.id.header_view);

        mLinerText = (LinearLayout) view.findViewById(R.id.tv_addluck);

        mTvLuckThings = (TextView) view.findViewById(R.id.tv_luck);
        mTvOrientation = (TextView) view.findViewById(R.id.tv_orientation);
    }

    private void initServices() {
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // Either lookup may return null on a device without the sensor or without any enabled
        // provider; onResume and onPause check both before using them.
        mOrientationSensor = mSensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_ORIENTATION);
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // Passing true limits the choice to providers that are currently enabled.
        mLocationProvider = mLocationManager.getBestProvider(criteria, true);
    }

    protected Runnable mCompassViewUpdater = new Runnable() {
        @Override
        public void run() {
            if (mIvCompassView != null && !mStopDrawing) {
                if (mDirection != mTargetDirection) {

                    float to = mTargetDirection;
                    // Picks the short way round: from 350 to a target of 10 the difference is
                    // -340, so to becomes 370 and the needle turns +20 instead of -340.
                    if (to - mDirection > 180.0f) {
                        to -= 360.0f;
                    } else if (to - mDirection < -180.0f) {
                        to += 360.0f;
                    }

                    float distance = to - mDirection;
                    // After this clamp, |distance| is never above MAX_ROATE_DEGREE, so the test in
                    // the next statement selects 0.3.
                    if (Math.abs(distance) > MAX_ROATE_DEGREE) {
                        distance = distance > 0 ? MAX_ROATE_DEGREE : (-1.0f * MAX_ROATE_DEGREE);
                    }

                    // The step is a share of the full remaining gap, not of distance. The default
                    // AccelerateInterpolator squares its input, giving 0.09, so from 350 toward
                    // 370 the needle moves 1.8 to 351.8, and normalizeDegree wraps any result past
                    // 360.
                    mDirection = normalizeDegree(mDirection
                            + ((to - mDirection) * mInterpolator.getInterpolation(Math.abs(distance) > MAX_ROATE_DEGREE ? 0.4f
                                    : 0.3f)));

                    mIvCompassView.updateDirection(mDirection);
                }

                updateDirection();

                // Reposting keeps the loop near 50 runs a second until mStopDrawing is set.
                mHandler.postDelayed(mCompassViewUpdater, 20);
            }
        }
    };

    LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Any status other than OUT_OF_SERVICE refetches the last known fix from the chosen
            // provider.
            if (status != LocationProvider.OUT_OF_SERVICE) {
                updateLocation(mLocationManager.getLastKnownLocation(mLocationProvider));
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location);
        }
    };

    private void updateDirection() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Undoes the negation in the sensor listener, so this is the azimuth again: a reading of
        // 90 is stored as 270 and read back here as 90.
        float direction = normalizeDegree(mTargetDirection * -1.0f);

        // The sectors overlap, so a diagonal heading matches two of them: 135 falls in both the
        // east band (22.5 to 157.5) and the south band (112.5 to 247.5), while 90 matches only
        // east.
        if (direction > 22.5f && direction < 157.5f) {
            ImageView layout = new ImageView(getActivity());
            layout.setImageResource(R.drawable.explaina_compass_east);
            layout.setLayoutParams(lp);

        } else if (direction > 202.5f && direction < 337.5f) {
            ImageView layout = new ImageView(getActivity());
            layout.setImageResource(R.drawable.explaina_compass_western);
            layout.setLayoutParams(lp);
        }
        if (direction > 112.5f && direction < 247.5f) {

            ImageView layout = new ImageView(getActivity());
            layout.setImageResource(R.drawable.explaina_compass_south);
            layout.setLayoutParams(lp);

        } else if (direction < 67.5 || direction > 292.5f) {
            ImageView layout = new ImageView(getActivity());
            layout.setImageResource(R.drawable.explaina_compass_north);
            layout.setLayoutParams(lp);
        }

        // Splits the truncated angle into digits: 237 becomes 37 with condition true, then temp
        // takes 7; a value of 8 skips the inner block.
        int directionInt = (int) direction;
        boolean condition;
        if (directionInt >= 100) {
            condition = true;
            directionInt = directionInt % 100;
        } else {
            condition = false;
        }

        if (directionInt >= 10 || condition) {
            int temp = directionInt % 10;

        }
    }

    private float normalizeDegree(float degree) {
        // Adding 720 keeps the remainder non-negative for any input above -720: -90 gives 630 %
        // 360 = 270, and 360 gives 0.
        return (degree + 720) % 360;
    }

    private void updateLocation(Location location) {
        if (location != null) {
            location.getLatitude(); // 纬度
            location.getLongitude();// 经度
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mLocationProvider != null) {
            updateLocation(mLocationManager.getLastKnownLocation(mLocationProvider));
            // Asks for updates no more often than every 2000 ms and 10 metres of movement.
            mLocationManager.requestLocationUpdates(mLocationProvider, 2 * 1000, 10, mLocationListener);
        }
        if (mOrientationSensor != null) {
            mSensorManager.registerListener(mOrientationSensorEventListener, mOrientationSensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }

        mStopDrawing = false;
        // Clearing mStopDrawing before posting is required, because the runnable exits immediately
        // while the flag is true. A step still pending from before the pause is dropped, so one
        // loop runs.
        mHandler.removeCallbacks(mCompassViewUpdater);
        mHandler.postDelayed(mCompassViewUpdater, 20);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pending runnable sees this flag on its next run and stops reposting.
        mStopDrawing = true;
        if (mOrientationSensor != null) {
            mSensorManager.unregisterListener(mOrientationSensorEventListener);
        }

        if (mLocationProvider != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    private SensorEventListener mOrientationSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[0] of TYPE_ORIENTATION is the azimuth; it is negated so the dial turns
            // against the device, e.g. 90 becomes 270 after normalizing.
            float direction = event.values[0] * -1.0f;
            mTargetDirection = normalizeDegree(direction);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * The pager calls this as pages come into view, and each time this page becomes visible a
     * fresh load is posted, so swiping back to a page requests its data again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Posted 20 ms later on a new Handler bound to the calling thread's looper.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    FortuneService service = FortuneService.getGlobalInstance();
                    service.loadFortune(position, FortuneExplainaFragment.this);
                }
            }, 20);
        }
        super.setUserVisibleHint(isVisibleToUser);

    }

    private long firstExitTime = 0;
    private static final int EXIT_TIME = 2000;

    /**
     * Any exception, such as a null activity after the fragment is detached or a null actions
     * array, is logged, and the views are filled no further from that point.
     */
    private void refreshUI() {
        try {

            /** 详细说明的文字 **/
            String explainaText = getActivity().getString(R.string.fortune_explaina_text).replace("%1$d",
                    mDataInfo.getPosition());

            mTvOrientation.setText(mDataInfo.getPosition());
            // explainaText has the literal %1$d replaced by the direction text instead of being
            // passed through string formatting.
            mLuckPosition.setText(explainaText);
            mTvLuckColor.setText(mDataInfo.getColor());
            mTvLuckNumber.setText(mDataInfo.getNumber() + "");
            mTvLuckThings.setText("小时幸运佛 ： " + mDataInfo.getLuckyThing());

            /** 通过action扩散 **/

            if (mLinerText.getChildCount() > 0) {
                // Clears the action lines from an earlier load, since every visible transition
                // reloads and refills this layout.
                mLinerText.removeAllViews();
            }

            for (int i = 0; i < mDataInfo.getActions().length; i++) {
                LinearLayout.LayoutParams l_image_params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView tv = new TextView(getActivity());
                tv.setLayoutParams(l_image_params);
                tv.setText(mDataInfo.getActions()[i]);
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                tv.setTextSize(12);
                // Each action becomes a full-width, centred 12sp line, in the order the array
                // gives.
                tv.setTextColor(getResources().getColor(R.color.fortune_explain_bottom_text));
                mLinerText.addView(tv);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("hehe", "refreshUI---" + e.toString());
        }
    }

    /**
     * 指南数据
     * 
     * @param obj
     */
    private void parseFortuneExplainInfo(String obj) {
        // A null payload is ignored silently; a parse failure or a null view throws into the catch
        // below, and the page keeps what it showed before.
        if (obj != null) {
            try {
                Gson gson = new Gson();
                mDataInfo = gson.fromJson(obj, new TypeToken<FortuneExplainInfo>() {
                }.getType());

                // An unrecognised position text gives a null drawable, which is then set on the
                // compass view.
                mImageDrawable = getCompressImage(mDataInfo.getPosition());

                mIvBack.setVisibility(View.GONE);

                // Page 15 with score 85 gets a header reading 14:00至15:00 85分.
                mHeaderView.setTitle(mTitle + " " + mScore + "分");
                mIvCompassView.setImageDrawable(mImageDrawable);

                // This registers the same listeners as onResume. The data can arrive after
                // onResume has already run, so both paths register them; a page that is no longer
                // resumed registers nothing, as no onPause would remove it. One redraw loop runs.
                if (isResumed()) {
                    if (mLocationProvider != null) {
                        updateLocation(mLocationManager.getLastKnownLocation(mLocationProvider));
                        mLocationManager.requestLocationUpdates(mLocationProvider, 2 * 1000, 10, mLocationListener);
                    }
                    if (mOrientationSensor != null) {
                        mSensorManager.registerListener(mOrientationSensorEventListener, mOrientationSensor,
                                SensorManager.SENSOR_DELAY_GAME);
                    }

                    mStopDrawing = false;
                    mHandler.removeCallbacks(mCompassViewUpdater);
                    mHandler.postDelayed(mCompassViewUpdater, 20);
                }

                // Skips filling the views once the fragment is detached, because refreshUI needs
                // the activity.
                if (isAdded()) {
                    refreshUI();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("hehe", "parseFortuneExplainInfo--" + e.toString());
            }
        }
    }

    @Override
    public void onFortuneExplainSuccess(String data) {
        parseFortuneExplainInfo(data);
    }

    private String falseData;

    @Override
    public void onFortuneExplainError(String error) {
        // falseData is the timeout string resolved in onCreateView.
        StringUtils.showToast(getActivity(), R.drawable.toast_warning, falseData, null, false);
    }

    /**
     * Index 0 is labelled as the hour before midnight, and index n as the hour from n-1 to n,
     * matching the activity's current-hour page. Indexes outside 0 to 23 give an empty title.
     */
    private String getTitle(int index) {
        String title = "";
        switch (index) {
        case 0:
            title = "23:00至0:00";
            break;
        case 1:
            title = "0:00至1:00";
            break;
        case 2:
            title = "1:00至2:00";
            break;
        case 3:
            title = "2:00至3:00";
            break;
        case 4:
            title = "3:00至4:00";
            break;
        case 5:
            title = "4:00至5:00";
            break;
        case 6:
            title = "5:00至6:00";
            break;
        case 7:
            title = "6:00至7:00";
            break;
        case 8:
            title = "7:00至8:00";
            break;
        case 9:
            title = "8:00至9:00";
            break;
        case 10:
            title = "9:00至10:00";
            break;
        case 11:
            title = "10:00至11:00";
            break;
        case 12:
            title = "11:00至12:00";
            break;
        case 13:
            title = "12:00至13:00";
            break;
        case 14:
            title = "13:00至14:00";
            break;
        case 15:
            title = "14:00至15:00";
            break;
        case 16:
            title = "15:00至16:00";
            break;
        case 17:
            title = "16:00至17:00";
            break;
        case 18:
            title = "17:00至18:00";
            break;
        case 19:
            title = "18:00至19:00";
            break;
        case 20:
            title = "19:00至20:00";
            break;
        case 21:
            title = "20:00至21:00";
            break;
        case 22:
            title = "21:00至22:00";
            break;
        case 23:
            title = "22:00至23:00";
            break;
        default:
            break;
        }
        return title;

    }

    /**
     * 得到图片
     */
    private Drawable getCompressImage(String condition) {
        // The checks are independent and each compares the whole string; when none matches, d
        // stays null.
        Drawable d = null;
        if (StringUtils.equals("东北", condition)) {
            d = getResources().getDrawable(R.drawable.explaina_compass_earst_north);

        }
        if (StringUtils.equals("东南", condition)) {
            d = getResources().getDrawable(R.drawable.explaina_compass_earst_south);

        }
        if (StringUtils.equals("东", condition)) {
            d = getResources().getDrawable(R.drawable.explaina_compass_east);
        }
        if (StringUtils.equals("北", condition)) {
            d = getResources().getDrawable(R.drawable.explaina_compass_north);
        }
        if (StringUtils.equals("南", condition)) {

            d = getResources().getDrawable(R.drawable.explaina_compass_south);
        }
        if (StringUtils.equals("西", condition)) {

            d = getResources().getDrawable(R.drawable.explaina_compass_western);
        }
        if (StringUtils.equals("西北", condition)) {

            d = getResources().getDrawable(R.drawable.explaina_compass_western_north);
        }
        if (StringUtils.equals("西南", condition)) {
            d = getResources().getDrawable(R.drawable.explaina_compass_western_south);
        }
        return d;
    }
}
