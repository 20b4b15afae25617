/*
 * Setters fill the timing and status fields, and api is the only field with a getter.
 */
package com.q1.sdk.entity;

/**
 * 网络请求耗时上报，按字段名序列化为 sdkdata。
 */
public class HttpUploadEntity {

    /**
     * The field names are the keys in the serialized form, so renaming a field changes the
     * uploaded data.
     */
    private String api;
    private long cost;
    private long starttime;
    private long endtime;
    private String viewID;
    private String message;
    private int statuscode;

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    /**
     * Set separately rather than worked out from starttime and endtime, so the caller keeps them
     * consistent. For example, start 1000 and end 1250 give cost 250.
     */
    public void setCost(long cost) {
        this.cost = cost;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public void setViewID(String viewID) {
        this.viewID = viewID;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatuscode(int statuscode) {
        this.statuscode = statuscode;
    }

    @Override
    public String toString() {
        // Values are printed unquoted and unescaped, so a message containing commas or braces
        // blurs the fields.
        return "{api=" + api + ", cost=" + cost + ", starttime=" + starttime + ", endtime=" + endtime
                + ", viewID=" + viewID + ", message=" + message + ", statuscode=" + statuscode + '}';
    }
}
