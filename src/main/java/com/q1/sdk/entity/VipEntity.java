package com.q1.sdk.entity;

/**
 * The VIP service contact (appsetting/GetVipConcactInfo); the server's result is a ResultBean.
 */
public class VipEntity {

    public static class ResultBean {
        public String instruction;
        public boolean applicable;
        public boolean qualified;
        public double difference;
        public boolean qrCode;
        public String content;

        @Override
        public String toString() {
            return "ResultBean{applicable=" + applicable + ", qualified=" + qualified + ", qrCode=" + qrCode + "}";
        }
    }
}
