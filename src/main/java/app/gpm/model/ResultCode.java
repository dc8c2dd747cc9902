/*
 * Integer result codes shared as constants: CODE_OK is 0, and each failure kind has its own value.
 */
package app.gpm.model;

public interface ResultCode {
    int CODE_OK = 0;

    int CODE_AUTH_FAILED = 1001;

    int CODE_CONFIG_FAILED = 2001;

    int CODE_NETWORK_FAILED = 2002;

    int CODE_TIMEOUT = 2003;

    int CODE_SERVER_FAILED = 3001;
}
