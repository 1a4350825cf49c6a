/*
 * Formats chart values with digit grouping, exactly one decimal place and a trailing " $".
 */
package com.renbenix.mainaplication.util;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

public class MyValueFormatter implements ValueFormatter 
{
	private DecimalFormat mFormat;
	public MyValueFormatter() 
	{
		// Uses the default locale's symbols; in an English locale 1234.56f gives "1,234.6" and
		// 0.04f gives "0.0".
		mFormat = new DecimalFormat("###,###,###,##0.0");
	}

	@Override
	public String getFormattedValue(float value) 
	{
		return mFormat.format(value) + " $";
	}

}
