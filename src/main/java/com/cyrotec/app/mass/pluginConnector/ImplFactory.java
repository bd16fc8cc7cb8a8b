package com.cyrotec.app.mass.pluginConnector;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the implementation registered for an interface (registered by the app at start).
 */
public class ImplFactory {
    private static final Map<Class<?>, Object> impls = new HashMap<>();

    public static synchronized void register(Class<?> type, Object impl) {
        impls.put(type, impl);
    }

    public static synchronized Object getImpl(Class<?> type) {
        return impls.get(type);
    }
}
