/*
 * Hosts the fortune detail header: an avatar and five CommonDetailCircleView circles inflated from
 * one layout, each given its own background image on creation. startAnimation slides four circle
 * views by dimension-resource offsets with 500 ms linear translations that stay at their end
 * point. Listeners on three of them then replace the view's layout params with margins and clear
 * the animation, so the view settles at a laid-out position instead of only a drawn one. A flag
 * can turn the slides off, and cleanAnimation drops the transforms again.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitanor.goodluck.R;

public class CommonFortuneDetailView extends FrameLayout {
	
	private LayoutInflater mInflater;
	private ImageView mIvAvater;
	private CommonDetailCircleView mCommonBestFortune;
	private CommonDetailCircleView mCommonPassUser;
	private CommonDetailCircleView mCommonLowestFortune;
	private CommonDetailCircleView mCommonDayFortune;
	private CommonDetailCircleView mCommonFriendsRanking;
	private View mView;
	private Resources resouce;

	/**
	 * True by default; when false, startAnimation does nothing.
	 */
	private boolean mPlayAnimation = true;

	public CommonFortuneDetailView(Context context) {
		this(context, null);
	}

	public CommonFortuneDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		mInflater = LayoutInflater.from(getContext());
		mView = mInflater.inflate(R.layout.fortune_detail_top_mainview, this, true);
		resouce = getResources();
		mIvAvater = (ImageView) mView.findViewById(R.id.iv_avatar);
		// The casts need these ids to be CommonDetailCircleView elements in
		// fortune_detail_top_mainview, or a ClassCastException is thrown here.
		mCommonBestFortune = (CommonDetailCircleView) mView.findViewById(R.id.common_best_fortune);
		mCommonPassUser = (CommonDetailCircleView) mView.findViewById(R.id.common_pass_user);
		mCommonLowestFortune = (CommonDetailCircleView) mView.findViewById(R.id.common_lowest_fortune);
		mCommonFriendsRanking = (CommonDetailCircleView) mView.findViewById(R.id.common_friends_ranking);
		mCommonDayFortune = (CommonDetailCircleView) mView.findViewById(R.id.common_day_fortune);
		
		mCommonBestFortune.setBackgourndResId(R.drawable.fortune_detail_best_fortune);
		// The pass-user and lowest-fortune circles share one background drawable.
		mCommonPassUser.setBackgourndResId(R.drawable.fortune_detail_pass_and_lowest_fortune);
		mCommonLowestFortune.setBackgourndResId(R.drawable.fortune_detail_pass_and_lowest_fortune);
		mCommonFriendsRanking.setBackgourndResId(R.drawable.fortune_detail_frirend_ranking);
		mCommonDayFortune.setBackgourndResId(R.drawable.fortune_detail_day_fortune);
	}
	
	/**
	 * 设置播放动画
	 * 
	 * @param playAnimation
	 */
	public void setPlayAnimation(boolean playAnimation) {
		// Has effect only if called before startAnimation; it does not stop animations that are
		// already running.
		this.mPlayAnimation = playAnimation;
	}

	/**
	 * 开始动画
	 */
	public void startAnimation() {
		// Zero-argument overload, separate from View.startAnimation(Animation); all four
		// translations are started in this one call and run together.
		if (mPlayAnimation == true) {
			/**
			 * 最佳运势
			 */
			int  best = getContext().getResources().getDimensionPixelOffset(R.dimen.ranking_best_fortune_distance_y);
			
			// TranslateAnimation deltas are absolute pixels from the view's current position, so
			// each circle moves by exactly its dimension values.
			TranslateAnimation animation = new TranslateAnimation(0, resouce.getDimensionPixelOffset(R.dimen.ranking_best_fortune_distance),
					0, best);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(500);
			// Fill-after keeps the view drawn at the end offset; this best-fortune animation has
			// no listener, so its layout position is not changed here.
			animation.setFillAfter(true);
			mCommonBestFortune.startAnimation(animation);
			/**
			 * 通过者
			 */
			TranslateAnimation animationPassUser = new TranslateAnimation(0, resouce.getDimensionPixelOffset(R.dimen.ranking_passuser_distance_x),
					0, 		resouce.getDimensionPixelOffset(R.dimen.ranking_passuser_distance_y));
			
			animationPassUser.setInterpolator(new LinearInterpolator());
			animationPassUser.setDuration(500);
			animationPassUser.setFillAfter(true);
			// On end, PassUserAnimation moves the real layout position and clears this transform.
			animationPassUser.setAnimationListener(new PassUserAnimation());
			mCommonPassUser.startAnimation(animationPassUser);
			
			/**
			 * 今日好运
			 */
			TranslateAnimation animationDayFortune = new TranslateAnimation(0, 													resouce.getDimensionPixelOffset(R.dimen.ranking_day_x_distance),
					0, 		resouce.getDimensionPixelOffset(R.dimen.ranking_day_y_distance));
			
			animationDayFortune.setInterpolator(new LinearInterpolator());
			animationDayFortune.setDuration(500);
			animationDayFortune.setFillAfter(true);
			animationDayFortune.setAnimationListener(new DayFortuneAnimation());
			mCommonDayFortune.startAnimation(animationDayFortune);
			
			/**
			 * 好友排名
			 */
			TranslateAnimation animationFriendsRanking = new TranslateAnimation(0, 			resouce.getDimensionPixelOffset(R.dimen.ranking_ranking_x_distance),
					0, 			resouce.getDimensionPixelOffset(R.dimen.ranking_ranking_y_distance));
			animationFriendsRanking.setInterpolator(new LinearInterpolator());
			animationFriendsRanking.setDuration(500);
			animationFriendsRanking.setFillAfter(true);
			animationFriendsRanking.setAnimationListener(new FriendsRankingAnimation());
			// This fourth translation uses the friends-ranking offsets but runs on
			// mCommonLowestFortune, and its FriendsRankingAnimation listener lays out that same
			// view.
			mCommonLowestFortune.startAnimation(animationFriendsRanking);
		}
	}

	/**
	 * 最低运势
	 */
	private void oldLowestFortune() {
	// Builds a 500 ms linear translation by the lost x/y offsets with LowestFortuneAnimation as
	// listener, held only in a local variable.
	TranslateAnimation 	animationLowestFortune = new TranslateAnimation(0, 				resouce.getDimensionPixelOffset(R.dimen.ranking_lost_x_distance),
				0, 			resouce.getDimensionPixelOffset(R.dimen.ranking_lost_y_distance));
	
		animationLowestFortune.setInterpolator(new LinearInterpolator());
		animationLowestFortune.setDuration(500);
		animationLowestFortune.setFillAfter(true);
		animationLowestFortune.setAnimationListener(new LowestFortuneAnimation());
	}

	/**
	 * Listener for the best-fortune slide: on end it fixes the circle by a left margin and a
	 * bottom margin.
	 */
	public class BestFortuneAnimation implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Each end listener swaps in new wrap-content RelativeLayout params whose only
			// settings are these margins, so rules the view had in XML no longer apply to it.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			int bestFortuneY = getContext().getResources()
					.getDimensionPixelOffset(
							R.dimen.ranking_best_fortune_distance_y);

			// The left margin comes from its own resource, and the bottom margin equals the y
			// translation distance.
			params.setMargins(
					resouce.getDimensionPixelOffset(R.dimen.ranking_best_fortune_margin_left),
					0,
					0, bestFortuneY);
			// Params are set before clearAnimation, so removing the fill-after transform shows the
			// view at its new margins rather than jumping back to its old spot.
			mCommonBestFortune.setLayoutParams(params);
			mCommonBestFortune.clearAnimation();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	public class PassUserAnimation implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Left and top margins from resources give the pass-user circle its final spot.
			params.setMargins(
					resouce.getDimensionPixelOffset(R.dimen.ranking_passuser_distance_margin_left),
					resouce.getDimensionPixelOffset(R.dimen.ranking_passuser_distance_margin_top), 0, 0);
			mCommonPassUser.setLayoutParams(params);
			mCommonPassUser.clearAnimation();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	public class DayFortuneAnimation implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Top and right margins place the day-fortune circle; left and bottom stay 0.
			params.setMargins(
					0,
					resouce.getDimensionPixelOffset(R.dimen.ranking_day_y_distance_magin_top),
					resouce.getDimensionPixelOffset(R.dimen.ranking_day_y_distance_magin_right),
					0
					);
			mCommonDayFortune.setLayoutParams(params);
			mCommonDayFortune.clearAnimation();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	public class LowestFortuneAnimation implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Left and top margins come from the lost-distance resources.
			params.setMargins(
					resouce.getDimensionPixelOffset(R.dimen.ranking_lost_x_distance_left),
					resouce.getDimensionPixelOffset(R.dimen.ranking_lost_x_distance_top),
					0, 0);
			mCommonLowestFortune.setLayoutParams(params);
			mCommonLowestFortune.clearAnimation();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	public class FriendsRankingAnimation implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Only right and bottom margins are set, both on mCommonLowestFortune.
			params.setMargins(
					0,
					0,
					resouce.getDimensionPixelOffset(R.dimen.ranking_ranking_y_distance_magin_right),
					resouce.getDimensionPixelOffset(R.dimen.ranking_ranking_y_distance_margin_bottom));
			mCommonLowestFortune.setLayoutParams(params);
			mCommonLowestFortune.clearAnimation();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	/**
	 * Clearing the animations removes any fill-after transform, so each of these four views is
	 * drawn at its current layout position; mCommonFriendsRanking is not included.
	 */
	public void cleanAnimation() {
		mCommonBestFortune.clearAnimation();
		mCommonPassUser.clearAnimation();
		mCommonDayFortune.clearAnimation();
		mCommonLowestFortune.clearAnimation();
	}

	/** 设置头像*/
	public void setAvater(int resId) {
		mIvAvater.setImageResource(resId);
	}
}
