/*
 * Sends JSON POST requests over HTTPS and turns the replies into ApiResponse objects. It also owns
 * the single worker thread that initialisation runs on. request builds an SSL context, opens the
 * connection with openConnection, writes the body produced by toJson, and hands the connection to
 * parseResponse, which reads text through readStream. Every call blocks its thread until the reply
 * is read or a 5-second timeout fires.
 */
package app.core.net;

import android.text.TextUtils;

import app.core.exception.GpmException;
import app.gpm.request.ApiRequest;
import app.gpm.request.ApiResponse;

import sdk.secure.ssl.CertTrustManager;
import sdk.secure.ssl.SslProvider;

import com.huawei.game.gpm.GpmManager;
import com.huawei.game.gpm.internal.utils.LogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

public class HttpClient {
    public static final String cs = "UTF-8";
    /**
     * Used as both the connect and the read timeout, in milliseconds.
     */
    public static final int timeoutMi = 5000;
    public static final String postMethod = "POST";
    public static final String TAG = "b";
    public static final String jsonContent = "application/json";
    public static final String jsonContentUtf8 = "application/json;charset=UTF-8";

    // 线程池（单线程）用于请求
    public static Executor executor = new ThreadPoolExecutor(1, 1, 300, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // The pool has one core and one maximum thread with an unbounded queue. Tasks
                    // therefore run one at a time in submission order and are not rejected for
                    // lack of capacity. Its only worker is named Gpm-Thread.
                    return new Thread(r, "Gpm-Thread");
                }
            }
    );

    /**
     * 执行HTTP请求并解析响应
     *
     * @param request API请求
     * @param clazz   响应类
     * @return 解析后的响应对象
     * @throws GpmException 请求异常
     */
    public static <T> ApiResponse request(ApiRequest request, Class<T> clazz) throws GpmException {
        // Returns null when no SSL context can be built or the status is not 2xx. I/O errors,
        // including a malformed URL, become 3001. The connection is disconnected on every path.
        HttpsURLConnection connection = null;
        try {
            SSLContext sslContext = createSslContext();

            if (null == sslContext) {
                LogUtil.logInfo(TAG, "Get ssl context fail.");
                return null;
            }

            // This instance is discarded; parseResponse builds its own. Creating it here makes a
            // class without a usable no-arg constructor fail with 1001 before any network traffic.
            ApiResponse resp = (ApiResponse) clazz.newInstance();
            connection = openConnection(request.getUrl(), postMethod);
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
            connection.setRequestProperty("Content-Type", jsonContentUtf8);
            connection.setRequestProperty("Accept", jsonContent);
            connection.setDoOutput(true);
            // toJson returns at least "{}", so a body is always written. Getting the output stream
            // opens the connection, so the following connect() finds it already open.
            writeBody(connection, toJson(request.toParams()));
            connection.connect();
            resp = parseResponse(connection, clazz);
            LogUtil.logError(TAG, "get response code:" + (resp == null ? -1 : resp.getCode()));
            return resp;
        } catch (IllegalAccessException | InstantiationException e) {
            LogUtil.logInfo(TAG, "Init ssl context fail.");
            throw new GpmException(1001, "");
        } catch (IOException e) {
            throw new GpmException(3001, "");
        } finally {
            disconnect(connection);
        }
    }

    /**
     * 解析HTTP响应
     *
     * @param con  https连接
     * @param clazz 响应类
     */
    public static <T> ApiResponse parseResponse(HttpsURLConnection con, Class<T> clazz) throws IOException {
        // Returns null for any non-success status or any other exception. An I/O error is passed
        // on, so request reports it as 3001. The error body is read but then discarded with the
        // object.
        try {

            ApiResponse resp = (ApiResponse) clazz.newInstance();

            // getResponseCode blocks until the status line arrives; isSuccess then chooses between
            // the input and error streams.
            resp.setCode(con.getResponseCode());
            if (resp.isSuccess()) {
                resp.parseBody(readStream(con.getInputStream()));
            } else {
                resp.setMessage(readStream(con.getErrorStream()));
                return null;
            }
            return resp;
        } catch (IOException e) {
            LogUtil.logInfo(TAG, "Read response fail.");
            throw e;
        } catch (Exception e) {
            LogUtil.logInfo(TAG, "Parse response fail.");
            return null;
        }

    }

    /**
     * 读取输入流内容
     *
     * @param stream 输入流
     * @return 字符串内容
     */
    public static String readStream(InputStream stream) {
        // A null stream and a read error both yield an empty string. Text read before an error is
        // discarded.
        if (stream == null) {
            return "";
        }
        BufferedReader bufferedRead = new BufferedReader(new InputStreamReader(stream, Charset.forName(cs)));

        StringBuilder strBuffer = new StringBuilder();
        try {

            String lineStr;
            // Each line is stored with the platform line separator in place of its original
            // ending. Reading stops once the appended text exceeds maxBodyBytes characters, so the
            // result can pass the cap by at most one line.
            while (((lineStr = bufferedRead.readLine()) != null)
                    && (strBuffer.append(lineStr + System.lineSeparator()).length() <= NetLimits.maxBodyBytes)) {
            }
            return strBuffer.toString();
        } catch (IOException ie) {
            LogUtil.logInfo(TAG, "Read error.");
        } finally {
            try {
                bufferedRead.close();
            } catch (IOException ie) {
                LogUtil.logWarn(TAG, "Close error.");
            }
        }
        return "";
    }

    /**
     * 将Map转换为JSON字符串
     *
     * @param params 请求参数
     * @return JSON字符串
     */
    public static String toJson(Map<String, String> params) {

        if (params == null || params.isEmpty()) {
            return "{}";
        }
        StringBuilder str = new StringBuilder();
        str.append('{');
        // Every value is written as a JSON string, so {a=1, b=2} becomes {"a":"1","b":"2"}. A null
        // key or value becomes the text null through String.valueOf.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            str.append('"')
                    .append(escapeJson(entry.getKey()))
                    .append("\":")
                    .append('"')
                    .append(escapeJson(entry.getValue()))
                    .append("\",");

        }
        // Each entry ends with a comma, and this turns the last comma into the closing brace.
        str.setCharAt(str.length() - 1, '}');

        return str.toString();
    }

    // 转义 JSON 字符串中的反斜杠和引号
    private static String escapeJson(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again; a"b becomes a\"b.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * 获取线程池
     *
     * @return Executor
     */
    public static Executor getExecutor() {
        return executor;
    }


    /**
     * 创建 SSLContext（含证书）
     *
     * @return SSLContext
     */
    public static SSLContext createSslContext() {
        try {
            // Builds and initialises a fresh context on each call, with a CertTrustManager made
            // from the app context. Any failure gives null, and request then returns null without
            // sending anything.
            SSLContext sslContext = SslProvider.getSslContext();
            CertTrustManager certTrustManager = new CertTrustManager(GpmManager.getContext());
            sslContext.init(null, new X509TrustManager[]{certTrustManager}, new SecureRandom());
            return sslContext;
        } catch (Exception e) {
            LogUtil.logInfo(TAG, "Set ssl context error.");
        }
        return null;
    }

    /**
     * 写入请求体（JSON）
     *
     * @param con   https连接
     * @param input 请求体内容
     */
    public static void writeBody(HttpsURLConnection con, String input) throws IOException {
        // Empty input skips writing. Otherwise try-with-resources closes the output stream, which
        // finishes the body before the response is read.
        if (TextUtils.isEmpty(input)) {
            return;
        }
        try (DataOutputStream out = new DataOutputStream(con.getOutputStream())) {
            out.writeBytes(input);
        }
    }

    /**
     * 打开 HTTPS 连接
     *
     * @param url 请求地址
     * @param requestMethod     请求方法
     * @return HttpsURLConnection
     */
    public static HttpsURLConnection openConnection(String url, String requestMethod) throws IOException {
        // The URL must use https; any other connection type fails this cast with
        // ClassCastException, which request does not catch.
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection();
        httpsURLConnection.setRequestMethod(requestMethod);
        httpsURLConnection.setConnectTimeout(timeoutMi);
        httpsURLConnection.setReadTimeout(timeoutMi);
        httpsURLConnection.setUseCaches(false);
        httpsURLConnection.setDoInput(true);

        return httpsURLConnection;
    }

    /**
     * Null-safe and swallows failures, so calling it from request's finally block cannot replace
     * that method's result or exception.
     */
    public static void disconnect(HttpsURLConnection con) {
        try {
            if (con != null) {
                con.disconnect();
            }
        } catch (Exception e) {
            LogUtil.logWarn(TAG, "close connection exception happen.");
        }
    }
}
