/*
 * Stand-in for MPAndroidChart 2.x (no registry the project reaches serves it): the easing
 * options the app names. The stand-in chart does not animate.
 */
package com.github.mikephil.charting.animation;

public class Easing {

	public enum EasingOption {
		EaseInOutQuad
	}
}
