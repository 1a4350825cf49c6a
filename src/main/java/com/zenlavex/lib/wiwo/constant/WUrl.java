/*
 * Static holder of server endpoint strings: a host lookup address, four backup-related endpoints,
 * and a builder for a place-ID query URL.
 */
package com.zenlavex.lib.wiwo.constant;

public class WUrl {

    public static final String SERVER_HOST = "http://server.example/getHost";

    // 根据国家名和城市名查找城市的ID
    public static String getCityPlaceIdURL(String countryName, String cityName) {
        // The names are concatenated as given, without URL encoding, so spaces or '&' in them
        // change the query.
        String url = "http://places.example/getPlaceId?country=" + countryName + "&city=" + cityName;
        return url;
    }

    /*****************************************  备份相关的  ********************************************/
    //备份接口
    public static final String URL_BACKUP = "http://server.example/jsp/backup.jsp";
    //恢复接口
    public static final String RECOVERY = "http://server.example/jsp/getBackup.jsp";
    //获取备份列表
    public static final String URL_OBTAIN_BACKUPS = "http://server.example/jsp/getBackupList.jsp";

    //删除备份
    public static final String URL_DELETE = "http://server.example/jsp/delBackup.jsp";

}
