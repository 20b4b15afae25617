/*
 * Immutable description of one system permission (its permission string, a display name and an
 * explanation), with a nested holder for the permission dialog's text and page id.
 */
package com.q1.sdk.entity;

/**
 * 一项系统权限及其说明。
 */
public class PermissionEntity {

    private final String permission;
    private final String permissionName;
    private final String permissionDesc;

    public PermissionEntity(String permission, String permissionName, String permissionDesc) {
        this.permission = permission;
        this.permissionName = permissionName;
        this.permissionDesc = permissionDesc;
    }

    public String getPermission() {
        return permission;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public String getPermissionDesc() {
        return permissionDesc;
    }

    /**
     * 权限说明弹窗的内容和上报页面编号。
     */
    public static class PermissionUi {
        private final String content;
        private final String permissionPageId;

        /**
         * Both values are fixed at construction; the page id tags reports about this dialog.
         */
        public PermissionUi(String content, String permissionPageId) {
            this.content = content;
            this.permissionPageId = permissionPageId;
        }

        public String getContent() {
            return content;
        }

        public String getPermissionPageId() {
            return permissionPageId;
        }
    }
}
