/*
 * Wraps one shared Gson instance with default settings to turn objects into JSON and back, by
 * class or by a full generic Type.
 */
package com.melvara.base.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GSONUtil {

    /**
     * Gson instances are thread-safe, so one instance serves every call.
     */
    private static final Gson GSON = new Gson();

    private GSONUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * For generic targets, e.g. a TypeToken's type for List&lt;CityInfo&gt;.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
