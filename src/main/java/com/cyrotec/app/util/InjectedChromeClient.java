package com.cyrotec.app.util;

import android.webkit.WebChromeClient;

// SKELETON: to be written
public class InjectedChromeClient extends WebChromeClient {
    public InjectedChromeClient(Class<?> injectedCls) {
    }

    public static class JsCallback {
        public void setPermanent(boolean permanent) {
        }

        public void apply(Object... args) throws JsCallbackException {
        }

        public static class JsCallbackException extends Exception {
        }
    }
}
