/*
 * Draws its image rotated by the last angle passed to updateDirection, which requests a redraw,
 * about the centre of the area inside the padding.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The compass image, turned by the angle the screen gives it.
 */
public class CompassView extends ImageView {

    private float mDirection;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns the compass by the given degrees. */
    public void updateDirection(float direction) {
        mDirection = direction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Rotation uses the box inside the padding, so for a 200x200 view with padding 10 the
        // image turns about (90, 90) after the canvas is shifted to (10, 10).
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // save and restore keep the translate and rotate from carrying over to later drawing on
        // the same canvas.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.rotate(mDirection, width / 2f, height / 2f);
        // The bounds stretch the drawable over the whole content box, and because super.onDraw is
        // never called, the view's scale type has no effect.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.restore();
    }
}
