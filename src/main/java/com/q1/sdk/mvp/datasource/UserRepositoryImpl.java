/*
 * Turns a JWT into a UserInfo by reading named claims. It persists a UserInfo by Java
 * serialization to one file in a private app directory. parseToken does not touch that file, but
 * it does store the user id through Q1SpUtils. saveUser, loadUser and clearUser all share the same
 * cache file. Most failures are logged and swallowed rather than thrown.
 */
package com.q1.sdk.mvp.datasource;

import android.content.Context;
import android.text.TextUtils;

import com.q1.common.util.ObjectUtils;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.model.JwtParser;
import com.q1.sdk.mvp.datasource.user.UserRepository;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UserRepositoryImpl implements UserRepository {
    public static final String TAG = "UserRepositoryImpl";

    @Override
    public UserInfo parseToken(String token) {
        UserInfo user = new UserInfo();
        JwtParser jwtParser = new JwtParser(token);

        // Claims are read in order inside one try, so a failure on any claim leaves the later
        // fields unset and returns a partly filled user.
        try {
            Q1LogUtils.d("JWT  token parsed");
            String userId = jwtParser.getClaim("UserId").asString();
            user.setUserId(userId);

            // The id is stored before the other claims are read, so it is kept even if a later
            // claim fails.
            Q1SpUtils.saveUserId(userId);

            String userName = jwtParser.getClaim("UserName").asString();
            user.setUserName(userName);

            user.setVisitor(jwtParser.getClaim("IsVisitor").asBoolean());
            user.setIsBindMobile(jwtParser.getClaim("IsBindMobile").asBoolean());
            user.setIsPassWord(jwtParser.getClaim("IsPassWord").asBoolean());
            user.setReadNameStatus(jwtParser.getClaim("RealNameStatus").asInt());
            user.setNoneKid(jwtParser.getClaim("NoneKid").asInt());

            String mobileNum = jwtParser.getClaim("MobileNumber").asString();
            user.setMobileNumber(mobileNum);

            user.setExp(jwtParser.getClaim("exp").asLong());

            user.setIdCardLockedStatus(jwtParser.getClaim("IdCardLockedStatus").asInt());
            user.setIdCardLockedMsg(jwtParser.getClaim("IdCardLockedMsg").asString());

            String isNewUser = jwtParser.getClaim("IsNewUser").asString();

            // IsNewUser arrives as a string. When it is empty the flag keeps its default, and any
            // text other than "true" (case ignored) parses to false.
            if (!TextUtils.isEmpty(isNewUser)) {
                boolean newUser = Boolean.parseBoolean(isNewUser);
                user.setNewUser(newUser);

                Q1LogUtils.d("isNewUser:" + newUser);
            }
        } catch (Exception e) {
            Q1LogUtils.d("saveToken Exception:" + e.getMessage());
        }

        return user;
    }

    @Override
    public void saveUser(UserInfo user) {
        File cacheFile = getCacheFile();
        ObjectOutputStream outputStream = null;

        try {
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            // FileOutputStream truncates the file, so each save replaces the previous user.
            outputStream = new ObjectOutputStream(new FileOutputStream(cacheFile));
            outputStream.writeObject(user);
            outputStream.flush();

            Q1LogUtils.d("save userInfo succeed");

        } catch (IOException e) {
            Q1LogUtils.d("save userInfo failed, " + e.getMessage());
        } finally {
            ObjectUtils.closeQuietly(outputStream);
        }
    }

    @Override
    public UserInfo loadUser() {
        // Stays null when the file is missing, empty or unreadable, or when the stored object is
        // null, as after clearUser.
        UserInfo user = null;
        FileInputStream fileStream = null;

        try {
            File cacheFile = getCacheFile();
            fileStream = new FileInputStream(cacheFile);
            ObjectInputStream inputStream = new ObjectInputStream(fileStream);
            user = (UserInfo) inputStream.readObject();
            inputStream.close();
        } catch (Exception e) {
            Q1LogUtils.d("read userInfo failed, " + e.getMessage());
        } finally {
            ObjectUtils.closeQuietly(fileStream);
        }
        return user;
    }

    @Override
    public void clearUser() {
        // Clearing writes a serialized null instead of deleting the file, so loadUser then reads
        // back null.
        saveUser(null);
    }

    private File getCacheFile() {
        Context context = Q1Sdk.getInstance().getAppContext();
        // getDir creates the directory in the app's private storage when it does not exist.
        File dir = context.getDir("q1sdk", Context.MODE_PRIVATE);
        return new File(dir, "userinfo.cache");
    }
}
