/*
 * Draws a horizontal strip of score items, one WaveView per score string, with hour labels under
 * them, and animates the strip from a background thread. initWave posts a rebuild that stops any
 * running WaveThread, creates the WaveViews and starts a new thread. That thread raises every
 * item's height step by step, asking waveHandler to invalidate after each step. It then calls
 * OnFinishedListener and keeps requesting redraws until end() is called. onDraw passes the current
 * service hour to each WaveView and then draws the time row. Touch listeners record down positions
 * so a horizontal offset and mPosition can be reported to IOnGetXListener.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.utils.ServiceTime;

import java.util.Date;
import java.util.List;

public class FortuneView extends View {
	/**
	 * After each onDraw this paint is switched to a 3f stroke and bottomLineColor, so from the
	 * second frame on mPath is drawn with those settings.
	 */
	public final Paint mGesturePaint = new Paint();
	public final Paint mRectPaint = new Paint();
	private final Path mPath = new Path();

	int mCurrent;

	public Paint verticalLinePaint;
	private int verticalLineColor;
	public float mX;
	public float mY;
	// 存放分数的列表
	WaveView[] mScores;

	public Paint textScorePaint;
	public Paint textContentPaint;
	public Paint textTimePaint;

	/**
	 * Horizontal step between items: label i is centred at scorewidth * i + 40.
	 */
	public int scorewidth = getResources().getDimensionPixelOffset(
			R.dimen.surface_item_width);
	public int startPoint = getResources().getDimensionPixelOffset(
			R.dimen.surface_item_height);
	public int height;
	public int width;

	private Paint wavePaint;

	public Paint bottomVerticalLinePaint;
	public Paint nowBackPaint;

	/**
	 * Baseline y of the hour labels, surface_item_text_top below the top of the time band at
	 * startPoint.
	 */
	public int TEXTHeight = startPoint
			+ getResources().getDimensionPixelOffset(
					R.dimen.surface_item_text_top);
	public int textScoreSize = getResources().getDimensionPixelOffset(
			R.dimen.surface_item_text_score_size);
	public int textGoodSize = getResources().getDimensionPixelOffset(
			R.dimen.surface_item_text_good);
	public int goodDistance = getResources().getDimensionPixelOffset(
			R.dimen.surface_item_text_good_distance);
	public int textTimeSize = getResources().getDimensionPixelOffset(
			R.dimen.surface_item_text_time_size);
	public Paint nowPaint;
	public int bottomLineColor;
	public String MaxScoreValue;
	public String MinScoreValue;
	public int scoreTime;
	public int scoreDistance;
	public int diastance = getResources().getDimensionPixelOffset(
			R.dimen.surface_distance);

	private int waveColor = 0xFF0099CC;

	public FortuneView(Context context) {
		super(context);
		// Room for 24 item steps plus the trailing gap and a 25 px margin; with scorewidth 60 and
		// diastance 30 this is 60*24+30+25 = 1495 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				scorewidth * 24 + diastance + 25,
				LinearLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);

		init();
	}

	public FortuneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Blocks the caller until the current WaveThread has left run(), so an old thread no longer
	 * reads mScores once it is replaced.
	 */
	private void stop() {
		if (waveThread != null) {
			waveThread.end();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Ends the endless redraw loop before the view leaves the window.
		stop();
		super.onDetachedFromWindow();
	}

	public void initWave(final List<String> ScoreList, int current,
			final boolean drawWave, final String MinScoreValue,
			final String MaxScoreValue) {
		// Stored right away, not in the posted rebuild, so the damp listener reports the new
		// position even before the items exist.
		mPosition = current;
		// A zero-delay post on the calling thread's looper: the rebuild runs after the current
		// message finishes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				synchronized (this) {
					// The old thread must be stopped before mScores is replaced, or it could set
					// heights on a half-built array.
					stop();
					mScores = new WaveView[ScoreList.size()];
					for (int i = 0; i < ScoreList.size(); i++) {
						mScores[i] = new WaveView(FortuneView.this, ScoreList
								.get(i), MaxScoreValue, MinScoreValue);
					}
					waveThread = new WaveThread(drawWave);
					waveThread.start();
				}
			}
		}, 0);
	}

	private void init() {

		verticalLineColor = getResources().getColor(
				R.color.surface_vertical_line_color);
		bottomLineColor = getResources().getColor(
				R.color.surface_bottom_line_color);
		scoreTime = getResources()
				.getDimensionPixelOffset(R.dimen.surface_item_size);
		scoreDistance = getResources().getDimensionPixelOffset(
				R.dimen.surface_item_text_size_distance);
		mGesturePaint.setAntiAlias(true);
		mGesturePaint.setStyle(Paint.Style.STROKE);
		mGesturePaint.setStrokeWidth(2f);
		mGesturePaint.setTextSize(18);
		// Starts empty, so before initWave onDraw draws no items and drawTime draws only the
		// trailing "23:00" label.
		mScores = new WaveView[0];
		mGesturePaint.setColor(getResources().getColor(
				R.color.paint_text_color));
		verticalLinePaint = new Paint();
		verticalLinePaint.setAntiAlias(true);
		verticalLinePaint.setStyle(Paint.Style.STROKE);
		verticalLinePaint.setStrokeWidth(2f);
		verticalLinePaint.setColor(verticalLineColor);

		textScorePaint = new Paint();
		textScorePaint.setAntiAlias(true);
		textScorePaint.setColor(getResources().getColor(
				R.color.surface_text_color_souce));
		textScorePaint.setTextSize(textScoreSize);

		textContentPaint = new Paint();
		textContentPaint.setAntiAlias(true);
		textContentPaint.setColor(getResources().getColor(
				R.color.surface_text_color_souce));
		textContentPaint.setTextSize(textGoodSize);

		textTimePaint = new Paint();
		textTimePaint.setAntiAlias(true);
		textTimePaint.setColor(getResources().getColor(
				R.color.surface_text_color_time));
		textTimePaint.setTextSize(textTimeSize);

		bottomVerticalLinePaint = new Paint();
		bottomVerticalLinePaint.setAntiAlias(true);
		bottomVerticalLinePaint.setStyle(Paint.Style.STROKE);
		bottomVerticalLinePaint.setStrokeWidth(2f);
		bottomVerticalLinePaint.setColor(bottomLineColor);
		nowPaint = new Paint();
		wavePaint = new Paint();
		wavePaint.setAntiAlias(true);
		wavePaint.setColor(waveColor);
		// Must come after wavePaint is created, because setWaveColor writes to it.
		setWaveColor(0xFF0099CC);
		nowBackPaint = new Paint();
		nowBackPaint.setAntiAlias(true);
		nowBackPaint.setStyle(Paint.Style.FILL);

		nowPaint = new Paint();

		// Only this listener is attached here; it keeps this view's own down x for the offset that
		// mDampTouchListerner reports.
		setOnTouchListener(mTouchListerner);
	}

	private DampScrollView.IOnGetXListener mOnGeXListener;
	/**
	 * It is not attached in this class. On up it reports up x minus down x plus mThisScrollX; for
	 * example, down 100, up 40 and mThisScrollX 300 give 240. Returning false leaves the event to
	 * other handlers.
	 */
	public View.OnTouchListener mDampTouchListerner = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (mOnGeXListener != null) {
					mOnGeXListener.OnXDistanceResult(event.getX()
							- mDampScrollX + mThisScrollX, mPosition);
				}
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mDampScrollX = event.getX();

			}
			return false;
		}
	};
	float mDampScrollX;
	float mThisScrollX;
	View.OnTouchListener mTouchListerner = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mThisScrollX = event.getX();
			}
			return false;
		}
	};

	public void setDistanceListener(
			DampScrollView.IOnGetXListener onGeXListener) {
		this.mOnGeXListener = onGeXListener;
	}

	/**
	 * Adds the width of each character, each rounded up, so characters of 7.2 and 7.2 give 16. A
	 * null or empty string gives 0.
	 */
	public static int getTextWidth(Paint paint, String str) {
		int iRet = 0;
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				iRet += (int) Math.ceil(widths[j]);
			}
		}
		return iRet;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		getWidth();
		canvas.drawPath(mPath, mGesturePaint);
		nowBackPaint.setColor(getResources().getColor(
				R.color.surface_weather_back));
		// The hour comes from ServiceTime, not from the device clock, and both the items and the
		// labels use it.
		Date curDate = new Date(ServiceTime.getGlobalInstance()
				.currentTimeMillis());
		for (int i = 0; i < mScores.length; i++) {
			mScores[i].draw(i, canvas, curDate.getHours());
		}

		drawTime(canvas, curDate);
		mGesturePaint.setStrokeWidth(3f);
		mGesturePaint.setColor(bottomLineColor);
	}

	private void drawTime(Canvas canvas, Date curDate) {
		// Background band from startPoint to the bottom of the view, behind the labels.
		canvas.drawRect(0, startPoint, width * 24 + 90, getMeasuredHeight(),
				nowBackPaint);
		String timeTemString = "";
		String timeString;
		int mHour = curDate.getHours();
		for (int i = 0; i < mScores.length; i++) {
			// Highlights the labels for the current hour and the next one. At 14:xx, indices 15
			// and 16 are highlighted, which show "14:00" and "15:00". At 23:xx the wrap case
			// highlights index 0 ("23:00") and index 1 (the date).
			if (((mHour + 1) == i || (mHour + 2) == i) && mHour != 23
					|| (mHour == 23 && (i == 0 || i == 1))) {
				textTimePaint.setColor(getResources().getColor(
						R.color.surface_now_text_color));
			} else {
				textTimePaint.setColor(getResources().getColor(
						R.color.surface_text_color_time));
			}
			// Index 0 is always "23:00", index 1 is the day of the month, and index i shows hour
			// (i-1)%24, so i = 25 gives "0:00".
			if (i == 0) {
				timeString = "23:00";
			} else if (i == 1) {
				Date tommorwDate;
				// Adding one hour at 23:xx crosses midnight, so the label shows tomorrow's day of
				// the month.
				if (mHour >= 23) {
					tommorwDate = new Date(curDate.getTime() + 1000 * 60 * 60);
				} else {
					tommorwDate = curDate;
				}
				timeString = tommorwDate.getDate() + "日";
			} else {
				timeString = (i - 1) % 24 + ":00";
				// The leading "0" is only used for measuring, so "9:00" is centred as if it were
				// "09:00".
				if (i - 1 < 10) {
					timeTemString = "0";
				} else {
					timeTemString = "";
				}
			}
			canvas.drawText(
					timeString,
					(scorewidth * i + 40)
							- getTextWidth(
									textTimePaint,
									timeTemString
											+ timeString
											+ "") / 2,
					TEXTHeight, textTimePaint);
		}
		// The last label stands for the hour after 22:00, so it is highlighted at hour 22.
		if (mHour == 22) {
			textTimePaint.setColor(getResources().getColor(
					R.color.surface_now_text_color));
		} else {
			textTimePaint.setColor(getResources().getColor(
					R.color.surface_text_color_time));
		}
		canvas.drawText("23:00", scorewidth * 23 + diastance + 45,
				TEXTHeight, textTimePaint);
	}

	private int mPosition = 0;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Rereads the item size on every measure. drawTime uses width for the band.
		initLayoutParams();
	}

	private void initLayoutParams() {
		height = getResources().getDimensionPixelOffset(
				R.dimen.surface_item_height);
		width = getResources().getDimensionPixelOffset(
				R.dimen.surface_item_width);
	}

	// 波形运动
	WaveThread waveThread = null;
	float dampField = 10f;
	// 用于波形里边的画笔的颜色
	public FortuneView setWaveColor(int waveColor) {
		this.waveColor = waveColor;
		wavePaint.setColor(waveColor);
		return this;
	}

	/**
	 * Created on the thread that builds the view, so invalidate runs there and the worker thread
	 * never touches the view directly.
	 */
	Handler waveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				FortuneView.this.invalidate();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private OnFinishedListener listener;

	public void setOnFinishedListener(OnFinishedListener l) {
		this.listener = l;
	}

	/**
	 * onFinished is called on the WaveThread, not on the UI thread.
	 */
	public static interface OnFinishedListener {
		public void onFinished();
	}

	/**
	 * Runs the entrance animation once, then keeps requesting redraws until end() stops it.
	 */
	class WaveThread extends Thread {

		/**
		 * Both flags are volatile so the UI thread and the worker see each other's writes: isRun
		 * is cleared by end() and isEnd is set when run() exits.
		 */
		private volatile boolean isRun = true;
		private volatile boolean isEnd = false;
		private boolean mDrawWave = true;

		public WaveThread(boolean drawWave) {
			this.mDrawWave = drawWave;
		}

		/**
		 * Interrupts are ignored while waiting. Because isEnd is set in a finally block, the wait
		 * ends even if run() threw.
		 */
		public void end() {
			isRun = false;
			while (!isEnd) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		}

		@Override
		public void run() {
			try {
				// 设置动画效果
				int totalTime = 1000;
				int frameRate = 60;
				// 50/60 is 0 in integer division, so time becomes 1 and every step draws a frame.
				int time = 50 / frameRate;
				if (time == 0) {
					time = 1;
				}
				// 1000/60 = 16 ms per frame. The 101 steps take about 1.6 s plus drawing time.
				int delay = totalTime / frameRate;
				// 进入
				if (mScores != null) {
					if (mDrawWave) {

					} else {

					}
					// Steps 0..100 set heights from 0.0 to 10.0 in steps of 0.1.
					for (int i = 0; i <= 50 * 2; i++) {
						if (i % time == 0 || i == 50 * 2) {
							try {
								// An exception from one item's height is swallowed, so the frame
								// message is still sent.
								for (int j = 0; j < mScores.length; j++) {
									mScores[j].height(i / 10.0f);
								}
							} catch (Exception e) {
							}
							Message message = new Message();
							message.what = 0;
							waveHandler.sendMessage(message);
							try {
								Thread.sleep(delay);
							} catch (InterruptedException e) {
							}
						}
					}
				}
				if (listener != null) {
					listener.onFinished();
				}
				// After the entrance, a redraw is requested every 66 ms, about 15 per second.
				while (isRun) {
					Message message = new Message();
					message.what = 0;
					waveHandler.sendMessage(message);
					try {
						Thread.sleep(66);
					} catch (InterruptedException e) {
					}
				}
			} catch (Exception e) {
			} finally {
				isEnd = true;
			}
		}
	}
}
