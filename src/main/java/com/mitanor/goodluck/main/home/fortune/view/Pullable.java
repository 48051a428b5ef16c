package com.mitanor.goodluck.main.home.fortune.view;

/**
 * This interface should be implemented by the Scrollable view witch could be
 * pulled to refresh and to load more
 */
public interface Pullable {
	/**
	 * Judge whether it scrolls to the top of view. Judgment depends on the
	 * specific view.
	 *
	 * @return true if it is suitable to pull during scrolling down, false
	 *         otherwise.
	 */
	public boolean canPullDown();

	/**
	 * Judge whether it scrolls to the bottom of view. Judgment depends on the
	 * specific view.
	 *
	 * @return true if it is suitable to pull during scrolling up, false
	 *         otherwise.
	 */
	public boolean canPullUp();
}
