/*
 * Provides shared slide animations for showing and hiding views. initAnimation must run before
 * either the show or hide method, because both use static fields that stay null until it is
 * called. The same two animation instances are reused for every view.
 */
package com.welvetec;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimUtil {

	private static TranslateAnimation animShowFromTop;

	private static TranslateAnimation animHideToBottom;

	public static void initAnimation() {
		// Y offsets are relative to the view's own height. The view starts 1.5 heights below its
		// place and slides up to 0 over 400 ms, while the hide animation runs the reverse.
		animShowFromTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF,
				0.0f);

		animHideToBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.5f);

		animShowFromTop.setDuration(400);
		animHideToBottom.setDuration(400);
	}

	public static void showViewFromTop(View v) {
		v.startAnimation(animShowFromTop);
		// The visibility is set right after starting the animation, not when the animation ends.
		v.setVisibility(View.VISIBLE);
	}
	
	public static void hideViewToBottom(View v) {
		v.startAnimation(animHideToBottom);
		v.setVisibility(View.GONE);
	}
}
