/*
 * Shows the real-name form before a payment, as an MVP dialog driven by a RealNamePresenter. The
 * ID number is checked when its field loses focus, confirm submits both fields for verification,
 * and the secondary button resumes payment through LoginHelper. With auth mode 3, initData hides
 * that button and the close button, leaving confirm as the only way on.
 */
package com.q1.sdk.mvp.ui.addiction;

import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.LoginHelper;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.RealNamePresenter;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.LineEditText;

/** 充值前的实名认证界面 */
public class PayAuthenticationDialog extends BaseMvpDialog implements View.OnClickListener {
  private LineEditText realNameEt;
  private LineEditText idCardEt;
  private TextView directPayTv;

  protected RealNamePresenter initHelpers() {
    return new RealNamePresenter();
  }

  @Override
  protected BaseMvpPresenter createPresenter() {
    return initHelpers();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.dialog_authentication;
  }

  @Override
  protected void initView() {
    realNameEt = findViewById(R.id.et_real_name);
    idCardEt = findViewById(R.id.et_id_card);
    directPayTv = findViewById(R.id.tv_authentication_cancel_bc_rn03);
    viewHelper.setTitle(R.string.q1_real_name_authentication);
    viewHelper.setBackVisible(false);
    realNameEt.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
    directPayTv.setText(ResUtils.getString(R.string.q1_direct_payment));
    findViewById(R.id.btn_authentication_confirm_bc_rn02).setOnClickListener(this);
    directPayTv.setOnClickListener(this);
    // The ID number is checked when focus leaves the field, as in the login-time form.
    idCardEt.setMyOnFocusChangeListene(new LineEditText.FocusChangeListener() {
      @Override
      public void onFocusChanged(boolean hasFocused) {
        if (!hasFocused) {
          ((RealNamePresenter) presenter).checkIdNumber(idCardEt.getText());
        }
      }
    });
  }

  @Override
  protected void initData() {
    // Mode 3 hides both the direct-pay button and the close button.
    if (SdkManager.getLoginConfig().getAuthMode() == 3) {
      directPayTv.setVisibility(View.GONE);
      viewHelper.setCloseVisible(false);
    }
  }

  @Override
  public String getPageId() {
    return "RN";
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_authentication_confirm_bc_rn02) {
      ((RealNamePresenter) presenter).verifyIdCard(realNameEt.getText(), idCardEt.getText());
    } else if (id == R.id.tv_authentication_cancel_bc_rn03) {
      // Continues the payment without submitting the form.
      LoginHelper.resumeFreePay();
    }
  }
}
