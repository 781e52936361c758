/*
 * One constant, Slit, whose animation method builds the entrance effect that NiftyDialogBuilder
 * plays when the dialog starts.
 */
package com.mellavo.imstar.views.effects;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Entrance effects of NiftyDialogBuilder.
 */
public enum Effectstype {
	/** Opens out of a vertical slit in the middle to full width while fading in. */
	Slit;

	/**
	 * Both parts share the set's interpolator and its duration in ms, so 700 gives a 700 ms scale
	 * and fade running together.
	 */
	Animation animation(int duration) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setDuration(duration);
		return set;
	}
}
