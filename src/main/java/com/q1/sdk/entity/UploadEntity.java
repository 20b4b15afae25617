package com.q1.sdk.entity;

/**
 * 图片上传结果。
 */
public class UploadEntity {

    /**
     * 上传后的图片信息，结构同 {@link ImageStatusEntity.ResultEntity}。
     */
    public static class ResultEntity extends ImageStatusEntity.ResultEntity {
    }
}
