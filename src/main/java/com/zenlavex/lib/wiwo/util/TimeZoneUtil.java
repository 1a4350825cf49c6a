/*
 * Stores and reads the time zone settings in the private SharedPreferences file "TimeZone": an id
 * string plus integer entries for the offset parts, a position and a DST flag. Each setter opens
 * the file, puts one key and commits, and each getter reads the same key back with a fixed
 * default. The setters and getters must use the same key strings, including the lowercase
 * "timeZonedecimal".
 */
package com.zenlavex.lib.wiwo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TimeZoneUtil {
    public static void saveTzId(Context context, String tzId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putString("tzId", tzId);
        // commit writes to disk synchronously on the calling thread and returns a success boolean,
        // which is ignored here.
        editor.commit();//提交修改
    }

    public static void saveTimeZoneInt(Context context, int timeZoneInt) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putInt("timeZoneInt", timeZoneInt);
        editor.commit();//提交修改
    }

    public static void saveTimeZoneDecimal(Context context, int timeZoneDecimal) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putInt("timeZonedecimal", timeZoneDecimal);
        editor.commit();//提交修改
    }

    public static void savePosition(Context context, int position) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putInt("position", position);
        editor.commit();//提交修改
    }

    public static void saveDST(Context context, int dst) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putInt("DST", dst);
        editor.commit();//提交修改
    }

    public static String getTzId(Context context) {
        // Gives "" when no id has been saved.
        return context.getSharedPreferences("TimeZone", Context.MODE_PRIVATE).getString("tzId", "");
    }

    public static int getTimeZoneInt(Context context) {
        // Gives -13 when nothing has been saved.
        return context.getSharedPreferences("TimeZone", Context.MODE_PRIVATE).getInt("timeZoneInt", -13);
    }

    public static int getTimeZonedecimal(Context context) {
        // Reads the same lowercase-'d' key that saveTimeZoneDecimal writes, and gives -1 when it
        // is unset.
        return context.getSharedPreferences("TimeZone", Context.MODE_PRIVATE).getInt("timeZonedecimal", -1);
    }

    public static int getPosition(Context context) {
        return context.getSharedPreferences("TimeZone", Context.MODE_PRIVATE).getInt("position", 0);
    }

    public static int getDST(Context context) {
        // Gives 1 when no DST value has been saved.
        return context.getSharedPreferences("TimeZone", Context.MODE_PRIVATE).getInt("DST", 1);
    }

}
