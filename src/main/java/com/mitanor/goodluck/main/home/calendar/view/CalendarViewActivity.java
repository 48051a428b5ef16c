/*
 * Shows a month calendar that pages sideways, marks days with stored event counts and per-year
 * activity data, and lets the user filter by activity or jump to a picked date. Month grids are
 * built lazily by the inner pager adapter. Each grid's view id equals its pager position, and the
 * middle position is the current month, so position arithmetic plus findViewById(position) is how
 * any month's page is found. Per-year data comes from FortuneService, either read from its cache
 * in getDate or loaded asynchronously with this activity as listener. The listener callbacks push
 * fresh data into every page already built, and the chosen activity key in mKey reaches existing
 * pages and pages built later.
 */
package com.mitanor.goodluck.main.home.calendar.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.data.Global;
import com.mitanor.goodluck.main.advertisement.FileInfoManger;
import com.mitanor.goodluck.main.home.calendar.data.CalendarAdapter;
import com.mitanor.goodluck.main.home.calendar.data.CalendarThingsInfo;
import com.mitanor.goodluck.main.home.calendar.data.CalendarViewPager;
import com.mitanor.goodluck.main.home.calendar.data.DateInfo;
import com.mitanor.goodluck.main.home.calendar.data.OnItemClickListenerImpl;
import com.mitanor.goodluck.main.home.fortune.data.FortuneService;
import com.mitanor.goodluck.main.home.wheelview.DatePickerActivity;
import com.mitanor.goodluck.utils.DataUtils;
import com.mitanor.goodluck.utils.FileUtils;
import com.mitanor.goodluck.utils.StringUtils;
import com.mitanor.goodluck.utils.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 万年历VIEW界面
 *
 */
public class CalendarViewActivity extends BaseActivity implements View.OnClickListener,
        FortuneService.ICalenDarYiJIListener {
    /**
     * Shows either the plain calendar label or the chosen activity's name, and tapping it toggles
     * the activity panel.
     */
    private TextView mTvTitle;
    /**
     * The eleven tabs from here through mTvZhuangXiu all route to onClick, where each maps to one
     * key string; selecting one highlights it and greys the other ten and the calendar tab.
     */
    private TextView mTvJieHun;
    private TextView mTvBanJia;
    private TextView mTvDianJi;
    private TextView mTvDingHun;
    private TextView mTvJiaoYi;
    private TextView mTvKaiGuang;
    private TextView mTvKaiYe;
    private TextView mTvQianYue;
    private TextView mTvQiFu;
    private TextView mTvQiuShi;
    private TextView mTvZhuangXiu;

    /**
     * Receives a sentence naming the chosen activity whenever refreshTitleView runs with isPanle
     * true.
     */
    private TextView mTvYiJi;
    private TextView mTvCalendar;
    private ImageView mIvClose;
    private ImageView mIvNow;
    private ImageView mIvDate;
    /**
     * mReLable is the panel holding the activity tabs, shown and hidden with animations; mReBack's
     * background is swapped between the plain and the activity look.
     */
    private RelativeLayout mReLable;
    private RelativeLayout mReBack;

    /**
     * Pager whose pages are month grids created by MyPagerAdapter.
     */
    public CalendarViewPager mViewPager = null;
    public MyPagerAdapter mPagerAdapter = null;
    /**
     * Position of the current month among the adapter's 1000 pages, which leaves 500 months before
     * it and 499 after, roughly 41 years each way, because onActivityResult treats each page as
     * one month.
     */
    public final int mMiddle = 500;
    /**
     * Tracks the selected position; onPageSelected updates it and mHandler and the idle-scroll
     * listener use it to find the visible grid by id.
     */
    public int mCurrPager = mMiddle;
    private GridView mCurrentView = null;
    /**
     * Day list of the grid on screen, set when the middle page is first built and again whenever
     * scrolling settles.
     */
    public List<DateInfo> mCurrList = null;
    /**
     * mCurrentMonth and mCurrentYear are fixed by initData at creation and serve as the base for
     * every position-to-month conversion; paging never changes them.
     */
    private int mCurrentMonth;
    private int mCurrentYear;

    /**
     * Set to today's day number when the user returns to the current month with the now button.
     */
    public int mLastSelected = 0;

    public TextView showYearMonth = null;

    private Animation animEnter = null;
    private Animation animExit = null;

    /**
     * Mirrors whether the activity panel is visible; only the two animate methods change it, and
     * the title click reads it to decide which way to toggle.
     */
    private boolean isShow = false;
    /**
     * mYiJiMonth and mYiJiYear follow the month being shown, set by paging or by the date picker,
     * and are handed to each CalendarAdapter as it is built.
     */
    private int mYiJiMonth;
    private int mYiJiYear;
    /**
     * Activity key passed to adapters through setYiJiKey; the calendar tab and the title, close
     * and now clicks reset it to empty.
     */
    private String mKey = "";
    /**
     * Label text of the selected tab, cleared together with mKey.
     */
    private String mContent = "";
    /**
     * Day returned by the date picker; zero means none, and while it is nonzero initCalendarView
     * marks that day instead of today.
     */
    private int mYiJiDay = 0;
    /**
     * Holds the latest year data parsed in onCalendarYiJiSuccess.
     */
    private CalendarThingsInfo calendarInfo;

    /**
     * Order matters here: the current year's data request starts first, initData must set
     * mCurrentYear and mCurrentMonth before initView uses them for the pager and the title, and
     * the guide overlay is wired last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aclendar);
        loadYiJIInfo(TimeUtils.getCurrentYear());
        initData();
        initView();
        // First-run guide overlay covering the calendar.
        final FrameLayout reFirst = (FrameLayout) findViewById(R.id.re_first);
        reFirst.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch hides the overlay, reports the skip and saves the flag that
                // hasCalendarInfo checks, then consumes the event so it does not reach the
                // calendar underneath.
                reFirst.setVisibility(View.GONE);
                AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.JUMP_USER_GUIDE);
                FileInfoManger.getInstance().saveCalendarInfo();
                return true;
            }
        });
        // The overlay appears only when no flag is saved; alpha 180 out of 255 leaves the calendar
        // partly visible beneath it.
        if (!FileInfoManger.getInstance().hasCalendarInfo()) {
            reFirst.setVisibility(View.VISIBLE);
            reFirst.getBackground().setAlpha(180);
        }
    }

    /**
     * Looks up every view, points all tabs and buttons at onClick, then sets up the pager on the
     * middle page and labels it with the current year and month, which initData must already have
     * set.
     */
    @Override
    public void initView() {
        mReLable = (RelativeLayout) findViewById(R.id.re_lable);
        mReBack = (RelativeLayout) findViewById(R.id.re_back);
        mTvJieHun = (TextView) findViewById(R.id.tv_jiehun);
        mTvBanJia = (TextView) findViewById(R.id.tv_banjia);
        mTvDianJi = (TextView) findViewById(R.id.tv_dianji);
        mTvDingHun = (TextView) findViewById(R.id.tv_dinghun);
        mTvJiaoYi = (TextView) findViewById(R.id.tv_jiaoyi);
        mTvKaiGuang = (TextView) findViewById(R.id.tv_kaiguang);
        mTvKaiYe = (TextView) findViewById(R.id.tv_kaiye);
        mTvQianYue = (TextView) findViewById(R.id.tv_qianyue);
        mTvQiFu = (TextView) findViewById(R.id.tv_qifu);
        mTvQiuShi = (TextView) findViewById(R.id.tv_qiushi);
        mTvZhuangXiu = (TextView) findViewById(R.id.tv_zhuangxiu);
        mTvYiJi = (TextView) findViewById(R.id.tv_yiji);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvNow = (ImageView) findViewById(R.id.iv_now_day);
        mTvCalendar = (TextView) findViewById(R.id.tv_calendar);
        mTvCalendar.setOnClickListener(this);
        mTvJieHun.setOnClickListener(this);
        mTvBanJia.setOnClickListener(this);
        mTvDianJi.setOnClickListener(this);
        mTvDingHun.setOnClickListener(this);
        mTvJiaoYi.setOnClickListener(this);
        mTvKaiGuang.setOnClickListener(this);
        mTvKaiYe.setOnClickListener(this);
        mTvQianYue.setOnClickListener(this);
        mTvQiFu.setOnClickListener(this);
        mTvQiuShi.setOnClickListener(this);
        mTvZhuangXiu.setOnClickListener(this);
        mIvNow.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        // Both animations are loaded once and reused on every panel toggle.
        animEnter = AnimationUtils.loadAnimation(this, R.anim.calendar_lable_in);
        animExit = AnimationUtils.loadAnimation(this, R.anim.calendar_lable_out);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setOnClickListener(this);
        mViewPager = (CalendarViewPager) findViewById(R.id.viewpager);
        ImageView ivNotice = (ImageView) findViewById(R.id.iv_note);
        // Opens the system calendar's new-event screen through CalendarContract.Events.CONTENT_URI
        // with ACTION_INSERT.
        ivNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.CALENDAR_REMIND);
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setData(CalendarContract.Events.CONTENT_URI);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //添加到系统日历活动中
                startActivity(intent);
            }
        });
        mIvDate = (ImageView) findViewById(R.id.iv_date);
        mIvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when Global.allowClick() returns true.
                if (Global.allowClick()) {
                    AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.CALENDAR_CHANGE_DATE);
                    Intent intent = new Intent(getApplicationContext(), DatePickerActivity.class);
                    Bundle bundle = new Bundle();
                    Calendar c = Calendar.getInstance();
                    int curYear = c.get(Calendar.YEAR);
                    // "maxyear" caps the picker at the current year.
                    bundle.putInt("maxyear", curYear);
                    intent.putExtras(bundle);
                    // Request code 1 is the one case that onActivityResult handles.
                    startActivityForResult(intent, 1);
                }
            }
        });
        // Any touch on the open panel closes it and turns the title arrow back down; returning
        // true consumes the touch.
        mReLable.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lablePerformAnimateOff();
                Drawable drawable = getResources()
                        .getDrawable(R.drawable.calendar_arrow_down_selector);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                mTvTitle.setCompoundDrawables(null, null, drawable, null);
                return true;
            }
        });

        // The pager starts on mMiddle, which initCalendarView treats as today's month.
        mPagerAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(mMiddle);
        mViewPager.setPageMargin(0);
        showYearMonth = (TextView) findViewById(R.id.tv_date);
        // Until the user pages or picks a date, the activity-data month is the current month.
        mYiJiYear = mCurrentYear;
        mYiJiMonth = mCurrentMonth;
        // Pads the year to four digits and the month to two, so month 3 shows as "03".
        showYearMonth.setText(String.format("%04d年%02d月", mCurrentYear, mCurrentMonth));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Only once scrolling stops is the new page read.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // The lookup works because instantiateItem gives each grid an id equal to its
                    // position.
                    mCurrentView = (GridView) mViewPager.findViewById(mCurrPager);
                    // The page may not be built, or its lookup may fail; nothing is done then.
                    if (null == mCurrentView) return;
                    CalendarAdapter adapter = (CalendarAdapter) mCurrentView.getAdapter();
                    mCurrList = adapter.getList();
                    // Invalidating makes the settled grid redraw fully from its adapter.
                    adapter.notifyDataSetInvalidated();
                }
            }

            @Override
            public void onPageScrolled(int arg0,
                                       float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("wuye", "onPageSelected start");
                // Converts the page position back to a year and month relative to the fixed base
                // month.
                int year = TimeUtils.getTimeByPosition(position, mCurrentYear, mCurrentMonth, "year");
                int month = TimeUtils.getTimeByPosition(position, mCurrentYear, mCurrentMonth, "month");
                mYiJiYear = year;
                mYiJiMonth = month;
                // onCreate already requested the current year, so only other years are requested
                // here, and again on every selection of a page in such a year.
                if (TimeUtils.getCurrentYear() != mYiJiYear) {
                    loadYiJIInfo(mYiJiYear);
                }
                showYearMonth.setText(String.format("%04d年%02d月", year, month));
                mCurrPager = position;
                // The now button appears only when the page shown is not the current month's.
                if (mCurrPager != mMiddle) {
                    mIvNow.setVisibility(View.VISIBLE);
                } else {
                    mIvNow.setVisibility(View.INVISIBLE);
                }
                Log.i("wuye", "onPageSelected end");
            }
        });
    }

    /**
     * Captures today's year and month once; every later position conversion is relative to these
     * values.
     */
    @Override
    public void initData() {
        mCurrentYear = TimeUtils.getCurrentYear();
        mCurrentMonth = TimeUtils.getCurrentMonth();
    }

    /**
     * Builds one month's grid for a pager position; list carries the per-day activity data from
     * getDate and is null when that year is not cached yet.
     */
    private GridView initCalendarView(int pPosition, List<CalendarThingsInfo.DataInfo> list) {
        int year = TimeUtils.getTimeByPosition(pPosition, mCurrentYear, mCurrentMonth, "year");
        int month = TimeUtils.getTimeByPosition(pPosition, mCurrentYear, mCurrentMonth, "month");

        // Asks for 42 cells, six rows of seven to match the column count set below.
        String sMonth = TimeUtils.getFormatDate(year, month);
        List<DateInfo> dateList;
        CalendarGridView gridView = new CalendarGridView(CalendarViewActivity.this);
        try {
            dateList = TimeUtils.initCalendar(sMonth, month, 42);
        } catch (Exception e) {
            return gridView;
        }
        // The deprecated Date constructor takes years since 1900 and a zero-based month, so this
        // is local midnight on the 1st. The span passed to FileUtils is 86400L * 1000L * 31L =
        // 2,678,400,000 ms, 31 days; the L suffixes keep it in long arithmetic, since the product
        // is above Integer.MAX_VALUE.
        Date t = new Date(year - 1900, month - 1, 1);
        long searchtime = t.getTime();
        Log.i("wuye", "searchtime " + year + "," + month);
        Log.i("wuye", "searchtime " + t.getMonth() + "," + t.getDay());
        Log.i("wuye", "datelist " + dateList.get(0).getMonth() + "," + dateList.get(0).getDay());
        // 查询该月起31天内每天的日程数
        FileUtils.getOneDayEventCount(getApplicationContext(), dateList, searchtime, searchtime + 86400L * 1000L * 31L);
        // Logs each day's month, day and remind flag only.
        for (int i = 0; i < dateList.size(); i++) {
            DateInfo d = dateList.get(i);
            Log.i("wuye", "aaa " + d.getMonth() + " " + d.getDay() + " " + d.HasRemind());
        }
        gridView.setVerticalSpacing(14);
        // The adapter gets mYiJiYear and mYiJiMonth as they stand when this page is built, plus
        // the activity list.
        CalendarAdapter adapter = new CalendarAdapter(this, dateList, mYiJiYear, mYiJiMonth, list);
        // With no picked day, only the middle page records its list as mCurrList and marks today's
        // cell.
        if (mYiJiDay == 0) {
            if (pPosition == mMiddle) {
                mCurrList = dateList;
                // getDayFlag locates the cell index of today's day in the month's list.
                int flag = DataUtils.getDayFlag(dateList, TimeUtils.getCurrentDay());
                adapter.setTodayPosition(flag);
            }
        } else {
            // A picked day sits after the leading cells before the 1st: if the 1st falls on
            // Wednesday (startWeek 3) and day 10 was picked, the cell is 10 + 3 - 1 = 12.
            int startWeek = getWeek(mYiJiYear + "-" + mYiJiMonth + "-" + 1);
            int selectedDay = mYiJiDay + startWeek - 1;
            adapter.setSelectedPosition(selectedDay);
        }
        // New pages take the current key, so a filter chosen earlier also applies to months not
        // yet built.
        adapter.setYiJiKey(mKey);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        gridView.setNumColumns(7);
        // A transparent selector stops the grid drawing its default press highlight.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setGravity(Gravity.CENTER);
        // The click handler works from the fixed base year and month, not the page's own month.
        gridView.setOnItemClickListener(new OnItemClickListenerImpl(adapter, CalendarViewActivity.this, mCurrentYear, mCurrentMonth));
        return gridView;
    }

    /**
     * Handles the date picker result: moves the pager to the picked month and marks the picked
     * day.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                Bundle bundle = data == null ? null : data.getExtras();
                // A result without an intent or extras changes nothing.
                if (bundle != null) {
                    // Bundle.getInt returns 0 for a missing key, so a missing day leaves mYiJiDay
                    // at zero.
                    int year = bundle.getInt("year");
                    int month = bundle.getInt("month");
                    mYiJiDay = bundle.getInt("day");
                    mYiJiYear = year;
                    mYiJiMonth = month;
                    // t.getDay() is the weekday of the 1st, 0 for Sunday, the same count getWeek
                    // returns.
                    Date t = new Date(year - 1900, month - 1, 1);
                    // Moves back one page per month: with base month 6 of year Y, picking month 3
                    // of Y-1 gives 500 - 12 - 3 = 485.
                    int distanceYear = (mCurrentYear - year) * 12;
                    int distanceMonth = mCurrentMonth - month;
                    int pPostion = mMiddle - distanceYear - distanceMonth;
                    // If the target page is not built yet the lookup throws and is ignored; the
                    // page then picks up the day in initCalendarView while mYiJiDay is still set.
                    try {
                        GridView gridView = (GridView) mViewPager.findViewById(pPostion);
                        CalendarAdapter adapter = (CalendarAdapter) gridView.getAdapter();
                        adapter.setSelectedPosition(t.getDay() + mYiJiDay - 1);
                    } catch (Exception e) {

                    }
                    // mYiJiDay is cleared only after setCurrentItem, so pages built during the
                    // move still see the picked day, and later pages fall back to today.
                    mViewPager.setCurrentItem(pPostion);
                    mYiJiDay = 0;
                    // Asks mHandler to refresh the current grid once this callback has returned.
                    mHandler.sendEmptyMessage(1);
                }
                break;
        }
    }

    /**
     * Shows the panel first so the enter animation plays on a visible view; alpha 250 of 255 makes
     * its background nearly opaque.
     */
    private void lablePerformAnimateOn() {
        mReLable.setVisibility(View.VISIBLE);
        mReLable.setAnimation(animEnter);
        animEnter.start();
        mReLable.getBackground().setAlpha(250);
        isShow = true;
    }

    /**
     * Hides the panel right after starting the exit animation, and clears isShow so the next title
     * click opens it again.
     */
    private void lablePerformAnimateOff() {
        mReLable.setAnimation(animExit);
        animExit.start();
        mReLable.setVisibility(View.GONE);
        isShow = false;
    }

    /**
     * Cuts one month's slice out of the cached year data, padded so it lines up with the grid's
     * leading and trailing cells. It returns null when the year is not cached, in which case it
     * starts an async load.
     */
    private List<CalendarThingsInfo.DataInfo> getDate(int year, int month) {
        // An empty edition string counts as edition 0.
        String edition = FortuneService.getGlobalInstance().getCalendarYiJiEdition(year);
        int editionInt = 0;
        if (!StringUtils.isEmpty(edition)) {
            editionInt = Integer.valueOf(edition);
        }
        String info = FortuneService.getGlobalInstance().getCalendarYiJi(year, editionInt);
        Gson gson = new Gson();
        // Gson returns null for null or empty JSON, which is the not-cached case below.
        CalendarThingsInfo dataInfo = gson.fromJson(info, new TypeToken<CalendarThingsInfo>() {
        }.getType());
        Date intDate = new Date(year - 1900, 0, 1);
        Date startDate = new Date(year - 1900, month - 1, 1);
        List<CalendarThingsInfo.DataInfo> mListDateInfo = null;
        // With no cached data, the load reports back through onCalendarYiJiSuccess, which then
        // calls this method again for each built page.
        if (dataInfo == null) {
            FortuneService.getGlobalInstance().loadCalendarYiJi(year, editionInt, this);
        } else {
            // Days from 1 January to the 1st of this month: for month 3 in a non-leap year that is
            // 59. Rounding the double division keeps the count whole if the local zone shifts the
            // span by an hour.
            int distanceDays = (int) Math.round((startDate.getTime() - intDate.getTime()) / (1000 * 3600 * 24.0));
            // startWeek counts cells before the 1st, and endWeek counts cells after the last day
            // to fill its week row.
            int startWeek = getWeek(year + "-" + month + "-" + 1);
            int endWeek = 6 - getWeek(year + "-" + month + "-" + TimeUtils.getDaysOfMonth(year, month));
            List<CalendarThingsInfo.DataInfo> list = dataInfo.getData();
            // Example, 31-day month 3 starting on Wednesday: startWeek 3, last day weekday (3 +
            // 30) % 7 = 5, endWeek 1. So endPosition = 59 + 1 + 31 = 91 and startPosition = 59 - 3
            // = 56, a 35-entry slice.
            int endPosition = distanceDays + endWeek + TimeUtils.getDaysOfMonth(year, month);
            int startPosition = distanceDays - startWeek;
            List<CalendarThingsInfo.DataInfo> startInfos = new ArrayList<>();
            List<CalendarThingsInfo.DataInfo> endInfos = new ArrayList<>();
            // In January the leading cells fall before the year's data, so empty entries stand in;
            // the 1st on Thursday gives startPosition -4 and four blanks.
            if (startPosition < 0) {
                for (int i = 0; i < -startPosition; i++) {
                    startInfos.add(new CalendarThingsInfo.DataInfo());
                }
                startPosition = 0;
            }
            // In December the trailing cells run past the year's data; blanks fill the excess,
            // counted before endPosition is clamped to the list size.
            if (endPosition >= list.size()) {
                for (int i = 0; i < endPosition - list.size(); i++) {
                    endInfos.add(new CalendarThingsInfo.DataInfo());
                }
                endPosition = list.size();
            }
            // Takes the in-year part, then puts the leading blanks in front and the trailing
            // blanks after it.
            mListDateInfo = list.subList(startPosition, endPosition);
            mListDateInfo.addAll(0, startInfos);
            mListDateInfo.addAll(endInfos);
        }
        return mListDateInfo;
    }

    /**
     * Updates the title to the chosen activity name. The plain calendar entry restores the date
     * button and the default background, while an activity hides the date button. Every page the
     * pager has built is re-keyed here; pages built later get mKey when they are instantiated.
     */
    private void refreshTitleView(Boolean isPanle, String content, String key) {
        // With isPanle false only the title text changes.
        mTvTitle.setText(content);
        if (isPanle) {
            if (content.equals("万年历")) {
                mIvDate.setVisibility(View.VISIBLE);
                mReBack.setBackgroundResource(R.drawable.activity_calendar_back);
            } else {
                mReBack.setBackgroundResource(R.drawable.activity_calendar_jiri_back);
                mIvDate.setVisibility(View.INVISIBLE);
            }
            lablePerformAnimateOff();
            Drawable drawable = getResources().getDrawable(
                    R.drawable.calendar_arrow_down_selector);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mTvTitle.setCompoundDrawables(null, null, drawable, null);
            mTvYiJi.setText("本月最适合本人的" + content);
            // Every child of the pager is a grid built by initCalendarView, so this re-keys the
            // pages built so far and redraws them.
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                GridView page = (GridView) mViewPager.getChildAt(i);
                ((CalendarAdapter) page.getAdapter()).setYiJiKey(key);
                ((CalendarAdapter) page.getAdapter())
                        .notifyDataSetChanged();
            }
        }
    }

    /**
     * Redraws the grid at mCurrPager; a missing page or adapter throws, and the exception is
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                CalendarAdapter adapter = (CalendarAdapter) ((GridView) mViewPager.findViewById(mCurrPager)).getAdapter();
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    };

    /**
     * Receives one year's data as JSON, stores the parsed copy and refreshes every built page with
     * its own month slice.
     */
    @Override
    public void onCalendarYiJiSuccess(String yiJiModel) {
        // An empty result only shows a warning toast; pages keep whatever data they had.
        if (StringUtils.isEmpty(yiJiModel)) {
            StringUtils.showToast(this, R.drawable.toast_warning, "无法预知更多吉日", null, false);
            return;
        } else {
            Gson gson = new Gson();
            calendarInfo = gson.fromJson(
                    yiJiModel,
                    new TypeToken<CalendarThingsInfo>() {
                    }.getType());
            // Pages built before the data arrived get it now.
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                GridView page = (GridView) mViewPager.getChildAt(i);
                // Each page's id is its position, so its year and month come from the same
                // conversion used when it was built.
                int year = TimeUtils.getTimeByPosition(page.getId(), mCurrentYear, mCurrentMonth, "year");
                int month = TimeUtils.getTimeByPosition(page.getId(), mCurrentYear, mCurrentMonth, "month");
                // A grid whose calendar could not be built has no adapter and is skipped.
                if (page.getAdapter() != null) {
                    ((CalendarAdapter) page.getAdapter()).setYiJiInfoList(getDate(year, month));
                    ((CalendarAdapter) page.getAdapter()).notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A failed load only shows the same warning as an empty result; pages are left unchanged.
     */
    @Override
    public void onCalendarYiJiError(String error) {
        StringUtils.showToast(this, R.drawable.toast_warning, "无法预知更多吉日", null, false);
    }


    /**
     * Serves 1000 month pages with mMiddle as the current month, reusing a grid already in the
     * container when one carries the requested position as its id.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Keeps mCurrentView on the page the pager treats as primary.
            mCurrentView = (GridView) object;
        }

        @Override
        public int getCount() {
            // Fixed page count, matching the mMiddle offset.
            return 1000;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            // Pages are the grid views themselves, so identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the grid lets a later instantiateItem for that position build a fresh one.
            container.removeView((View) object);
        }

        /**
         * Returns the grid for a position, refreshing data and key on an existing child or
         * building a new one.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i("wuye", "instantiateItem start");
            GridView gv = null;
            int year = TimeUtils.getTimeByPosition(position, mCurrentYear, mCurrentMonth, "year");
            int month = TimeUtils.getTimeByPosition(position, mCurrentYear, mCurrentMonth, "month");
            // Scans the container for a child whose id matches; one found gets this month's data
            // and the current key.
            for (int i = 0; i < container.getChildCount(); i++) {
                gv = (GridView) container.getChildAt(i);
                if (gv.getId() != position) {
                    gv = null;
                    continue;
                } else {
                    CalendarAdapter adapter = (CalendarAdapter) gv.getAdapter();
                    adapter.setYiJiInfoList(getDate(year, month));
                    adapter.setYiJiKey(mKey);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            // With no match, a new grid is built and tagged with its position before being added.
            if (gv == null) {
                gv = initCalendarView(position, getDate(year, month));
                // Every findViewById(position) lookup in this class depends on this id.
                gv.setId(position);
                container.addView(gv);
            }
            return gv;
        }
    }

    /**
     * Returns the weekday of a "year-month-day" string as 0 for Sunday to 6 for Saturday, mapping
     * Calendar.DAY_OF_WEEK 1..7 down by one. Parsing accepts single-digit months and days such as
     * "-3-1". If parsing fails, the calendar keeps the current time, so today's weekday comes
     * back.
     */
    private int getWeek(String pTime) {
        int Week = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week = 0;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week = 1;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week = 2;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week = 3;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week = 4;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week = 5;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week = 6;
        }
        return Week;
    }

    /**
     * 加载某一年的宜忌数据
     */
    private void loadYiJIInfo(int year) {
        // Integer.valueOf throws NumberFormatException for a non-numeric edition; empty means 0.
        String edition = FortuneService.getGlobalInstance().getCalendarYiJiEdition(year);
        int editionInt = 0;
        if (!StringUtils.isEmpty(edition)) {
            editionInt = Integer.valueOf(edition);
        }
        // The activity is passed as listener, so the year's data reaches onCalendarYiJiSuccess or
        // onCalendarYiJiError.
        FortuneService.getGlobalInstance().getCalendarYearYiJiInfo(year, editionInt, this);
    }

    /**
     * Handles the title, close, now and calendar controls plus the eleven activity tabs. Each tab
     * sets mKey before calling refreshTitleView, so pages built afterwards in instantiateItem get
     * the same key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the panel by isShow and flips the title arrow between up and down.
            case R.id.tv_title:
                if (!isShow) {
                    lablePerformAnimateOn();
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.calendar_arrow_up_selector);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    mTvTitle.setCompoundDrawables(null, null, drawable, null);
                } else {
                    lablePerformAnimateOff();
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.calendar_arrow_down_selector);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    mTvTitle.setCompoundDrawables(null, null, drawable, null);
                }
                // Opening or closing the panel clears the stored key and label; pages keep the key
                // they already have.
                mContent = "";
                mKey = "";
                break;
            case R.id.iv_close:
                mContent = "";
                mKey = "";
                // Clears the selection and closes the screen.
                finish();
                break;
            case R.id.iv_now_day:
                // Returns to the middle page, the current month, and records today's day.
                mViewPager.setCurrentItem(mMiddle);
                mContent = "";
                mKey = "";
                mLastSelected = TimeUtils.getCurrentDay();
                break;
            case R.id.tv_calendar:
                // Calendar tab: empty key plus the plain-calendar title, which restores the date
                // button and background; all eleven activity tabs return to the unselected grey.
                mKey = "";
                refreshTitleView(true, "万年历", mKey);
                mTvCalendar.setBackgroundResource(R.drawable.calendar_yiji_click);
                mTvCalendar.setTextColor(Color.WHITE);
                mTvDianJi.setBackgroundResource(0);
                mTvDingHun.setBackgroundResource(0);
                mTvKaiGuang.setBackgroundResource(0);
                mTvJieHun.setBackgroundResource(0);
                mTvKaiYe.setBackgroundResource(0);
                mTvQianYue.setBackgroundResource(0);
                mTvQiFu.setBackgroundResource(0);
                mTvQiuShi.setBackgroundResource(0);
                mTvZhuangXiu.setBackgroundResource(0);
                mTvBanJia.setBackgroundResource(0);
                mTvJiaoYi.setBackgroundResource(0);
                mTvDianJi.setTextColor(Color.rgb(204, 211, 227));
                mTvDingHun.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiGuang.setTextColor(Color.rgb(204, 211, 227));
                mTvJieHun.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiYe.setTextColor(Color.rgb(204, 211, 227));
                mTvQianYue.setTextColor(Color.rgb(204, 211, 227));
                mTvQiFu.setTextColor(Color.rgb(204, 211, 227));
                mTvQiuShi.setTextColor(Color.rgb(204, 211, 227));
                mTvZhuangXiu.setTextColor(Color.rgb(204, 211, 227));
                mTvBanJia.setTextColor(Color.rgb(204, 211, 227));
                mTvJiaoYi.setTextColor(Color.rgb(204, 211, 227));
                break;
            // Each activity tab follows one pattern: set its key, report its analytics action, use
            // its own label as the title, highlight itself, and grey the other ten tabs and the
            // calendar tab.
            case R.id.tv_jiehun:
                mKey = "嫁娶";
                AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.CALENDAR_MARRAY);
                mContent = mTvJieHun.getText().toString();
                refreshTitleView(true, mContent, mKey);
                mTvJieHun.setBackgroundResource(R.drawable.calendar_yiji_click);
                mTvJieHun.setTextColor(Color.WHITE);
                mTvDianJi.setBackgroundResource(0);
                mTvDingHun.setBackgroundResource(0);
                mTvKaiGuang.setBackgroundResource(0);
                mTvKaiYe.setBackgroundResource(0);
                mTvQianYue.setBackgroundResource(0);
                mTvQiFu.setBackgroundResource(0);
                mTvQiuShi.setBackgroundResource(0);
                mTvZhuangXiu.setBackgroundResource(0);
                mTvBanJia.setBackgroundResource(0);
                mTvJiaoYi.setBackgroundResource(0);
                mTvDianJi.setTextColor(Color.rgb(204, 211, 227));
                mTvDingHun.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiGuang.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiYe.setTextColor(Color.rgb(204, 211, 227));
                mTvQianYue.setTextColor(Color.rgb(204, 211, 227));
                mTvQiFu.setTextColor(Color.rgb(204, 211, 227));
                mTvQiuShi.setTextColor(Color.rgb(204, 211, 227));
                mTvZhuangXiu.setTextColor(Color.rgb(204, 211, 227));
                mTvBanJia.setTextColor(Color.rgb(204, 211, 227));
                mTvJiaoYi.setTextColor(Color.rgb(204, 211, 227));
                mTvCalendar.setBackgroundResource(0);
                mTvCalendar.setTextColor(Color.rgb(204, 211, 227));
                break;
            // Same pattern with this tab's key; the ten other activity tabs and the calendar tab
            // turn grey.
            case R.id.tv_dinghun:
                mKey = "纳采";
                AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.CALENDAR_BE_ENGAGED);
                mContent = mTvDingHun.getText().toString();
                refreshTitleView(true, mContent, mKey);
                mTvDingHun.setBackgroundResource(R.drawable.calendar_yiji_click);
                mTvDingHun.setTextColor(Color.WHITE);
                mTvDianJi.setBackgroundResource(0);
                mTvKaiGuang.setBackgroundResource(0);
                mTvJieHun.setBackgroundResource(0);
                mTvKaiYe.setBackgroundResource(0);
                mTvQianYue.setBackgroundResource(0);
                mTvQiFu.setBackgroundResource(0);
                mTvQiuShi.setBackgroundResource(0);
                mTvZhuangXiu.setBackgroundResource(0);
                mTvBanJia.setBackgroundResource(0);
                mTvJiaoYi.setBackgroundResource(0);
                mTvCalendar.setBackgroundResource(0);
                mTvCalendar.setTextColor(Color.rgb(204, 211, 227));
                mTvDianJi.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiGuang.setTextColor(Color.rgb(204, 211, 227));
                mTvJieHun.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiYe.setTextColor(Color.rgb(204, 211, 227));
                mTvQianYue.setTextColor(Color.rgb(204, 211, 227));
                mTvQiFu.setTextColor(Color.rgb(204, 211, 227));
                mTvQiuShi.setTextColor(Color.rgb(204, 211, 227));
                mTvZhuangXiu.setTextColor(Color.rgb(204, 211, 227));
                mTvBanJia.setTextColor(Color.rgb(204, 211, 227));
                mTvJiaoYi.setTextColor(Color.rgb(204, 211, 227));
                break;
            // Same pattern for this tab; the grey reset lists every tab except itself.
            case R.id.tv_banjia:
                mKey = "移徙";
                AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.CALENDAR_MOVE_HOUSE);
                mContent = mTvBanJia.getText().toString();
                refreshTitleView(true, mContent, mKey);
                mTvBanJia.setBackgroundResource(R.drawable.calendar_yiji_click);
                mTvBanJia.setTextColor(Color.WHITE);
                mTvDianJi.setBackgroundResource(0);
                mTvDingHun.setBackgroundResource(0);
                mTvKaiGuang.setBackgroundResource(0);
                mTvJieHun.setBackgroundResource(0);
                mTvKaiYe.setBackgroundResource(0);
                mTvQianYue.setBackgroundResource(0);
                mTvQiFu.setBackgroundResource(0);
                mTvQiuShi.setBackgroundResource(0);
                mTvZhuangXiu.setBackgroundResource(0);
                mTvJiaoYi.setBackgroundResource(0);
                mTvCalendar.setBackgroundResource(0);
                mTvCalendar.setTextColor(Color.rgb(204, 211, 227));
                mTvDianJi.setTextColor(Color.rgb(204, 211, 227));
                mTvDingHun.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiGuang.setTextColor(Color.rgb(204, 211, 227));
                mTvJieHun.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiYe.setTextColor(Color.rgb(204, 211, 227));
                mTvQianYue.setTextColor(Color.rgb(204, 211, 227));
                mTvQiFu.setTextColor(Color.rgb(204, 211, 227));
                mTvQiuShi.setTextColor(Color.rgb(204, 211, 227));
                mTvZhuangXiu.setTextColor(Color.rgb(204, 211, 227));
                mTvJiaoYi.setTextColor(Color.rgb(204, 211, 227));
                break;
            // Here the analytics report comes before the key is set; the order does not affect the
            // pages, since refreshTitleView receives mKey after both.
            case R.id.tv_zhuangxiu:
                AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.CALENDAR_RENOVATION);
                mKey = "修造";
                mContent = mTvZhuangXiu.getText().toString();
                refreshTitleView(true, mContent, mKey);
                mTvZhuangXiu.setBackgroundResource(R.drawable.calendar_yiji_click);
                mTvZhuangXiu.setTextColor(Color.WHITE);
                mTvDianJi.setBackgroundResource(0);
                mTvDingHun.setBackgroundResource(0);
                mTvKaiGuang.setBackgroundResource(0);
                mTvJieHun.setBackgroundResource(0);
                mTvKaiYe.setBackgroundResource(0);
                mTvQianYue.setBackgroundResource(0);
                mTvQiFu.setBackgroundResource(0);
                mTvQiuShi.setBackgroundResource(0);
                mTvBanJia.setBackgroundResource(0);
                mTvJiaoYi.setBackgroundResource(0);
                mTvDianJi.setTextColor(Color.rgb(204, 211, 227));
                mTvDingHun.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiGuang.setTextColor(Color.rgb(204, 211, 227));
                mTvJieHun.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiYe.setTextColor(Color.rgb(204, 211, 227));
                mTvQianYue.setTextColor(Color.rgb(204, 211, 227));
                mTvQiFu.setTextColor(Color.rgb(204, 211, 227));
                mTvQiuShi.setTextColor(Color.rgb(204, 211, 227));
                mTvBanJia.setTextColor(Color.rgb(204, 211, 227));
                mTvJiaoYi.setTextColor(Color.rgb(204, 211, 227));
                mTvCalendar.setBackgroundResource(0);
                mTvCalendar.setTextColor(Color.rgb(204, 211, 227));
                break;
            // Same pattern: key, report, title from this tab's label, highlight, then reset the
            // rest.
            case R.id.tv_kaiye:
                AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.CALENDAR_START_BUSINISS);
                mKey = "开市";
                mContent = mTvKaiYe.getText().toString();
                refreshTitleView(true, mContent, mKey);
                mTvKaiYe.setBackgroundResource(R.drawable.calendar_yiji_click);
                mTvKaiYe.setTextColor(Color.WHITE);
                mTvDianJi.setBackgroundResource(0);
                mTvDingHun.setBackgroundResource(0);
                mTvKaiGuang.setBackgroundResource(0);
                mTvJieHun.setBackgroundResource(0);
                mTvQianYue.setBackgroundResource(0);
                mTvQiFu.setBackgroundResource(0);
                mTvQiuShi.setBackgroundResource(0);
                mTvZhuangXiu.setBackgroundResource(0);
                mTvBanJia.setBackgroundResource(0);
                mTvJiaoYi.setBackgroundResource(0);
                mTvDianJi.setTextColor(Color.rgb(204, 211, 227));
                mTvDingHun.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiGuang.setTextColor(Color.rgb(204, 211, 227));
                mTvJieHun.setTextColor(Color.rgb(204, 211, 227));
                mTvQianYue.setTextColor(Color.rgb(204, 211, 227));
                mTvQiFu.setTextColor(Color.rgb(204, 211, 227));
                mTvQiuShi.setTextColor(Color.rgb(204, 211, 227));
                mTvZhuangXiu.setTextColor(Color.rgb(204, 211, 227));
                mTvBanJia.setTextColor(Color.rgb(204, 211, 227));
                mTvJiaoYi.setTextColor(Color.rgb(204, 211, 227));
                mTvCalendar.setBackgroundResource(0);
                mTvCalendar.setTextColor(Color.rgb(204, 211, 227));
                break;
            // Same pattern; this tab is the one excluded from the grey reset.
            case R.id.tv_dianji:
                AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.CALENDAR_FOUNDATION);
                mKey = "起基";
                mContent = mTvDianJi.getText().toString();
                refreshTitleView(true, mContent, mKey);
                mTvDianJi.setBackgroundResource(R.drawable.calendar_yiji_click);
                mTvDianJi.setTextColor(Color.WHITE);
                mTvDingHun.setBackgroundResource(0);
                mTvKaiGuang.setBackgroundResource(0);
                mTvJieHun.setBackgroundResource(0);
                mTvKaiYe.setBackgroundResource(0);
                mTvQianYue.setBackgroundResource(0);
                mTvQiFu.setBackgroundResource(0);
                mTvQiuShi.setBackgroundResource(0);
                mTvZhuangXiu.setBackgroundResource(0);
                mTvBanJia.setBackgroundResource(0);
                mTvJiaoYi.setBackgroundResource(0);
                mTvDingHun.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiGuang.setTextColor(Color.rgb(204, 211, 227));
                mTvJieHun.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiYe.setTextColor(Color.rgb(204, 211, 227));
                mTvQianYue.setTextColor(Color.rgb(204, 211, 227));
                mTvQiFu.setTextColor(Color.rgb(204, 211, 227));
                mTvQiuShi.setTextColor(Color.rgb(204, 211, 227));
                mTvZhuangXiu.setTextColor(Color.rgb(204, 211, 227));
                mTvBanJia.setTextColor(Color.rgb(204, 211, 227));
                mTvJiaoYi.setTextColor(Color.rgb(204, 211, 227));
                mTvCalendar.setBackgroundResource(0);
                mTvCalendar.setTextColor(Color.rgb(204, 211, 227));
                break;
            // Same pattern with this tab's key and analytics action.
            case R.id.tv_qianyue:
                AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.CALENDAR_SIGN);
                mKey = "立券";
                mContent = mTvQianYue.getText().toString();
                refreshTitleView(true, mContent, mKey);
                mTvQianYue.setBackgroundResource(R.drawable.calendar_yiji_click);
                mTvQianYue.setTextColor(Color.WHITE);
                mTvDianJi.setBackgroundResource(0);
                mTvDingHun.setBackgroundResource(0);
                mTvKaiGuang.setBackgroundResource(0);
                mTvJieHun.setBackgroundResource(0);
                mTvKaiYe.setBackgroundResource(0);
                mTvQiFu.setBackgroundResource(0);
                mTvQiuShi.setBackgroundResource(0);
                mTvZhuangXiu.setBackgroundResource(0);
                mTvBanJia.setBackgroundResource(0);
                mTvJiaoYi.setBackgroundResource(0);
                mTvDianJi.setTextColor(Color.rgb(204, 211, 227));
                mTvDingHun.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiGuang.setTextColor(Color.rgb(204, 211, 227));
                mTvJieHun.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiYe.setTextColor(Color.rgb(204, 211, 227));
                mTvQiFu.setTextColor(Color.rgb(204, 211, 227));
                mTvQiuShi.setTextColor(Color.rgb(204, 211, 227));
                mTvZhuangXiu.setTextColor(Color.rgb(204, 211, 227));
                mTvBanJia.setTextColor(Color.rgb(204, 211, 227));
                mTvJiaoYi.setTextColor(Color.rgb(204, 211, 227));
                mTvCalendar.setBackgroundResource(0);
                mTvCalendar.setTextColor(Color.rgb(204, 211, 227));
                break;
            // Key set first, then the report, then the shared title refresh and the highlight
            // reset.
            case R.id.tv_jiaoyi:
                mKey = "交易";
                AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.CALENDAR_TRANSACTION);
                mContent = mTvJiaoYi.getText().toString();
                refreshTitleView(true, mContent, mKey);
                mTvJiaoYi.setBackgroundResource(R.drawable.calendar_yiji_click);
                mTvJiaoYi.setTextColor(Color.WHITE);
                mTvDianJi.setBackgroundResource(0);
                mTvDingHun.setBackgroundResource(0);
                mTvKaiGuang.setBackgroundResource(0);
                mTvJieHun.setBackgroundResource(0);
                mTvKaiYe.setBackgroundResource(0);
                mTvQianYue.setBackgroundResource(0);
                mTvQiFu.setBackgroundResource(0);
                mTvQiuShi.setBackgroundResource(0);
                mTvZhuangXiu.setBackgroundResource(0);
                mTvBanJia.setBackgroundResource(0);
                mTvDianJi.setTextColor(Color.rgb(204, 211, 227));
                mTvDingHun.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiGuang.setTextColor(Color.rgb(204, 211, 227));
                mTvJieHun.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiYe.setTextColor(Color.rgb(204, 211, 227));
                mTvQianYue.setTextColor(Color.rgb(204, 211, 227));
                mTvQiFu.setTextColor(Color.rgb(204, 211, 227));
                mTvQiuShi.setTextColor(Color.rgb(204, 211, 227));
                mTvZhuangXiu.setTextColor(Color.rgb(204, 211, 227));
                mTvBanJia.setTextColor(Color.rgb(204, 211, 227));
                mTvCalendar.setBackgroundResource(0);
                mTvCalendar.setTextColor(Color.rgb(204, 211, 227));
                break;
            // Same pattern; the refresh re-keys every built page with this tab's key.
            case R.id.tv_qiushi:
                AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.CALENDAR_PRAY_CHILDREN);
                mKey = "求嗣";
                mContent = mTvQiuShi.getText().toString();
                refreshTitleView(true, mContent, mKey);
                mTvQiuShi.setBackgroundResource(R.drawable.calendar_yiji_click);
                mTvQiuShi.setTextColor(Color.WHITE);
                mTvDianJi.setBackgroundResource(0);
                mTvDingHun.setBackgroundResource(0);
                mTvKaiGuang.setBackgroundResource(0);
                mTvJieHun.setBackgroundResource(0);
                mTvKaiYe.setBackgroundResource(0);
                mTvQianYue.setBackgroundResource(0);
                mTvQiFu.setBackgroundResource(0);
                mTvZhuangXiu.setBackgroundResource(0);
                mTvBanJia.setBackgroundResource(0);
                mTvJiaoYi.setBackgroundResource(0);
                mTvDianJi.setTextColor(Color.rgb(204, 211, 227));
                mTvDingHun.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiGuang.setTextColor(Color.rgb(204, 211, 227));
                mTvJieHun.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiYe.setTextColor(Color.rgb(204, 211, 227));
                mTvQianYue.setTextColor(Color.rgb(204, 211, 227));
                mTvQiFu.setTextColor(Color.rgb(204, 211, 227));
                mTvZhuangXiu.setTextColor(Color.rgb(204, 211, 227));
                mTvBanJia.setTextColor(Color.rgb(204, 211, 227));
                mTvJiaoYi.setTextColor(Color.rgb(204, 211, 227));
                mTvCalendar.setBackgroundResource(0);
                mTvCalendar.setTextColor(Color.rgb(204, 211, 227));
                break;
            // Same pattern with its own key and report; the ten other tabs and the calendar tab
            // are cleared.
            case R.id.tv_qifu:
                AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.CALENDAR_PRAY_GOOD_LUCK);
                mKey = "祈福";
                mContent = mTvQiFu.getText().toString();
                refreshTitleView(true, mContent, mKey);
                mTvQiFu.setBackgroundResource(R.drawable.calendar_yiji_click);
                mTvQiFu.setTextColor(Color.WHITE);
                mTvDianJi.setBackgroundResource(0);
                mTvDingHun.setBackgroundResource(0);
                mTvKaiGuang.setBackgroundResource(0);
                mTvJieHun.setBackgroundResource(0);
                mTvKaiYe.setBackgroundResource(0);
                mTvQianYue.setBackgroundResource(0);
                mTvQiuShi.setBackgroundResource(0);
                mTvZhuangXiu.setBackgroundResource(0);
                mTvBanJia.setBackgroundResource(0);
                mTvJiaoYi.setBackgroundResource(0);
                mTvDianJi.setTextColor(Color.rgb(204, 211, 227));
                mTvDingHun.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiGuang.setTextColor(Color.rgb(204, 211, 227));
                mTvJieHun.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiYe.setTextColor(Color.rgb(204, 211, 227));
                mTvQianYue.setTextColor(Color.rgb(204, 211, 227));
                mTvQiuShi.setTextColor(Color.rgb(204, 211, 227));
                mTvZhuangXiu.setTextColor(Color.rgb(204, 211, 227));
                mTvBanJia.setTextColor(Color.rgb(204, 211, 227));
                mTvJiaoYi.setTextColor(Color.rgb(204, 211, 227));
                mTvCalendar.setBackgroundResource(0);
                mTvCalendar.setTextColor(Color.rgb(204, 211, 227));
                break;
            // Last tab case: key, report, title refresh, highlight, then clearing of the ten other
            // tabs and the calendar tab.
            case R.id.tv_kaiguang:
                AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.CALENDAR_OPEN_LINGHT);
                mKey = "开光";
                mContent = mTvKaiGuang.getText().toString();
                refreshTitleView(true, mContent, mKey);
                mTvKaiGuang.setBackgroundResource(R.drawable.calendar_yiji_click);
                mTvKaiGuang.setTextColor(Color.WHITE);
                mTvDianJi.setBackgroundResource(0);
                mTvDingHun.setBackgroundResource(0);
                mTvJieHun.setBackgroundResource(0);
                mTvKaiYe.setBackgroundResource(0);
                mTvQianYue.setBackgroundResource(0);
                mTvQiFu.setBackgroundResource(0);
                mTvQiuShi.setBackgroundResource(0);
                mTvZhuangXiu.setBackgroundResource(0);
                mTvBanJia.setBackgroundResource(0);
                mTvJiaoYi.setBackgroundResource(0);
                mTvDianJi.setTextColor(Color.rgb(204, 211, 227));
                mTvDingHun.setTextColor(Color.rgb(204, 211, 227));
                mTvJieHun.setTextColor(Color.rgb(204, 211, 227));
                mTvKaiYe.setTextColor(Color.rgb(204, 211, 227));
                mTvQianYue.setTextColor(Color.rgb(204, 211, 227));
                mTvQiFu.setTextColor(Color.rgb(204, 211, 227));
                mTvQiuShi.setTextColor(Color.rgb(204, 211, 227));
                mTvZhuangXiu.setTextColor(Color.rgb(204, 211, 227));
                mTvBanJia.setTextColor(Color.rgb(204, 211, 227));
                mTvJiaoYi.setTextColor(Color.rgb(204, 211, 227));
                mTvCalendar.setBackgroundResource(0);
                mTvCalendar.setTextColor(Color.rgb(204, 211, 227));
                break;
        }
    }
}
