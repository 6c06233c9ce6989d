/*
 * Plays an InputHintAnimation on a view for 500 ms, through one shared instance that holds no
 * state.
 */
package com.welvitec.enterprise.util;

import android.view.View;

import com.welvitec.enterprise.view.InputHintAnimation;

/**
 * Shakes a field to point at a missing input.
 */
public class InputHintUtil {

	private static final InputHintUtil instance = new InputHintUtil();

	public static InputHintUtil getInstance() {
		return instance;
	}

	public void start(View view) {
		// A new animation on each call, so two views shaken together don't share one.
		InputHintAnimation animation = new InputHintAnimation();
		animation.setDuration(500);
		view.startAnimation(animation);
	}
}
