package com.mitanor.goodluck.picker;

/**
 * Wheel scrolled listener interface.
 * <p> 
 * The onScrollingStarted() method is called when the wheel itstate may be changed during that scrolling with fling 
 * or drag gestures.
 * <li> The onScrollingFinished() is called when this goes into idle state after scrolling.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
