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

    public List<MenuEntryBean> getMenuEntry() {
        return menuEntry;
    }

    /**
     * 菜单项，url 形如 "scheme:地址"。
     */
    public static class MenuEntryBean {
        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}
