package com.valrovan.sdk.exception;

/**
 * A failed request to the SDK backend: the backend's or the transport's code and message.
 */
public class NetworkError {
    private final int code;
    private final String message;

    public NetworkError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
