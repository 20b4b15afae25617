/*
 * Read-only menu plan for the float ball and user center: a percentage value and an ordered list
 * of menu entries, both set only from outside, as by JSON mapping.
 */
package com.q1.sdk.entity;

import java.util.List;

/**
 * 悬浮球/用户中心菜单方案。
 */
public class UserCenterMenuEntity {

    private double percentage;
    private List<MenuEntryBean> menuEntry;

    public double getPercentage() {
        return percentage;
    }

    /**
     * Returns the field as it is, so the result is null if the reply never filled it.
     */
    public List<MenuEntryBean> getMenuEntry() {
        return menuEntry;
    }

    /**
     * 菜单项，url 形如 "scheme:地址"；title 与 icon（图片地址）是用户中心标签页的文字和图标。
     */
    public static class MenuEntryBean {
        private String id;
        private String url;
        private String title;
        private String icon;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}
