/*
 * Maps small table numbers to table names and names back to numbers, building a new HashMap on
 * each call.
 */
package com.zenlavex.lib.wiwo.util;

import java.util.HashMap;
import java.util.Map;

public class TableUtil {
    public static String getTableNameByTableNo(int tableNo) {
        Map<Integer, String> tableNoAndName = new HashMap<Integer, String>();
        tableNoAndName.put(1, "version");


        tableNoAndName.put(2, "power");
        tableNoAndName.put(3, "timing");

        tableNoAndName.put(4, "gateway");
        tableNoAndName.put(5, "countdown");
        tableNoAndName.put(6, "device");


        // Any number outside 1 to 6 is missing from the map and gives null.
        return tableNoAndName.get(tableNo);
    }

    public static int getTableNoByTableName(String tableNo) {
        Map<String, Integer> tableNoAndName = new HashMap<String, Integer>();
        tableNoAndName.put("outletVersion", 1);


        tableNoAndName.put("power", 2);
        tableNoAndName.put("timing", 3);
        tableNoAndName.put("gateway", 4);

        // Only four names are mapped, and "outletVersion" maps to 1 even though number 1 maps to
        // "version". Any other name makes get return null, which throws NullPointerException when
        // unboxed to int.
        return tableNoAndName.get(tableNo);
    }

}
