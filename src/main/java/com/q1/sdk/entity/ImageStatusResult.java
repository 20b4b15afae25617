package com.q1.sdk.entity;

/**
 * 图片审核状态查询结果，结构同 {@link ImageStatusEntity}。
 */
public class ImageStatusResult extends ImageStatusEntity {
}
