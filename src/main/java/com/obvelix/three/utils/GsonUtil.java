/*
 * Wraps one lazily created Gson instance that converts between JSON text and objects. Any
 * conversion exception becomes a printed stack trace and a fallback value.
 */
package com.obvelix.three.utils;

import com.google.gson.Gson;

public class GsonUtil {

    private static GsonUtil INSTANCE;
    private Gson mGson;

    private GsonUtil() {
        mGson = new Gson();
    }

    public static GsonUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GsonUtil();
        }
        return INSTANCE;
    }

    /**
     * Returns null when parsing fails, so callers must null-check the result.
     */
    public <T> T jsonToBean(String jsonString, Class<T> cls) {
        T t = null;
        try {
            t = mGson.fromJson(jsonString, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Returns an empty string rather than null when serialization throws.
     */
    public String beanToJson(Object object) {
        String s = "";
        try {
            s = mGson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
}
