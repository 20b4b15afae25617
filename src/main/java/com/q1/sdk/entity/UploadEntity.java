/*
 * Reply of an image upload. The nested ResultEntity adds nothing; it only reuses the image-status
 * result fields under this type.
 */
package com.q1.sdk.entity;

/**
 * 图片上传结果：图片服务的 code、msg 和上传后的图片信息。
 */
public class UploadEntity {

    private int code;
    private String msg;
    private ResultEntity result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultEntity getResult() {
        return result;
    }

    /**
     * 上传后的图片信息，结构同 {@link ImageStatusEntity.ResultEntity}。
     */
    public static class ResultEntity extends ImageStatusEntity.ResultEntity {
    }
}
