/*
 * Wraps an image-status reply as a numeric code, a message and a nested ResultEntity. ResultEntity
 * carries the image's url, object name, actor id, image id and status. Both classes are plain
 * mutable holders with no validation, and their toString methods chain, so printing the outer
 * object also shows the nested result.
 */
package com.q1.sdk.entity;

public class ImageStatusEntity {

    private String msg;
    /**
     * Null until set; toString then prints "result=null".
     */
    private ResultEntity result;
    /**
     * Defaults to 0 when never set.
     */
    private int code;

    public String getMsg() {
        return msg;
    }

    public ResultEntity getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // The label reads "ImageStatus", not the class name, which matters when searching logs.
        return "ImageStatus{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * Nested result record; each field starts at its Java default (null, 0 or 0L) until a setter
     * runs.
     */
    public static class ResultEntity {

        private String url;
        private String objectName;
        /**
         * Held as a long, so ids beyond the int range fit.
         */
        private long actorId;
        private String imageId;
        private int status;

        public String getUrl() {
            return url;
        }

        public String getObjectName() {
            return objectName;
        }

        public long getActorId() {
            return actorId;
        }

        public String getImageId() {
            return imageId;
        }

        public int getStatus() {
            return status;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setObjectName(String objectName) {
            this.objectName = objectName;
        }

        public void setActorId(long actorId) {
            this.actorId = actorId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "ResultEntity{" +
                    "url='" + url + '\'' +
                    ", objectName='" + objectName + '\'' +
                    ", actorId=" + actorId +
                    ", imageId='" + imageId + '\'' +
                    ", status=" + status +
                    '}';
        }
    }
}
