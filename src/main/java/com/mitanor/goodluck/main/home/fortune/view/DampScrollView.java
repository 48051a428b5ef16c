/*
 * Scrolls horizontally and, once a released touch has let the scroll settle, animates back into
 * the range set by init. Releasing posts a delayed check to the handler. The handler compares the
 * x it last recorded with the x kept by onScrollChanged, reposts until they match, and then calls
 * springback. springback starts a RunThread whose frames of x go to the same handler, which
 * applies them with scrollTo on the main thread. A new thread is started only after the previous
 * one is ended under the view's lock.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class DampScrollView extends HorizontalScrollView {
	private View.OnTouchListener mListener;

	public void setOnTouchListener2(View.OnTouchListener l) {
		mListener = l;
	}

	private int mLeft;
	private int mRight;

	public DampScrollView(Context context) {
		super(context);
		setOnTouchListener(mTouchListerner);
	}

	public DampScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(mTouchListerner);
	}

	public DampScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(mTouchListerner);
	}

	/**
	 * Both bounds start at 0, so before this call any scroll to the right of 0 springs back to 0.
	 */
	public void init(int left, int right) {
		mLeft = left;
		mRight = right;
	}

	private int mX = 0;
	private final int mTouchEventId = -9983761;
	private int mLastX = 0;

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		mX = x;
		int width = getPaddingLeft() + x + getPaddingRight();
	}

	OnTouchListener mTouchListerner = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mListener != null) {
				mListener.onTouch(v, event);
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				break;
			case MotionEvent.ACTION_UP:
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(mTouchEventId, v), 100);
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			}
			// Returning false leaves the event to HorizontalScrollView, so dragging and flinging
			// still work.
			return false;
		}

	};
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				scrollTo(msg.arg1, 0);
				break;
			case mTouchEventId:
				View view = (View) msg.obj;
				// 滚动停止后才回弹
				if (mLastX == mX) {
					springback();
				} else {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(mTouchEventId, view), 100);
					mLastX = mX;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private RunThread mRunThread = null;

	private void springback() {
		// With mLeft 0 and mRight 500, x 560 animates to 500 and x -40 animates to 0; an x inside
		// the range stops any running animation.
		if (mX < mLeft) {
			springback(mX, mLeft);
		} else if (mX > mRight) {
			springback(mX, mRight);
		} else
			synchronized (this) {
				if (mRunThread != null) {
					mRunThread.end();
				}
			}
	}

	private void springback(float start, float end) {
		Log.i("scroll", "start " + start + " end " + end);
		synchronized (this) {
			if (mRunThread != null) {
				mRunThread.end();
			}
			mRunThread = new RunThread(start, end);
			mRunThread.start();
		}
	}

	class RunThread extends Thread {
		private volatile boolean isRun = true;// 线程true表示可以运行
		private volatile boolean isEnd = true;// 线程true表示运行完毕了
		private float mStart = 0;
		private float mEnd = 0;

		public RunThread(float start, float end) {
			mStart = start;
			mEnd = end;
		}

		// 强制线程停止
		public void end() {
			isRun = false;
			// isEnd goes false only in run, so this waits in 100 ms steps until the loop sees
			// isRun false and exits.
			while (!isEnd) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		}

		public void run() {
			isRun = true;
			isEnd = false;
			// 设置时间以秒为单位
			float time = 0.2f;
			int Hz = 60;
			float w = mEnd - mStart;// width

			// From 560 to 500, w is -60 and each step moves -5 px, with a sleep of (long)(1000 *
			// 0.2 / 60) = 3 ms between steps.
			float dpf = w / (Hz * time);// 每次位移
			int paintW = 0;
			// i runs to 12, so the last frame is start + 12 * dpf, the end value.
			for (float i = 0; i <= Hz * time && isRun; i++) {
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = Math.round(mStart + dpf * i);
				if (paintW != msg.arg1)
					mHandler.sendMessage(msg);
				paintW = msg.arg1;// 保存过程记录
				long l = (long) (1000 * time / Hz);
				try {
					Thread.sleep(l);
				} catch (InterruptedException e) {
				}
			}
			isEnd = true;
		}
	}

	public interface IOnGetXListener {
		public abstract void OnXDistanceResult(float distance, int position);
	}
}
