package com.q1.sdk.entity;

/**
 * Reply of the SDK API. The encrypted replies carry errorCode (0 = success), message, result and
 * data ("-1" asks the captcha screens for a link); the coupon-exchange reply is plain JSON with
 * code (1 = success) and message.
 */
public class Response<T> {
    private int errorCode;
    private int code;
    private String message;
    private T result;
    private String data;

    public int getErrorCode() {
        return errorCode;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Response{errorCode=" + errorCode + ", code=" + code + ", message='" + message
                + "', result=" + result + ", data='" + data + "'}";
    }
}
