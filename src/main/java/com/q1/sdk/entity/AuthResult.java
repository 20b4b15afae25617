/*
 * A mutable bean in which every field has a getter and setter, and toString prints all three
 * fields.
 */
package com.q1.sdk.entity;

/**
 * 实名认证结果，result 为 0 表示成功，否则为服务端错误码。
 */
public class AuthResult {

    /**
     * Defaults to 0, so a new instance reads as success until a code is set.
     */
    private int result;
    private String message;
    private int age;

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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public String toString() {
        return "AuthResult{result=" + result + ", message='" + message + "', age=" + age + '}';
    }
}
