package com.valrovan.sdk.notifications.core.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrovan.sdk.core.util.Logger;

/**
 * Parses a dialog's JSON content into its model with Gson. The result is never null: empty or
 * malformed text gives an empty model, whose texts are "".
 */
public class JsonParser<T> {

    private static final Gson GSON = new Gson();

    private final Class<T> type;

    private JsonParser(Class<T> type) {
        this.type = type;
    }

    public static <T> JsonParser<T> of(Class<T> type) {
        return new JsonParser<>(type);
    }

    public T parse(String json) {
        T value = null;
        try {
            value = GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            Logger.warn("Bad " + type.getSimpleName() + " JSON: " + e.getMessage());
        }
        if (value != null) {
            return value;
        }
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
