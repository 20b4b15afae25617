/*
 * Finishes binding by proving the password of the account. The password is checked locally, then
 * sent AES-encrypted through RequestHelper, and DefaultBindAccountCallback(1) handles the reply.
 * The view can run the same format check on its own through checkPasswordFormat.
 */
package com.q1.sdk.mvp.presenter;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultBindAccountCallback;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.ValidateContract;
import com.q1.sdk.mvp.impl.ValidatePresenter;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;

public class BindPasswordPresenter extends BaseMvpPresenter implements ValidateContract.View {
    @Override
    protected ValidateContract.Presenter createModel() {
        return new ValidatePresenter();
    }

    @Override
    public void onEvent(Object event) {

    }

    /**
     * 绑定
     * @param username
     * @param pass
     */
    @Override
    public void bindPassword(String username, String pass) {
        //校验密码
        if (TextUtils.isEmpty(pass)) {
            showTip(ResUtils.getString(R.string.q1_enter_pass));
            return;
        }

        // The empty case was handled above, so any rejection here shows the q1_six_sixteen tip
        // instead.
        if (!checkPasswordFormat(pass)) {
            return;
        }

        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        RequestHelper.bindAccountByPassword(username, AesUtils.encrypt(pass), new DefaultBindAccountCallback(1));
    }

    /**
     * 检查密码格式
     * @param pass
     * @return
     */
    @Override
    public boolean checkPasswordFormat(String pass) {
        // Because && binds tighter than ||, a non-empty password that fails matchPass is rejected,
        // and so is any password, empty or not, that StringUtil.checkPwd rejects.
        if ( !TextUtils.isEmpty(pass) && !MatcherUtils.matchPass(pass)
                ||!StringUtil.checkPwd(pass)){
            showTip(ResUtils.getString(R.string.q1_six_sixteen));
            return false;
        }
        return true;
    }
}
