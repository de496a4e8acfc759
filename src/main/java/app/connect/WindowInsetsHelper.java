/*
 * Static one-line wrappers over the platform window-insets API. They build animation bounds and
 * animations, set insets on a builder, and set system bar appearance bits, passing every argument
 * straight through.
 */
package app.connect;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;

public abstract class WindowInsetsHelper {

	public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound, Insets upperBound) {
		return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
	}

	public static WindowInsetsAnimation createAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
		return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
	}

	public static void noop() {
	}

	public static void applyInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
		builder.setInsets(typeMask, insets);
	}

	public static void applyEmptySystemBarsAppearance(WindowInsetsController controller) {
		// setSystemBarsAppearance changes only the bits named in its mask, so a zero mask leaves
		// the current appearance as it is.
		controller.setSystemBarsAppearance(0, 0);
	}

	public static void setLightSystemBars(WindowInsetsController controller) {
		// Mask 8 with value 8 turns that one bit on and leaves every other appearance bit
		// unchanged.
		controller.setSystemBarsAppearance(8, 8);
	}

	public static void clearLightStatusBars(WindowInsetsController controller) {
		// The same mask of 8 with value 0 turns that bit off and leaves the other bits as they
		// were.
		controller.setSystemBarsAppearance(0, 8);
	}
}
