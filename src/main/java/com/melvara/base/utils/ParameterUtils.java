package com.melvara.base.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects request or screen parameters in call order: map() for intent extras and query maps,
 * gson() for a JSON request body.
 */
public class ParameterUtils {

    /**
     * Insertion order is kept. Setting a key again replaces its value but keeps its first
     * position.
     */
    private final Map<String, Object> mParameters = new LinkedHashMap<>();

    public static ParameterUtils newInstance() {
        return new ParameterUtils();
    }

    public ParameterUtils setParameter(String key, Object value) {
        mParameters.put(key, value);
        return this;
    }

    public Map<String, Object> map() {
        // This is the live map, so later setParameter calls show through it.
        return mParameters;
    }

    public String gson() {
        return GSONUtil.toJson(mParameters);
    }
}
