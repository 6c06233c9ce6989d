/*
 * Shakes a view sideways by replacing its transformation matrix with a horizontal translation that
 * follows a sine of the animation's progress.
 */
package com.welvitec.enterprise.view;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 描述: 抖动动画，横向位移在 Sin() * 50 间的数值跳动
 */

public class InputHintAnimation extends Animation {
	
	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t) {
		Matrix matrix = t.getMatrix();
		// Progress runs from 0 to 1, so the argument sweeps 0 to 20 radians; at 0.5 the offset is
		// sin(10)·50, about −27.
		matrix.setTranslate((float)(Math.sin(interpolatedTime * 20) * 50), 0);  // 20为正弦的角频率，50为抖动幅度
		super.applyTransformation(interpolatedTime, t);
	}

}
