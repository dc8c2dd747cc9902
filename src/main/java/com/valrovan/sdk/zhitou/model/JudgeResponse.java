package com.valrovan.sdk.zhitou.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * The judge's reply: a code and, for a judged order, the virtual orders to hand on. Entry i of
 * amounts, orderIds, extras and delays (seconds) describe virtual order i.
 */
public class JudgeResponse {
    public int code;
    public Data data;

    public static class Data {
        public int type;
        public List<Integer> amounts;
        public List<String> orderIds;
        public List<String> extras;
        public List<Integer> delays;
    }

    /** Null for a body that is not such a JSON object. */
    public static JudgeResponse parse(String body) {
        try {
            return new Gson().fromJson(body, JudgeResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
