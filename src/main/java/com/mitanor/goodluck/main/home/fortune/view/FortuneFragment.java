/*
 * Drives the home fortune screen. It shows the current weather (city title, description,
 * temperature drawn as digit images, air and alarm icons, and a background image), a 24-hour
 * fortune wave hosted in a FortuneView, and a seven-day strip whose lower panel switches between
 * fortune and weather. Loads start from onResume, from pull-to-refresh, and from a ServiceTime
 * notice whose run() posts to refreshHandler; each goes through the FortuneService singleton,
 * which calls back into this fragment's listener methods and into mLoginResult or mNotLoginResult.
 * The selected tab lives in HomeSevenInfoData as choose type 0 for fortune and 1 for weather, and
 * the selected day lives in the static mClickPosition. onCreateView must run first, because it
 * inflates the layout and binds every view the later callbacks touch.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.base.image.ImageLoader;
import com.mitanor.goodluck.data.Global;
import com.mitanor.goodluck.data.HomeSevenInfoData;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.common.view.CircleView;
import com.mitanor.goodluck.main.common.view.HomeWeatherDialog;
import com.mitanor.goodluck.main.friends.FriendsRankingActivity;
import com.mitanor.goodluck.main.home.choosecity.ChooseCityActivity;
import com.mitanor.goodluck.main.home.fortune.data.FortuneService;
import com.mitanor.goodluck.main.home.fortune.data.LoginFortuneInfo;
import com.mitanor.goodluck.main.home.fortune.data.LogoutFortuneInfo;
import com.mitanor.goodluck.main.home.fortune.data.SevenFortuneInfo;
import com.mitanor.goodluck.main.home.fortune.data.Weather;
import com.mitanor.goodluck.main.home.ranking.view.MineRankingActivity;
import com.mitanor.goodluck.utils.FileUtils;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.PackageUtils;
import com.mitanor.goodluck.utils.ServiceTime;
import com.mitanor.goodluck.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements the listener interfaces of its own views, of FortuneService, of the FortuneView, the
 * refresh layout, the seven-day items and the line chart, so all their callbacks below run on this
 * one instance.
 */
@SuppressLint({"SimpleDateFormat"})
public class FortuneFragment extends Fragment
  implements View.OnClickListener, FortuneView.OnFinishedListener, FortuneService.IGetWeatherListener, DampScrollView.IOnGetXListener, PullToRefreshLayout.OnRefreshListener, HomeSevenItemView.IGetSevenPosition, FortuneService.IGetWeatherSevenListener, DrawLinesView.IGetDownPosition
{
  public static final String KEY_DETAIL_DAY_WORD = "key_detail_day_word";
  public static final String KEY_DETAIL_MAX_FORTUNE = "key_detail_max_fortune";
  public static final String KEY_DETAIL_MIN_FORTUNE = "key_detail_min_fortune";
  public static final String KEY_TITLE_DATE = "key_title_date";
  public static final String KEY_TITLE_DAY_DATE = "key_title_day_date";
  // Static, so every instance in the process shares it. Only the first initData after process
  // start triggers autoRefresh; later calls, including those of a recreated fragment, load the
  // weather directly.
  public static boolean isFirstIn = true;
  // Index of the selected day in the seven-day strip. The tap handlers subtract it from the new
  // index to size the slide of mIvLineBack, and the tab animations redraw the panel for it. Being
  // static, it outlives a recreated fragment while the strip itself is rebuilt.
  private static int mClickPosition;
  private final String TAG_DATA = "Data";
  // Name of the internal file that holds, as decimal milliseconds, the 23:00 time written by
  // writeDayTime and read back by isNextDay.
  public String NEXT_NINE = "next_day.txt";
  // Kept so the same notice object can be removed again in onCreateView and onDestroy.
  private ServiceTime.ITimeNotice mHourNotice;
  // Handler() binds to the looper of the thread that builds the fragment. The notice's run() sends
  // a message here, so the reload and the view changes below run on that looper.
  Handler refreshHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      // Reloads the current weather, then rebuilds the fortune area for whichever login state
      // holds when the message arrives.
      FortuneService.getGlobalInstance().loadWeather(UserInfoManger.getGlobalInstance().getLongitude(), UserInfoManger.getGlobalInstance().getLatitude(), FortuneFragment.this.mDispalyHeight, FortuneFragment.this.mDispalyWidth, UserInfoManger.getGlobalInstance().getCityCode(), FortuneFragment.this.mLang, FortuneFragment.this);
      if (UserInfoManger.getGlobalInstance().isLogin())
      {
        FortuneFragment.this.initLoginUi();
        FortuneService.getGlobalInstance().loadLoginFortuneData(false, FortuneFragment.this.mLoginResult);
      } else {
        FortuneFragment.this.initLogoutUi();
        FortuneService.getGlobalInstance().loadNotLoginData(false, FortuneFragment.this.mNotLoginResult);
      }
      super.handleMessage(msg);
    }
  };
  private List<Weather.AlarmInfo> mAlarmInfos;
  private int mCenterLayoutMarginTop;
  private CircleView mCommonDayFortuneView;
  private float mCurScore;
  private DampScrollView mDampScrollView;
  private int mDeviceWidth;
  private DrawLinesView mDrawLinesView;
  // Callback for the logged-in fortune. Success needs ResultCode 1 and a non-empty Data. Every
  // other outcome shows the mFalseData toast and sets canFlash back to true.
  FortuneService.IFortuneResult mLoginResult = new FortuneService.IFortuneResult()
  {
    public void onError(String message)
    {
      StringUtils.showToast(FortuneFragment.this.getActivity(), R.drawable.toast_warning, mFalseData, null, false);
      FortuneFragment.this.canFlash = true;
    }

    public void onSuccess(String json, boolean drawWave)
    {
      try
      {
        JSONObject jsonObj = new JSONObject(json);
        int resultCode = jsonObj.getInt("ResultCode");
        if (resultCode != 1)
        {
          StringUtils.showToast(FortuneFragment.this.getActivity(), R.drawable.toast_warning, mFalseData, null, false);
          FortuneFragment.this.canFlash = true;
        }
        else
        {
          String data = jsonObj.getString("Data");
          // The result is discarded, but the call throws a JSONException when Data is not an
          // object or has no Fortune24Hour object, which sends the answer to the catch below.
          jsonObj.getJSONObject("Data").getJSONObject("Fortune24Hour");
          if (StringUtils.isEmpty(data))
          {
            StringUtils.showToast(FortuneFragment.this.getActivity(), R.drawable.toast_warning, mFalseData, null, false);
            FortuneFragment.this.canFlash = true;
          }
          else
          {
            // Exceptions thrown while pareseLoginFortune parses or fills the views also land in
            // the catch below.
            FortuneFragment.this.pareseLoginFortune(data, drawWave);
          }
        }
      }
      catch (Exception ex)
      {
        // On a parse failure the stored copy is deleted before re-requesting, so the same bad
        // payload is not read back. A fresh answer (drawWave) that fails is not asked again.
        FortuneService.getGlobalInstance().deleteHomeLoginFortuneInfo();
        if (drawWave) {
          onError(ex.toString());
        } else {
          FortuneFragment.this.requestFortune(false);
        }
      }
    }
  };
  // Language code of the current locale, such as "en" or "zh", sent with every weather request.
  private String mLang;
  private LinearLayout mLayoutIcon;
  private LinearLayout mLayoutTemperature;
  private LinearLayout mLiner;
  private LinearLayout mLinerBottom;
  private LinearLayout mLinerBottomSeven;
  private LinearLayout mLinerSevenItem;
  private LoginFortuneInfo mLoginFortuneInfo;
  // Registered in onCreateView and removed in onDestroy. Both callbacks are empty, so a login
  // change shows up only when a later load calls isLogin() again.
  private UserInfoManger.OnLoginoutListener mLoginoutListener = new UserInfoManger.OnLoginoutListener()
  {
    public void onLogout(String text)
    {
    }

    public void onLogin(String text)
    {
    }
  };
  private LogoutFortuneInfo mLogoutFortuneInfo;
  private RelativeLayout mReBottomNoData;
  private RelativeLayout mReOverRanking;
  private RelativeLayout mReOverRankingFriends;
  private LinearLayout mReRightLoginPop;
  private int mStar;
  private TextView mTvCurrent;
  private TextView mTvCurrentFortune;
  private TextView mTvLoginShare;
  private TextView mTvLookRanking;
  private TextView mTvOverNumber;
  private TextView mTvSevenFortune;
  private TextView mTvSevenWeather;
  private TextView mTvSometimeFortune;
  private TextView mTvWeatherDes;
  private View mSevenLine;
  // Root layout whose background is replaced by the weather image. Its size is also the target
  // size for loading that image.
  private View layoutParent;
  private CommonFortuneTitleView mTitleView;
  private FortuneView mFortuneView;
  private ImageLoader mImageLoader;
  private PullToRefreshLayout mRefreshLayout;
  private String rankContext;
  private Weather.WeatherInfo mWeatherInfo;
  private HorizontalScrollView mHorizontal;
  // Width in pixels of one column of the seven-day strip, set in onCreateView. It sizes the items,
  // the slide of mIvLineBack and the spacing passed to DrawLinesView.
  private int xDistance;
  // Width in pixels of one hour column of the wave, from R.dimen.surface_item_width.
  // setScrollDistance scrolls by multiples of it.
  private int weidth;
  private GiftScrollView mScrollView;
  private String mEdition;
  // Screen width and height, kept as strings because they are passed that way to the weather
  // loaders.
  private String mDispalyWidth;
  private String mDispalyHeight;
  // Toast text for failed loads, read in onCreateView before any load starts.
  private String mFalseData;
  
  boolean mIsShowLoading = true;
  private LinearLayout mRightLogoutWindow;
  Object mShowLockObject = new Object();
  private ImageView mIvLineBack;
  
  // Internal files directory, set in onActivityCreated and used to look for NEXT_NINE.
  private String mFilePath;
  int timeDistance;
  
  // Left title button. It opens the city chooser, but only when Global.allowClick() returns true.
  private View.OnClickListener mLeftListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      if (Global.allowClick())
      {
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_CHANGE_CITY);
        Intent intent = new Intent(FortuneFragment.this.getActivity(), ChooseCityActivity.class);
        FortuneFragment.this.startActivity(intent);
      }
    }
  };
  // Set back to true when a fortune load fails, when the FortuneView reports it has finished, and
  // whenever writeDayTime runs.
  boolean canFlash = true;
  private View view;
  // Right title button toggles a popup. Logged in, the login popup and the day-fortune circle swap
  // visibility, so exactly one of them shows. Logged out, the logout window toggles, and closing
  // it also hides the circle.
  private View.OnClickListener mRightListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      if (Global.allowClick())
      {
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_SHARE);
        if (UserInfoManger.getGlobalInstance().isLogin())
        {
          if (mReRightLoginPop.getVisibility() == View.GONE)
          {
            mReRightLoginPop.setVisibility(View.VISIBLE);
            mCommonDayFortuneView.setVisibility(View.GONE);
          }
          else
          {
            mReRightLoginPop.setVisibility(View.GONE);
            mCommonDayFortuneView.setVisibility(View.VISIBLE);
          }
        }
        else if (mRightLogoutWindow.getVisibility() == View.GONE)
        {
          mRightLogoutWindow.setVisibility(View.VISIBLE);
        }
        else
        {
          mRightLogoutWindow.setVisibility(View.GONE);
          mCommonDayFortuneView.setVisibility(View.GONE);
        }
      }
    }
  };
  // Callback for the logged-out fortune. It makes the same ResultCode and Data checks as
  // mLoginResult, without the Fortune24Hour probe, before pareseLogoutDayFortune runs.
  FortuneService.IFortuneResult mNotLoginResult = new FortuneService.IFortuneResult()
  {
    public void onError(String message)
    {
      StringUtils.showToast(FortuneFragment.this.getActivity(), R.drawable.toast_warning, mFalseData, null, false);
      FortuneFragment.this.canFlash = true;
    }

    public void onSuccess(String json, boolean drawWave)
    {
      try
      {
        JSONObject jsonObj = new JSONObject(json);
        int resultCode = jsonObj.getInt("ResultCode");
        if (resultCode != 1)
        {
          StringUtils.showToast(FortuneFragment.this.getActivity(), R.drawable.toast_warning, mFalseData, null, false);
          FortuneFragment.this.canFlash = true;
        }
        else
        {
          String data = jsonObj.getString("Data");
          if (StringUtils.isEmpty(data))
          {
            StringUtils.showToast(FortuneFragment.this.getActivity(), R.drawable.toast_warning, mFalseData, null, false);
            FortuneFragment.this.canFlash = true;
          }
          else
          {
            // A missing Fortune24Hour or a non-numeric score inside pareseLogoutDayFortune throws
            // and reaches the catch below.
            FortuneFragment.this.pareseLogoutDayFortune(data, drawWave);
          }
        }
      }
      catch (Exception e)
      {
        Log.e("hehe", "mNotLoginResult------------------" + e.toString());
        // Logged-out counterpart: the stored logout fortune is deleted, then the data is reloaded
        // unless the answer was a fresh one.
        FortuneService.getGlobalInstance().deleteHomeOutFortuneInfo();
        if (drawWave) {
          onError(e.toString());
        } else {
          FortuneFragment.this.requestFortune(false);
        }
      }
    }
  };

  // Listener for the slide of mSevenLine under the fortune tab. A TranslateAnimation with
  // setFillAfter only moves where the view is drawn, so on end the real left margin is set and the
  // animation cleared. This leaves the bar in the same place for the next slide.
  public class endAnimation
    implements Animation.AnimationListener
  {
    public endAnimation()
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }

    public void onAnimationEnd(Animation animation) {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FortuneFragment.this.getResources().getDimensionPixelOffset(R.dimen.home_seven_line_width), ViewGroup.LayoutParams.MATCH_PARENT);

      params.setMargins(FortuneFragment.this.getResources().getDimensionPixelOffset(R.dimen.home_seven_line_left), 0, 0, 0);
      FortuneFragment.this.mSevenLine.setLayoutParams(params);
      FortuneFragment.this.mSevenLine.clearAnimation();
      // The selected tab is disabled and the other enabled. A disabled view fires no click, so
      // only the unselected tab can start a new slide.
      FortuneFragment.this.mTvSevenFortune.setEnabled(false);
      FortuneFragment.this.mTvSevenWeather.setEnabled(true);
      AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_FORTUNE_TAB);
      // The panel is rebuilt for the day in mClickPosition only after the slide ends, and only
      // then does the choose type switch to 0.
      FortuneFragment.this.initBottomFortune(FortuneFragment.mClickPosition);
      HomeSevenInfoData.getGlobalInstance().setChooseType(0);
    }

    public void onAnimationRepeat(Animation animation)
    {
    }
  }

  // Weather-tab counterpart of endAnimation. It pins the bar at the right margin, enables the
  // fortune tab, draws the weather panel and sets choose type 1.
  public class startAnimation
    implements Animation.AnimationListener
  {
    public startAnimation()
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }

    public void onAnimationEnd(Animation animation) {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FortuneFragment.this.getResources().getDimensionPixelOffset(R.dimen.home_seven_line_width), ViewGroup.LayoutParams.MATCH_PARENT);

      params.setMargins(FortuneFragment.this.getResources().getDimensionPixelOffset(R.dimen.home_seven_line_right), 0, 0, 0);
      FortuneFragment.this.mSevenLine.setLayoutParams(params);
      FortuneFragment.this.mSevenLine.clearAnimation();
      FortuneFragment.this.mTvSevenWeather.setEnabled(false);
      FortuneFragment.this.mTvSevenFortune.setEnabled(true);
      FortuneFragment.this.initBottomWeather(FortuneFragment.mClickPosition);
      HomeSevenInfoData.getGlobalInstance().setChooseType(1);
    }

    public void onAnimationRepeat(Animation animation)
    {
    }
  }

  
  // The layout must be inflated before initView, which looks up every child through this.view.
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.view = inflater.inflate(R.layout.fragmet_fortune, container, false);
    initView();
    UserInfoManger.getGlobalInstance().addListener(this.mLoginoutListener);
    // Read here, before any load starts, because every failure callback shows this text.
    this.mFalseData = getActivity().getResources().getString(R.string.me_login_network_timeout_false);

    this.mReRightLoginPop = ((LinearLayout)this.view.findViewById(R.id.re_right_loginwindow));
    this.mRightLogoutWindow = ((LinearLayout)this.view.findViewById(R.id.re_right_logoutwindow));
    this.view.findViewById(R.id.tv_login_share).setOnClickListener(this);
    this.view.findViewById(R.id.tv_login_notice).setOnClickListener(this);
    this.view.findViewById(R.id.tv_logout_notice).setOnClickListener(this);
    this.view.findViewById(R.id.re_rank).setOnClickListener(this);

    WindowManager wm = getActivity().getWindowManager();
    this.mDeviceWidth = wm.getDefaultDisplay().getWidth();
    Locale locale = getActivity().getResources().getConfiguration().locale;
    this.mLang = locale.getLanguage();
    this.mEdition = String.valueOf(PackageUtils.getVersionCode(getActivity()));
    // Wide screens split the width into seven equal columns by integer division, for example 1080
    // / 7 = 154. Narrower screens use a fixed dimension.
    if (this.mDeviceWidth >= 1080) {
      this.xDistance = (this.mDeviceWidth / 7);
    }
    else
    {
      this.xDistance = getResources().getDimensionPixelOffset(R.dimen.home_weather_xDistance);
    }
    // The notice is registered on every onCreateView, replacing the one of an earlier view, and
    // removed in onDestroy.
    ServiceTime.getGlobalInstance().removeNotice(this.mHourNotice);
    // The notice reports type IntegralHour. Each time ServiceTime runs it, a message with what 0
    // goes to refreshHandler.
    ServiceTime.getGlobalInstance().addNotice(this.mHourNotice = new ServiceTime.ITimeNotice()
    {
      public void run() {
        Message message = new Message();
        message.what = 0;
        FortuneFragment.this.refreshHandler.sendMessage(message);
      }

      public boolean isRunning() {
        return false;
      }

      public ServiceTime.NoticeType getType()
      {
        return ServiceTime.NoticeType.IntegralHour;
      }

      public long getTime()
      {
        return 0L;
      }
    });
    return this.view;
  }

  // Makes sure the NEXT_NINE file exists. When it is missing, writeDayTime writes today's 23:00.
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    this.mFilePath = getActivity().getFilesDir().getAbsolutePath();
    if (!FileUtils.exists(String.valueOf(this.mFilePath) + "/" + this.NEXT_NINE)) {
      writeDayTime();
    }
  }

  // Unregisters from the UserInfoManger and ServiceTime singletons, so they stop holding and
  // calling this fragment.
  public void onDestroy()
  {
    super.onDestroy();
    UserInfoManger.getGlobalInstance().removeListener(this.mLoginoutListener);
    ServiceTime.getGlobalInstance().removeNotice(this.mHourNotice);
  }

  // Each return to the screen reloads the weather through initData and the fortune through
  // requestFortune, then re-enables the title's left button.
  public void onResume()
  {
    super.onResume();
    initData();
    requestFortune(false);
    this.mTitleView.setLeftEnabled();
  }

  // Closes both title popups.
  public void show() {
    this.mReRightLoginPop.setVisibility(View.GONE);
    this.mRightLogoutWindow.setVisibility(View.GONE);
  }

  // Shows the title's right button only for a logged-in user.
  private void setTitleRightVisible()
  {
    if (UserInfoManger.getGlobalInstance().isLogin())
      this.mTitleView.setRightVisible();
    else
      this.mTitleView.setRightInVisible();
  }

  // Binds the views of the freshly inflated layout and wires their listeners. The choose type is
  // reset to 0, so every new view starts on the fortune tab.
  public void initView()
  {
    HomeSevenInfoData.getGlobalInstance().setChooseType(0);
    this.mTvLookRanking = ((TextView)this.view.findViewById(R.id.tv_look_raking));
    this.mReOverRanking = ((RelativeLayout)this.view.findViewById(R.id.re_overranking));
    this.mTvOverNumber = ((TextView)this.view.findViewById(R.id.tv_over_number));
    this.mLinerBottom = ((LinearLayout)this.view.findViewById(R.id.liner_bottom));
    this.mReBottomNoData = ((RelativeLayout)this.view.findViewById(R.id.re_nodata));
    this.mLinerBottomSeven = ((LinearLayout)this.view.findViewById(R.id.liner_bottom_seven));
    this.mIvLineBack = ((ImageView)this.view.findViewById(R.id.iv_line_back));
    this.mDrawLinesView = ((DrawLinesView)this.view.findViewById(R.id.view_drawline));
    this.mLinerSevenItem = ((LinearLayout)this.view.findViewById(R.id.liner_seven));
  
    this.mSevenLine = this.view.findViewById(R.id.choose_view);
    this.mTvSevenFortune = ((TextView)this.view.findViewById(R.id.tv_seven_fortune));
    this.mTvSevenWeather = ((TextView)this.view.findViewById(R.id.tv_seven_weather));
    this.mReOverRankingFriends = ((RelativeLayout)this.view.findViewById(R.id.re_ranking_friends));
    this.mHorizontal = ((HorizontalScrollView)this.view.findViewById(R.id.horizonscroll_view));
    this.mTvSevenWeather.setOnClickListener(this);
    this.mTvSevenFortune.setOnClickListener(this);

    this.mRefreshLayout = ((PullToRefreshLayout)this.view.findViewById(R.id.refresh));
    this.mRefreshLayout.setOnRefreshListener(this);

    this.mImageLoader = ImageLoader.getGlobalInstance();

    this.mTitleView = ((CommonFortuneTitleView)this.view.findViewById(R.id.common_title));
    LayoutInflater.from(getActivity());
    this.mTitleView.setLeftClick(this.mLeftListener);
    this.mTitleView.setRightClick(this.mRightListener);

    // Touches on the line chart come back through onBackPosition.
    this.mDrawLinesView.setGetDownPositionListener(this);
    this.weidth = getResources().getDimensionPixelOffset(R.dimen.surface_item_width);
    this.mLiner = ((LinearLayout)this.view.findViewById(R.id.liner));
    this.mDispalyWidth = String.valueOf(getActivity().getWindowManager().getDefaultDisplay().getWidth());
    this.mDispalyHeight = String.valueOf(getActivity().getWindowManager().getDefaultDisplay().getHeight());
    
    this.mCommonDayFortuneView = ((CircleView)this.view.findViewById(R.id.common_day_fortune));
    this.mCommonDayFortuneView.setTvDayFortuneMarginTop(getActivity().getResources().getDimensionPixelSize(R.dimen.fortune_circle_day_fortune_maring_top));
    
    this.mCommonDayFortuneView.setOnClickListener(this);
    
    layoutParent = this.view.findViewById(R.id.layout_parent);
    this.mScrollView = ((GiftScrollView)this.view.findViewById(R.id.scrollview_background));
    // Scroll changes of the outer view drive the title swap in mScrollViewListener.
    this.mScrollView.setScrollListener(this.mScrollViewListener);
    this.mReOverRankingFriends.setOnClickListener(this);

    this.mDampScrollView = ((DampScrollView)this.view.findViewById(R.id.hor_scrollview));
    // The listener is never removed, so the bounds below are recomputed after every layout pass,
    // once the views have real sizes.
    ViewTreeObserver vto = this.view.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()     
    {
      public void onGlobalLayout() {
        int width = view.findViewById(R.id.left).getWidth();

        int itemWidth = getResources().getDimensionPixelSize(R.dimen.surface_item_width);
        int step;
        // The step depends on whether the item width in pixels is exactly 170.
        if  (itemWidth == 170) {  
            step = 110;
        } else{
            step =  90;
        }
       
        // 到达顶部开始下拉刷新
        int start = view.findViewById(R.id.rl_top).getTop() + mDampScrollView.getTop();
        // start and end are the top and bottom of the damp scroll view, offset by the top of
        // rl_top. They are handed to the refresh layout.
        int end = start + mDampScrollView.getHeight();
        mRefreshLayout.canDown(start, end);

        // The range starts at the width of R.id.left and spans 25 steps minus 6 pixels. With a
        // left width of 40 and a step of 110 it runs from 40 to 40 + 2750 - 6 = 2784.
        mDampScrollView.init(width,
                width + 25 * step - 6);
      }
    });
    this.mTvSometimeFortune = ((TextView)this.view.findViewById(R.id.tv_day_person_fortune));
    this.mTvCurrentFortune = ((TextView)this.view.findViewById(R.id.tv_current_socre));
    this.mTvCurrentFortune.setOnClickListener(this);
    this.mTvCurrent = ((TextView)this.view.findViewById(R.id.tv_current));
    this.mTvCurrent.setOnClickListener(this);
    this.mTvWeatherDes = ((TextView)this.view.findViewById(R.id.tv_weather_des));
    this.mLayoutTemperature = ((LinearLayout)this.view.findViewById(R.id.layout_temperatrue));
    this.mLayoutIcon = ((LinearLayout)this.view.findViewById(R.id.layout_weather_pic));
    this.mTvCurrent.setOnClickListener(this);
   
    // The FortuneView lives as long as the fragment instance, so a recreated view reuses it. Its
    // finished listener is set only when it is first created.
    if (this.mFortuneView == null) {
      this.mFortuneView = new FortuneView(getActivity());
      this.mFortuneView.setOnFinishedListener(this);
    }

    // Emptying mLiner first keeps exactly one FortuneView in it.
    if (this.mLiner.getChildCount() > 0) {
      this.mLiner.removeAllViews();
    }

    this.mLiner.addView(this.mFortuneView);
    // The scroll to the current hour is posted 300 ms later, so it runs on a later pass of the
    // main loop, after initView has returned.
    new Handler().postDelayed(new Runnable()
    {
      public void run() {
        FortuneFragment.this.setScrollDistance();
      }
    }
    , 300L);

    // Touches on the damp scroll view go to the FortuneView's touch listener. The FortuneView
    // reports tap distances back through OnXDistanceResult.
    this.mDampScrollView.setOnTouchListener2(this.mFortuneView.mDampTouchListerner);
    this.mFortuneView.setDistanceListener(this);
  }

  // Starts the weather loads for the visible screen. The first call in the process lets the
  // refresh layout run its automatic refresh; later calls request the current and seven-day
  // weather directly.
  public void initData()
  {
    if (this.mScrollView != null) this.mScrollView.scrollTo(10, 10);

    if (isFirstIn) {
      this.mRefreshLayout.autoRefresh();
      isFirstIn = false;
    } else {
      FortuneService.getGlobalInstance().loadWeather(UserInfoManger.getGlobalInstance().getLongitude(), UserInfoManger.getGlobalInstance().getLatitude(), this.mDispalyHeight, this.mDispalyWidth, UserInfoManger.getGlobalInstance().getCityCode(), this.mLang, this);
      FortuneService.getGlobalInstance().loadSevenDayWeather(this, UserInfoManger.getGlobalInstance().getLongitude(), UserInfoManger.getGlobalInstance().getLatitude(), this.mDispalyHeight, this.mDispalyWidth, UserInfoManger.getGlobalInstance().getCityCode(), this.mLang);
    }

    // Scroll offset at which mScrollViewListener swaps the title to the current score.
    this.mCenterLayoutMarginTop = getActivity().getResources().getDimensionPixelSize(R.dimen.fortune_common_center_margin_top);

    // Clears the weather description until the new answer arrives.
    initNoWeatherDataUi();
  }

  private void initNoWeatherDataUi() {
    this.mTvWeatherDes.setText("");
  }

  // Builds the logged-out header from the ServiceTime clock in the local time zone.
  // Date.getMonth() counts from 0, hence the + 1, so month 3, day 5 gives a label starting "3月5日".
  private void initLogoutUi() {
    Date curDate1 = new Date(ServiceTime.getGlobalInstance().currentTimeMillis());
    int date = curDate1.getDate();
    int month = curDate1.getMonth() + 1;

    String string = getActivity().getResources().getString(R.string.fortune_good_bad);
    this.mTvSometimeFortune.setText(month + "月" + date + "日" + string); 
    this.mTvCurrent.setText(getResources().getText(R.string.fortune_change_person_fortune));
    this.mTvCurrent.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.fortune_arrow_left_right_selector), null);

    this.mTvCurrent.setVisibility(View.VISIBLE);
    this.mTvCurrentFortune.setVisibility(View.GONE);
  }

  // Placeholder state for a logged-in user. The circle and the score read "N/A" until
  // pareseLoginFortune fills them.
  private void initLoginUi()
  {
    this.mTvSometimeFortune.setText(getResources().getText(R.string.fortune_today_fortune));
    this.mTvCurrent.setVisibility(View.GONE);
    this.mTvCurrentFortune.setText("N/A");
    this.mCommonDayFortuneView.setVisibility(View.VISIBLE);
    this.mCommonDayFortuneView.setScore("N/A");
  }

  // Scrolls to the current hour, attaches the FortuneView and draws the 24-hour wave for that
  // hour. Only scoreList, drawWave and the min and max values are used. Any exception inside is
  // caught and dropped, so the callers never see it.
  public void initSurfaceData(String viewText, List<String> scoreList, String score, boolean drawWave, String MinScoreValue, String MaxScoreValue)
  {
    try {
      setScrollDistance();
      if (this.mFortuneView == null) {
        this.mFortuneView = new FortuneView(getActivity());
      }

      if (this.mLiner.getChildCount() > 0) {
        this.mLiner.removeAllViews();
      }

      this.mLiner.addView(this.mFortuneView);

      Date curDateNow = new Date(ServiceTime.getGlobalInstance().currentTimeMillis());

      // Hour of day, 0 to 23, in the local time zone, taken from the ServiceTime clock.
      int hours = curDateNow.getHours();
      this.mFortuneView.initWave(scoreList, hours, drawWave, MinScoreValue, MaxScoreValue);
    }
    catch (Exception e)
    {
    }
  }

  // Replaces the whole temperature row with the single N/A image.
  private void showRequestWeatherError()
  {
    this.mLayoutTemperature.removeAllViews();
    ImageView imageView = new ImageView(getActivity());
    imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.fortune_n_or_a));
    this.mLayoutTemperature.addView(imageView);
  }

  // Fills the weather header. A null weather only gets the N/A temperature. Otherwise the info and
  // alarm list are kept for the scroll listener and the icon row, both rows are cleared, and then
  // the title, description, temperature, icons and background are set in turn.
  private void refreshWeatherItemUi(Weather weather)
  {
    if (weather == null) {
      showRequestWeatherError();
    } else {
      this.mWeatherInfo = weather.getWeatherInfo();
      this.mAlarmInfos = weather.getAlarmInfo();

      this.mLayoutIcon.removeAllViews();
      this.mLayoutTemperature.removeAllViews();
      String cityName = weather.getWeatherInfo().getCityName();

      String string = new StringBuilder("当前 ").append(this.mCurScore).append("分").toString();
      CommonFortuneTitleView commonFortuneTitleView = this.mTitleView;
      // A null city or description becomes an empty string, so the title and description are
      // blanked rather than left from an earlier answer.
      if (cityName == null) {
        cityName = "";
      }
      commonFortuneTitleView.setTitle(cityName);

      String wheatherDes = weather.getWeatherInfo().getWeatherDescription();
      TextView textView = this.mTvWeatherDes;
      if (wheatherDes == null) {
        wheatherDes = "";
      }
      textView.setText(wheatherDes);
      String temperature = weather.getWeatherInfo().getTemperature();

      showTemperature(temperature, weather.getWeatherInfo());
      showTemperatureIcon(weather.getWeatherInfo());

      String wheatherIcon = weather.getWeatherInfo().getWeatherImageUrl();
      // An empty image URL leaves the background unchanged, and so does a failed or cancelled
      // load.
      if (!StringUtils.isEmpty(wheatherIcon))
        ImageLoader.getGlobalInstance().displayImage(wheatherIcon, this.layoutParent.getWidth(), this.layoutParent.getHeight(), new ImageLoadingListener()
        {
          public void onLoadingStarted(String imageUri, View view)
          {
          }

          public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
          }

          public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
          {
            // The loaded bitmap replaces the background of the whole root layout.
            FortuneFragment.this.layoutParent.setBackgroundDrawable(new BitmapDrawable(loadedImage));
          }

          public void onLoadingCancelled(String imageUri, View view)
          {
          }
        });
    }
  }

  // Draws the temperature as one image per character, then appends the high and low view. An empty
  // temperature draws nothing, leaving the cleared row empty. For "-5" the row is minus, 5, then
  // the high and low view. For "12.5", the 1 and 2 are replaced at the '.' by the N/A image, and
  // the high and low view still follows.
  private void showTemperature(String temperature, Weather.WeatherInfo weatherInfo)
  {
    if (!StringUtils.isEmpty(temperature)) {
      this.mLayoutTemperature.removeAllViews();

      // Each character maps to a digit image and "-" maps to the minus image; any other
      // character such as "." or "°" gives the N/A image.
      char[] numArray = temperature.toCharArray();
      for (char xChar : numArray) {
        if (StringUtils.equals(String.valueOf(xChar), "-")) {
          ImageView imageView = new ImageView(getActivity());
          imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.fortune_low_temperatrue_zero));
          this.mLayoutTemperature.addView(imageView);
        } else {
          // '7' - '0' gives 7. Character.isDigit also accepts digits of other scripts, whose
          // distance from '0' falls outside 0 to 9, so they too end at the N/A image.
          int number = Character.isDigit(xChar) ? xChar - '0' : -1;

          int resId = getTemperIvId(number);

          // Reached for a character that is no digit.
          if (resId == R.drawable.fortune_n_or_a) {
            showRequestWeatherError();
            break;
          }

          ImageView imageView = new ImageView(getActivity());
          imageView.setImageDrawable(getActivity().getResources().getDrawable(resId));
          this.mLayoutTemperature.addView(imageView);
        }
      }
      // Added after the loop in every case, including when the loop stopped at the N/A image.
      CommonTemperatureCharView commonCharView = new CommonTemperatureCharView(getActivity());
      int padingLeft = getActivity().getResources().getDimensionPixelSize(R.dimen.fortune_temperature_char_margin_left);
      commonCharView.setPadding(padingLeft, 0, 0, 0);
      this.mLayoutTemperature.addView(commonCharView);
      if (weatherInfo != null) {
        String highTem = weatherInfo.highTem;
        String lowTem = weatherInfo.lowTem;
        if (highTem == null)
          highTem = "";
        commonCharView.setHighestText(highTem);
        if (lowTem == null)
          lowTem = "";
        commonCharView.setLowestText(lowTem);
      }
    }
  }

  // Builds the icon row: an air-quality icon when a PM icon URL is present, then one icon per
  // alarm. A null weather leaves the row as refreshWeatherItemUi cleared it.
  private void showTemperatureIcon(Weather.WeatherInfo weather)
  {
    if (weather != null) {
      final String pmIconUrl = weather.getPmIcon();
      int width = getActivity().getResources().getDimensionPixelSize(R.dimen.fortune_weather_icon_iv_size);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
      if (!StringUtils.isEmpty(pmIconUrl)) {
        ImageView ivPm = new ImageView(getActivity());

        // A local placeholder shows until the remote icon loads into the same ImageView.
        ivPm.setImageDrawable(getResources().getDrawable(R.drawable.fortune_temp_icon));
        ivPm.setLayoutParams(lp);

        this.mLayoutIcon.addView(ivPm);

        this.mImageLoader.displayImage(pmIconUrl, ivPm, null, null);
        final String tpmIcon = weather.getTpmIcon();
        final String pmDes = weather.getPmDes();
        // Tapping the icon opens HomeWeatherDialog with the TPM icon, the PM description and the
        // PM value of this weather.
        ivPm.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            if (Global.allowClick()) {
              HomeWeatherDialog dialog = new HomeWeatherDialog(getActivity(), R.style.dialog, tpmIcon, pmDes, weather.getPm());
              dialog.show();
              AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_AIR_QUALITY);
            }
          }
        });
      }

      if (this.mAlarmInfos != null) {
        int marginLeft = getActivity().getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);

        // An alarm with an empty Icon returns from the method, so no alarm after it gets an icon.
        for (Weather.AlarmInfo info : this.mAlarmInfos) {
          String iconUrl = info.Icon;
          if (!StringUtils.isEmpty(iconUrl)) {
            ImageView iv = new ImageView(getActivity());

            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // After a PM icon, each alarm icon is widened by the horizontal margin and padded on
            // its left by the same amount, which keeps the image area at width. For example, a
            // 60-pixel icon with a 16-pixel margin takes 76 pixels.
            if (StringUtils.isEmpty(pmIconUrl)) {
              LinearLayout.LayoutParams xLp = new LinearLayout.LayoutParams(width, width);

              iv.setLayoutParams(xLp);
            } else {
              LinearLayout.LayoutParams xLp = new LinearLayout.LayoutParams(width + marginLeft, width);
              iv.setLayoutParams(xLp);
              iv.setPadding(marginLeft, 0, 0, 0);
            }

            this.mLayoutIcon.addView(iv);

            this.mImageLoader.displayImage(iconUrl, iv, null, null);
            iv.setClickable(true);
            // Each alarm icon gets its own AirAndWarnClickListener for that alarm.
            iv.setOnClickListener(new AirAndWarnClickListener(info, getActivity()));
          } else { return;
          }
        }
      }
    }
  }

  // Maps 0 to 9 to the digit drawables. Any other number, including the -1 used for non-digits,
  // maps to fortune_n_or_a, which showTemperature treats as its stop signal.
  private int getTemperIvId(int number) {
    int resId = 0;
    switch (number)
    {
    case 0:
      resId = R.drawable.number_0;
      break;
    case 1:
      resId = R.drawable.number_1;
      break;
    case 2:
      resId = R.drawable.number_2;
      break;
    case 3:
      resId = R.drawable.number_3;
      break;
    case 4:
      resId = R.drawable.number_4;
      break;
    case 5:
      resId = R.drawable.number_5;
      break;
    case 6:
      resId = R.drawable.number_6;
      break;
    case 7:
      resId = R.drawable.number_7;
      break;
    case 8:
      resId = R.drawable.number_8;
      break;
    case 9:
      resId = R.drawable.number_9;
      break;
    default:
      resId = R.drawable.fortune_n_or_a;
    }

    return resId;
  }

  // Parses the logged-out Data with Gson; the empty anonymous TypeToken subclass captures
  // LogoutFortuneInfo as the target type. A null result changes nothing. Fortune24Hour and its
  // model are read without null checks, so a missing one throws to the catch in mNotLoginResult.
  private void pareseLogoutDayFortune(String data, boolean drawWave) {
    Gson gson = new Gson();
    this.mLogoutFortuneInfo = ((LogoutFortuneInfo)gson.fromJson(data, new TypeToken<LogoutFortuneInfo>()
    {
    }
    .getType()));
    if (this.mLogoutFortuneInfo != null) {
      Date curDate = new Date(ServiceTime.getGlobalInstance().currentTimeMillis());
      int hours = curDate.getHours();

      List<String> scoreList = this.mLogoutFortuneInfo.Fortune24Hour.getFortune24HourModel().getScoreList();
      String MaxScoreValue = this.mLogoutFortuneInfo.Fortune24Hour.getFortune24HourModel().getMaxScoreValue();
      String MinScoreValue = this.mLogoutFortuneInfo.Fortune24Hour.getFortune24HourModel().getMinScoreValue();

      // The current score is the slot after the current hour, wrapping to slot 0 at 23:00; at
      // 14:00 it is scoreList.get(15). A non-numeric score throws NumberFormatException to the
      // caller's catch.
      if ((scoreList != null) && (scoreList.size() >= hours)) {
        this.mCurScore = (hours == 23 ? Float.parseFloat(scoreList.get(0)) : Float.parseFloat(scoreList.get(hours + 1)));
      }
      // The ranking row and the day circle belong to the logged-in screen, so they are hidden here
      // and the ranking invitation is shown instead.
      initSurfaceData(null, scoreList, null, drawWave, MinScoreValue, MaxScoreValue);
      this.mCommonDayFortuneView.setVisibility(View.GONE);
      this.mReOverRanking.setVisibility(View.GONE);
      this.mTvLookRanking.setVisibility(View.VISIBLE);
    }
  }

  // Parses the logged-in Data and stores the day text, rank, score and 24-hour min and max in the
  // UserInfoManger singleton. It then fills the header, the ranking, the circle and the wave from
  // the same object.
  private void pareseLoginFortune(String data, boolean drawWave) {
    Gson gson = new Gson();
    this.mLoginFortuneInfo = ((LoginFortuneInfo)gson.fromJson(data, new TypeToken<LoginFortuneInfo>()
    {
    }
    .getType()));
    if (this.mLoginFortuneInfo != null)
    {
      UserInfoManger userInfoManger = UserInfoManger.getGlobalInstance();
      userInfoManger.setDayWord(this.mLoginFortuneInfo.fortuneText);
      userInfoManger.setPassUserPercent(this.mLoginFortuneInfo.rank);
      userInfoManger.setFortuneScore(this.mLoginFortuneInfo.fortuneScore);
      if (this.mLoginFortuneInfo.Fortune24Hour != null) {
        LoginFortuneInfo.Fortune24HourModel fortuneHour = this.mLoginFortuneInfo.Fortune24Hour.getFortune24HourModel();
        if (fortuneHour != null) {
          userInfoManger.setMaxFortune(fortuneHour.MaxScoreValue);
          userInfoManger.setMinFortune(fortuneHour.MinScoreValue);
        }
      }

      String dayTime = this.mLoginFortuneInfo.dayTime;

      Date curDate1 = new Date(ServiceTime.getGlobalInstance().currentTimeMillis());
      int hours = curDate1.getHours();
      int date = curDate1.getDate();
      // One day later, 24 × 3600 × 1000 = 86,400,000 ms. It is used only for the label at 23:00.
      Date nextDate = new Date(curDate1.getTime() + 24 * 3600 * 1000L);
      int month = curDate1.getMonth() + 1;

      String string = getResources().getString(R.string.fortune_person_fortune);
      // During 23:00 the label spans today and tomorrow, because the current score has wrapped to
      // the next day's slot 0.
      if (hours == 23) {
        this.mTvSometimeFortune.setTextSize(15.0F);
        // For month 12, day 31 at 23:00 this reads "12月31日~1月1日" followed by the label text, at 15
        // sp instead of 18 sp.
        this.mTvSometimeFortune.setText(month + "月" + date + "日~" + (nextDate.getMonth() + 1) + "月" + nextDate.getDate() + "日" + string);
      } else {
        this.mTvSometimeFortune.setTextSize(18.0F);
        this.mTvSometimeFortune.setText(month + "月" + date + "日" + string);
      }

      this.mTvCurrent.setVisibility(View.GONE);
      this.mTvLookRanking.setVisibility(View.GONE);
      this.mReOverRanking.setVisibility(View.VISIBLE);

      // The rank text goes into the over-ranking row, which replaces the ranking invitation for
      // logged-in users.
      this.mTvOverNumber.setText(this.mLoginFortuneInfo.rank);
      String fortuneScore = this.mLoginFortuneInfo.fortuneScore;
      // A null score becomes "", which Long.parseLong rejects like any non-numeric score such as
      // "N/A". The NumberFormatException reaches the catch in mLoginResult, which deletes the
      // stored copy.
      if (fortuneScore == null) {
        fortuneScore = "";
      }
      this.mCommonDayFortuneView.setProgress(Long.parseLong(fortuneScore));
      this.mCommonDayFortuneView.setVisibility(View.VISIBLE);

      // Fortune24Hour and its model are read here without null checks. A null throws to the catch
      // in mLoginResult.
      List<String> scoreList = this.mLoginFortuneInfo.Fortune24Hour.getFortune24HourModel().getScoreList();
      String MaxScoreValue = this.mLoginFortuneInfo.Fortune24Hour.getFortune24HourModel().getMaxScoreValue();
      String MinScoreValue = this.mLoginFortuneInfo.Fortune24Hour.getFortune24HourModel().getMinScoreValue();
      // The same slot rule as in pareseLogoutDayFortune picks mCurScore. The score-analysis link
      // appears only when a score list was returned.
      if ((scoreList != null) && (scoreList.size() >= hours)) {
        this.mCurScore = (hours == 23 ? Float.parseFloat(scoreList.get(0)) : Float.parseFloat(scoreList.get(hours + 1)));

        this.mTvCurrentFortune.setText("时运分析");
        this.mTvCurrentFortune.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.fortune_arrow_go_detail_selecotr), null);
        this.mTvCurrentFortune.setVisibility(View.VISIBLE);
      }

      initSurfaceData(null, scoreList, null, drawWave, MinScoreValue, MaxScoreValue);
    }
  }

  // Scrolls the wave by h - 2 hour columns, where h is the current hour; at 10:00 with 170-pixel
  // columns the offset is 8 × 170 = 1360. At 23:00 the current score sits in slot 0, so the wave
  // scrolls back to its start.
  public void setScrollDistance() {
    Date curDate1 = new Date(ServiceTime.getGlobalInstance().currentTimeMillis());
    if (curDate1.getHours() != 23)
      this.mDampScrollView.scrollTo((curDate1.getHours() - 2) * this.weidth, 0);
    else
      this.mDampScrollView.scrollTo(0, 0);
  }

  // Dispatches taps on the views this fragment registered. The ranking, day-circle, current and
  // score branches act only when Global.allowClick() returns true. The calendar, share,
  // friends-ranking strip and tab branches do not check it.
  public void onClick(View v)
  {
    switch (v.getId()) {
    case R.id.re_rank:
      if (Global.allowClick()) {
        Intent intent = new Intent(getActivity(), MineRankingActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("rankContext", this.rankContext);
        bundle.putInt("star", this.mStar);
        intent.putExtras(bundle);
        startActivity(intent);
      }break;
    // The score dialog opens only once the logged-in fortune has loaded and its score is neither
    // empty nor "N/A". A score that Integer.valueOf cannot parse throws, the catch drops it, and
    // nothing opens.
    case R.id.common_day_fortune:
      if ((Global.allowClick()) && (this.mLoginFortuneInfo != null)) {
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_DAY_FORTUNE_TO_KNOW);
        String fortuneScore = this.mLoginFortuneInfo.fortuneScore;
        if ((!StringUtils.isEmpty(fortuneScore)) && (!StringUtils.equals(fortuneScore, "N/A")))
          try {
            CommonFortuneScoreDialog dialog = new CommonFortuneScoreDialog(getActivity());
            dialog.setInfo(Integer.valueOf(fortuneScore).intValue(), this.mLoginFortuneInfo.dateForLunar, this.mLoginFortuneInfo.yearForGZL, this.mLoginFortuneInfo.monthForGZL, this.mLoginFortuneInfo.dayForGZL, this.mLoginFortuneInfo.fortuneText);

            dialog.show();
          }
          catch (Exception e)
          {
          }
      }break;
    case R.id.tv_logout_notice:
      {
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.CALENDAR_REMIND);
        // "android.intent.action.INSERT" is Intent.ACTION_INSERT; with the calendar events URI it
        // opens the calendar's new-event screen. Unlike the login variant, this branch leaves the
        // popups as they are.
        Intent intentlogoutNotice = new Intent("android.intent.action.INSERT");
        intentlogoutNotice.setData(CalendarContract.Events.CONTENT_URI);

        // The calendar insert screen opens in its own task.
        intentlogoutNotice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentlogoutNotice);
        break;
      }
    case R.id.tv_login_share:
      {
        this.mReRightLoginPop.setVisibility(View.GONE);
        // Closes the login popup before opening the share dialog.
        CommonFortuneShareDialog dialog = new CommonFortuneShareDialog(getActivity());
        dialog.show();
        break;
      }
    case R.id.tv_login_notice:
      {
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.CALENDAR_REMIND);
        this.mReRightLoginPop.setVisibility(View.GONE);
        Intent intentNotice = new Intent("android.intent.action.INSERT");
        intentNotice.setData(CalendarContract.Events.CONTENT_URI);

        intentNotice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentNotice);
        break;
      }
    // Logged in, the friends ranking opens only after the logged-in fortune has loaded. Logged
    // out, the login dialog opens instead.
    case R.id.tv_current:
     if (Global.allowClick()) {
        if (UserInfoManger.getGlobalInstance().isLogin())
        {
          if ((this.mLoginFortuneInfo != null) && (UserInfoManger.getGlobalInstance().isLogin()))
          {
            AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_ENTER_FRIENDS_RANKING);
            Intent intent = new Intent(getActivity(), FriendsRankingActivity.class);
            startActivity(intent);
          }
        }
        else {
          AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGOUT_TO_PERSON_FORTUNE);

          CommonFortuneLoginDialog dialog = new CommonFortuneLoginDialog(getActivity(), R.style.dialog, 0);
          dialog.show();
        }
      }break;
    // The fortune explanation opens only for a logged-in user whose fortune has loaded.
    case R.id.tv_current_socre:
      if ((Global.allowClick()) && (this.mLoginFortuneInfo != null) && 
        (UserInfoManger.getGlobalInstance().isLogin())) {
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_EXPLAIN_ONCLICK);
        Intent intent = new Intent(getActivity(), FortuneExplainaActivity.class);

        startActivity(intent);
      }

      break;
    // Same branches as tv_current, without the Global.allowClick() gate.
    case R.id.re_ranking_friends:
      if (UserInfoManger.getGlobalInstance().isLogin())
      {
        if ((this.mLoginFortuneInfo != null) && (UserInfoManger.getGlobalInstance().isLogin()))
        {
          AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_ENTER_FRIENDS_RANKING);
          Intent intent = new Intent(getActivity(), FriendsRankingActivity.class);
          startActivity(intent);
        }
      }
      else {
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGOUT_TO_PERSON_FORTUNE);

        CommonFortuneLoginDialog dialog = new CommonFortuneLoginDialog(getActivity(), R.style.dialog, 0);
        dialog.show();
      }
      break;
    // The tab taps only start the bar slide. The panel below changes in the animation's end
    // listener.
    case R.id.tv_seven_fortune:
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_FORTUNE_TAB);
        selectorSevenFortune();
      break;
    case R.id.tv_seven_weather:
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_WEATHER_TAB);
        selectorSevenWeather();
      break;
    default:break;
    }
  }

  // Tells whether the ServiceTime clock has passed the stored 23:00 time and, when it has, writes
  // a new one. Formatting the time to whole seconds and parsing it back drops the milliseconds.
  // Against a stored 23:00:00, a time of 23:00:00.500 counts as not passed and 23:00:01 as passed.
  private boolean isNextDay()
  {
    // The file holds decimal milliseconds, so Long.valueOf reads them back as they were written.
    String readFileStr = FileUtils.readInternalFile(getActivity(), this.NEXT_NINE);
    long nine = Long.valueOf(readFileStr);
    Date now2 = null;
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date curDate1 = new Date(ServiceTime.getGlobalInstance().currentTimeMillis());
    String strint = formatter.format(curDate1);
    try {
      now2 = df.parse(strint);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    boolean flag = false;
    if (now2.getTime() > nine) {
      flag = true;
      writeDayTime();
    } else {
      flag = false;
    }return flag;
  }

  // Called by the FortuneView when the wave is done.
  public void onFinished() {
    this.canFlash = true;
  }
     // Stores today's 23:00:00 as epoch milliseconds in NEXT_NINE. The date comes from the device
     // clock through new Date(), not from ServiceTime. The text "yyyy-MM-dd 23:00:00" is parsed
     // back in the default time zone to get the millisecond value.
     public void writeDayTime(){
         DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
         Date now = new Date();
         String date = formatter.format(now);
         Date nine = null;
         date += " 23:00:00";    
         try {
            nine = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
         String time = String.valueOf(nine.getTime());
         FileUtils.writeInternalFile(getActivity(), NEXT_NINE, time);
         canFlash = true;
    }
  // Ends the pull-to-refresh indicator with code 0 before showing the result. A null weather only
  // shows the failure toast.
  public void onWeatherSuccess(Weather weather)
  {
    this.mRefreshLayout.refreshFinish(0);
    if (weather == null)
      StringUtils.showToast(getActivity(), R.drawable.toast_warning, this.mFalseData, null, false);
    else
      refreshWeatherItemUi(weather);
  }

  // Ends the pull indicator with code 1, then picks the toast text. With no network it shows the
  // general failure text; otherwise it shows the network-timeout text. Both use the no-wifi icon.
  public void onWeatherError(String error)
  {
    // Skipped when the refresh layout has not been bound yet.
    if (this.mRefreshLayout != null) {
      this.mRefreshLayout.refreshFinish(1);
    }
    if (!NetworkUtils.isAvailable(getActivity()))
    {
      StringUtils.showToast(getActivity(), R.drawable.toast_nowifi, this.mFalseData, null, false);
    }
    else
    {
      String loadingFailure = getResources().getString(R.string.me_login_network_timeout);
      StringUtils.showToast(getActivity(), R.drawable.toast_nowifi, loadingFailure, null, false);
    }
  }

  // Opens the current-score detail when a tap on the wave falls in the column of the current slot.
  // That slot is the next hour, or 0 at 23:00, and its bounds are shifted by 50 pixels. At 9:00
  // with 170-pixel columns the slot is 10, so the tap must fall between 1750 and 1920. Logged out,
  // the login dialog opens; logged in, the fortune explanation opens.
  public void OnXDistanceResult(float distance, int position)
  {
    Date curDate1 = new Date(ServiceTime.getGlobalInstance().currentTimeMillis());
    int now = curDate1.getHours();
    if (now == 23)
      now = 0;
    else {
      now++;
    }
    int width = getResources().getDimensionPixelOffset(R.dimen.surface_item_width);
    int left = width * now + 50;
    int right = width * (now + 1) + 50;
    Log.i("FortuneDebug", distance + " left" + left + "right " + right);
    if ((left <= distance) && (distance <= right))
    {
      if (!UserInfoManger.getGlobalInstance().isLogin()) {
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_CURRENT_FORTUNE_LOGIN);
        CommonFortuneLoginDialog dialog = new CommonFortuneLoginDialog(getActivity(), R.style.dialog, 0);

        dialog.show();
      } else {
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_CURRENT_FORTUNE_LOOUT);
        Intent intent = new Intent(getActivity(), FortuneExplainaActivity.class);
        startActivity(intent);
      }
    }
  }

  // Empty, so pulling up does nothing on this screen.
  public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
  {
  }

  // A pull-down reloads the current weather, the seven-day weather and the fortune. The refresh
  // indicator is ended by the weather callbacks.
  public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
  {
    AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_BTN_REFRESH);
    FortuneService.getGlobalInstance().loadWeather(UserInfoManger.getGlobalInstance().getLongitude(), UserInfoManger.getGlobalInstance().getLatitude(), this.mDispalyHeight, this.mDispalyWidth, UserInfoManger.getGlobalInstance().getCityCode(), this.mLang, this);

    FortuneService.getGlobalInstance().loadSevenDayWeather(this, UserInfoManger.getGlobalInstance().getLongitude(), UserInfoManger.getGlobalInstance().getLatitude(), this.mDispalyHeight, this.mDispalyWidth, UserInfoManger.getGlobalInstance().getCityCode(), this.mLang);

    requestFortune(false);
  }

  // Sets the placeholder UI for the current login state, then requests the seven-day fortune with
  // the user's access token, or with an empty token when logged out. After that it starts the day
  // fortune load, handing over both result callbacks.
  private void requestFortune(boolean refresh) {
    if (UserInfoManger.getGlobalInstance().isLogin())
    {
      initLoginUi();

      FortuneService.getGlobalInstance().loadSevenFortune(UserInfoManger.getGlobalInstance().getAccessToken());
    } else {
      initLogoutUi();

      FortuneService.getGlobalInstance().loadSevenFortune("");
    }

    FortuneService.getGlobalInstance().loadFortune(refresh, this.mLoginResult, this.mNotLoginResult);
  }

  // Colours the fortune tab as selected and slides the bar left by one line width over 300 ms.
  // endAnimation then pins the bar and redraws the panel.
  private void selectorSevenFortune() {
    this.mTvSevenFortune.setTextColor(getResources().getColor(R.color.home_seven_click));
    this.mTvSevenWeather.setTextColor(getResources().getColor(R.color.home_seven));
    TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F - getResources().getDimensionPixelOffset(R.dimen.home_seven_line_width), 0.0F, 0.0F);
    animation.setInterpolator(new LinearInterpolator());
    animation.setDuration(300L);
    animation.setFillAfter(true);
    animation.setAnimationListener(new endAnimation());

    this.mSevenLine.startAnimation(animation);
  }

  // Mirror of selectorSevenFortune. It slides the bar right by one line width and lets
  // startAnimation switch the panel to weather.
  private void selectorSevenWeather() {
    this.mTvSevenWeather.setTextColor(getResources().getColor(R.color.home_seven_click));
    this.mTvSevenFortune.setTextColor(getResources().getColor(R.color.home_seven));

    TranslateAnimation animation = new TranslateAnimation(0.0F, getResources().getDimensionPixelOffset(R.dimen.home_seven_line_width), 0.0F, 0.0F);
    animation.setInterpolator(new LinearInterpolator());
    animation.setDuration(300L);
    animation.setFillAfter(true);
    animation.setAnimationListener(new startAnimation());
    this.mSevenLine.startAnimation(animation);
  }

  // Handles a tap on a seven-day item. The bar slides by the difference from the previous index:
  // from 2 to 5 it moves 3 columns in 300 ms, and from 5 back to 1 it moves 4 columns in 800 ms.
  // The new index is stored, reported under the per-day event of the current tab, and the panel is
  // redrawn for it. Indexes above 6 are not reported but are still redrawn.
  public void onGetSevenPosition(int position)
  {
    int mPosition = position - mClickPosition;
    bottomLineAnimation(mPosition, position);
    mClickPosition = position;
    if (HomeSevenInfoData.getGlobalInstance().getChooseType() == 0) {
      switch (position) {
      case 0:
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW);

        break;
      case 1:
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW_ADD_ONE);
        
        break;
      case 2:
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW_ADD_TWO);
        
        break;
      case 3:
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW_ADD_THREE);
        
        break;
      case 4:
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW_ADD_FOUR);
        
        break;
      case 5:
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW_ADD_FIVE);
        
        break;
      case 6:
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW_ADD_SIX);
        
      }
      
      initBottomFortune(position);
      
    }else{
    	switch (position) {
		case 0:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW);
			
			break;
		case 1:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_ONE);
			
			break;
		case 2:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_TWO);
			
			break;
		case 3:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_THREE);
			
			break;
		case 4:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_FOUR);
			
			break;
		case 5:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_FIVE);
			
			break;
		case 6:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_SIX);
			
		}
      initBottomWeather(position);
    }
  }

  // Draws the fortune panel for one day. With no fortune data, no items in the strip, or an empty
  // list, it shows the no-data state. Otherwise it highlights the chosen item, calls
  // setTypeChangeGone on every item, hands every day's max and min to DrawLinesView as type 0, and
  // adds the 24-hour view of the chosen day. Any exception is logged and dropped after the panel
  // has been emptied.
  private void initBottomFortune(int position)
  {
    try {
      if (HomeSevenInfoData.getGlobalInstance().getmFortuneData() == null) {
        setBottomNotData(false);
      } else {
        List<SevenFortuneInfo.DataContext> list = HomeSevenInfoData.getGlobalInstance().getmFortuneData();
        List<String> mMaxTempList = new ArrayList<>();
        List<String> mMinTempList = new ArrayList<>();
        List<Float> mFloatList = new ArrayList<>();
        if (this.mLinerSevenItem.getChildCount() == 0)
          setBottomNotData(false);
        else {
          if (this.mLinerBottom.getChildCount() > 0)
            this.mLinerBottom.removeAllViews();
          if (list.size() != 0) {
            for (int i = 0; i < this.mLinerSevenItem.getChildCount(); i++) {
              HomeSevenItemView view = (HomeSevenItemView)this.mLinerSevenItem.getChildAt(i);
              view.setTypeChangeGone();
              if (i == position) {
                view.setTextClickColor();
              } else {
                view.setTextColor();
              }
            }
            // Both the max and the min of every day go into one list, so the chart scale spans the
            // highest max and the lowest min. Days of (80, 40) and (90, 55) give 90 and 40.
            for (int i = 0; i < list.size(); i++) {
              SevenFortuneInfo.DataContext info = list.get(i);

              String mMAx = info.getFortune24HourModel().getMaxScoreValue();
              String mMin = info.getFortune24HourModel().getMinScoreValue();

              mMaxTempList.add(mMAx);
              mMinTempList.add(mMin);
              mFloatList.add(Float.valueOf(Float.parseFloat(mMAx)));
              mFloatList.add(Float.valueOf(Float.parseFloat(mMin)));
            }

            float mMax = Collections.max(mFloatList).floatValue();

            float mMin = Collections.min(mFloatList).floatValue();
            this.mDrawLinesView.setInfo(mMaxTempList, mMinTempList, mMax, mMin, position, 0, this.xDistance);
            this.mDrawLinesView.setPosition(position);
            // get(position) throws for a position past the end of the list, and the catch below
            // absorbs it.
            List<String> listScore = list.get(position).getFortune24HourModel().getScoreList();
            String data = list.get(position).getWeek();
            // Screen width in pixels, from DisplayMetrics, sizes the bottom fortune view.
            DisplayMetrics metric = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;
            HomeBottomFortuneView view = new HomeBottomFortuneView(getActivity());
            view.setInfo(listScore, list.get(position).getFortune24HourModel().getMinScoreValue(), list.get(position).getFortune24HourModel().getMaxScoreValue(), width, data);

            this.mLinerBottom.addView(view);
          }
          else {
            setBottomNotData(false);
          }
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      Log.e("hehe", "initBottomFortune----" + ex.toString()); }
  }

  // Draws the weather panel for one day. It empties the panel, shows the no-data state when there
  // is no seven-day weather or the list is empty, and otherwise passes every day's high and low to
  // DrawLinesView as type 1. The item highlight and the detail view are added only when the strip
  // has items. There is no catch here, so a non-numeric temperature or an out-of-range position
  // throws to the caller.
  private void initBottomWeather(int position) {
    List<String> mMaxTempList = new ArrayList<>();
    List<String> mMinTempList = new ArrayList<>();
    List<Float> mMFloatList = new ArrayList<>();
    if (this.mLinerBottom.getChildCount() > 0) {
      this.mLinerBottom.removeAllViews();
    }
    if (HomeSevenInfoData.getGlobalInstance().getmSevenData() == null) {
      setBottomNotData(false);
    }
    else {
      List<HomeSevenInfoData.SevenData.WeatherSevenDayInfo> listSevenWeather = HomeSevenInfoData.getGlobalInstance().getmSevenData().getSevenDayWeather();
      if (listSevenWeather.size() == 0) {
        setBottomNotData(false);
      }
      else
      {
        for (int i = 0; i < listSevenWeather.size(); i++) {
          HomeSevenInfoData.SevenData.WeatherSevenDayInfo info = listSevenWeather.get(i);

          mMaxTempList.add(info.getHighTem());
          mMinTempList.add(info.getLowTem());

          // Highs and lows share one list, so the scale runs from the lowest low to the highest
          // high. Highs of 30 and 28 with lows of 20 and 18 give 30 and 18.
          mMFloatList.add(Float.valueOf(Float.parseFloat(info.getHighTem())));
          mMFloatList.add(Float.valueOf(Float.parseFloat(info.getLowTem())));
        }

        float mMax = Collections.max(mMFloatList).floatValue();

        float mMin = Collections.min(mMFloatList).floatValue();
        this.mDrawLinesView.setInfo(mMaxTempList, mMinTempList, mMax, mMin, position, 1, this.xDistance);
        this.mDrawLinesView.setPosition(position);
        if (this.mLinerSevenItem.getChildCount() != 0) {
          for (int i = 0; i < this.mLinerSevenItem.getChildCount(); i++) {
            HomeSevenItemView view = (HomeSevenItemView)this.mLinerSevenItem.getChildAt(i);
            view.setTypeChangeVisibility();
            if (i == position) {
              view.setTextClickColor();
            } else {
              view.setTextColor();
            }
          }
          HomeSevenInfoData.SevenData.WeatherSevenDayInfo info = HomeSevenInfoData.getGlobalInstance().getmSevenData().getSevenDayWeather().get(position);

          if (info != null) {
            HomeBottomWeatherView view = new HomeBottomWeatherView(getActivity());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            view.setInfo(info.getDayWeatherImage(), info.getNightWeatherImage(), info.getDayWeather(), info.getNightWeather(), info.getHighTem(), info.getLowTem());

            this.mLinerBottom.addView(view);
          }
        }
      }
    }
  }

  // Rebuilds the strip from the seven-day weather. It shows the seven-day section, replaces the
  // items with one HomeSevenItemView per day, each xDistance wide, and marks item 0 as clicked.
  // The panel for day 0 is redrawn inside the loop after each item is added, for the tab stored in
  // HomeSevenInfoData.
  public void onSevenWeatherSuccess(List<HomeSevenInfoData.SevenData.WeatherSevenDayInfo> weather) {
    setBottomNotData(true);
    if (this.mLinerSevenItem.getChildCount() > 0) {
      this.mLinerSevenItem.removeAllViews();
    }
    for (int i = 0; i < weather.size(); i++) {
      HomeSevenInfoData.SevenData.WeatherSevenDayInfo info = weather.get(i);

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.xDistance, ViewGroup.LayoutParams.MATCH_PARENT);
      HomeSevenItemView view = new HomeSevenItemView(getActivity(), info.getWeaPicUrl(), info.getDayDate(), i, this, HomeSevenInfoData.getGlobalInstance().getChooseType(), this.xDistance);

      view.setLayoutParams(params);
      this.mLinerSevenItem.addView(view);
      if (i == 0) {
        view.setClick(0);
      }
      if (HomeSevenInfoData.getGlobalInstance().getChooseType() == 0)
        initBottomFortune(0);
      else
        initBottomWeather(0);
    }
  }

  // Any failure shows the no-data state for the whole seven-day section.
  public void onSevenWeatherError(String error) {
    setBottomNotData(false);
  }

  // Slides mIvLineBack by position columns, where position is the signed change of index and
  // clickPosition is the new index. Moves right take 100 ms per column and moves left 200 ms, so a
  // change of 0 lasts 0 ms. On end the real left margin becomes clickPosition × xDistance, for
  // example 3 × 154 = 462, so the next slide starts from there.
  private void bottomLineAnimation(int position, int clickPosition)
  {
    TranslateAnimation animation = new TranslateAnimation(0.0F, this.xDistance * position, 0.0F, 0.0F);
    animation.setInterpolator(new LinearInterpolator());
    int time = 0;
    if (position >= 0) {
      time = 100 * position;
    } else {
      time = -position * 200;
    }
    animation.setDuration(time);
    animation.setFillAfter(true);
    animation.setAnimationListener(new Animation.AnimationListener()
    {
      public void onAnimationStart(Animation animation) {
      }
      public void onAnimationRepeat(Animation animation) {
      }

      public void onAnimationEnd(Animation animation) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int left = clickPosition * FortuneFragment.this.xDistance;

        params.setMargins(left, 0, 0, 0);
        FortuneFragment.this.mIvLineBack.clearAnimation();
        FortuneFragment.this.mIvLineBack.setLayoutParams(params);
      } } );
    this.mIvLineBack.startAnimation(animation);
  }

  // Same as onGetSevenPosition, for a day chosen by touching the line chart through
  // IGetDownPosition.
  public void onBackPosition(int position)
  {
    int mPosition = position - mClickPosition;
    bottomLineAnimation(mPosition, position);
    mClickPosition = position;
    if (HomeSevenInfoData.getGlobalInstance().getChooseType() == 0) {
      switch (position) {
      case 0:
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW);

        break;
      case 1:
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW_ADD_ONE);
        
        break;
      case 2:
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW_ADD_TWO);
        
        break;
      case 3:
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW_ADD_THREE);
        
        break;
      case 4:
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW_ADD_FOUR);
        
        break;
      case 5:
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW_ADD_FIVE);
        
        break;
      case 6:
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW_ADD_SIX);
        
      }

      initBottomFortune(position);
      
    }else{
      switch (position) {
		case 0:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW);
			
			break;
		case 1:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_ONE);
			
			break;
		case 2:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_TWO);
			
			break;
		case 3:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_THREE);
			
			break;
		case 4:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_FOUR);
			
			break;
		case 5:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_FIVE);
			
			break;
		case 6:
			AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_SIX);
			
		}
      initBottomWeather(position);
    }
  }

  // true shows the seven-day section and its panel and hides the no-data view; false does the
  // reverse.
  private void setBottomNotData(boolean isVisibility)
  {
    if (isVisibility) {
      this.mLinerBottomSeven.setVisibility(View.VISIBLE);
      this.mReBottomNoData.setVisibility(View.GONE);
      this.mLinerBottom.setVisibility(View.VISIBLE);
    } else {
      this.mLinerBottomSeven.setVisibility(View.GONE);
      this.mReBottomNoData.setVisibility(View.VISIBLE);
      this.mLinerBottom.setVisibility(View.GONE);
    }
  }

// Swaps the title between the city and the current score as the outer view scrolls, but only once
// weather has been shown. Past mCenterLayoutMarginTop the title becomes, for example, "当前 72.0分"
// when mCurScore is 72, and the check for "分" keeps it from being set again. Back at the very top
// the city returns; offsets in between leave the title as it is.
private GiftScrollView.ScrollViewListener mScrollViewListener = new GiftScrollView.ScrollViewListener()
{
  public void onScrollChanged(int l, int t, int oldl, int oldt)
  {
    if (FortuneFragment.this.mWeatherInfo != null)
      if (t >= FortuneFragment.this.mCenterLayoutMarginTop)
      {
        if (!FortuneFragment.this.mTitleView.getTitleStr().contains("分")) {
          AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.FORTUNE_MOVE_UP);
          // A score of 0, the field's initial value, leaves the city title in place.
          if (FortuneFragment.this.mCurScore != 0F)
            FortuneFragment.this.mTitleView.setTitle("当前 " + FortuneFragment.this.mCurScore + "分");
        }
      }
      else if (t == 0) {
        String cityName = FortuneFragment.this.mWeatherInfo.getCityName();

        CommonFortuneTitleView commonFortuneTitleView = FortuneFragment.this.mTitleView;
        if (cityName == null)
          cityName = "";
        commonFortuneTitleView.setTitle(cityName);
      }
  }
};
}
