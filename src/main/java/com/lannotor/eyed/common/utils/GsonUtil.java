/*
 * Converts between JSON and objects through one shared Gson instance.
 */
package com.lannotor.eyed.common.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to bean and back.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T jsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * Takes a Type rather than a Class so generic targets, such as a list of beans built with
     * Gson's TypeToken, keep their element type.
     */
    public static <T> T jsonToBean(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String beanToJson(Object bean) {
        return GSON.toJson(bean);
    }
}
