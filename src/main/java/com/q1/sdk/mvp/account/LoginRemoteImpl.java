/*
 * Builds a LoginResultHandler for each account action and sends the AES-encrypted credentials
 * through RequestHelper. Each handler's callback reports the outcome. Plain login and the plain
 * upgrade use login type 5 and stop after reporting. The random-register and register-upgrade
 * paths use type 6; on success they pack the credentials and login result into a
 * RandomRegisterEntity and ask the navigator to show the register-success screen. The handler is
 * given the plain account and password, and the request is given the encrypted ones.
 */
package com.q1.sdk.mvp.account;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.RandomRegisterEntity;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.login.LoginResultHandler;

public class LoginRemoteImpl implements AccountRemote {
    /**
     * Logs in with an existing account; the callback only reports success or failure, so nothing
     * in this method acts on the returned LoginEntity.
     */
    public void loginWithAccount(String account, String pass) {
        LoginResultHandler resultHandler = LoginResultHandler.builder()
                                                             .setLoginType(5)
                                                             .setAccount(account)
                                                             .setPassword(pass).setCallback(new InnerCallback<LoginEntity>() {
                    @Override
                    public void onSuccess(LoginEntity loginEntity,String msg) {
                        ReportHelper.report(ReportConstants.REQUEST_ACCOUNT_LOGIN_SUC,
                                        ReportHelper.buildParams(msg, 0));
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        ReportHelper.report(ReportConstants.REQUEST_ACCOUNT_LOGIN_FAILED,
                                        ReportHelper.buildParams(error, statusCode));
                    }
                })
                                                             .build();
        // Account and password are encrypted for the request, while the handler built above keeps
        // the plain values.
        RequestHelper.accountLogin(AesUtils.encrypt(account), AesUtils.encrypt(pass), resultHandler);
    }

    /**
     * Sends the same accountLogin request as loginWithAccount, but with type 6 and a success path
     * that opens the register-success screen.
     */
    public void registerRandomAccount(final String account, final String password, final Boolean storagePermission) {
        LoginResultHandler resultHandler = LoginResultHandler.builder()
                                                             .setLoginType(6)
                                                             .setAccount(account)
                                                             .setPassword(password).setCallback(new InnerCallback<LoginEntity>() {
                    @Override
                    public void onSuccess(LoginEntity loginEntity,String msg) {
                        ReportHelper.report(ReportConstants.REQUEST_ACCOUNT_LOGIN_SUC,
                                        ReportHelper.buildParams(msg, 0));

                        // The captured final parameters let the success screen receive the same
                        // plain account and password that were sent.
                        RandomRegisterEntity randomEntity = new RandomRegisterEntity();
                        randomEntity.setAccount(account);
                        randomEntity.setPass(password);
                        randomEntity.setStoragePermission(storagePermission);
                        randomEntity.setLoginEntity(loginEntity);
                        // Both register paths set the same flags here: random account true, user
                        // center false.
                        randomEntity.setRandomAccount(true);
                        randomEntity.setUserCenter(false);

                        SdkManager.getNavigator().showRegisterSuccess(randomEntity);
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        ReportHelper.report(ReportConstants.REQUEST_ACCOUNT_LOGIN_FAILED,
                                        ReportHelper.buildParams(error, statusCode));
                    }
                })
                                                             .build();
        RequestHelper.accountLogin(AesUtils.encrypt(account), AesUtils.encrypt(password), resultHandler);
    }

    /**
     * Sends the upgradeRegister request with type 6; on success it builds the same
     * RandomRegisterEntity as registerRandomAccount but reports under the upgrade event names.
     */
    public void upgradeRegisterAccount(final String account, final String password, final boolean storagePermission) {
        LoginResultHandler resultHandler = LoginResultHandler.builder()
                                                             .setLoginType(6)
                                                             .setAccount(account)
                                                             .setPassword(password).setCallback(new InnerCallback<LoginEntity>() {
                    @Override
                    public void onSuccess(LoginEntity loginEntity,
                                     String msg) {
                        ReportHelper.report(ReportConstants.REQUEST_UPGRADE_REGISTER_ACCOUNT_SUC,
                                        ReportHelper.buildParams(msg, 0));

                        RandomRegisterEntity entity = new RandomRegisterEntity();
                        entity.setAccount(account);
                        entity.setPass(password);
                        entity.setStoragePermission(storagePermission);
                        entity.setLoginEntity(loginEntity);
                        entity.setRandomAccount(true);
                        entity.setUserCenter(false);

                        SdkManager.getNavigator().showRegisterSuccess(entity);
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        ReportHelper.report(ReportConstants.REQUEST_UPGRADE_REGISTER_ACCOUNT_FAILED,
                                        ReportHelper.buildParams(error, statusCode));
                    }
                })
                                                             .build();
        // The upgrade paths call upgradeRegister instead of accountLogin; the handler is built the
        // same way as for login.
        RequestHelper.upgradeRegister(AesUtils.encrypt(account), AesUtils.encrypt(password), resultHandler);
    }

    /**
     * Uses the same upgradeRegister request and upgrade report events as upgradeRegisterAccount,
     * but with type 5 and no navigation on success.
     */
    public void upgradeAccount(String account, String password) {
        LoginResultHandler resultHandler = LoginResultHandler.builder()
                                                             .setLoginType(5)
                                                             .setAccount(account)
                                                             .setPassword(password).setCallback(new InnerCallback<LoginEntity>() {
                    @Override
                    public void onSuccess(LoginEntity loginEntity,String msg) {
                        ReportHelper.report(ReportConstants.REQUEST_UPGRADE_REGISTER_ACCOUNT_SUC,
                                        ReportHelper.buildParams(msg, 0));
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        ReportHelper.report(ReportConstants.REQUEST_UPGRADE_REGISTER_ACCOUNT_FAILED,
                                        ReportHelper.buildParams(error, statusCode));
                    }
                })
                                                             .build();
        RequestHelper.upgradeRegister(AesUtils.encrypt(account), AesUtils.encrypt(password), resultHandler);
    }
}
