/*
 * Draws a circular score ring around an inflated layout that holds the score and fortune text.
 * setProgress turns a score into a percentage in mValue and invalidates the view. dispatchDraw
 * then turns that percentage into two arcs that start at 12 o'clock: a solid one for the part
 * reached and a faint one for the rest. The child views are drawn over both arcs. The setters only
 * restyle the inflated children or the two paints, and init must run before any of them, which
 * both constructors ensure.
 */
package com.mitanor.goodluck.main.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitanor.goodluck.R;

import java.text.DecimalFormat;

public class CircleView extends FrameLayout {

    private RectF area;
    /**
     * Percent of the ring drawn solid; it starts full at 100 until setProgress runs.
     */
    private int mValue = 100;
    private LayoutInflater inflater;
    private PaintFlagsDrawFilter pfd;
    private Paint paint;
    private Paint paintBackground;
    private int mWidth;
    private int mHeight;
    private int mStorokeWidth;
    private TextView tvscore;
    private TextView mDayFortune;
    private View mIvCircle;
    private View mHeightView;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setProgress(float score) {
        DecimalFormat decimalFormat = new DecimalFormat("0");
        String p = decimalFormat.format(score);
        tvscore.setText(p);
        // Treats score as out of 5: 4.2 gives 4.2 / 5 * 100 = 84, while the label shows "4"
        // because the pattern "0" keeps no decimals.
        mValue = (int) (score / 5 * 100);
        invalidate();
    }

    public void setScore(String score) {
        tvscore.setText(score);
    }

    public void init() {
        inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.day_fortune_view, this, true);
        mIvCircle = view.findViewById(R.id.iv_circle);
        tvscore = (TextView) view.findViewById(R.id.tv_score);
        mDayFortune = (TextView) view.findViewById(R.id.tv_day_fortune);
        mHeightView = view.findViewById(R.id.view_height);

        // Half of this width insets the arc rectangle in dispatchDraw so the stroke is not cut off
        // at the view edge.
        mStorokeWidth = getResources().getDimensionPixelSize(R.dimen.circle_stroke);

        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        paint = new Paint();
        paint.setStrokeWidth(mStorokeWidth);
        paint.setColor(getResources().getColor(R.color.circle_white));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        paintBackground = new Paint();
        paintBackground.setStrokeWidth(mStorokeWidth);
        paintBackground.setColor(Color.WHITE);
        // An alpha of 20 out of 255 leaves a faint white track for the unfilled part of the ring.
        paintBackground.setAlpha(20);
        paintBackground.setStyle(Paint.Style.STROKE);
        paintBackground.setAntiAlias(true);
    }

    public void setScoreSize(float scoreSize) {
        tvscore.setTextSize(TypedValue.COMPLEX_UNIT_PX, scoreSize);
    }

    public void setScoreStr(String scoreStr) {
        tvscore.setText(scoreStr == null ? "" : scoreStr);
    }

    public void setTvDayFortuneSize(float dayFortuneSize) {
        mDayFortune.setTextSize(TypedValue.COMPLEX_UNIT_PX, dayFortuneSize);
    }

    public void setCirclePadding(int padding) {
        mIvCircle.setPadding(padding, padding, padding, padding);
    }

    /**
     * Changes only the drawn stroke; the inset in dispatchDraw still uses the width read from
     * R.dimen.circle_stroke in init.
     */
    public void setPaintSize(float paintSize) {
        paint.setStrokeWidth(paintSize);
        paintBackground.setStrokeWidth(paintSize);
    }

    public void setTvDayFortuneMarginTop(int marginTop) {
        ViewGroup.LayoutParams layoutParams = mHeightView.getLayoutParams();
        layoutParams.height = marginTop;
        mHeightView.setLayoutParams(layoutParams);
    }

    /**
     * The ring is drawn here rather than in onDraw because a FrameLayout without a background
     * skips onDraw by default; calling super last paints the children above the ring.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.setDrawFilter(pfd);

        mWidth = getWidth();
        mHeight = getHeight();

        // Rebuilt on each frame from the current size, inset by half the stroke on every side.
        area = new RectF(mStorokeWidth / 2, mStorokeWidth / 2, mWidth - mStorokeWidth / 2, mHeight - mStorokeWidth / 2);
        // 270 degrees is 12 o'clock and sweeps run clockwise; with integer math, mValue 84 gives
        // 84 * 360 / 100 = 302 degrees here, and the faint arc starts at 572 with (100 - 84) * 360
        // / 100 = 57 degrees.
        canvas.drawArc(area, 270, mValue * 360 / 100, false, paint);
        canvas.drawArc(area, 270 + mValue * 360 / 100, (100 - mValue) * 360 / 100, false, paintBackground);

        super.dispatchDraw(canvas);

    }
}
