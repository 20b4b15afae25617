/*
 * A mutable bean of a code and a message, shaped like AuthResult but without age.
 */
package com.q1.sdk.entity;

/**
 * 绑定账号结果，result 为 0 表示成功。
 */
public class BindingResult {

    /**
     * Defaults to 0, so a new instance reads as success until a code is set.
     */
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "BindingResult{result=" + result + ", message='" + message + "'}";
    }
}
