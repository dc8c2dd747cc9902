package com.valrovan.sdk.dto;

/**
 * The SDK backend's answer: code 0 is success, anything else an error with its message.
 */
public class BaseResponse {
    public int code;
    public String msg;
}
