/*
 * Has getters only. getChildData returns the stored list itself, which is null when unset.
 */
package com.q1.sdk.entity;

import java.util.List;

/**
 * 可展开列表的一组：组名和子项。
 */
public class ExpandableMode {

    private String groupName;
    private List<ChildDataBean> childData;

    public String getGroupName() {
        return groupName;
    }

    public List<ChildDataBean> getChildData() {
        return childData;
    }

    /**
     * A child row carries only its name.
     */
    public static class ChildDataBean {
        private String childName;

        public String getChildName() {
            return childName;
        }
    }
}
