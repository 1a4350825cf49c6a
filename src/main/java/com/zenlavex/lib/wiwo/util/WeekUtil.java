/*
 * Turns a numeric weekday mask into day names from a string array, and builds that mask from day
 * numbers. parseWeeks fills an eight-position binary string and converts it through StringUtil.
 * getWeek reads the bit string of the mask's low byte back into names.
 */
package com.zenlavex.lib.wiwo.util;

import android.content.Context;

import com.zenlavex.library.wiwo.R;

public class WeekUtil {
	private static final String TAG="WeekUtil";

	public static String getWeek(Context context,int week){
		String[] weekArray=context.getResources().getStringArray(R.array.week);
		return getWeek(context, week, weekArray);
	}
	
	public static String getWeek(Context context,int week,String[]weekArray){
		String weekStr=null;
		// A zero mask gives null, not an empty string.
		if (week==0) {
			return weekStr;
		}
		// The first character is dropped; then a '1' at position 0 selects weekArray[0] and a '1'
		// at position i of 1 or more selects weekArray[7-i].
		String weekBinary=StringUtil.byte2BinaryString((byte)week).substring(1);
		char[] weekCharArray=weekBinary.toCharArray();
		StringBuffer weekStrBuff=new StringBuffer();
		int length=weekCharArray.length;
		System.out.println();
		for (int i = 0; i < length; i++) {
			System.out.print(i+" ");
			if (i>0) {
				if (weekCharArray[i]=='1') {
					weekStrBuff.append(weekArray[7-i]+" ");//周日-周六对应下标：0-7
				}
			}else if (i==0) {
				if (weekCharArray[i]=='1') {
					weekStrBuff.append(weekArray[i]+" ");//周日-周六对应下标：0-7
				}
			}
		}
		System.out.println();
		weekStr=weekStrBuff.toString();
		LibLog.d(TAG, "getWeek()-week:"+week+",weekBinary:"+weekBinary+",weekStr: "+weekStr);
		return weekStr;
	}
	
	/**
	 * 获得数值类型的周期
	 * @param args
	 */
	public static int parseWeeks(int...args){
		int weeks=0;
		if (args==null||args.length<=0) {
			return weeks;
		}
		
		// Position 0 always holds "1"; day 1 sets position 1 and day d from 2 to 7 sets position
		// 9-d, so days 1 and 2 give "11000001".
		String[] weekBinaryArray={"1","0","0","0","0","0","0","0"};//逆序存放 时间跨度：用于识别算法
		
		int length=args.length;
		int week=0;
		int arraySize=weekBinaryArray.length;
		for (int i = 0; i < length; i++) {
			week=args[i];
			LibLog.d(TAG, "parseWeeks()-week:"+week);
			if (week==1) {//周日
				weekBinaryArray[1]="1";
			}else{//周日之外
				weekBinaryArray[arraySize-week+1]="1";
			}
		}
		
		StringBuffer weekBinaryBuff=new StringBuffer();
		for (int i = 0; i < weekBinaryArray.length; i++) {
			//按0-7顺序
			weekBinaryBuff.append(weekBinaryArray[i]);
		}
		String weekBinary=weekBinaryBuff.toString();
		weeks=StringUtil.binaryToDecimal(weekBinary);
		return weeks;
	}
}
