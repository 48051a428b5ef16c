/*
 * Shows a looping frame animation: a background thread sends a message about every 65 ms, the
 * handler invalidates the view, and each onDraw loads the next of 36 numbered drawables, scales it
 * to 90 pixels wide and draws it. The frame counter mWave is the only state kept between draws.
 * The animation thread follows window attachment: detaching stops it and reattaching starts a
 * fresh one.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class RefreshView extends View {

	Paint nowPaint;// 加载显示进度
	/**
	 * Index of the next frame, 0 to 35; it selects drawable n_refresh(mWave+1) and wraps after 36.
	 */
	private int mWave = 0;// 加载的第几个绘制的波
	private MyThread mThread;
	Resources resources = getResources();

	public RefreshView(Context context) {
		super(context);
		// 初始化画笔
		initWave();
	}

	public RefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化画笔
		initWave();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		DrawNowWave(canvas, 0, 0, resources);
	}

	void initWave() {
		nowPaint = new Paint();

		// The thread is started in every constructor and keeps posting redraws while isRun stays
		// true; end() clears it when the view leaves the window, and a new one starts when it
		// comes back.
		mThread = new MyThread(true);
		mThread.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only a stopped thread is replaced, so the first attach after construction keeps the
		// thread started in initWave.
		if (!mThread.isRun) {
			mThread = new MyThread(true);
			mThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mThread.end();
		super.onDetachedFromWindow();
	}

	/**
	 * Created while the view is constructed, so it uses that thread's looper and invalidate runs
	 * there rather than on MyThread.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				invalidate();
				break;
			}
			super.handleMessage(msg);
		}
	};

	class MyThread extends Thread {
		private volatile boolean isRun = true;
		private boolean isEnd = true;
		private boolean mDrawWave = true;

		public MyThread(boolean drawWave) {
			// 设置完波后是否继续再加波
			mDrawWave = drawWave;
		}

		/**
		 * Clearing isRun makes run() leave its loop after the current sleep; the wait loop blocks
		 * only while isEnd is false.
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

		// 入口：定时通知界面重绘下一帧
		@Override
		public void run() {
			try {
				while (isRun) {
					Message message = new Message();
					message.what = 0;
					myHandler.sendMessage(message);
					try {
						// 65 ms per frame gives about 15 redraws a second, so the 36 frames cycle
						// in about 2.3 seconds.
						Thread.sleep(65);
					} catch (InterruptedException e) {
					}
				}
				isEnd = true;
			} catch (Exception e) {
			}
		}
	}

	// 绘制当前动画帧
	private int DrawNowWave(Canvas canvas, float left, float top,
			Resources resources) {

		// Example: mWave 35 loads n_refresh36, and the next line wraps the counter to 0.
		String temString = String.format("n_refresh%d", mWave + 1);
		int id = resources.getIdentifier(temString, "drawable", getContext()
				.getPackageName());
		mWave = (mWave + 1) % 36;
		Bitmap bmp = BitmapFactory.decodeResource(resources, id);
		// The factor makes each frame 90 pixels wide, with height scaled the same; a
		// 180-pixel-wide drawable is halved.
		bmp = getBitMap(bmp, (float) 90 / bmp.getWidth());
		Paint pt = new Paint();
		canvas.drawBitmap(bmp, 0, 15, pt);
		return bmp.getHeight();
	}

	private Bitmap getBitMap(Bitmap bitmap, float fs) {
		// 实现图片的缩放
		Matrix matrix = new Matrix();
		// 设置缩放系数

		matrix.postScale(fs, fs);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return resizeBmp;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getSize strips mode bits and these constants carry none, so the view reports 110 by 180
		// pixels in place of the size super.onMeasure chose.
		int height = MeasureSpec.getSize(180);
		int width = MeasureSpec.getSize(110);
		this.setMeasuredDimension(width, height);

	}
}
