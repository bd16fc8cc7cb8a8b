/*
 * The constructor indexes the class's public static methods by name plus JavaScript argument types
 * and builds the injection script once. onProgressChanged injects that script, onJsPrompt
 * intercepts the page's bridge prompts, and call and invoke resolve the method key, convert the
 * arguments and serialize the outcome. Function arguments come back as JsCallback objects, which
 * later run the page's stored function through loadUrl.
 */
package com.cyrotec.app.util;

import android.app.Activity;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The page's bridge to the public static methods of a class whose first parameter is the WebView.
 * The injected script defines a global object named after the class with one function per method;
 * each call reaches onJsPrompt as {"method":..., "types":[...], "args":[...]} (a function argument
 * is kept in the page and sent as its index) and is answered with {"code":..., "result":...}.
 */
public class InjectedChromeClient extends WebChromeClient {
    private static final Gson gson = new Gson();

    private final String injectedName;
    /**
     * Key is the method name followed by "_" and the JS type of each parameter after the WebView,
     * e.g. show(WebView, String, int) becomes "show_string_number"; overloads coexist only when
     * these keys differ, since put overwrites.
     */
    private final Map<String, Method> methods = new HashMap<>();
    private final String script;

    public InjectedChromeClient(Class<?> injectedCls) {
        injectedName = injectedCls.getSimpleName();
        StringBuilder functions = new StringBuilder();
        for (Method method : injectedCls.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            // A public static method, inherited ones included, is indexed only if its first
            // parameter is exactly WebView.
            if (!Modifier.isStatic(method.getModifiers()) || params.length == 0 || params[0] != WebView.class) {
                continue;
            }
            StringBuilder key = new StringBuilder(method.getName());
            for (int i = 1; i < params.length; i++) {
                key.append('_').append(typeOf(params[i]));
            }
            methods.put(key.toString(), method);
            // Each JS function forwards under the bare method name, so overloads share one
            // function and are told apart only by the argument types sent.
            functions.append(method.getName()).append(":function(){return call(\"")
                    .append(method.getName()).append("\",arguments);},");
        }
        script = "javascript:(function(){if(window." + injectedName + ")return;var cbs=[];"
                + "var call=function(name,argv){var types=[],args=[];"
                + "for(var i=0;i<argv.length;i++){var a=argv[i],t=typeof a;"
                + "if(t==\"function\"){a=cbs.push(a)-1;}else if(t!=\"number\"&&t!=\"boolean\"){t=\"string\";}"
                + "types.push(t);args.push(a);}"
                + "return JSON.parse(prompt(JSON.stringify({method:name,types:types,args:args}))).result;};"
                + "window." + injectedName + "={" + functions
                + "callback:function(i,keep,args){var f=cbs[i];if(!keep)delete cbs[i];if(f)f.apply(null,args);}};})()";
    }

    /**
     * Mirrors the script's typeof mapping; every other parameter type, objects included, maps to
     * number, so such a parameter only matches a JS number.
     */
    private static String typeOf(Class<?> type) {
        if (type == String.class) {
            return "string";
        } else if (type == boolean.class || type == Boolean.class) {
            return "boolean";
        } else if (type == JsCallback.class) {
            return "function";
        }
        return "number";
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress > 25) {
            // the script defines the object only once per page
            view.loadUrl(script);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // JSON.stringify writes method as the first key, so bridge prompts start with {"method":;
        // any other prompt gets the default dialog handling.
        if (message == null || !message.startsWith("{\"method\":")) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        // The confirmed string becomes prompt's return value, which the script parses for its
        // result field.
        result.confirm(call(view, JsonParser.parseString(message).getAsJsonObject()));
        return true;
    }

    private String call(WebView view, JsonObject message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Object result = invoke(view, message);
            answer.put("code", 200);
            answer.put("result", result);
        } catch (Exception e) {
            // Exceptions thrown inside the target arrive wrapped in InvocationTargetException, so
            // the cause is reported, while a NoSuchMethodException has no cause and reports
            // itself. The page reads only result, so on failure it receives the exception text.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            LogUtil.ld("bridge call " + message + " failed: " + cause);
            answer.put("code", 500);
            answer.put("result", cause.toString());
        }
        return gson.toJson(answer);
    }

    private Object invoke(WebView view, JsonObject message) throws ReflectiveOperationException {
        // Rebuilds the key in the constructor's format, so a call with a different argument count
        // or types fails with NoSuchMethodException and a 500 answer.
        StringBuilder key = new StringBuilder(message.get("method").getAsString());
        for (JsonElement type : message.getAsJsonArray("types")) {
            key.append('_').append(type.getAsString());
        }
        Method method = methods.get(key.toString());
        if (method == null) {
            throw new NoSuchMethodException(key.toString());
        }
        JsonArray args = message.getAsJsonArray("args");
        Class<?>[] params = method.getParameterTypes();
        Object[] values = new Object[params.length];
        // The WebView always fills the first parameter, and JS argument i-1 fills parameter i.
        values[0] = view;
        for (int i = 1; i < params.length; i++) {
            JsonElement arg = args.get(i - 1);
            if (params[i] == JsCallback.class) {
                // The number received is the function's index in the page's cbs array.
                values[i] = new JsCallback(view, arg.getAsInt(), injectedName);
            } else if (params[i] == String.class && !arg.isJsonPrimitive() && !arg.isJsonNull()) {
                values[i] = arg.toString();
            } else {
                values[i] = gson.fromJson(arg, params[i]);
            }
        }
        return method.invoke(null, values);
    }

    /**
     * A function of the page, passed as an argument: apply calls it in the page.
     */
    public static class JsCallback {
        /**
         * Weak so that a pending callback does not keep the WebView alive.
         */
        private final WeakReference<WebView> webViewRef;
        private final int index;
        private final String injectedName;
        private boolean permanent;

        JsCallback(WebView view, int index, String injectedName) {
            webViewRef = new WeakReference<>(view);
            this.index = index;
            this.injectedName = injectedName;
        }

        /**
         * Keeps the page's function after it is called (else it is called once).
         */
        public void setPermanent(boolean permanent) {
            this.permanent = permanent;
        }

        public void apply(Object... args) throws JsCallbackException {
            final WebView view = webViewRef.get();
            // A collected WebView or a destroyed hosting Activity makes the call throw instead of
            // loading script.
            if (view == null || (view.getContext() instanceof Activity && ((Activity) view.getContext()).isDestroyed())) {
                throw new JsCallbackException("the WebView of callback " + index + " is gone");
            }
            StringBuilder call = new StringBuilder("javascript:").append(injectedName).append(".callback(")
                    .append(index).append(',').append(permanent).append(",[");
            for (int i = 0; i < args.length; i++) {
                // Strings are wrapped in double quotes and other values use toString; example:
                // index 3, not permanent, apply("ok", 2) gives
                // javascript:Name.callback(3,false,["ok",2]);.
                call.append(i > 0 ? "," : "").append(args[i] instanceof String ? "\"" + args[i] + "\"" : args[i]);
            }
            final String js = call.append("]);").toString();
            // WebView calls belong on the main thread, so calls from other threads are posted to
            // the view.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                view.loadUrl(js);
            } else {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.loadUrl(js);
                    }
                });
            }
        }

        public static class JsCallbackException extends Exception {
            public JsCallbackException(String message) {
                super(message);
            }
        }
    }
}
