/*
 * An immutable row built by EventStore.loadPendingEvents. getId gives the key that
 * EventStore.delete takes once the report has been sent.
 */
package com.q1.sdk.entity;

/**
 * 待重发的上报记录：数据库行 id、上报地址和序列化后的参数。
 */
public class DBEventEntity {

    private final int id;
    private final String url;
    private final byte[] paramsBytes;

    public DBEventEntity(int id, String url, byte[] paramsBytes) {
        this.id = id;
        this.url = url;
        this.paramsBytes = paramsBytes;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getParamsBytes() {
        return paramsBytes;
    }
}
