/*
 * Exposes one shared LogAdaptor subclass instance, built with "SVK" and 1.
 */
package com.huawei.appgallery.serviceverifykit.log;

import com.huawei.appgallery.log.LogAdaptor;

public class SvkLog extends LogAdaptor {

    private SvkLog() {
        super("SVK", 1);
    }

    public static final SvkLog INSTANCE = new SvkLog();
}
