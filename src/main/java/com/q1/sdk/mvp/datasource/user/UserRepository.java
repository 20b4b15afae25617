/*
 * Contract for turning a token into a UserInfo and for saving, loading and clearing it.
 */
package com.q1.sdk.mvp.datasource.user;

import com.q1.sdk.entity.UserInfo;

public interface UserRepository {
    UserInfo parseToken(String token);
    void saveUser(UserInfo user);
    UserInfo loadUser();
    void clearUser();
}
