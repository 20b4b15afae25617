package com.q1.sdk.entity;

/**
 * Plain JSON body of an HTTP error reply of the SDK API.
 */
public class ErrorEntity {
    private int errorCode;
    private String message;
    private String data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
