package cn.shuzilm.core;

/**
 * Stand-in for the device-ID SDK's result listener: receives a queried id.
 */
public interface v {
    void a(String result);
}
