package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart's ValueFormatter (2.0.x): turns a chart value into its label.
 */
public interface ValueFormatter {
	String getFormattedValue(float value);
}
