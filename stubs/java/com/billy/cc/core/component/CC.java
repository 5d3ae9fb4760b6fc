/*
 * Stand-in for the CC component bus (see IComponent): routes a call to the component registered
 * under the builder's name, on the caller's thread, and returns the result the component sends.
 */
package com.billy.cc.core.component;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CC {

    private static final String KEY_NO_KEY = "<KEY_NO_KEY>";
    private static final Map<String, IComponent> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, CC> CALLS = new ConcurrentHashMap<>();
    private static Application application;

    private final String componentName;
    private final String callId = UUID.randomUUID().toString();
    private String actionName;
    private Context context;
    private final Map<String, Object> params = new HashMap<>();
    private CCResult result;

    private CC(String componentName) {
        this.componentName = componentName;
    }

    /** The application, the context of calls that set none. */
    public static void init(Application app) {
        application = app;
    }

    public static void registerComponent(IComponent component) {
        COMPONENTS.put(component.getName(), component);
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(new CC(componentName));
    }

    public static void sendCCResult(String callId, CCResult result) {
        CC cc = CALLS.get(callId);
        if (cc != null) {
            cc.result = result;
        }
    }

    public CCResult call() {
        IComponent component = COMPONENTS.get(componentName);
        if (component == null) {
            return CCResult.error("no component named " + componentName);
        }
        CALLS.put(callId, this);
        try {
            // The boolean that onCall returns is ignored in this stub, unlike CC, which waits for
            // a later sendCCResult when it is true; here, a result sent after call() returns finds
            // no entry and is dropped.
            component.onCall(this);
        } finally {
            CALLS.remove(callId);
        }
        return result != null ? result : CCResult.error("no result from " + componentName);
    }

    public String getCallId() {
        return callId;
    }

    public String getActionName() {
        return actionName;
    }

    public Context getContext() {
        return context != null ? context : application;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) {
        return (T) params.get(key);
    }

    public <T> T getParamItemWithNoKey() {
        return getParamItem(KEY_NO_KEY);
    }

    public static class Builder {
        private final CC cc;

        private Builder(CC cc) {
            this.cc = cc;
        }

        public Builder setActionName(String actionName) {
            cc.actionName = actionName;
            return this;
        }

        public Builder setContext(Context context) {
            cc.context = context;
            return this;
        }

        public Builder addParam(String key, Object value) {
            cc.params.put(key, value);
            return this;
        }

        public Builder setParams(Map<String, ?> params) {
            cc.params.clear();
            cc.params.putAll(params);
            return this;
        }

        public Builder setParamWithNoKey(Object value) {
            return addParam(KEY_NO_KEY, value);
        }

        public CC build() {
            return cc;
        }
    }
}
