/*
 * Builds a navigation link for Baidu Maps or AMap from a LocationBean's coordinates. Both public
 * methods pass that link to open. open launches the link when an installed app can handle it, and
 * otherwise shows a toast naming the missing app.
 */
package com.lannotor.eyed.home.home.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.home.home.entity.LocationBean;

/**
 * Hands a place to an installed navigation app (Baidu Maps or AMap) to route there; without the
 * app the user is told so.
 */
public class MapUtils {

    public static void openBaiduMap(Context context, LocationBean bean) {
        // A null address becomes an empty name. Uri.encode escapes the address so characters such
        // as '|' or '&' in it cannot split the link's parameters.
        open(context, "baidumap://map/direction?destination=latlng:" + bean.getLatitude() + "," + bean.getLongitude()
                + "|name:" + Uri.encode(bean.getAddress() == null ? "" : bean.getAddress()) + "&mode=driving", "百度地图");
    }

    public static void openAMap(Context context, LocationBean bean) {
        open(context, "androidamap://navi?sourceApplication=" + context.getPackageName() + "&lat=" + bean.getLatitude()
                + "&lon=" + bean.getLongitude() + "&dev=0&style=2", "高德地图");
    }

    private static void open(Context context, String uri, String appName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // resolveActivity returns null when no app claims the link's scheme; returning here keeps
        // startActivity from throwing ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ToastUtil.showShort(context, "未安装" + appName);
            return;
        }
        context.startActivity(intent);
    }
}
