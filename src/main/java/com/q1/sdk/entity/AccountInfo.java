/*
 * Keeps the saved login history as a set of Account records whose equals and hashCode compare only
 * the username. Because of this, addAccount replaces any record with the same name, so the set
 * never holds two records for one username. The new record wins in every field except a null or
 * empty password, which it takes from the record it replaces.
 */
package com.q1.sdk.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 本地保存的历史账号，以用户名区分。按 Java 序列化写入文件，字段只用基本类型、String 和 java.util 类型。
 */
public class AccountInfo implements Serializable {

    /**
     * Fixed so that files written earlier still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private HashSet<Account> accountSet = new HashSet<>();

    /**
     * Returns the live set rather than a copy, so changes made through it alter what is saved.
     */
    public Set<Account> getAccountSet() {
        return accountSet;
    }

    /**
     * 同一用户名只保留一条：先移除旧记录再加入；新记录没有密码时（如绑定手机后的重新登录）沿用旧记录的密码。
     */
    public void addAccount(Account account) {
        // Only the password is carried over here. Since equality is by username, at most one saved
        // record can match. For example, saved {alice, pw1} and new {alice, null} leave the new
        // record with pw1.
        for (Account saved : accountSet) {
            if (saved.equals(account) && (account.password == null || account.password.isEmpty())) {
                account.password = saved.password;
            }
        }
        // The remove must come before the add, because HashSet.add keeps an equal element already
        // present and would drop the new record's time, login type and user info.
        accountSet.remove(account);
        accountSet.add(account);
    }

    /**
     * Matches by username alone, so any Account with the same username works as the key.
     */
    public void remove(Account account) {
        accountSet.remove(account);
    }

    @Override
    public String toString() {
        return "AccountInfo{accountSet=" + accountSet + '}';
    }

    public static class Account implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The only field that decides identity in equals and hashCode.
         */
        private String username;
        private String password;
        private String time;
        private int loginType;
        private UserInfo userInfo;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getLoginType() {
            return loginType;
        }

        public void setLoginType(int loginType) {
            this.loginType = loginType;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Account)) return false;
            String other = ((Account) o).username;
            // Two null usernames count as equal, so the set keeps at most one record with no
            // username.
            return username == null ? other == null : username.equals(other);
        }

        @Override
        public int hashCode() {
            // Returns 0 for a null username, which matches equals so that HashSet lookups agree.
            return username == null ? 0 : username.hashCode();
        }

        @Override
        public String toString() {
            // The password is left out of the printed form.
            return "Account{username='" + username + "', time='" + time + "', loginType=" + loginType + '}';
        }
    }
}
