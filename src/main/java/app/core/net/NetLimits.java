/*
 * Holds the 10 MiB size cap that readStream applies to response text.
 */
package app.core.net;

public class NetLimits {
    // 读取响应内容的最大长度
    public static final int maxBodyBytes = 1024 * 1024 * 10;
}
