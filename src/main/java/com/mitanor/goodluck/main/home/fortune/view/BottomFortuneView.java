/*
 * Draws a bar chart with one bar per score string, each rising from a fixed baseline in proportion
 * to its score out of 10. Bars equal to the max or min string get their own colours. Ticks with
 * hour labels sit under bars 0, 6, 12 and 18. Column width and vertical scale are fixed at
 * construction, so the view does not rescale on later size changes.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.utils.StringUtils;

import java.util.List;

public class BottomFortuneView extends View{
	private Paint mRectPaint;
	private Paint mBottomLine;
	private Paint mTextPaint;
	private List<String> mScoreList;
	private int mXDistance;
	private float mYDistance;
	private String minScoreValue;
	private String maxScoreValue;
	private int width;
	/**
	 * Field initializers run after super(context), so resources are available here and these
	 * values are set before the constructor body uses mMaxHeight.
	 */
	private int mMaxHeight = getResources().getDimensionPixelOffset(R.dimen.home_fortune_bottom_seven_heght);
	private int mBottomRect = getResources().getDimensionPixelOffset(R.dimen.home_fortune_bottom_rect);
	private int mBottomText = getResources().getDimensionPixelOffset(R.dimen.home_fortune_bottom_text_size);
	public BottomFortuneView(Context context,List<String> ScoreList,String minScoreValue,String maxScoreValue,int width) {
		super(context);
		mScoreList=ScoreList;
		this.minScoreValue=minScoreValue;
		this.maxScoreValue=maxScoreValue;
		this.width=width;
		// Pixels per score point; for example, a 200 px max height gives 20 px per point.
		mYDistance = mMaxHeight/10F;
		init();
	}
	
	private void init() {
		//柱形
		mRectPaint = new Paint();
		mRectPaint.setAntiAlias(true);// 设置画笔的锯齿效果
		mRectPaint.setStyle(android.graphics.Paint.Style.FILL);
		//底部横显线
		mBottomLine  = new Paint();
		mBottomLine.setAntiAlias(true);// 设置画笔的锯齿效果
		mBottomLine.setStyle(android.graphics.Paint.Style.STROKE);
		mBottomLine.setStyle(android.graphics.Paint.Style.FILL);
		mBottomLine.setColor(getResources().getColor(R.color.bottom_fortune_text));
		//线宽
		mBottomLine.setStrokeWidth(2);
		//底部文字
		mTextPaint = new Paint();
		mTextPaint .setAntiAlias(true);
		mTextPaint .setStyle(android.graphics.Paint.Style.STROKE);
		mTextPaint .setStyle(android.graphics.Paint.Style.FILL);
		mTextPaint .setColor(getResources().getColor(R.color.bottom_fortune_text));
		mTextPaint .setStrokeWidth(1);
		mTextPaint .setTextSize(mBottomText);
		//宽度  减去边距
		mXDistance = (this.width-18)/25;
		invalidate();  
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < mScoreList.size(); i++) {
			// Each bar fills its column except a 4 px gap on the left: with 20 px columns, bar 2
			// runs from 44 to 60.
			int left=mXDistance*i+4;
			int right=mXDistance*(i+1);
			// Score 7 at 20 px per point gives top = 3*20+20 = 80; every entry must parse as a
			// float or parseFloat throws.
			float top =Float.parseFloat(String.valueOf((10-Float.parseFloat(mScoreList.get(i)))*mYDistance))+20;
			// Max is checked first, so a score equal to both max and min is coloured as max.
			if (StringUtils.equals(mScoreList.get(i), maxScoreValue)) {
				mRectPaint.setColor(getResources().getColor(R.color.bottom_fortune_max));
			}else if (StringUtils.equals(mScoreList.get(i), minScoreValue)) {
				mRectPaint.setColor(getResources().getColor(R.color.bottom_fortune_min));
			}else {
				mRectPaint.setColor(getResources().getColor(R.color.bottom_fortune));
			}
			canvas.drawRect(left, top, right, mBottomRect, mRectPaint);
			if (i==0) {
				// Tick and label sit at the bar's right edge, with the label centred on it by half
				// its measured width.
				canvas.drawLine(right, mBottomRect+2, right, mBottomRect+12, mBottomLine);
				canvas.drawText("0:00", right-getTextWidth(mTextPaint, "0:00")/2, mBottomRect+52, mTextPaint);
			}
			if (i==6) {
				canvas.drawLine(right, mBottomRect+2, right, mBottomRect+12, mBottomLine);
				canvas.drawText("6:00", right-getTextWidth(mTextPaint, "6:00")/2, mBottomRect+52, mTextPaint);
			}
			if (i==12) {
				canvas.drawLine(right, mBottomRect+2, right, mBottomRect+12, mBottomLine);
				canvas.drawText("12:00", right-getTextWidth(mTextPaint, "12:00")/2, mBottomRect+52, mTextPaint);
			}
			if (i==18) {
				canvas.drawLine(right, mBottomRect+2, right, mBottomRect+12, mBottomLine);
				canvas.drawText("18:00", right-getTextWidth(mTextPaint, "18:00")/2, mBottomRect+52, mTextPaint);
			}
		}
	}
	/**
	 * 计算指定字符串 在画布上显示的宽度
	 * @param paint
	 * @param str
	 * @return
	 */
	public static int getTextWidth(Paint paint, String str) {
		// Sums the rounded-up width of each character, so widths 7.2, 7.2 and 3.1 give 8+8+4 = 20;
		// null or empty text gives 0.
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
}
