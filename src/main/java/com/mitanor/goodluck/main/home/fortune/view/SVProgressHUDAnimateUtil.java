/*
 * Maps a gravity and a direction to the slide or fade animation resource used to show or hide a
 * HUD.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.view.Gravity;

import com.mitanor.goodluck.R;

public class SVProgressHUDAnimateUtil {
	private static final int INVALID = -1;

	/**
	 * Only exact TOP, BOTTOM and CENTER match; a combined gravity such as TOP with
	 * CENTER_HORIZONTAL returns INVALID, -1.
	 */
	static int getAnimationResource(int gravity, boolean animateIn) {
		int animResource = INVALID;

		switch (gravity) {
			case Gravity.TOP:
				return animateIn ? R.anim.svslide_in_top : R.anim.svslide_out_top;
			case Gravity.BOTTOM:
				return animateIn ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom;
			case Gravity.CENTER:
				return animateIn ? R.anim.svfade_in_center : R.anim.svfade_out_center;
		}

		return animResource;
	}

}
