package com.huawei.appgallery.log;

/**
 * Stand-in for AppGallery's log library: a named logger that keeps its tag and level.
 */
public class LogAdaptor {
    public final String tag;
    public final int level;

    public LogAdaptor(String tag, int level) {
        this.tag = tag;
        this.level = level;
    }
}
