/*
 * Holds string constants naming three map coordinate types and a public five-value float weight
 * array rising from 0.1 to 0.8.
 */
package com.lannotor.eyed.home.search.utils;

/**
 * 坐标系常量定义
 */
public class ConstantsUtils {
    public static final String CoorType_GCJ02 = "gcj02";//国测局加密坐标，适用于国内地图
    public static final String CoorType_BD09LL = "bd09ll";//百度经纬度坐标
    public static final String CoorType_BD09MC = "bd09";//百度墨卡托米制坐标


    /**
     * 热度标签-权重比重
     */
    public static float[] EARTH_WEIGHT = new float[]{0.1F, 0.2F, 0.4F, 0.6F, 0.8F};
}
