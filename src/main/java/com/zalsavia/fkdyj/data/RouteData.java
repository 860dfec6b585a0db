/*
 * Shared static settings: file names for stored guest credentials, the config cache directory, and
 * version and channel strings.
 */
package com.zalsavia.fkdyj.data;

public class RouteData {
    public static String SAVE_ACCOUNT = "acount_lexuan.DAT";    //保存游客账号的路径
    public static String SAVE_PASSWORD = "password_lexuan.DAT"; //保存游客密码的路径
    public static String SAVE_ROUTE = "/beltetec/data/cache/"; //保存游戏配置文件路径
    public static String APP_VERSION = "15"; //游戏APP版本号
    public static String APP_CHANNEL = "hao123"; //游戏包渠道编号
}
