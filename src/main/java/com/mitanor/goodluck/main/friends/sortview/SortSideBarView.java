/*
 * Vertical index bar that divides its height into 27 equal cells, one per letter. onDraw places
 * each letter in its cell, and dispatchTouchEvent maps the touch y to a cell. mChoose keeps the
 * cell last reported, so a drag calls the listener and updates the overlay text only when the cell
 * changes; lifting or cancelling clears it and hides the overlay.
 */
package com.mitanor.goodluck.main.friends.sortview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mitanor.goodluck.R;

/**
 * The letters A to Z and # down the side of the friends list; touching one tells the listener
 * and shows it in the given text view.
 */
public class SortSideBarView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;
    private TextView mTextView;
    /**
     * -1 means no letter is being touched.
     */
    private int mChoose = -1;

    public SortSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.myapp_sort_side_bar_text));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0xFF666666);
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter's baseline sits three quarters of the way down its cell.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: a height of 540 and a y of 100 give 100 / 540 * 27 = 5, the letter F. The cast
        // truncates toward zero, so a y just above the top still yields 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            if (mTextView != null) {
                mTextView.setVisibility(View.INVISIBLE);
            }
            // Up and cancel reset mChoose, so the next press reports its letter even when it is
            // the same one.
            return true;
        }
        // Touches that map outside 0 to 26 are ignored, as is movement within the current cell.
        if (index != mChoose && index >= 0 && index < LETTERS.length) {
            mChoose = index;
            if (mListener != null) {
                mListener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (mTextView != null) {
                mTextView.setText(LETTERS[index]);
                mTextView.setVisibility(View.VISIBLE);
            }
        }
        // Every event is consumed, so the bar keeps receiving the whole gesture.
        return true;
    }
}
