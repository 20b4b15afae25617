/*
 * Persists a single AccountInfo with Java serialization in a file named account inside the
 * app-private q1sdk directory, replacing it on each save. getHistoryFile creates the directory and
 * an empty file as needed, so loading finds a file to open. loadAccount falls back to a fresh
 * AccountInfo whenever nothing can be read.
 */
package com.q1.sdk.service.impl;

import android.content.Context;

import com.q1.common.util.ObjectUtils;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.service.AccountService;
import com.q1.sdk.utils.Q1LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AccountServiceImpl implements AccountService {
    public static final String TAG = "AccountService";

    private File getHistoryFile() throws IOException {

        File dirPath = Q1Sdk.getInstance().getAppContext().getDir("q1sdk", Context.MODE_PRIVATE);
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }

        File historyFile = new File(dirPath, "account");
        Q1LogUtils.d(historyFile.exists() + " account historyFile:" + historyFile.getName());
        if (!historyFile.exists()) {
            historyFile.createNewFile();
        }
        return historyFile;
    }


    @Override
    public AccountInfo loadAccount() {

        ObjectInputStream ois = null;
        FileInputStream fis = null;

        try {
            File historyFile = getHistoryFile();
            fis = new FileInputStream(historyFile);
            ois = new ObjectInputStream(fis);
            return (AccountInfo) ois.readObject();
        } catch (Exception e) {
            Q1LogUtils.d("Did not have any account history to recover：" + e.getMessage());
            return new AccountInfo();
        } finally {
            ObjectUtils.closeQuietly(ois);
            ObjectUtils.closeQuietly(fis);
        }
    }

    @Override
    public void saveAccount(AccountInfo account) {
        ObjectOutputStream oos = null;


        try {
            File historyFile = getHistoryFile();
            // FileOutputStream without append truncates the file, so each save replaces the
            // previous account; failures are only logged.
            oos = new ObjectOutputStream(new FileOutputStream(historyFile));
            oos.writeObject(account);
        } catch (Exception e) {
            Q1LogUtils.d("Save account history failed," + e.getMessage());
            e.printStackTrace();
        } finally {
            ObjectUtils.closeQuietly(oos);
        }
    }
}
