/*
 * A plain bean with a getter and setter for each of its four fields and no logic. The reader of
 * nativeType decides which page opens.
 */
package com.q1.sdk.entity;

/**
 * 用户中心的一条协议：有 nativeType 时打开原生页面，否则打开 url。
 */
public class AgreementEntity {

    /**
     * PERMISSION_DETAIL is the only native page kind this enum offers.
     */
    public enum NativeType {
        PERMISSION_DETAIL
    }

    private String title;
    private String url;
    private int pageType;
    /**
     * Null unless set, which selects the url branch described above.
     */
    private NativeType nativeType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public NativeType getNativeType() {
        return nativeType;
    }

    public void setNativeType(NativeType nativeType) {
        this.nativeType = nativeType;
    }
}
