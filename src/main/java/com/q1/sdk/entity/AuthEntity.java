/*
 * Serves only as a namespace for AuthBean, one reward entry with an icon and a description, which
 * has getters only.
 */
package com.q1.sdk.entity;

/**
 * 实名认证奖励配置。
 */
public class AuthEntity {

    public static class AuthBean {
        private String icon;
        private String desc;

        public String getIcon() {
            return icon;
        }

        public String getDesc() {
            return desc;
        }
    }
}
