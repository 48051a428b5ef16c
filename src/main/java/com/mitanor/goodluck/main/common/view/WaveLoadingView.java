/*
 * Draws a filling circle whose level follows a percentage advanced by one background thread.
 * updateProgress sets the volatile target and starts that thread on its first call. The thread
 * steps mPercent toward the target, shifts the wave phase and posts redraws, while onDraw reads
 * those values on the UI thread to build a sine path clipped to the circle. Detaching interrupts
 * the thread.
 */
package com.mitanor.goodluck.main.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle filling with a sine wave up to the given progress, with the percentage in its middle.
 * A worker thread raises the level by one percent every refresh time; on reaching 100% it calls
 * the listener on that thread.
 */
public class WaveLoadingView extends View {

    public interface OnFinishedListener {
        void onFinished();
    }

    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Wave height in pixels above and below the fill level.
     */
    private int mAmplitude = 20;
    /**
     * Phase step in radians added per percent step, which makes the wave move as the level rises.
     */
    private float mPalstance = 0.5f;
    /**
     * Milliseconds the worker sleeps per loop; 100 steps of 10 ms give a full fill of at least one
     * second.
     */
    private int mRefreshTime = 10;
    /**
     * Written on the caller's thread and read by the worker, hence volatile.
     */
    private volatile float mTarget;
    private volatile int mPercent;
    private float mPhase;
    private OnFinishedListener mListener;
    /**
     * Created at most once; later updateProgress calls only move mTarget.
     */
    private Thread mThread;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWavePaint.setColor(0xFF0099CC);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public WaveLoadingView setWaveColor(int color) {
        mWavePaint.setColor(color);
        return this;
    }

    public WaveLoadingView setTextSize(int size) {
        mTextPaint.setTextSize(size);
        return this;
    }

    public WaveLoadingView setTextColor(int color) {
        mTextPaint.setColor(color);
        return this;
    }

    public WaveLoadingView setAmplitude(int amplitude) {
        mAmplitude = amplitude;
        return this;
    }

    public WaveLoadingView setPalstance(float palstance) {
        mPalstance = palstance;
        return this;
    }

    public WaveLoadingView setRefreshTime(int refreshTime) {
        mRefreshTime = refreshTime;
        return this;
    }

    public void setOnFinishedListener(OnFinishedListener listener) {
        mListener = listener;
    }

    /** Raises the level to progress, from 0 to 1. */
    public synchronized void updateProgress(float progress) {
        // Values above 1 are clamped to 1; a target below the current percent just stops further
        // rises, since the level never goes down.
        mTarget = Math.min(1f, progress);
        if (mThread == null) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (mPercent < 100) {
                        // Example: a target of 0.42 lets mPercent climb to 42 and then idle; the
                        // loop keeps sleeping and polling until a later updateProgress raises the
                        // target.
                        if (mPercent < mTarget * 100) {
                            mPercent++;
                            mPhase += mPalstance;
                            postInvalidate();
                        }
                        try {
                            Thread.sleep(mRefreshTime);
                        } catch (InterruptedException e) {
                            // An interrupt ends the thread here, skipping the listener.
                            return;
                        }
                    }
                    if (mListener != null) {
                        mListener.onFinished();
                    }
                }
            });
            mThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        float radius = size / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 200x200 view at 25% gives 100 + 100 - 50 = 150, a quarter of the way up from
        // the circle's bottom.
        float level = cy + radius - size * mPercent / 100f;
        mPath.reset();
        mPath.moveTo(cx - radius, cy + radius);
        // Samples every 4 pixels across the circle; (x / size) * 2π gives one sine period per view
        // size, shifted by mPhase.
        for (float x = cx - radius; x <= cx + radius; x += 4) {
            mPath.lineTo(x, level + (float) (mAmplitude * Math.sin((x / size) * 2 * Math.PI + mPhase)));
        }
        mPath.lineTo(cx + radius, cy + radius);
        mPath.close();
        canvas.save();
        Path circle = new Path();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        // The clip trims the rectangular wave shape to the circle; save and restore keep it off
        // the label.
        canvas.clipPath(circle);
        canvas.drawPath(mPath, mWavePaint);
        canvas.restore();
        // Subtracting half of descent plus ascent centres the text vertically on cy.
        canvas.drawText(mPercent + "%", cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
