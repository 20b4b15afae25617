/*
 * Declares access to user info: current user, lookup by id, set and clear.
 */
package com.q1.sdk.service;

import com.q1.sdk.entity.UserInfo;

public interface UserService {
    /** 获取当前用户信息 */
    UserInfo getUserInfo();

    UserInfo getUserInfoById(String userId);

    /** 设置用户信息 */
    void setUserInfo(UserInfo userInfo);

    /** 清空用户信息 */
    void clearUserInfo();
}
