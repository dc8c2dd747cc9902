package com.huawei.game.gpm.internal.utils;

import android.text.TextUtils;

public class LogUtil {
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_ERROR = 2;
    public static final int LEVEL_WARN = 3;
    public static final int LEVEL_INFO = 4;

    // 日志最低等级
    public static int logLevel;

    /**
     * logLevel, default value is 0 - none
     * @param level level
     * @param path path
     */
    public static void setLogLevel(int level, String path) {
        // An out-of-range level or an empty path is ignored and the current level is kept.
        if (level > LEVEL_INFO || level < LEVEL_NONE || TextUtils.isEmpty(path)) {
            return;
        }

        // The Java field is set first, so isLoggable filters with the same level that native
        // logging receives.
        logLevel = level;
        nativeSetLog(level, path);
    }

    /**
     * used to log DEBUG info, log level should be set and at most LEVEL_DEBUG
     * @param tag tag
     * @param msg msg
     */
    public static void logDebug(String tag, String msg) {
        if (!isLoggable(LEVEL_DEBUG, tag, msg)) {
            return;
        }

        nativeLog(LEVEL_DEBUG, tag, msg);
    }

    /**
     * used to log INFO, log level should be set and at most LEVEL_INFO
     * @param tag tag
     * @param msg msg
     */
    public static void logInfo(String tag, String msg) {
        if (!isLoggable(LEVEL_INFO, tag, msg)) {
            return;
        }

        nativeLog(LEVEL_INFO, tag, msg);
    }

    /**
     * used to log ERROR, log level should be set and at most LEVEL_ERROR
     * @param tag tag
     * @param msg msg
     */
    public static void logError(String tag, String msg) {
        if (!isLoggable(LEVEL_ERROR, tag, msg)) {
            return;
        }

        nativeLog(LEVEL_ERROR, tag, msg);
    }

    /**
     * used to log WARNING, log level should be set and at most LEVEL_WARN
     * @param tag tag
     * @param msg msg
     */
    public static void logWarn(String tag, String msg) {
        if (!isLoggable(LEVEL_WARN, tag, msg)) {
            return;
        }

        nativeLog(LEVEL_WARN, tag, msg);
    }

    /**
     * A message passes when its level is at least logLevel. With logLevel 3 (WARN), logError (2)
     * is dropped but logInfo (4) is written. logLevel 0, which is the default, silences
     * everything.
     */
    public static boolean isLoggable(int level, String tag, String msg) {
        if (logLevel == LEVEL_NONE) {
            return false;
        }

        if (level < logLevel) {
            return false;
        }

        // An empty tag or message is dropped at any level.
        if (TextUtils.isEmpty(tag)) {
            return false;
        }

        if (TextUtils.isEmpty(msg)) {
            return false;
        }

        return true;
    }
    public static native void nativeSetLog(int level, String path);
    public static native void nativeLog(int type, String tag, String msg);
}
