/* Stand-in for the CC component bus (see IComponent): the answer of a call. */
package com.billy.cc.core.component;

import java.util.HashMap;
import java.util.Map;

public class CCResult {

    private static final String KEY_NO_KEY = "<KEY_NO_KEY>";

    /**
     * This stub keeps no result code, unlike CC's CCResult, which has one.
     */
    private final boolean success;
    private final String errorMessage;
    private final Map<String, Object> data = new HashMap<>();

    private CCResult(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public static CCResult success() {
        return new CCResult(true, null);
    }

    public static CCResult successWithNoKey(Object value) {
        CCResult result = success();
        result.data.put(KEY_NO_KEY, value);
        return result;
    }

    public static CCResult error(String message) {
        return new CCResult(false, message);
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataItemWithNoKey() {
        return (T) data.get(KEY_NO_KEY);
    }
}
