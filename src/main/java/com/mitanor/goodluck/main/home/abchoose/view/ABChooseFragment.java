/*
 * Home section that shows today's date, a one-week calendar strip, the remaining-count line, a
 * first-use guide overlay and a server-driven list of cards. onCreateView starts the
 * calendar-detail load, and its reply fills the lunar and ganzhi texts. onActivityCreated requests
 * the cards, registers a login listener with ChoseTimeManger and then builds the views. That
 * listener is removed again in onDestroyView. The remaining-count text is recomputed in initView,
 * onResume and on login. Clicks open the calendar or the A/B choice screen, or dismiss the guide.
 */
package com.mitanor.goodluck.main.home.abchoose.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.main.advertisement.FileInfoManger;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.common.view.BaseFragment;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.data.Global;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.home.calendar.data.CalendarDetailInfo;
import com.mitanor.goodluck.main.home.calendar.data.DateInfo;
import com.mitanor.goodluck.main.home.calendar.view.CalendarViewActivity;
import com.mitanor.goodluck.main.home.fortune.data.FortuneService;
import com.mitanor.goodluck.main.home.fortune.view.ExpandableHeightListView;
import com.mitanor.goodluck.utils.DataUtils;
import com.mitanor.goodluck.utils.StringUtils;
import com.mitanor.goodluck.utils.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ABChooseFragment extends BaseFragment implements View.OnClickListener, FortuneService.IGetCalenDarDetail{
	private RelativeLayout mRelayout;
	private LinearLayout mLinearCalendar;
	private TextView mTvTimes;
	private OnGetNumberListener mGetNumberListener; 
	private FrameLayout mLayoutFirstGuide;
	private View mLayoutCardAB;
	private TextView mBtnFirstKnow;
	private ExpandableHeightListView mListView;
	private ABChooseAdapter mAdapter;
	/**
	 * The same list object is handed to the adapter at first; parseCardInfo then points this field
	 * at Gson's new list, and only its contents are copied into the adapter's list.
	 */
	private List<ABChooseCardInfo> mData = new ArrayList<ABChooseCardInfo>();
	/**
	 * These four texts arrive through setInfo and are forwarded as extras when the card area is
	 * tapped.
	 */
	private String guideLoginTipText;
	private String guideTouchTipText;
	private String remainCountText;
	/**
	 * Format string with two int slots, read from resources in initDataInfo; the onResume and
	 * login paths use it too.
	 */
	private String mRemainCountText;
	private String stepOneText;
	private CalendarDetailInfo mClaendarDetailInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Month and day are appended as plain ints, so single-digit values are not zero-padded in
		// this date string.
		String date = new StringBuilder().append(TimeUtils.getCurrentYear()).append("-")
				.append(TimeUtils.getCurrentMonth()).append("-").append(TimeUtils.getCurrentDay()).toString();
		// The calendar request starts before the view exists; onCalendarDetailSuccess skips a
		// reply that finds no view.
		FortuneService.getGlobalInstance().loadCalendarDetail(UserInfoManger.getGlobalInstance().getAccessToken(), date, this);
		return inflater.inflate(R.layout.fragmet_abchoose, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs getActivity for the screen size, so it runs here and not in onCreateView. The
		// reply comes back asynchronously, after initView below has created mAdapter.
		requestCardContent();
		// Registered here and removed in onDestroyView, so login events stop once the view is
		// gone.
		ChoseTimeManger.getInstance().addListener(mTimetListener);
		initView();
	}
	
	@Override
	public void onDestroyView() {
		ChoseTimeManger.getInstance().removeListener(mTimetListener);
		super.onDestroyView();
	}

	@Override
	public void initView() {
		View view = getView();
		
		int mCurrentYear = TimeUtils.getCurrentYear();
        int mCurrentMonth = TimeUtils.getCurrentMonth();
        int  mLastSelected = TimeUtils.getCurrentDay();
        mRelayout = (RelativeLayout) view.findViewById(R.id.re_calendar);
        
        TextView  tvDate = (TextView) view.findViewById(R.id.tv_calendar_title);     
        tvDate.setText(new StringBuilder().append(TimeUtils.getCurrentMonth()).append("月").append(TimeUtils.getCurrentDay()).append("日").toString());
        String formatDate = TimeUtils.getFormatDate(mCurrentYear, mCurrentMonth);
        
        mTvTimes = (TextView) view.findViewById(R.id.tv_day_remain);
        
        mLinearCalendar = (LinearLayout) view.findViewById(R.id.liner_calendar);
        mLayoutCardAB = view.findViewById(R.id.layout_card_ab);
        mBtnFirstKnow = (TextView) view.findViewById(R.id.btn_know);
        mLayoutFirstGuide = (FrameLayout) view.findViewById(R.id.re_first);
        // 230 out of 255 leaves the overlay about 90 percent opaque.
        mLayoutFirstGuide.getBackground().setAlpha(230);
        // The guide shows until btn_know saves the first-home record that this check reads.
        if (FileInfoManger.getInstance().hasFirstHomeAppInfo()) {
            mLayoutFirstGuide.setVisibility(View.GONE);
        }
        mListView = (ExpandableHeightListView) view.findViewById(R.id.listview);
        mAdapter = new ABChooseAdapter(getActivity(), mData);
        mListView.setAdapter(mAdapter);
        // The adapter doubles as the item-click listener, which opens the tapped card.
        mListView.setOnItemClickListener(mAdapter);
        mRelayout.setOnClickListener(this);
        mLayoutFirstGuide.setOnTouchListener( new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the guide overlay, so nothing beneath it
				// reacts while it is visible.
				return true;
			}
        });
        mLayoutCardAB.setOnClickListener(this);
        mBtnFirstKnow.setOnClickListener(this);
        
        try {
        	// DataUtils.getDayFlag combines today's day with the grid from initCalendar to give
        	// pos; getWeekDate uses pos to choose which dates fill the strip.
        	int pos  = DataUtils.getDayFlag(TimeUtils.initCalendar(formatDate, mCurrentMonth, 42), mLastSelected);	
			List<DateInfo> list = TimeUtils.getWeekDate(formatDate, mCurrentMonth, 42, pos);
            for (int i = 0; i < list.size(); i++) {
            	String week = "";
                // Index 0 is labelled 日 and the following indices 一 through 六; any index beyond 6
                // gets an empty label.
                switch(i){
				   case 0:
					   week = "日";
					   break;
				   case 1:
					   week = "一";
					   break;
				   case 2:
					   week = "二";
					   break;
				   case 3:
					   week = "三";
					   break;
				   case 4:
					   week = "四";
					   break;
				   case 5:
					   week = "五";
					   break;
				   case 6:
					   week = "六";
					   break;
                }
                CalendarItemView calendarView = new CalendarItemView(getActivity());
                calendarView.setInfo(list.get(i).getDate(), list.get(i).getNongliDate(), list.get(i).isWeekend(), list.get(i).isThisMonth(), week, mCurrentYear, mCurrentMonth);
                mLinearCalendar.addView(calendarView);
            }
        }catch(Exception e){
        	Log.e("hehe", e.toString());
            e.printStackTrace();
        }
        initDataInfo();
		super.initView();
	}
	
	public void  initDataInfo(){
		try{
			mRemainCountText =getActivity().getResources().getString(R.string.luck_remain_times);
			int maxTimes = UserInfoManger.getGlobalInstance().getMaxTimes();
			// useTime is the maximum minus the user's count: with a maximum of 3 and a count of 1,
			// the values 2 and 3 are formatted into the text.
			int useTime = maxTimes - UserInfoManger.getGlobalInstance().getUserCountTimes();
			String content = String.format(mRemainCountText,useTime, maxTimes);
			mTvTimes.setText(content);
		}catch(Exception e){
			Log.e("xy", "----> initDataInfo"+e.toString());
		}
		super.initData();
	}
	
	/**
	 * Must be called before the card area is tapped; any text still null is sent as "".
	 */
	public void setInfo(String remainCountText, String guideLoginTipText, String guideTouchTipText, String stepOneText){
		this.guideLoginTipText = guideLoginTipText;
		this.guideTouchTipText = guideTouchTipText;
		this.remainCountText = remainCountText;
		this.stepOneText = stepOneText;
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onResume() {
		super.onResume();
		// Recomputed on every resume, so the count matches the latest values in UserInfoManger
		// when the user returns.
		int maxTimes = UserInfoManger.getGlobalInstance().getMaxTimes();
		int userCountTimes = UserInfoManger.getGlobalInstance().getUserCountTimes();
		int useTime = maxTimes - userCountTimes;
		try { 
			String content = String.format(mRemainCountText,useTime, maxTimes);
			mTvTimes.setText(content);
		} catch (Exception e) {
			Log.e("xy", "---> onResume time "+e.toString());
		}
	}
	
	private void requestCardContent(){
		// Screen height and width are sent as strings in the card request URL.
		int scrH = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		int scrW = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		String url = GetUrl.generateAbChooseCard(scrH+"", scrW+"");
		if(!StringUtils.isEmpty(url)){
			Log.i("xy", "---> abchoose "+url);
			JsonObjectRequest request = new JsonObjectRequest(url,
					null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonObject) {
							parseCardInfo(jsonObject);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
						}
					});
			HttpManager httpManager = HttpManager.getGlobalInstance();
			httpManager.addRequest(request);
		}
	}
	
	private void parseCardInfo(JSONObject obj){
		try {
			// org.json's getJSONObject throws rather than returning null when "Data" is missing,
			// so that case ends in the catch below.
			if(obj != null && obj.getJSONObject("Data") != null){
				String listStr = obj.getJSONObject("Data").getString("CardList"); 
				if(!StringUtils.isEmpty(listStr)){
					Gson gson = new Gson();
					// CardList is a JSON string parsed into a list of ABChooseCardInfo by matching
					// field names.
					mData = gson.fromJson(listStr,  new TypeToken<List<ABChooseCardInfo>>(){}.getType());
					mAdapter.setDatas(mData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// A click is handled only when Global.allowClick returns true; otherwise it is dropped.
		if(Global.allowClick()){
			switch (v.getId()) {
			case R.id.re_calendar:
				AnalyticsManager.getGlobalInstance().reportAction(
						AnalyticsManager.TWO_CHOOSE_ONE_CALENDAR_CARD);
				Intent intent = new Intent(getActivity(),
						CalendarViewActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_card_ab:
				AnalyticsManager.getGlobalInstance().reportAction(
						AnalyticsManager.TWO_CHOOSE_ONE_CHOOSE_CARD);
				Intent intentChooseAb = new Intent(getActivity(),
						ABChooseIndexActivity.class);
				Bundle bundle = new Bundle();
				// Null texts are sent as "", so the receiving activity always finds each key.
				bundle.putString("guideLoginTipText", guideLoginTipText != null ? guideLoginTipText : "");
				bundle.putString("guideTouchTipText", guideTouchTipText != null ? guideTouchTipText : "");
				bundle.putString("remainCountText", remainCountText != null ? remainCountText : "");
				bundle.putString("stepOneText", stepOneText != null ? stepOneText : "");
		    	
				intentChooseAb.putExtras(bundle);
				startActivity(intentChooseAb);
				break;
			case R.id.btn_know:
				mLayoutFirstGuide.setVisibility(View.GONE);
				// Persists the dismissal, so initView hides the guide on later visits.
				FileInfoManger.getInstance().saveFirstHomeInfo();
				break;
			default:
				break;
			}
		}
	}
	
	private ChoseTimeManger.OnGetTimeListener mTimetListener = new ChoseTimeManger.OnGetTimeListener() {
		@Override
		public void onLogin() {
			// Runs when ChoseTimeManger reports a login, so the count reflects the logged-in
			// user's limits.
			initDataInfo();
			try{
				int useTime = UserInfoManger.getGlobalInstance().getMaxTimes() - UserInfoManger.getGlobalInstance().getUserCountTimes();
				String content = String.format(mRemainCountText,useTime, UserInfoManger.getGlobalInstance().getMaxTimes());
				mTvTimes.setText(content);
			} catch (Exception e){
			}
		}
	};
	
	public void setTextContent(OnGetNumberListener onGetTextContentListener){
		mGetNumberListener = onGetTextContentListener;
	}
	public interface OnGetNumberListener{
		void OnTextContentResult(String content);
	}

	@Override
	public void onCalendarDetailSuccess(JSONObject data) {
		// The request was started in onCreateView, so a reply that arrives while there is no view
		// is dropped.
		if(data != null && getView() != null){
			String str = data.toString();
    		Gson gson = new Gson();
    		// The reply is serialised back to a string and parsed by Gson into CalendarDetailInfo,
    		// whose CalendarDetail supplies both texts.
    		mClaendarDetailInfo = gson.fromJson(str, new TypeToken<CalendarDetailInfo>(){}.getType());
			View view = getView();
    		TextView mTvNongDate = (TextView) view.findViewById(R.id.tv_nongli);
    		TextView mTvGan = (TextView) view.findViewById(R.id.tv_ganzhi);
    		mTvNongDate.setText("农历  "+mClaendarDetailInfo.CalendarDetail.getNongLi());
    		mTvGan.setText(mClaendarDetailInfo.CalendarDetail.getGanZhiLi());
		}
	}
	@Override
	public void onCalendarDetailError(String message) {}

}
