/*
 * Draws a horizontal row of tab views with a colored indicator bar under the selected tab.
 * setScrollPosition records the selected index and how far the pager has moved toward the next
 * tab, and onDraw slides and stretches the bar between the two tabs, blending their colors when
 * they differ. Indicator colors come from a custom TabColorizer when one is set, else from a
 * built-in colorizer that cycles through a color array.
 */
package com.draroro.managesms;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public class SlidingTabStrip extends LinearLayout {
	private final int bottomBorderThickness;
	private final Paint bottomBorderPaint;

	private final int selectedIndicatorThickness;
	private final Paint selectedIndicatorPaint;

	private final int selectedIndicatorColor;

	private final SimpleTabColorizer defaultColorizer;
	private SlidingTabLayout.TabColorizer customTabColorizer;

	private int selectedPosition;
	private float positionOffset;

	SlidingTabStrip(Context context) {
		this(context, null);
	}

	SlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout skips onDraw by default; this turns drawing on so the indicator is painted.
		setWillNotDraw(false);

		final float density = getResources().getDisplayMetrics().density;

		TypedValue outValue = new TypedValue();
		final int themeForegroundColor = outValue.data;
		// 0x26 is an alpha of 38 out of 255.
		selectedIndicatorColor = withAlpha(themeForegroundColor, (byte) 0x26);

		defaultColorizer = new SimpleTabColorizer();
		defaultColorizer.setColors(0xFF33B5E5);

		bottomBorderThickness = (int) (0 * density);
		bottomBorderPaint = new Paint();
		bottomBorderPaint.setColor(selectedIndicatorColor);

		// Three density-independent pixels converted to pixels and truncated to an int.
		selectedIndicatorThickness = (int) (3 * density);
		selectedIndicatorPaint = new Paint();
	}

	void setSelectedIndicatorColors(int... colors) {
		// Make sure that the custom colorizer is removed
		customTabColorizer = null;
		defaultColorizer.setColors(colors);
		invalidate();
	}

	//Force alpha to a value between 0-255
	private static int withAlpha(int color, byte alpha) {
		return Color.argb((int)alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	// Blend colors based on ratio
	private static int blendColors(int original, int newer, float ratio) {
		final float invRatio = 1.0f - ratio;
		float r = (Color.red(original) * ratio) + (Color.red(newer) * invRatio);
		float g = (Color.green(original) * ratio) + (Color.green(newer) * invRatio);
		float b = (Color.blue(original) * ratio) + (Color.blue(newer) * invRatio);
		return Color.rgb((int) r, (int) g, (int) b);
	}

	/**
	 * position is the tab the view starts from and positionOffset, from 0 toward 1, how far it has
	 * moved to the next tab.
	 */
	void setScrollPosition(int position, float positionOffset) {
		selectedPosition = position;
		this.positionOffset = positionOffset;
		invalidate();
	}

	void setCustomTabColorizer(SlidingTabLayout.TabColorizer tabColorizer) {
		customTabColorizer = tabColorizer;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		final SlidingTabLayout.TabColorizer tabColorizer = customTabColorizer != null
				? customTabColorizer
				: defaultColorizer;

		// Thick colored lines below the current selection
		if (childCount > 0) {
			View selectedTitle = getChildAt(selectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = tabColorizer.getIndicatorColor(selectedPosition);

			// Only while scrolling and when a next tab exists; at the last tab the bar stays under
			// it.
			if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
				int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
				if (color != nextColor) {
					// The argument order gives the next tab's color a weight of positionOffset, so
					// the color shifts toward it as the scroll advances.
					color = blendColors(nextColor, color, positionOffset);
				}

				View nextTitle = getChildAt(selectedPosition + 1);
				// Linear interpolation of both edges, e.g. a tab spanning 0 to 100, next tab 100
				// to 220 and offset 0.5 give a bar from 50 to 160.
				left = (int) (positionOffset * nextTitle.getLeft() +
						(1.0f - positionOffset) * left);
				right = (int) (positionOffset * nextTitle.getRight() +
						(1.0f - positionOffset) * right);
			}

			selectedIndicatorPaint.setColor(color);

			// The bar spans the bottom selectedIndicatorThickness pixels of the strip.
			canvas.drawRect(left, height - selectedIndicatorThickness, right,
					height, selectedIndicatorPaint);
		}

		// Thin underline along the entire bottom edge
		canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
	}

	private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
		private int[] colors;

		@Override
		public final int getIndicatorColor(int position) {
			// The modulo wraps positions, so with one color every tab uses it; an empty array
			// makes the modulo throw ArithmeticException.
			return colors[position % colors.length];
		}

		void setColors(int... colors) {
			this.colors = colors;
		}
	}
}
