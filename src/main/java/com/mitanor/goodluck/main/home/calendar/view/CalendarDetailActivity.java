/*
 * Shows the detail card for one day chosen on the calendar grid. onCreate reads the year, month
 * and day extras and starts the detail request to FortuneService. It also fills what is known
 * locally: the day number drawn as digit images and the count of reminders stored for that day. On
 * success the JSON is parsed into CalendarDetailInfo, the lunar and ganzhi text is filled, and
 * either the logged-in scores and hours or a login prompt are shown before the bottom panel slides
 * in. The back key, the back view and the close icon all run the hide animation, which finishes
 * the activity when it ends.
 */
package com.mitanor.goodluck.main.home.calendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.home.calendar.data.CalendarDetailInfo;
import com.mitanor.goodluck.main.home.fortune.data.FortuneService;
import com.mitanor.goodluck.main.login.TrueLoginActivity;
import com.mitanor.goodluck.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

import org.json.JSONObject;

public class CalendarDetailActivity extends BaseActivity implements FortuneService.IGetCalenDarDetail, View.OnClickListener {

    /**
     * Bottom panel holding the day's details; it slides in on success and slides out before the
     * activity finishes.
     */
    private RelativeLayout mReBottom;
    private View mBackView;
    private View mBgView;
    private RelativeLayout mReLayout;
    /**
     * Length in milliseconds of every fade and slide below.
     */
    private static final int ANI_DURATION = 250;
    private int mYear;
    private int mMonth;
    private int mDay;
    private String mDate;
    private CalendarDetailInfo mClaendarDetailInfo;
    private String mGoodScore;
    private String mBadScore;
    /**
     * Number of reminders stored for the day. Zero makes the reminder row open a new-event screen;
     * otherwise the row jumps to the stored reminders.
     */
    private int noticeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendardetail);
        mBackView = findViewById(R.id.re_back);
        // Stays hidden until the request ends, either through the show animation on success or
        // through onCalendarDetailError on failure.
        mBackView.setVisibility(View.GONE);
        mBackView.setOnClickListener(this);
        mReBottom = (RelativeLayout) findViewById(R.id.re_bottom);
        // Consuming every touch keeps taps on the panel from reaching views beneath it.
        mReBottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        Bundle bundle = getIntent().getExtras();
        // Without extras all three parts stay 0, so the request date is 0-0-0.
        if (bundle != null) {
            mYear = bundle.getInt("year");
            mMonth = bundle.getInt("month");
            mDay = bundle.getInt("day");
        }
        // Parts are not zero-padded, e.g. month 3 and day 7 give Y-3-7 for year Y.
        mDate = mYear + "-" + mMonth + "-" + mDay;
        FortuneService.getGlobalInstance().loadCalendarDetail(UserInfoManger.getGlobalInstance().getAccessToken(), mDate, this);
        initWidgetView();
    }

    @SuppressWarnings("deprecation")
    private void initWidgetView() {
        // The deprecated constructor counts years from 1900 and months from 0, so this is local
        // midnight of the chosen day.
        Date date = new Date(mYear - 1900, mMonth - 1, mDay);
        long time = date.getTime();
        TextView textView = (TextView) findViewById(R.id.tv_notice_number);
        noticeTime = FileUtils.getOneDayEventCount(getApplicationContext(), time);
        textView.setText("有" + noticeTime + "个提醒");
        LinearLayout mLinearTitle = (LinearLayout) findViewById(R.id.liner_title);
        mBgView = findViewById(R.id.bg_view);
        mReLayout = (RelativeLayout) findViewById(R.id.re_notice);
        // Each decimal digit of the day becomes one image, e.g. day 25 adds the images for 2 and
        // then 5 to the title row.
        char[] charDay = String.valueOf(mDay).toCharArray();
        for (char xChar : charDay) {
            int number = Integer.valueOf(String.valueOf(xChar));
            int id = getTemperIvId(number);
            ImageView view = new ImageView(CalendarDetailActivity.this);
            view.setImageResource(id);
            mLinearTitle.addView(view);
        }
        TextView mTvNongDate = (TextView) findViewById(R.id.tv_date);
        TextView mTvGan = (TextView) findViewById(R.id.tv_nongli_date);
        ImageView mIvClose = (ImageView) findViewById(R.id.iv_close);
        // Placeholder text stays until setMonth replaces it after a successful response.
        mTvNongDate.setText("正在加载中");
        mTvGan.setText("正在加载中");
        mReLayout.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }

    // 未登录数据
    private void initLogoutWidgetView() {
        TextView mTvLogin = (TextView) findViewById(R.id.tv_login);
        mTvLogin.setVisibility(View.VISIBLE);
        mTvLogin.setOnClickListener(this);
    }

    /**
     * Must run only after mClaendarDetailInfo is parsed, since it reads its lunar and ganzhi
     * strings.
     */
    private void setMonth() {
        TextView mTvNongDate = (TextView) findViewById(R.id.tv_date);
        TextView mTvGan = (TextView) findViewById(R.id.tv_nongli_date);
        mTvNongDate.setText(mClaendarDetailInfo.CalendarDetail.getNongLi());
        mTvGan.setText(mClaendarDetailInfo.CalendarDetail.getGanZhiLi());
    }

    public void initLoginWidgetView() {
        LinearLayout mLinearHourOne = (LinearLayout) findViewById(R.id.liner_hour);
        LinearLayout mLinearHourTwo = (LinearLayout) findViewById(R.id.liner_hour_two);
        TextView mTvGoodLuck = (TextView) findViewById(R.id.tv_good_score);
        TextView mTvBadLuck = (TextView) findViewById(R.id.tv_bad_score);
        TextView mTvBadScore = (TextView) findViewById(R.id.tv_bad_grade);
        TextView mTvGoodScore = (TextView) findViewById(R.id.tv_good_grade);
        RelativeLayout mReSeven = (RelativeLayout) findViewById(R.id.re_seven);
        RelativeLayout mReGoodHour = (RelativeLayout) findViewById(R.id.re_good_hour);
        mGoodScore = "";
        // Each hour gets a 点 suffix and a comma, and the trailing comma is cut below: ["1", "3"]
        // becomes 1点,3点, and then 1点,3点. An empty list leaves an empty string.
        for (String goodScore : mClaendarDetailInfo.CalendarDetail.getMaxArray()) {
            mGoodScore += goodScore + "点,";
        }
        mBadScore = "";
        for (String badScore : mClaendarDetailInfo.CalendarDetail.getMinArray()) {
            mBadScore += badScore + "点,";
        }
        if (mGoodScore.length() > 0) {
            mGoodScore = mGoodScore.substring(0, mGoodScore.length() - 1);
        }
        if (mBadScore.length() > 0) {
            mBadScore = mBadScore.substring(0, mBadScore.length() - 1);
        }
        mTvGoodLuck.setText(mGoodScore);
        mTvBadLuck.setText(mBadScore);
        mTvGoodScore.setText(mClaendarDetailInfo.CalendarDetail.MaxScore + "分");
        mTvBadScore.setText(mClaendarDetailInfo.CalendarDetail.MinScore + "分");
        // Each hour becomes its own TextView, followed by 、 except after the last one. Indices 0
        // to 5 fill the first row and the rest go to the second, so eight hours give six and two.
        // With no hours, re_good_hour is shown instead of re_seven.
        if (mClaendarDetailInfo.CalendarDetail.getJiShiList().size() != 0) {
            for (int i = 0; i < mClaendarDetailInfo.CalendarDetail.getJiShiList().size(); i++) {
                TextView view = new TextView(getApplicationContext());
                String hour = "";
                if (i == mClaendarDetailInfo.CalendarDetail.getJiShiList().size() - 1) {
                    hour = mClaendarDetailInfo.CalendarDetail.getJiShiList().get(i);
                } else {
                    hour = mClaendarDetailInfo.CalendarDetail.getJiShiList().get(i) + "、 ";
                }
                view.setText(hour);
                view.setTextSize(14);
                view.setTextColor(getResources().getColor(R.color.calendar_detail_hour));
                if (i <= 5) {
                    mLinearHourOne.addView(view);
                } else {
                    mLinearHourTwo.addView(view);
                }
            }
            mReSeven.setVisibility(View.VISIBLE);
        } else {
            mReGoodHour.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a digit from 0 to 9 to its image; the caller passes only single decimal digits, so the
     * default drawable is a fallback.
     */
    private int getTemperIvId(int number) {
        int id = 0;
        switch (number) {
            case 0:
                id = R.drawable.calendar_detail_zero;
                break;
            case 1:
                id = R.drawable.calendar_detail_one;
                break;
            case 2:
                id = R.drawable.calendar_detail_two;
                break;
            case 3:
                id = R.drawable.calendar_detail_three;
                break;
            case 4:
                id = R.drawable.calendar_detail_four;
                break;
            case 5:
                id = R.drawable.calendar_detail_five;
                break;
            case 6:
                id = R.drawable.calendar_detail_six;
                break;
            case 7:
                id = R.drawable.calendar_detail_seven;
                break;
            case 8:
                id = R.drawable.calendar_detail_enight;
                break;
            case 9:
                id = R.drawable.calendar_detail_nine;
                break;
            default:
                id = R.drawable.fortune_n_or_a;
                break;
        }
        return id;
    }


    private void performShowAnimation() {
        // Runs 100 ms later through a Handler on the calling thread's looper; any exception inside
        // is caught and ignored.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    mBackView.setVisibility(View.VISIBLE);
                    // The background drawable's alpha is set to 245 of 255 while the view itself
                    // fades from 0 to 0.85; fillAfter keeps the final alpha once the fade ends.
                    mBgView.getBackground().setAlpha(245);
                    mBgView.setVisibility(View.VISIBLE);
                    AlphaAnimation alphaAni = new AlphaAnimation(0f, 0.85f);
                    alphaAni.setInterpolator(new LinearInterpolator());
                    alphaAni.setDuration(ANI_DURATION);
                    alphaAni.setFillAfter(true);
                    mBgView.startAnimation(alphaAni);
                    DisplayMetrics metric = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metric);
                    mReBottom.setVisibility(View.VISIBLE);
                    // The panel is measured against the screen size so its height is known before
                    // layout; the slide starts that many pixels below its place and ends at it.
                    mReBottom.measure(View.MeasureSpec.makeMeasureSpec(metric.widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(metric.heightPixels, View.MeasureSpec.AT_MOST));
                    int yDelat = mReBottom.getMeasuredHeight();
                    TranslateAnimation transAni = new TranslateAnimation(0, 0, yDelat, 0);
                    transAni.setInterpolator(new LinearInterpolator());
                    transAni.setDuration(ANI_DURATION);
                    mReBottom.startAnimation(transAni);
                } catch (Exception e) {

                }
            }
        }, 100);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        // Only the first back event of a press runs the hide animation. It is consumed so the
        // default back handling does not close the screen at once; key repeats and other keys go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            performHideAnimation();
            consume = true;
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    private void performHideAnimation() {
        // A hidden panel draws no animation, so its end would never come: the screen closes now.
        if (mReBottom.getVisibility() != View.VISIBLE) {
            finish();
            return;
        }
        // While an animation is attached to the panel this does nothing, so a second press does
        // not start another slide. Otherwise the background fades out as the panel slides down by
        // its measured height.
        if (mReBottom.getAnimation() == null) {
            AlphaAnimation alphaAni = new AlphaAnimation(0.8f, 0f);
            alphaAni.setInterpolator(new LinearInterpolator());
            alphaAni.setDuration(ANI_DURATION);
            alphaAni.setFillAfter(true);
            mBgView.startAnimation(alphaAni);
            int yDelat = mReBottom.getMeasuredHeight();
            TranslateAnimation ani = new TranslateAnimation(0, 0, 0, yDelat);
            ani.setInterpolator(new LinearInterpolator());
            ani.setDuration(ANI_DURATION);
            ani.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The activity closes only once the slide has finished.
                    mReBottom.setVisibility(View.GONE);
                    CalendarDetailActivity.this.finish();
                }
            });
            mReBottom.startAnimation(ani);
        }
    }

    @Override
    public void onCalendarDetailSuccess(JSONObject data) {
        // A null response changes nothing: the placeholders stay and the back view remains hidden.
        if (data != null) {
            String json = data.toString();
            Gson gson = new Gson();
            // TypeToken gives Gson the full target type; JSON keys must match the model's public
            // field names, starting with CalendarDetail.
            mClaendarDetailInfo = gson.fromJson(json, new TypeToken<CalendarDetailInfo>() {
            }.getType());
            setMonth();
            if (UserInfoManger.getGlobalInstance().isLogin()) {
                initLoginWidgetView();
            } else {
                initLogoutWidgetView();
            }
            // Runs last, so the panel is already filled when it slides in.
            performShowAnimation();
        }
    }

    @Override
    public void onCalendarDetailError(String message) {
        // Showing the back view gives the user a way to leave when no detail arrives.
        mBackView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_notice:
                AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.CALENDAR_CLICK_REMIND);
                // 添加提醒事件
                if (noticeTime == 0) {
                    Date date = new Date(mYear - 1900, mMonth - 1, mDay);
                    // Opens the system's new-event screen through CalendarContract, with the start
                    // time preset to the day's local midnight.
                    Intent inten = new Intent(Intent.ACTION_INSERT);
                    inten.setData(CalendarContract.Events.CONTENT_URI).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("beginTime", date.getTime());
                    startActivity(inten);
                } else {
                    Date date = new Date(mYear - 1900, mMonth - 1, mDay);
                    long time = date.getTime();
                    // With reminders already stored, the day's midnight time goes to
                    // FileUtils.jumpOneDay instead.
                    FileUtils.jumpOneDay(getApplicationContext(), time);
                }
                break;
            case R.id.tv_login:
                Intent intent = new Intent(getApplicationContext(), TrueLoginActivity.class);
                startActivity(intent);
                break;
            // The back view and the close icon both leave through the hide animation, as the back
            // key does.
            case R.id.re_back:
                performHideAnimation();
                break;
            case R.id.iv_close:
                performHideAnimation();
                break;
            default:
                break;
        }
    }
}
