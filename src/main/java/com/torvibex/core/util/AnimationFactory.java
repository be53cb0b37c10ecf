/*
 * Builds a one-second "tada" animation for a view by running scale X, scale Y and rotation
 * keyframes together on one ObjectAnimator. Both scale tracks dip to 0.8, hold at 1.2 and end at
 * 1, while rotation swings back and forth and ends at 0. The animator is returned without being
 * started, so the caller must call start().
 */
package com.torvibex.core.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class AnimationFactory {

	/**
	 * Uses a factor of 2, so the rotation keyframes swing between -6 and 6 degrees.
	 */
	public static ObjectAnimator tada(View view) {
		return tada(view, 2f);
	}


	/**
	 * scaleFactor only sets the rotation amplitude of 3 * scaleFactor degrees; the scale keyframes
	 * ignore it. A factor of 0 gives a pulse with no wobble, and a negative factor reverses the
	 * swing direction.
	 */
	public static ObjectAnimator tada(View view, float scaleFactor) {
		// Keyframe fractions run from 0 to 1 across the duration. At 0.1 (100 ms of 1000) the view
		// is at 80% size, from 0.3 to 0.9 it holds at 120%, and at 1.0 it is set to 100% whatever
		// scale it had before.
		final PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
		                                                                    Keyframe.ofFloat(0f, 1f),
		                                                                    Keyframe.ofFloat(.1f, .8f),
		                                                                    Keyframe.ofFloat(.2f, .8f),
		                                                                    Keyframe.ofFloat(.3f, 1.2f),
		                                                                    Keyframe.ofFloat(.4f, 1.2f),
		                                                                    Keyframe.ofFloat(.5f, 1.2f),
		                                                                    Keyframe.ofFloat(.6f, 1.2f),
		                                                                    Keyframe.ofFloat(.7f, 1.2f),
		                                                                    Keyframe.ofFloat(.8f, 1.2f),
		                                                                    Keyframe.ofFloat(.9f, 1.2f),
		                                                                    Keyframe.ofFloat(1f, 1f)
		);
		// Matches scaleX keyframe for keyframe so the view resizes uniformly; editing one track
		// without the other stretches the view.
		final PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
		                                                                    Keyframe.ofFloat(0f, 1f),
		                                                                    Keyframe.ofFloat(.1f, .8f),
		                                                                    Keyframe.ofFloat(.2f, .8f),
		                                                                    Keyframe.ofFloat(.3f, 1.2f),
		                                                                    Keyframe.ofFloat(.4f, 1.2f),
		                                                                    Keyframe.ofFloat(.5f, 1.2f),
		                                                                    Keyframe.ofFloat(.6f, 1.2f),
		                                                                    Keyframe.ofFloat(.7f, 1.2f),
		                                                                    Keyframe.ofFloat(.8f, 1.2f),
		                                                                    Keyframe.ofFloat(.9f, 1.2f),
		                                                                    Keyframe.ofFloat(1f, 1f)
		);
		// Holds -3 * scaleFactor for the first two tenths, then flips sign every tenth up to 0.9
		// and ends at 0, so the view is left unrotated. With the default factor of 2 the values
		// are -6, -6, 6, -6, 6, -6, 6, -6, 6 degrees.
		final PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
		                                                                    Keyframe.ofFloat(0f, 0f),
		                                                                    Keyframe.ofFloat(.1f, -3 * scaleFactor),
		                                                                    Keyframe.ofFloat(.2f, -3 * scaleFactor),
		                                                                    Keyframe.ofFloat(.3f, 3 * scaleFactor),
		                                                                    Keyframe.ofFloat(.4f, -3 * scaleFactor),
		                                                                    Keyframe.ofFloat(.5f, 3 * scaleFactor),
		                                                                    Keyframe.ofFloat(.6f, -3 * scaleFactor),
		                                                                    Keyframe.ofFloat(.7f, 3 * scaleFactor),
		                                                                    Keyframe.ofFloat(.8f, -3 * scaleFactor),
		                                                                    Keyframe.ofFloat(.9f, 3 * scaleFactor),
		                                                                    Keyframe.ofFloat(1f, 0f)
		);
		// All three holders drive the same view in parallel over 1000 ms. Callers can still change
		// the duration or the interpolator before calling start().
		return ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotate).setDuration(1000);

	}


}
