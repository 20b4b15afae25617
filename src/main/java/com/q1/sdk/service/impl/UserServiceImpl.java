/*
 * Stores the current UserInfo as a Java-serialized object in userinfo.cache inside the app's
 * private q1sdk directory, and builds UserInfo from a JWT's claims. getUserInfo reads the file
 * back and setUserInfo overwrites it. clearUserInfo writes a serialized null, so later reads
 * return null. getUserInfoById also saves the user id through Q1SpUtils and records new users in
 * NewUserIdStore.
 */
package com.q1.sdk.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.q1.common.util.ObjectUtils;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.model.JwtParser;
import com.q1.sdk.service.UserService;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UserServiceImpl implements UserService {
    public static final String SERVICE_NAME = "UserService";
    private File getUserInfoFile() {
        Context context = Q1Sdk.getInstance().getAppContext();
        // Context.getDir creates the directory if it does not exist yet.
        File userinfFile = context.getDir("q1sdk", Context.MODE_PRIVATE);
        userinfFile = new File(userinfFile, "userinfo.cache");
        return userinfFile;
    }
    @Override
    public UserInfo getUserInfo() {
        UserInfo userInfo = null;
        FileInputStream fileInputStream = null;
        try {
            File userinfFile = getUserInfoFile();
            // Any failure, such as a missing file, an unknown class or corrupt data, is logged and
            // yields null.
            fileInputStream = new FileInputStream(userinfFile);
            ObjectInputStream inputStream = new ObjectInputStream(fileInputStream);
            userInfo = (UserInfo) inputStream.readObject();
            inputStream.close();
        }catch (Exception e) {
            Q1LogUtils.d("read userInfo failed, "+ e.getMessage());
        }finally {
            // Closes the file stream even when the ObjectInputStream constructor throws before
            // inputStream exists.
            ObjectUtils.closeQuietly(fileInputStream);
        }
        return userInfo;
    }
    @Override
    public UserInfo getUserInfoById(String token) {

        // Claims are read in order; if one throws, earlier fields stay set, later ones keep their
        // defaults, and the partly filled object is still returned.
        UserInfo userInfo = new UserInfo();
        String userId;
        JwtParser jwtParser = new JwtParser(token);
        try {
            userId = jwtParser.getClaim("UserId").asString();
            userInfo.setUserId(userId);
            // The user id is saved before any other claim is read, so it persists even if a later
            // claim fails.
            Q1SpUtils.saveUserId(userId);
            userInfo.setUserName(jwtParser.getClaim("UserName").asString());
            userInfo.setVisitor(jwtParser.getClaim("IsVisitor").asBoolean());
            userInfo.setIsBindMobile(jwtParser.getClaim("IsBindMobile").asBoolean());
            userInfo.setIsPassWord(jwtParser.getClaim("IsPassWord").asBoolean());
            userInfo.setReadNameStatus(jwtParser.getClaim("RealNameStatus").asInt());
            userInfo.setNoneKid(jwtParser.getClaim("NoneKid").asInt());
            userInfo.setMobileNumber(jwtParser.getClaim("MobileNumber").asString());
            userInfo.setExp(jwtParser.getClaim("exp").asLong());
            userInfo.setIdCardLockedStatus(jwtParser.getClaim("IdCardLockedStatus").asInt());
            userInfo.setIdCardLockedMsg(jwtParser.getClaim("IdCardLockedMsg").asString());

            // IsNewUser is read as a string; Boolean.parseBoolean gives true only for "true" in
            // any letter case, and anything else gives false.
            String newUser = jwtParser.getClaim("IsNewUser").asString();
            if (!TextUtils.isEmpty(newUser)) {
                boolean isNewUser = Boolean.parseBoolean(newUser);
                userInfo.setNewUser(isNewUser);
                if (isNewUser) {
                    // Ids are added only when the flag is true; a false flag does not remove an id
                    // saved earlier.
                    NewUserIdStore.getInstance().save(userId);
                }
                Q1LogUtils.d("isNewUser:" + isNewUser);
            }

        } catch (Exception e) {
            Q1LogUtils.d("saveToken Exception:" + e.getMessage());
        }
        return userInfo;
    }
    @Override
    public void setUserInfo(UserInfo userInfo) {
        File userinfFile = getUserInfoFile();

        ObjectOutputStream outputStream = null;
        try {
            if (!userinfFile.exists()) {
                userinfFile.createNewFile();
            }
            // FileOutputStream truncates an existing file, so each call replaces the previous
            // contents entirely.
            outputStream = new ObjectOutputStream(new FileOutputStream(userinfFile));
            outputStream.writeObject(userInfo);
            outputStream.flush();
            Q1LogUtils.d("save userInfo succeed");
        }catch (IOException e) {
            Q1LogUtils.d("save userInfo failed, "+ e.getMessage());
        }finally {
            ObjectUtils.closeQuietly(outputStream);
        }
    }

    @Override
    public void clearUserInfo() {
        // Writes a serialized null rather than deleting the file; getUserInfo then reads that null
        // back.
        setUserInfo(null);
    }
}
