package com.selnovik.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON through Gson. An empty or null text reads as null.
 */
public class JsonUtil {

    /**
     * Gson instances are thread-safe, so one shared instance serves every caller.
     */
    private static final Gson sGson = new Gson();

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }

    /** The result is typed by the caller, so a Class<? extends X> gives an X. */
    @SuppressWarnings("unchecked")
    public static <T> T toObject(String json, Class<?> clazz) {
        // The cast is unchecked: a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) sGson.fromJson(json, clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> toList(String json, Class<T> clazz) {
        // The parameterized type keeps the element class. A raw List would give Gson's maps
        // instead of T.
        return (List<T>) sGson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
