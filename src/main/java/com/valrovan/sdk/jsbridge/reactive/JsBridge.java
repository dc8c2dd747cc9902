package com.valrovan.sdk.jsbridge.reactive;

import android.webkit.JavascriptInterface;

import com.valrovan.sdk.core.util.Logger;
import com.valrovan.sdk.jsbridge.reactive.annotation.ValroVanJavascriptInterface;

import org.json.JSONArray;

import java.lang.reflect.Method;

/**
 * Lets a web page call the {@link ValroVanJavascriptInterface} methods of its adapters by name:
 * {@code lnsdk.invoke("saveImg", JSON.stringify([url]))}; the arguments are a JSON array of strings.
 */
public class JsBridge {
    /** The name the page sees the bridge under. */
    public static final String NAME = "lnsdk";

    private final Object[] mAdapters;

    public JsBridge(Object... adapters) {
        mAdapters = adapters;
    }

    @JavascriptInterface
    public void invoke(String method, String args) {
        try {
            JSONArray array = new JSONArray(args == null || args.isEmpty() ? "[]" : args);
            Object[] values = new Object[array.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = array.getString(i);
            }
            for (Object adapter : mAdapters) {
                for (Method m : adapter.getClass().getMethods()) {
                    if (m.getName().equals(method) && m.getParameterCount() == values.length
                            && m.isAnnotationPresent(ValroVanJavascriptInterface.class)) {
                        m.invoke(adapter, values);
                        return;
                    }
                }
            }
            Logger.warn("js method not found: " + method);
        } catch (Exception e) {
            Logger.warn("js method " + method + " failed: " + e);
        }
    }
}
