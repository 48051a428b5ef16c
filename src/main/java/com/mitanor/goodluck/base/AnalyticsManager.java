/*
 * Collects user action ids in memory, turns them into one JSON batch tagged with the session id
 * from AnalyticsInit, stores the batch in a private file and posts that file through HttpManager.
 * A Timer flushes on a fixed period. A close-system-dialogs broadcast for home key, recent apps,
 * lock or assist also flushes once and marks the app hidden; the next activity resume posts again
 * and resyncs time and session. Construction registers the lifecycle callbacks and starts the
 * timer, while init() must run to register the receiver and set the Umeng key and channel. Static
 * helpers label the carrier and network type.
 */
package com.mitanor.goodluck.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.utils.DeviceUtils;
import com.mitanor.goodluck.utils.StringUtils;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟统计的类,singleton类，全局的统计管理
 */
public class AnalyticsManager extends BroadcastReceiver implements Application.ActivityLifecycleCallbacks{

	/**
	 * Handed to the Umeng AnalyticsConfig in init().
	 */
	private static final String APP_KEY = "YOUR_UMENG_APP_KEY";// 友盟应用秘钥
	private static String mChannel;// 渠道

	// 行为编码ActionId
	// /////////////-----------营销页------------------///////////////////////////
	
	public static final int START_APP = 4120112; // 启动应用 被动启动，自动激活，即在任务栈中有此应用
	public static final int EXIT_APPLICATION = 4120212; //退出应用
	public static final int START_PAGE_AD = 110112;//启动页广告
	public static final int JUMP_USER_GUIDE = 210111;//进入培训页面
	
	public static final int UPADATE_APPLICATION = 4130112;//更新升级应用
	public static final int IGNORE_UPADATE_APPLICATION = 4130212;//更新版本-忽略此版本
	public static final int CLOSE_UPADATE_APPLICATION = 4130212;//更新版本-直接关闭
	
	////////////////////////////////星座页面///////////////////////////////////////////////////////////////////////
	public static final int FORTUNE_WARNING = 420112; // 提醒
	public static final int FORTUNE_AIR_QUALITY = 410112; // 空气质量
	public static final int FORTUNE_CHANGE_CITY = 510012; // 改变城市
	public static final int FORTUNE_BTN_REFRESH = 350112; // 刷新按钮
	public static final int FORTUNE_DAY_FORTUNE_TO_KNOW = 610012; // 今日运势
	public static final int FORTUNE_LOGIN_CLICK_FORTUNE_TAB = 4640122; //登录用户点击运势Tab
	public static final int FORTUNE_LOGIN_CLICK_WEATHER_TAB = 4440112; //登录用户点击天气Tab
	public static final int FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW = 4650122; //登录用户运势分享，明天
	public static final int FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW = 4450112; //登录用户天气分享，明天
	
	public static final int FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW_ADD_ONE = 4650222; //一天后
	public static final int FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW_ADD_TWO = 4650322; //二天后
	public static final int FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW_ADD_THREE = 4650422; //三天后
	public static final int FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW_ADD_FOUR = 4650522; //四天后
	public static final int FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW_ADD_FIVE = 4650622; //五天后
	public static final int FORTUNE_LOGIN_CLICK_FORTUNE_TOMMORROW_ADD_SIX = 4650722; //六天后
	
	
	public static final int FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_ONE = 4450212; //一天后
	public static final int FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_TWO = 4450312; //二天后
	public static final int FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_THREE = 4450412; //三天后
	public static final int FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_FOUR = 4450512; //四天后
	public static final int FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_FIVE = 4450612; //五天后
	public static final int FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_SIX = 4450712; //六天后

	public static final int FORTUNE_LOGOUT_TO_PERSON_FORTUNE = 620012; //退出登录跳转至个人运势
	public static final int FORTUNE_DIALOG_GO_LOGIN = 620112; //退出登录 点击登录
	public static final int FORTUNE_CURRENT_FORTUNE_LOGIN = 670112;//当前运势--登录跳转与退出登录跳转错位
	/**
	 * Same value as FORTUNE_CURRENT_FORTUNE_LOGIN, so both names report one id.
	 */
	public static final int FORTUNE_LOGOUT_CURENT_VERTICAL_FORTUNE = 670112; //退出登录 上下滑动，查看当前运势
	public static final int FORTUNE_CURRENT_FORTUNE_LOOUT = 670212; //当前运势--退出登录
	/**
	 * Same value as FORTUNE_CURRENT_FORTUNE_LOOUT, so both names report one id.
	 */
	public static final int FORTUNE_LOGIN_CURENT_VERTICAL_FORTUNE = 670212; //登录 上下滑动，查看当前运势
	public static final int FORTUNE_EXPLAIN_ONCLICK = 4640012; //运势说明拖动点击
	public static final int FORTUNE_EXPLAIN_RECT_CLICK = 4640112; //运势说明点击
	public static final int FORTUNE_EXPLAIN_CHANGE_TIME = 4640212;//运势说明点击切换时间 下一天，下两天
	public static final int FORTUNE_EXPLAIN_CHANGE_NOW = 4640312;//运势说明点击切换时间 今日运势
	public static final int FORTUNE_ENTER_FRIENDS_RANKING = 4640412; //进入好友排行页面
	public static final int FORTUNE_MOVE_UP = 340122; //运势上滑，动画触发，下拉出现说明按钮
	public static final int FORTUNE_RANKING_SEND_BLESSING_COUNT = 3640312;//好友排行页面祝福我的个数，点开列表
	public static final int FORTUNE_RANKING_GIVE_MEW_BLESSING = 3640412; //好友排行页面赠送，点赞
	
	//注意未登陆情况下，与退出登录id一致
	public static final int FORTUNE_ADD = 4650612; // //-----登录 状态下-----点击添加
	public static final int FORTUNE_ADD_FRIENDS = 4650112; //未登录用户，点击添加好友
	public static final int FORTUNE_ADD_SEARCH_FRIENDS = 4650212;//未登录用户，点击搜索好友
	public static final int FORTUNE_SEARCH_FRIENDS_NO_DATA_INVITATION = 4650312;//未登录用户，添加好友搜索无结果，点击邀请朋友
	public static final int FORTUNE_NEW_FRIENDS_INTO = 4650412; //未登录用户，同意陌生人的交友请求 今日的
	public static final int FORTUNE_NEW_FRIENDS_AGREE = 4650512;//未登录用户，同意陌生人的交友请求  点击同意
	public static final int FORTUNE_SEND_CHECK = 4650712; //未登录用户，送身份校验
	public static final int FORTUNE_SHIELD_FRIENDS = 4650812; //未登录用户，屏蔽好友	
	public static final int FORTUNE_CANCEL_SHIELD_FRIENDS = 4650912; //未登录用户，取消屏蔽好友
	
	public static final int FORTUNE_DETAIL_ACTIVITY_CARE_FIRENDS = 640112;//好友运势详情页,点击明，暗
	public static final int FORTUNE_DETAIL_ACTIVITY_SHARE_FIRENDS = 640212; //好友运势详情页,点击分享
	public static final int FORTUNE_SEND_BLESSING_COUNT = 640312; //好友运势详情页,祝福我的个数
	
	public static final int FORTUNE_SHARE = 3360112; //分享
	public static final int FORTUNE_DETAIL_ACTIVITY = 640012; //运势详情页点击
	
	/////////////////////////////////2-00///////////////////////////////////////////////////
	public static final int TWO_CHOOSE_ONE_CARD = 710012; // 抽卡
	public static final int TWO_CHOOSE_ONE_TO_CLOSE_CARD = 710212; // 点击关闭卡片
	public static final int TWO_CHOOSE_ONE_TO_LOGIN = 720112; //点击登录
	public static final int TWO_CHOOSE_ONE_CALENDAR = 810012; // 二选一页面看日历
	public static final int TWO_CHOOSE_ONE_CALENDAR_CARD = 1110012;//日历上的卡片
	public static final int TWO_CHOOSE_ONE_CHOOSE_CARD = 1110022; // 日历卡片上的二选一按钮
	
	public static final int TWO_CHOOSE_ONE_SUCCESS_TOTAL_V_TWO = 710532;//成功率在2.0版本里面
	public static final int TWO_CHOOSE_ONE_START_BTN_V_TWO = 2710012;
	public static final int TWO_CHOOSE_ONE_A_KNOW_V_TWO = 2710212;
	public static final int TWO_CHOOSE_ONE_B_KNOW_V_TWO = 2710312;
	public static final int TWO_CHOOSE_ONE_CLOSE_A_V_TWO = 2710412;
	public static final int TWO_CHOOSE_ONE_CLOSE_B_V_TWO = 2710512;
	public static final int TWO_CHOOSE_ONE_CLOSE_PROGRESSACTIVITY_V_TWO = 2710612;
	public static final int TWO_CHOOSE_ONE_HELP_V_TWO = 2730112;
	// //////////////////-----------日历页----------/////////////////////////////
	public static final int CALENDAR_MARRAY = 810022;// 结婚
	public static final int CALENDAR_MOVE_HOUSE = 810042;// 搬家
	public static final int CALENDAR_RENOVATION = 810052;// 装修
	public static final int CALENDAR_START_BUSINISS = 810062;// 开业
	public static final int CALENDAR_FOUNDATION = 810072;// 奠基
	public static final int CALENDAR_SIGN = 810082;// 签约
	public static final int CALENDAR_TRANSACTION = 810092;// 交易
	public static final int CALENDAR_PRAY_CHILDREN = 810102;// 祈子
	public static final int CALENDAR_PRAY_GOOD_LUCK = 810112;// 祈福
	public static final int CALENDAR_OPEN_LINGHT = 810122;// 安灯
	public static final int CALENDAR_REMIND = 810132;// 提醒
	public static final int CALENDAR_CHANGE_DATE = 810142;// 切换时间
	public static final int CALENDAR_CLICK_REMIND = 810152;// 点击提醒编辑
	public static final int CALENDAR_DAY_DETAIL = 810162;// 点击某一天日历
	public static final int CALENDAR_BE_ENGAGED = 810032;// 订婚_根据时间定
			
	//////////////////////////////mineFragment V1.0////////////////////////////////
	public static final int MINE_LOGOUT_TO_LOGIN_REGISTER = 910012;//未登录至登录页
	public static final int MINE_LOGIN_SUCCESS_SETTING= 920012;//登录成功后的跳转
	public static final int MINE_LOGOUT_SUCCESS_SETTING = 930012;//未登录至登录页
	public static final int MINE_CHEER_UP_US = 950012;//鼓励我们
	public static final int MINE_CHEER_UP_US_SHANG = 960112;//赏金标图片
	public static final int MINE_FEEDBACK = 970012;//用户反馈
	public static final int MINE_FEEDBACK_COMMIT = 970112;//用户反馈提交事件
	public static final int MINE_ABOUT = 980012;//关于我们
	public static final int MINE_LOING_PERSONAL_INFO = 1010012;//进入个人信息
	public static final int MINE_LOING_PERSONAL_INFO_MOVE_SEX = 1010122;//个人信息点击
	public static final int MINE_LOING_PERSONAL_INFO_SAVE = 1010212;//保存个人信息
	public static final int MINE_LOGIN_CHANGE_HEAD = 940012;//个人信息点击
	public static final int MINE_CHANGE_CITY = 520012;//个人点击切换城市
	public static final int MINE_CITY_SEARCH = 530312;//城市按钮
	public static final int MINE_CITY_NAME = 530212;//城市名称
	public static final int MINE_AUTO_LOCATION = 530112;//自动定位
	public static final int MINE_FRAGMENT_MY_FRIENDS = 4990012; //我的好友

	////////////////////////////MainTabHost//////////////////////////////////////////////////////////////
	public static final int MAIN_TAB_HOST_FORTUNE = 310112;///mainFortuneFragment
	public static final int MAIN_TAB_HOST_CHOOSE_GOOD_LUCK = 320112;//mainTwoChooseOneFragment
	public static final int MAIN_TAB_HOST_CHOOSE_MINE = 330112;//mainMineFragment
	
	/**
	 * Owns the in-memory record list and the on-disk batch file; every flush path goes through its
	 * save and postReports.
	 */
	private Report mReport;// 友盟上报类
	private TimerTask mTask;// 定时任务
	/**
	 * Non-daemon Timer created once in the constructor; nothing in this class cancels it, so the
	 * flush task keeps running for the life of the process.
	 */
	private Timer mTimer;// 定时
	/**
	 * Timer period in milliseconds: 5 * 60 * 1000 = 300000.
	 */
	private final int CAN_SEND_TIME = 5 * 60 * 1000; // 默认是5分钟

	private static volatile AnalyticsManager sInstance = null;

	/**
	 * 静态方法获取Instance的方法，返回一个全局使用的唯一化本类对象
	 * <p>单例模式：双重检查
	 * @return
	 */
	public static AnalyticsManager getGlobalInstance() {
		// The outer check skips locking once the instance exists; volatile on sInstance lets other
		// threads see a fully constructed object.
		if (sInstance == null) {
			synchronized (AnalyticsManager.class) {
				if (sInstance == null) {
					sInstance = new AnalyticsManager();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Runs on the first getGlobalInstance call, so CornApplication.getInstance() must already be
	 * non-null when any code first reports an action.
	 */
	private AnalyticsManager() {
		mReport = new Report();
		mTask = new TimerTask() { // 定时任务 定每隔300s上报一次文件，如果文件不存在则不上报
			@Override
			public void run() {
				// Saving before posting puts the records gathered since the last tick into the
				// file that the post in the same tick reads; this runs on the Timer's own thread.
				mReport.save(); // 保存内存日志到文件
				mReport.postReports(); // 上报日志文件
			}
		};
		CornApplication.getInstance().registerActivityLifecycleCallbacks(this);
		mTimer = new Timer();
		// First run after 1000 ms, then every 300000 ms.
		mTimer.schedule(mTask, 1000, CAN_SEND_TIME);
		// Sends any batch file left by an earlier process without waiting for the first tick.
		mReport.postReports(); // 尝试发送一次消息
	}

	/**
	 * Must be called after construction: without it no close-system-dialog broadcasts arrive, so
	 * leaving the app never triggers hide().
	 */
	public void init() {
		// 友盟初始化渠道
		AnalyticsConfig.setAppkey(APP_KEY);
		AnalyticsConfig.setChannel("GoodLuck");
		
		IntentFilter filter = new IntentFilter();// 初始化action
		// Only this action is registered, and it is the signal hide() depends on to detect that
		// the app went to the background.
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		CornApplication.getInstance().registerReceiver(this, filter);// 注册filter
	}

	/**
	 * 上报行为编码
	 * 
	 * @param actionId
	 */
	public void reportAction(int actionId) {
		// Concatenation turns the id into its decimal string and the Item takes its timestamp now,
		// so reportAction(START_APP) queues an Item with id "4120112".
		mReport.insertItem(new Item(actionId + ""));
	}

	/**
	 * Id and timestamp fixed at report time; the time is AnalyticsInit's server-adjusted clock as
	 * a decimal string, so items recorded before any sync carry local-clock times.
	 */
	class Item {
		private String id; // actionId
		private String time; // 上报时间

		public Item(String id) { // 构造函数
			this.id = id;
			time = AnalyticsInit.getGlobalInstance().getCurrentTime() + "";
		}

		public String getId() { // 读取actionid
			return id;
		}

		public String getTime() { // 读取上报时间
			return time;
		}
	}

	/**
	 * Used both by callers of reportAction and by the Timer thread; access to records inside
	 * insertItem and the format loop is guarded by this Report's monitor.
	 */
	private class Report { // 日志类
		/**
		 * One file name under getFilesDir, so at most one pending batch exists on disk at a time.
		 */
		private static final String mReports = "reports";// 文件名
		private List<Item> records;
		/**
		 * Starts true, so the first onActivityResumed after launch counts as a return from
		 * background and triggers a post and a session sync.
		 */
		private boolean isHidden = true;

		public Report() {
			records = new ArrayList<Item>();
		}

		/* 收集日志 */
		public void insertItem(Item item) { // 内部添加一条实例变量，需要同步锁定
			synchronized (this) {
				records.add(item);
			}
		}

		/*
		 * 格式化日志 RETURE "{"records": [ {"actionId": "110101", "time":
		 * "1434014624070"}, {"actionId": "110102", "time": "1434014630090"}
		 * ],"sessionId": "5EBFBF8E-8417-4E67-8203-AEF36E177C20"}"
		 */
		private String format() {
			// Drains the in-memory records into one JSON string; when there is no session id or
			// nothing recorded it returns an empty string and leaves the records queued, so they
			// wait for a call after the session sync.
			String ret = "";
			String sessionId = AnalyticsInit.getGlobalInstance().getSessionId();
			// 1.有问题的数据不上报
			if (StringUtils.isEmpty(sessionId) || records.size() == 0) { // 如果记录为空，或者sessionid无效
				return ret; // 空字符串,不需要发送
			}

			// 2.格式化
			JSONObject jret = new JSONObject();
			try {
				JSONArray jreporItems = new JSONArray();
				synchronized (this) {
					for (Item item : records) {
						String time = item.getTime();
						// Items whose time is empty or "0" are left out of the batch but are still
						// removed by the clear below.
						if (!StringUtils.isEmpty(time) && !StringUtils.equals("0", time)) {
							JSONObject temJsonObject = new JSONObject();
							temJsonObject.put("actionId", item.getId());
							temJsonObject.put("time", time);
							jreporItems.put(temJsonObject);
						}
					}
					// Clearing under the same lock as the copy loop means a concurrent insertItem
					// lands either in this batch or in the list for the next one, never cleared
					// without being copied.
					records.clear();
				}
				jret.put("records", jreporItems);
				jret.put("sessionId", sessionId);
			} catch (JSONException e) {
			}
			// If a JSON error stops the puts early, the partly filled object is still serialized
			// and returned.
			ret = jret.toString();
			return ret;
		}

		/**
		 * Reads the whole batch file and posts it as the request body; Volley sends a POST because
		 * the body is non-null. The file is deleted only in the success listener, so after a
		 * failed request it stays until a later post succeeds or save replaces it.
		 */
		public void postReports() {
			File dataDir = CornApplication.getInstance().getFilesDir();
			final File file = new File(dataDir, mReports);
			if (file.exists()) {
				try {
					String url = GetUrl.generateReport();
					FileInputStream inputStream = new FileInputStream(file);
					byte[] input = new byte[(int) file.length()];
					inputStream.read(input);
					// Decoded with the platform default charset, the same one save() uses when it
					// calls getBytes().
					String sInput = new String(input);
					Log.i("xy", "----> report  " + url);
					// Building the JSONObject throws on unparsable file content; the catch below
					// swallows that and the file stays on disk.
					JsonObjectRequest request = new JsonObjectRequest(url,  new JSONObject(sInput),
							new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject obj) {
							// Deleting the file marks the batch as delivered so later flushes do
							// not send it again.
							file.delete();
							Log.i("xy", "----> report  request success");
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
						}

					});
					HttpManager.getGlobalInstance().addRequest(request);

					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
		/**
		 * Writes only a non-empty format() result, so a tick with nothing to send leaves any
		 * existing unsent file in place for postReports.
		 */
		public void save() {
			try {
				String result = format();
				if (!StringUtils.isEmpty(result)) {
					File dataDir = CornApplication.getInstance()
							.getFilesDir();
					File file = new File(dataDir, mReports);
					// Deleting before writing makes the file hold only the newest batch rather
					// than appending to the earlier one.
					file.delete();
					FileOutputStream fos = new FileOutputStream(file);
					byte[] temps = result.getBytes();
					fos.write(temps, 0, temps.length);
					fos.close();
				}
			} catch (Exception e) {
			}
		}

		public boolean isHidden() {
			return isHidden;
		}

		public void setHidden(boolean isHidden) {
			this.isHidden = isHidden;
		}
	}

	/**
	 * Extra key and reason values compared in processCloseSystemDialogs; only these four reasons
	 * count as the app being left.
	 */
	private final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
	private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private final String SYSTEM_DIALOG_REASON_LOCK = "lock";
	private final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
	/**
	 * Only onActivityResumed does anything; the other callbacks are required by
	 * ActivityLifecycleCallbacks and stay empty.
	 */
	@Override
	public void onActivityCreated(Activity activity,Bundle savedInstanceState) {
	
	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Fires on the first resume after launch or after hide(); further resumes while visible do
		// nothing, so one return from background causes exactly one post and one resync.
		if (mReport.isHidden()) { // 如果之前是在后台，那么重新切换，需要同步下时间
			mReport.setHidden(false);
			mReport.postReports();
			// 重新同步sessionid和系统时间db
			AnalyticsInit.getGlobalInstance().initGmtWithSessionId();
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity,Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Goes through the singleton rather than this; they are the same object when the
		// singleton's init() did the registration.
		if (StringUtils.equals(intent.getAction(),Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			AnalyticsManager.getGlobalInstance().processCloseSystemDialogs(intent);
		}	
	}

	/**
	 * Any other reason, including a missing extra, is ignored; calling equals on the constant
	 * keeps a null reason from throwing.
	 */
	public void processCloseSystemDialogs(Intent intent) {
		String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
		if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
			hide();
		} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
			hide();
		} else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
			hide();
		} else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
			hide();
		}
	}
	
	/**
	 * The flag makes repeated triggers harmless: a second home press before the next resume
	 * neither saves nor posts.
	 */
	public void hide() {
		if (!mReport.isHidden()) {
			mReport.setHidden(true);
			// Saving first puts records gathered since the last tick into the file that the
			// following post reads.
			mReport.save();
			mReport.postReports();
		}
	}
	
	/**
	 * Weather ids for the seven day strip; any other value returns 0.
	 */
	public int getLoginWeatherPosition(int position){
		// For example, position 3 returns FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_THREE, which
		// is 4450412.
		int actionId = 0;
		switch (position) {
		case 0:
			actionId = FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW;
			break;
		case 1:
			actionId = FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_ONE;
			break;
		case 2:
			actionId = FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_TWO;
			break;
		case 3:
			actionId = FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_THREE;
			break;
		case 4:
			actionId = FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_FOUR;
			break;
		case 5:
			actionId = FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_FIVE;
			break;
		case 6:
			actionId = FORTUNE_LOGIN_CLICK_WEATHER_TOMMORROW_ADD_SIX;
			break;
		}
		return actionId;
	}
	
	/**
	 * Chooses one of three fixed labels by the IMSI's first five digits, with two prefixes sharing
	 * the first label; an empty IMSI or an unlisted prefix yields the empty string.
	 */
	public static String getOperator() {
		String operator = "";
		String iMSI = DeviceUtils.getIMSI();
		if (!StringUtils.isEmpty(iMSI)) {
			if (iMSI.startsWith("46000") || iMSI.startsWith("46002")) {
				operator = "移动";
			} else if (iMSI.startsWith("46001")) {
				operator = "联通";
			} else if (iMSI.startsWith("46003")) {
				operator = "电信";
			}
		}
		if (StringUtils.isEmpty(operator)) {
			operator = "";
		}
		return operator;
	}
	
	/**
	 * A null active network gives an empty string and Wi-Fi gives "wifi"; any other connection is
	 * labelled by its subtype.
	 */
	public static String getNetworkType() {
		ConnectivityManager connectMgr = (ConnectivityManager) CornApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo(); 
		String networkType = "";
		if (info == null) {
			networkType = "";
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			networkType = "wifi";
		} else {
			// Listed subtypes map to "2G", "3G" or "4G"; any subtype not listed falls to default
			// and returns an empty string.
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_1xRTT: /* ~ 50-100 kbps */
			case TelephonyManager.NETWORK_TYPE_CDMA: /* ~ 14-64 kbps */
			case TelephonyManager.NETWORK_TYPE_EDGE: /* ~ 50-100 kbps */
			case TelephonyManager.NETWORK_TYPE_GPRS: /* ~ 100 kbps */
			case TelephonyManager.NETWORK_TYPE_IDEN: /* ~ 25 kbps */
				networkType = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0: /* ~ 400-1000 kbps */
			case TelephonyManager.NETWORK_TYPE_EVDO_A: /* ~ 600-1400 kbps */
			case TelephonyManager.NETWORK_TYPE_UMTS: /* ~ 400-7000 kbps */
			case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA: /* ~ 2-14 Mbps */
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA: /* ~ 1-23 Mbps */
            case TelephonyManager.NETWORK_TYPE_EVDO_B:/* ~ 5 Mbps */
            case TelephonyManager.NETWORK_TYPE_EHRPD: /* ~ 1-2 Mbps */
            	networkType = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE: /* ~ 10+ Mbps */
				networkType = "4G";
				break;
			default:
				networkType = "";
				break;
			}
		}
		return networkType;
	}

}
