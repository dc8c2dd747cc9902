/*
 * Initialises the SDK in the background and reports the outcome as an integer code through the
 * callback held in InitParams. init stores the params and queues runInit on the shared
 * single-thread executor from HttpClient. doInit checks the native library, validates the params
 * and resolves a storage directory ending in /gpm. It then applies the log level, copies the CA
 * bundle into that directory, fetches an access token and remote config, and starts the native
 * side. Success reports 0, a GpmException reports its own code, and any other exception reports
 * 1001.
 */
package app.core.instance;

import android.text.TextUtils;

import app.core.exception.GpmException;
import app.core.net.HttpClient;
import app.gpm.client.ConfigClient;
import app.gpm.client.TokenClient;
import app.gpm.model.AccessToken;

import com.huawei.game.gpm.GpmManager;
import com.huawei.game.gpm.internal.utils.LogUtil;
import com.huawei.game.gpm.model.InitParams;
import com.huawei.game.gpm.model.RemoteConfig;
import com.huawei.hmf.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GpmInstance {
    public static final String logTag = "GpmInstance";
    /**
     * Overwritten by each init call before the task is queued; volatile so a read on any thread
     * sees the latest write. doInit works on its argument, not on this field.
     */
    public volatile InitParams initParams;

    /**
     * getInstance方法
     *
     * @return GpmInstance
     */
    public static GpmInstance getInstance() {
        return InstanceHolder.getInstance();
    }

    private void checkNativeLoaded() throws GpmException {
        if (!GpmManager.isNativeLoad()) {
            throw new GpmException(1001, "Load so fail.");
        }
    }

    private void notifyResult(InitParams param, int code) {
        if (param.getCb() != null) {
            LogUtil.logError(logTag, "init result " + code);
            param.getCb().onResult(code);
        }
    }

    /**
     * Holder idiom: the singleton is created when this nested class is first initialised, which
     * the JVM does lazily and only once.
     */
    public static class InstanceHolder {
        public static final GpmInstance instance = new GpmInstance();

        public static GpmInstance getInstance() {
            return instance;
        }
    }

    /**
     * Returns true when the path already is a directory or mkdirs creates it. A null or empty
     * path, a plain file at that path, or any thrown exception gives false.
     */
    private boolean ensureDirectory(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }

        File dir = new File(path);
        try {

            if (dir.isDirectory()) {
                return true;
            }

            return dir.mkdirs();
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * The params object, its context and client id are required. A token may replace the client
     * secret, but one of the two must be present. A missing user identity gives 2002 instead of
     * 2001.
     */
    private void validateParams(InitParams initParams) throws GpmException {
        if ((initParams == null) || (initParams.getContext() == null) || TextUtils.isEmpty(initParams.getAgcClientId())) {
            throw new GpmException(2001, "");
        }
        if (TextUtils.isEmpty(initParams.getAgcToken())) {
            if (TextUtils.isEmpty(initParams.getAgcClientSecret())) {
                throw new GpmException(2001, "");
            }
        }
        if (TextUtils.isEmpty(initParams.getUserIdentify())) {
            throw new GpmException(2002, "");
        }
    }

    /**
     * Mutates the params: an empty or unusable caller path is swapped for the app's internal files
     * directory, then "/gpm" is appended, so "/x/files" becomes "/x/files/gpm". The log-level and
     * certificate steps read this final path.
     */
    private void prepareStorePath(InitParams param) throws GpmException {

        if (TextUtils.isEmpty(param.getStorePath()) || !ensureDirectory(param.getStorePath())) {
            param.setStorePath(GpmManager.getContext().getFilesDir().getPath());
        }
        param.setStorePath(param.getStorePath() + "/gpm");
        if (!ensureDirectory(param.getStorePath())) {
            throw new GpmException(2001, "");
        }

    }

    /**
     * Returns null only to fit the callable that Tasks.callInBackground expects; the outcome is
     * delivered solely through the callback.
     */
    private Object runInit(InitParams initParams) {
        try {
            doInit(initParams);
            notifyResult(initParams, 0);
        } catch (GpmException e) {
            notifyResult(initParams, e.getErrorCode());
        } catch (Exception e) {
            notifyResult(initParams, 1001);
        }
        return null;
    }

    /**
     * The executor has one thread, so overlapping init calls run one after another rather than in
     * parallel.
     */
    private void initAsync(InitParams initParams) {
        Tasks.callInBackground(HttpClient.getExecutor(), () -> runInit(initParams));
    }

    /**
     * Level 0 leaves the logger unchanged; any other level is passed along with the already
     * resolved store path.
     */
    private void applyLogLevel(InitParams initParams) {
        if (initParams.getLogLevel() != 0) {
            LogUtil.setLogLevel(initParams.getLogLevel(), initParams.getStorePath());
        }

    }

    private void copyCertificate(InitParams param) throws GpmException {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Any existing copy is deleted first, so the bundle is rewritten from assets on every
            // init.
            File file = new File(param.getStorePath() + "/cacert.pem");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            // 最多复制 512KB
            int maxLen = 512 * 1024;
            byte[] buffer = new byte[10 * 1024];

            is = GpmManager.getContext().getAssets().open("cacert.pem");
            fos = new FileOutputStream(file);

            int currentLen = 0;
            // The limit is checked before each 10 KB read, so copying stops at end of stream or
            // after the first read that brings the total to 512 KB or beyond.
            while (currentLen < maxLen) {
                int length = is.read(buffer);
                if (length == -1) {
                    break;
                }
                currentLen += length;
                fos.write(buffer, 0, length);
            }
        } catch (IOException ie) {
            LogUtil.logInfo("GpmInstance", "IoException " + ie.toString());
            throw new GpmException(1001, "");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ie) {
                    LogUtil.logInfo("GpmInstance", "IoException " + ie.toString());
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ie) {
                    LogUtil.logInfo("GpmInstance", "IoException " + ie.toString());
                }
            }
        }


    }

    /**
     * The order matters: the path must be resolved before the log level and certificate steps use
     * it, and the token must be stored before the config request and native init.
     */
    private void doInit(InitParams initParams) throws GpmException {
        checkNativeLoaded();
        validateParams(initParams);
        prepareStorePath(initParams);
        applyLogLevel(initParams);
        copyCertificate(initParams);
        AccessToken accessToken = TokenClient.fetchAccessToken(initParams);
        // An empty token value fails with 2003. A null value throws NullPointerException, which
        // runInit reports as 1001.
        if (accessToken == null || accessToken.getValue().isEmpty()) {
            throw new GpmException(2003, "");
        }
        // Replaces any caller-supplied token, so the later steps receive the fetched one.
        initParams.setAgcToken(accessToken.getValue());
        //获取开关
        RemoteConfig config = ConfigClient.fetchRemoteConfig(initParams);
        // A missing config is replaced by a new RemoteConfig, so the switch check below runs
        // against its default values.
        if (null == config) {
            config = new RemoteConfig();
        }

        // The switch must equal the exact string "1". Short-circuit evaluation means nativeInit is
        // not called when the switch is off.
        if (!config.getServiceEnable().equals("1") || !GpmManager.nativeInit(initParams, config)) {
            throw new GpmException(1001, "");
        }
    }


    /**
     * 初始化方法
     *
     * @param initParams 初始化参数
     */
    public void init(InitParams initParams) {
        // Returns immediately; the result arrives later through the callback, on the executor
        // thread.
        this.initParams = initParams;
        initAsync(this.initParams);

    }


}
