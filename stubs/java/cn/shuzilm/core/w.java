package cn.shuzilm.core;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the device-ID SDK (its service is not here): init with the app key, options, and
 * id queries answered on a worker thread with ids derived from the device's ANDROID_ID. Before an
 * init with a non-empty app key every query answers "".
 */
public class w {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "du-sdk");
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, String> options = new HashMap<>();
    private static String appKey;

    /**
     * Init with the app key.
     */
    public static void m(Context context, String key, boolean flag) {
        appKey = key;
    }

    /**
     * Sets a collection option.
     */
    public static void p(String name, String value) {
        options.put(name, value);
    }

    /**
     * Device-id query: an id derived from the app key and the ANDROID_ID.
     */
    public static void h(Context context, String a, String b, boolean flag, v listener) {
        answer(listener, derive(context, appKey + ":"));
    }

    /**
     * OAID query: a UUID derived from the ANDROID_ID.
     */
    public static void d(Context context, v listener) {
        answer(listener, derive(context, ""));
    }

    private static String derive(Context context, String prefix) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (appKey == null || appKey.isEmpty() || androidId == null || androidId.isEmpty()) {
            return "";
        }
        return UUID.nameUUIDFromBytes((prefix + androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static void answer(v listener, String id) {
        WORKER.execute(() -> listener.a(id));
    }
}
