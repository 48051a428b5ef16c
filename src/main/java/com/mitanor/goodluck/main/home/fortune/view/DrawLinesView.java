/*
 * Draws two temperature polylines, one for the max list and one for the min list, across
 * equal-width columns, with a dot at each point and a text label for each value. It also reports
 * which column a tap lands in. setInfo stores the lists, the scale and the highlighted index and
 * calls init, which builds the paints, derives pixels per degree and requests a redraw;
 * setPosition changes only the highlighted index. onDraw draws the lines and labels first and the
 * dot bitmaps over them, and both passes use the same x and y formulas. Values stay strings and
 * are parsed with Float.parseFloat on every draw.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.data.Global;

import java.io.InputStream;
import java.util.List;

public class DrawLinesView extends View {


	/**
	 * Receives the column index computed from the x of a touch-down.
	 */
	public interface IGetDownPosition {
		public abstract void onBackPosition(int position);
	}

	private IGetDownPosition mIGetPositionListener;

	public void setGetDownPositionListener(IGetDownPosition mListener) {
		mIGetPositionListener = mListener;
	}

	public DrawLinesView(Context context) {
		super(context);
	}

	public DrawLinesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawLinesView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private List<String> mMaxTempList;
	private List<String> mMinTempList;
	private float MAX_TEMP;
	private float MIN_TEMP;

	private int mNowPosition;
	private int xDistance;
	private int mchooseType;// 0时不显示度数符号
	private Paint linePaint;// 直线画笔
	private float tempDistance;// 每度对应的y像素

	/**
	 * These initializers read dimension resources when the view is constructed, giving fixed pixel
	 * offsets for the min labels, the plot height and the top margin.
	 */
	private int mMinTextY = getResources().getDimensionPixelOffset(
			R.dimen.home_fortune_min_text);
	private int mMinTextNow = getResources().getDimensionPixelOffset(
			R.dimen.home_fortune_min_text_now);// mintext当前位置

	private int MaxHeight = getResources().getDimensionPixelOffset(
			R.dimen.home_fortune_drawlines_maxheight);
	private int mLineTextTop = getResources().getDimensionPixelOffset(
			R.dimen.home_bottom_line_text_top);// 最大值文字和线的高度

	private Paint mTextMaxPaint;// max文字颜色画笔
	private Paint mTextMinPaint;// min文字颜色画笔

	private void init() {
		linePaint = new Paint();
		linePaint.setColor(getResources().getColor(R.color.line_color));
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(3f);

		mTextMaxPaint = new Paint();
		mTextMaxPaint.setAntiAlias(true);
		mTextMinPaint = new Paint();
		mTextMinPaint.setAntiAlias(true);
		// Sets the measured width to seven columns; the height is a fixed value.
		int width = xDistance * 7;
		setMeasuredDimension(width, 446);
		// Pixels per degree: with MaxHeight 200, MAX_TEMP 30 and MIN_TEMP 10 this is 10, so
		// MaxHeight spans the range between the two extremes.
		tempDistance = (MaxHeight / (MAX_TEMP - MIN_TEMP));
		setBackgroundColor(getResources().getColor(R.color.transparent_background));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until setInfo supplies two non-empty lists.
		if ((mMaxTempList != null && mMinTempList != null)
				&& mMaxTempList.size() > 0 && mMinTempList.size() > 0) {
			// Lines go first so the bitmaps drawn next sit on top of them.
			DrawLines(canvas, mMaxTempList, mMinTempList);
			DrawBitmap(canvas, mMaxTempList, mMinTempList);
		}
	}

	/*
	 * @param MaxList:最高气温集合
	 * 
	 * @param MinList:最低气温集合
	 * 
	 * @param max_temp:最高气温中最大的气温
	 * 
	 * @param min_temp:集合中最小的气温
	 * 
	 * @param distance 每一项的横向间距
	 */
	public void setInfo(List<String> MaxList, List<String> MinList,
			float max_temp, float min_temp, int nowPosition, int chooseType,
			int distance) {
		// The lists are kept by reference, not copied, so later changes to them show at the next
		// draw.
		mMaxTempList = MaxList;
		mMinTempList = MinList;
		MAX_TEMP = max_temp;
		MIN_TEMP = min_temp;
		mNowPosition = nowPosition;
		mchooseType = chooseType;
		xDistance = distance;
		init();
	}

	public void setPosition(int position) {
		mNowPosition = position;
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Decodes the three point bitmaps from raw resources on each call, which means on every
	 * onDraw.
	 */
	private void DrawBitmap(Canvas canvas, List<String> Max, List<String> Min) {
		InputStream black_point = getResources().openRawResource(
				R.drawable.weather_black_point);
		Bitmap mBitmap = BitmapFactory.decodeStream(black_point);
		InputStream yellow_point = getResources().openRawResource(
				R.drawable.home_weather_yellow_point);
		Bitmap mMaxBitMap = BitmapFactory.decodeStream(yellow_point);
		InputStream blue_point = getResources().openRawResource(
				R.drawable.home_weather_blue_point);
		Bitmap mMinBitMap = BitmapFactory.decodeStream(blue_point);
		for (int i = 0; i < Max.size(); i++) {
			// Column centre plus a 10 px shift: with xDistance 100, index 2 lands at 260.
			int mStartX = (xDistance) * i + xDistance / 2 + 10;

			// Higher values get a smaller y and sit nearer the top: with MAX_TEMP 30 and
			// tempDistance 10, a value of 25 lands 50 px below mLineTextTop + 10.
			float mStartY = (MAX_TEMP - Float.parseFloat(Max.get(i)))
					* tempDistance + mLineTextTop + 10;
			// The common dot is drawn at the end of each segment, and index 0 adds the first one,
			// so every point gets exactly one.
			if (i < Max.size() - 1) {
				int mStopX = (xDistance) * (i + 1) + xDistance / 2 + 10;
				

				float mStopY = (MAX_TEMP - Float.parseFloat(Max.get(i + 1)))
						* tempDistance + mLineTextTop + 10;
				canvas.drawBitmap(mBitmap, mStopX - mBitmap.getWidth() / 2,
						mStopY - mBitmap.getHeight() / 2, linePaint);
			}

			if (i == 0)
				canvas.drawBitmap(mBitmap, mStartX - mBitmap.getWidth() / 2,
						mStartY - mBitmap.getHeight() / 2, linePaint);

			// The highlighted point gets its own bitmap, drawn afterwards and centred on the same
			// spot.
			if (i == mNowPosition)
				canvas.drawBitmap(mMaxBitMap, mStartX - mMaxBitMap.getWidth()
						/ 2, mStartY - mMaxBitMap.getHeight() / 2, linePaint);
		}
		for (int i = 0; i < Min.size(); i++) {
			int mStartX = (xDistance) * i + xDistance / 2 + 10;
			float mStartY = (MAX_TEMP - Float.parseFloat(Min.get(i)))
					* tempDistance + mLineTextTop + 10;
			if (i < Min.size() - 1) {
				int mStopX = (xDistance) * (i + 1) + xDistance / 2 + 10;
				float mStopY = (MAX_TEMP - Float.parseFloat(Min.get(i + 1)))
						* tempDistance + mLineTextTop + 10;
				canvas.drawBitmap(mBitmap, mStopX - mBitmap.getWidth() / 2,
						mStopY - mBitmap.getHeight() / 2, linePaint);
			}
			if (i == 0)
				canvas.drawBitmap(mBitmap, mStartX - mBitmap.getWidth() / 2,
						mStartY - mBitmap.getHeight() / 2, linePaint);

			if (i == mNowPosition)
				canvas.drawBitmap(mMinBitMap, mStartX - mMinBitMap.getWidth()
						/ 2, mStartY - mMinBitMap.getHeight() / 2, linePaint);
		}
	}

	private void DrawLines(Canvas canvas, List<String> Max, List<String> Min) {

		for (int i = 0; i < Max.size(); i++) {
			int mStartX = (xDistance) * i + xDistance / 2 + 10;
			float mStartY = (MAX_TEMP - Float.parseFloat(Max.get(i)))
					* tempDistance + mLineTextTop + 10;
			if (i < Max.size() - 1) {
				int mStopX = (xDistance) * (i + 1) + xDistance / 2 + 10;
				float mStopY = (MAX_TEMP - Float.parseFloat(Max.get(i + 1)))
						* tempDistance + mLineTextTop + 10;
				canvas.drawLine(mStartX, mStartY, mStopX, mStopY, linePaint);
			}

			if (i == mNowPosition) {
				// One paint is shared across iterations, so the highlight colour and size are set
				// at mNowPosition and reset for every other index.
				mTextMaxPaint
						.setColor(getResources().getColor(R.color.max_color_now));
				mTextMaxPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.home_weather_now_textsize));
			} else {
				mTextMaxPaint.setColor(getResources().getColor(R.color.line_color));
				mTextMaxPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.home_weather_textsize));

			}

			if (mchooseType == 0) {
				// Max labels end near the point's x, with the width taken from mTextMinPaint, and
				// sit 30 px above the point; mchooseType 0 leaves out the degree sign.
				canvas.drawText(Max.get(i),
						mStartX - getTextWidth(mTextMinPaint, Max.get(i)),
						+mStartY - 30, mTextMaxPaint);
			} else {
				canvas.drawText(Max.get(i) + "°",
						mStartX - getTextWidth(mTextMinPaint, Max.get(i)),
						+mStartY - 30, mTextMaxPaint);
			}
		}

		for (int i = 0; i < Min.size(); i++) {
			float mStartX = (xDistance) * i + xDistance / 2 + 10;
			float mStartY = (MAX_TEMP - Float.parseFloat(Min.get(i)))
					* tempDistance + mLineTextTop + 10;
			if (i < Min.size() - 1) {
				int mStopX = (xDistance) * (i + 1) + xDistance / 2 + 10;
				float mStopY = (MAX_TEMP - Float.parseFloat(Min.get(i + 1)))
						* tempDistance + mLineTextTop + 10;
				canvas.drawLine(mStartX, mStartY, mStopX, mStopY, linePaint);
			}

			// Min labels are centred on the point and placed below it, by mMinTextNow for the
			// highlighted index or by mMinTextY otherwise; the width used for centring does not
			// count the degree sign.
			if (mchooseType == 0) {
				if (i == mNowPosition) {
					mTextMinPaint.setColor(getResources().getColor(R.color.min_color_now));
					mTextMinPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.home_weather_now_textsize));
					canvas.drawText(Min.get(i), mStartX
							- getTextWidth(mTextMinPaint, Min.get(i)) / 2,
							mMinTextNow + mStartY, mTextMinPaint);
				} else {
					mTextMinPaint.setColor(getResources().getColor(R.color.line_color));
					mTextMinPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.home_weather_textsize));
					canvas.drawText(Min.get(i), mStartX
							- getTextWidth(mTextMinPaint, Min.get(i)) / 2,
							mMinTextY + mStartY, mTextMinPaint);
				}
			} else {
				if (i == mNowPosition) {
					mTextMinPaint.setColor(getResources().getColor(R.color.min_color_now));
					mTextMinPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.home_weather_now_textsize));
					canvas.drawText(Min.get(i) + "°", mStartX
							- getTextWidth(mTextMinPaint, Min.get(i)) / 2,
							mMinTextNow + mStartY, mTextMinPaint);
				} else {
					mTextMinPaint.setColor(getResources().getColor(R.color.line_color));
					mTextMinPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.home_weather_textsize));
					canvas.drawText(Min.get(i) + "°", mStartX
							- getTextWidth(mTextMinPaint, Min.get(i)) / 2,
							mMinTextY + mStartY, mTextMinPaint);
				}
			}

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = event.getAction();
		switch (index) {
		case MotionEvent.ACTION_DOWN:
			// The listener is called without a null check, so it must be set before a tap arrives;
			// the tap is reported only when Global.allowClick returns true.
			if(Global.allowClick()){
			mIGetPositionListener.onBackPosition(BackPosition(event.getX()));
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Sums each character's width rounded up, so widths 7.2 and 7.2 give 16; a null or empty
	 * string gives 0.
	 */
	public static int getTextWidth(Paint textPaint, String str) {
		int iRet = 0;
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			textPaint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				iRet += (int) Math.ceil(widths[j]);
			}
		}
		return iRet;
	}

	private int BackPosition(float f) {

		int position=0;// 取值范围0-6
		// Column k covers x strictly between k * xDistance and (k + 1) * xDistance. With xDistance
		// 100, x 250 gives 2, while x exactly 200, x at or below 0, or x past seven columns falls
		// through to 0. These bounds ignore the 10 px shift used when drawing.
		if (f > 0 && f < xDistance) {
			position = 0;
		}
		if (f > xDistance && f < xDistance * 2) {
			position = 1;
		}
		if (f > xDistance * 2 && f < xDistance * 3) {
			position = 2;
		}
		if (f > xDistance * 3 && f < xDistance * 4) {
			position = 3;
		}
		if (f > xDistance * 4 && f < xDistance * 5) {
			position = 4;
		}
		if (f > xDistance * 5 && f < xDistance * 6) {
			position = 5;
		}
		if (f > xDistance * 6 && f < xDistance * 7) {
			position = 6;
		}
		return position;

	}

}
