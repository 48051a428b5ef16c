/*
 * Draws one column of a chart onto a canvas for its FortuneView, reading that view's sizes, paints
 * and baseline (startPoint) at draw time. The scores arrive as strings and are parsed once in the
 * constructor. The column height combines a fixed 20% floor with the score's share between min and
 * max, then scales by the growth set through height, so height calls followed by redraws animate
 * it. The score, and for extremes a best or worst label, are drawn above the crest.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.mitanor.goodluck.R;

/**
 * One hour's column of the 24-hour strip: a wave rising from the strip's baseline to the height of
 * the hour's score between the day's lowest and highest, with the score above it. It grows with
 * height(0..10) and the current hour is filled.
 */
public class WaveView {

    private final FortuneView mView;
    private final int mScore;
    private final int mMax;
    private final int mMin;
    /**
     * Stays 0 until height is called, so until then the wave has no height above the baseline.
     */
    private float mGrow;

    public WaveView(FortuneView view, String score, String maxScoreValue, String minScoreValue) {
        mView = view;
        mScore = toInt(score);
        mMax = toInt(maxScoreValue);
        mMin = toInt(minScoreValue);
    }

    private static int toInt(String value) {
        try {
            // Whitespace is trimmed first; null, empty or non-numeric text ends in the catch and
            // reads as 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The growth of the wave, from 0 (flat) to 10 (full). */
    public void height(float h) {
        mGrow = h;
    }

    public void draw(int index, Canvas canvas, int currentHour) {
        FortuneView v = mView;
        // Columns are scorewidth wide and centred on index*scorewidth+40; for example, scorewidth
        // 60 and index 2 give left 130 and right 190.
        float left = v.scorewidth * index + 40 - v.scorewidth / 2f;
        float right = left + v.scorewidth;
        // Leaves space above the tallest wave for two lines of score text plus a gap.
        float top = v.textScoreSize * 2 + v.scoreDistance;
        float room = v.startPoint - top;
        // For example, min 50, max 90 and score 70 give share 0.5, so at growth 10 the height is
        // room*0.6, and the lowest score still reaches 20% of room. When max equals min, every
        // column gets the full share.
        float share = mMax > mMin ? (mScore - mMin) / (float) (mMax - mMin) : 1f;
        float waveHeight = room * (0.2f + 0.8f * share) * mGrow / 10f;
        float crest = v.startPoint - waveHeight;

        // Column 0 counts as current after hour 23, and any other column i counts as current after
        // hour i-1; for example, currentHour 5 highlights index 6.
        boolean now = currentHour == 23 ? index == 0 : index == currentHour + 1;
        // The view's shared paint is reconfigured on every draw, so afterwards it keeps the colour
        // of the last column drawn.
        Paint fill = v.nowPaint;
        fill.setAntiAlias(true);
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(v.getResources().getColor(now ? R.color.surface_now_back : R.color.paint_rect_color));
        Path wave = new Path();
        wave.moveTo(left, v.startPoint);
        // The sides stop scorewidth/8 below the crest and the control point sits the same amount
        // above it, so the curve's midpoint lands exactly on the crest.
        wave.lineTo(left, crest + v.scorewidth / 8f);
        wave.quadTo((left + right) / 2, crest - v.scorewidth / 8f, right, crest + v.scorewidth / 8f);
        wave.lineTo(right, v.startPoint);
        wave.close();
        canvas.drawPath(wave, fill);
        // A separator on the column's right edge, from the crest down to the baseline.
        canvas.drawLine(right, crest, right, v.startPoint, v.verticalLinePaint);

        String text = String.valueOf(mScore);
        canvas.drawText(text, (left + right) / 2 - FortuneView.getTextWidth(v.textScorePaint, text) / 2f,
                crest - v.scoreDistance, v.textScorePaint);
        // Uses the parsed values, so every column tying the max gets the best label; when max
        // equals min, every column gets the best label.
        if (mScore == mMax || mScore == mMin) {
            String mark = v.getResources().getString(mScore == mMax ? R.string.fortune_best_fortune
                    : R.string.fortune_worst_fortune);
            canvas.drawText(mark, (left + right) / 2 - FortuneView.getTextWidth(v.textContentPaint, mark) / 2f,
                    crest - v.scoreDistance - v.textScoreSize - v.goodDistance, v.textContentPaint);
        }
    }
}
