/*
 * Holds fixed configuration values as compile-time constants grouped in nested interfaces. The
 * groups cover region, state codes, timeouts, header names, retry settings, OAuth2 grant type and
 * the remote-configuration query method. Each group is read by name, for example
 * ApiConstants.HeaderKeys.tokenHeader.
 */
package app.core.constant;

public class ApiConstants {

    /**
     * Fields declared in an interface are implicitly public, static and final, so nothing here can
     * be reassigned at runtime.
     */
    public interface RegionConfig {
        String regionCode = "CN";
        String haServicePackage = "com.huawei.gamecenter.gpm.haserver";
    }

    public interface StateCodes {
        int stateInit = 0;
        int stateRunning = 1;
        int stateDone = 3;
    }

    public interface TimeoutConfig {
        long timeoutShort = 10;
        long timeoutLong = 600;
        long timeoutMax = 1000;
    }

    /**
     * HTTP头相关常量
     */
    public interface HeaderKeys {
        String tokenHeader = "x-hasdk-token";
        String clientIdHeader = "x-hasdk-clientid";
        int requestLimit = 10;
    }

    public interface RetryConfig {
        int retryCount = 1;
        int maxAttempts = 1;
        long retryIntervalMillis = 300;
    }

    /**
     * OAuth2认证类型
     */
    public interface GrantType {
        String clientCredentials = "client_credentials";
    }


    public interface GpdsApi {
        String queryMethod = "client.gpds.remote.configuration.query";
    }
}
