package com.q1.sdk.data;

import com.q1.sdk.entity.UserCenterMenuEntity;

/**
 * The user-centre menu last fetched for the float ball; null until fetched and again after the
 * config changes.
 */
public class MenuEntryStore {

    public static UserCenterMenuEntity userCenterMenu;

    /** The entry with this id in the current menu, or null. */
    public static UserCenterMenuEntity.MenuEntryBean getMenuEntry(String id) {
        UserCenterMenuEntity menu = userCenterMenu;
        if (menu == null || menu.getMenuEntry() == null) {
            return null;
        }
        for (UserCenterMenuEntity.MenuEntryBean entry : menu.getMenuEntry()) {
            if (entry != null && id.equals(entry.getId())) {
                return entry;
            }
        }
        return null;
    }
}
