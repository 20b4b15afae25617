/*
 * Shows the dialog that upgrades a visitor account, with one tab that binds a phone number by SMS
 * code and another that sets an account name and password. The constructor stores the page source
 * in PageState and then builds a StrategyDispatcher that reads it back, so source-specific
 * behavior comes from one strategy chosen at construction: the next-time link and whether a login
 * counts as from the user center. initView finds the views and wires the listeners, and initData
 * subscribes to EventBus events that fill the account fields or toggle password visibility.
 * onClick reports each action through ReportHelper before handing it to the PhoneLoginPresenter.
 * Switching tabs only changes visibility, colors and focus, and both forms stay in the view tree.
 */
package com.q1.sdk.mvp.ui.visitor;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.q1.common.androidx.lifecycle.Observer;
import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.RegAccountsEntity;
import com.q1.sdk.helper.PageState;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.manager.AccountNavigator;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents.LoginEvent;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.PhoneLoginPresenter;
import com.q1.sdk.mvp.ui.visitor.strategy.StrategyDispatcher;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.BcButtonView;
import com.q1.sdk.widget.CaptchaEditText;
import com.q1.sdk.widget.LineEditText;
import com.q1.sdk.widget.PasswordEditText;

public class VisitorUpgradeDialog extends BaseMvpDialog implements View.OnClickListener{

    /**
     * Taken from SdkManager in initView and used in this class only by the back button.
     */
    private AccountNavigator sessionNavigator;

    /**
     * 页面来源
     */
    private final StrategyDispatcher strategy;
    private LinearLayout personalityLayout;
    private TextView bindPhoneTab;
    private View bindPhoneIndicator;
    private RelativeLayout bindPhoneContainer;
    private TextView personalityTab;
    private View personalityIndicator;
    private RelativeLayout personalityContainer;
    private LineEditText phoneEdit;
    private CaptchaEditText captchaEdit;
    private LineEditText usernameEdit;
    private PasswordEditText passwordEdit;
    /**
     * Clearing the username also empties the password. This puts both fields back in the state in
     * which a recommended account from initData may fill them again.
     */
    private final LineEditText.ClearListener clearListener = new LineEditText.ClearListener() {
        @Override
        public void onClear() {
            passwordEdit.setText("");
        }
    };

    private final LineEditText.FocusChangeListener usernameFocusListener = new LineEditText.FocusChangeListener() {
        @Override
        public void onFocusChanged(boolean hasFocus) {
            onUsernameFocusChanged(hasFocus);
        }
    };

    /**
     * Checks the phone format when the field loses focus. This cast to PhoneLoginPresenter, and
     * those below, hold because createPresenter returns initHelpers(), which is declared with that
     * type.
     */
    private final LineEditText.FocusChangeListener phoneFocusListener = new LineEditText.FocusChangeListener() {
        @Override
        public void onFocusChanged(boolean hasFocus) {
            if (!hasFocus) {
                ((PhoneLoginPresenter) presenter).checkPhoneFormat(phoneEdit.getText());
            }
        }
    };
    private final CaptchaEditText.CaptchaListener captchaListener = new CaptchaEditText.CaptchaListener() {
        @Override
        public String getActionName() {
            return "ur02";
        }

        // Lets the widget's own handling run first. It then reports the masked phone number and
        // asks the presenter to send the code to the unmasked number.
        @Override
        public void onRequestCodeClick(View view) {
            super.onRequestCodeClick(view);
            ReportHelper.track(ReportConstants.UPGRADE_BIND_PHONE_CLICK_CAPTCHA,
                    ReportParamsBuilder.of(ReportConstants.MOBILE,
                            StringUtil.getStarMobile(phoneEdit.getText())));
            ((PhoneLoginPresenter) presenter).sendCode(phoneEdit.getText());
        }
    };
   

    /**
     * Order matters: PageState must hold pageFrom before the StrategyDispatcher constructor reads
     * it. Otherwise the dispatcher would choose its strategy from whatever source was stored
     * earlier.
     */
    public VisitorUpgradeDialog(PageFrom pageFrom) {
        PageState.getInstance().setVisitorPage(pageFrom);
        strategy = new StrategyDispatcher();
    }

    /**
     * 页面切换
     */
    private void switchPage(int which) {
        // Index 2 opens the account-password form only while account upgrade is enabled. Any other
        // index, or index 2 with upgrade disabled, falls back to the bind-phone form, and each
        // path logs its own show event.
        if (which == 2 && SdkManager.getLoginConfig().isAccountUpgradeEnabled()) {
            // 游戏完善账号
            ReportHelper.trackEvent(ReportConstants.SHOW_UPGRADE_REGISTER_ACCOUNT_UI);
            setupWindow();
        } else {
            ReportHelper.trackEvent(ReportConstants.SHOW_UPGRADE_BIND_PHONE_UI);
            showBindPhoneView();
        }
    }

    /**
     * Gives the field focus and keeps it focusable by touch, so the visible form's field is the
     * one the user types into.
     */
    private void focusEditText(EditText editText) {
        editText.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
    }

    /**
     * A null entity is ignored and leaves both fields unchanged; otherwise both fields are
     * overwritten.
     */
    private void fillAccount(RegAccountsEntity accounts) {
        if (accounts != null) {
            usernameEdit.setText(accounts.getAccount());
            passwordEdit.setText(accounts.getPassword());
        }
    }

    /**
     * 完善账号密码界面
     */
    private void setupWindow() {
        bindPhoneContainer.setVisibility(View.GONE);
        personalityContainer.setVisibility(View.VISIBLE);
        bindPhoneIndicator.setVisibility(View.INVISIBLE);
        personalityIndicator.setVisibility(View.VISIBLE);
        focusEditText(usernameEdit.getEditText());
        bindPhoneTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text_common));
        personalityTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_base));

        // The recommended account comes back through the getAccountRecommend event observed in
        // initData, which fills the fields only if both are still empty. The click listener is set
        // again on every switch, which just replaces the previous one.
        BcButtonView bcButtonView = findViewById(R.id.btn_confirm_bc_ur04);
        ((PhoneLoginPresenter) presenter).requestRecommendAccount();
        bcButtonView.setText(ResUtils.getString(R.string.q1_register_bind));
        bcButtonView.setOnClickListener(this);
    }

    private void showBindPhoneView() {
        bindPhoneContainer.setVisibility(View.VISIBLE);
        personalityContainer.setVisibility(View.GONE);
        bindPhoneIndicator.setVisibility(View.VISIBLE);
        personalityIndicator.setVisibility(View.INVISIBLE);
        focusEditText(phoneEdit.getEditText());
        bindPhoneTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_base));
        personalityTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text_common));

        // With upgrade disabled, the account tab is hidden and the bind-phone tab loses its
        // indicator and highlight. The one remaining tab is then drawn as plain text rather than
        // as a selected tab.
        if (!SdkManager.getLoginConfig().isAccountUpgradeEnabled()) {
            personalityLayout.setVisibility(View.GONE);
            bindPhoneIndicator.setVisibility(View.INVISIBLE);
            bindPhoneTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text_common));
        }
    }

    @Override
    protected BaseMvpPresenter createPresenter() {
        return initHelpers();
    }

    /**
     * Acts only when focus is lost. checkAccount always receives the raw username.
     */
    public void onUsernameFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            ((PhoneLoginPresenter) presenter).checkAccount(usernameEdit.getText());
        }
    }

    @Override
    protected void initView() {
        LinearLayout bindPhoneLayout = findViewById(R.id.ll_bind_phone);
        personalityLayout = findViewById(R.id.ll_personality_upgrade);
        bindPhoneTab = findViewById(R.id.tv_bind_phone);
        bindPhoneIndicator = findViewById(R.id.view_bind_phone);
        bindPhoneContainer = findViewById(R.id.rl_bind_phone);
        personalityTab = findViewById(R.id.tv_personality_upgrade);
        personalityIndicator = findViewById(R.id.view_personality_upgrade);
        personalityContainer = findViewById(R.id.rl_personality);
        phoneEdit = findViewById(R.id.edit_phone);
        captchaEdit = findViewById(R.id.captcha_edit_text);
        TextView nextTimeTv = findViewById(R.id.tv_next_time_bc_ur05);
        // Limits phone input to the number input class.
        phoneEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        sessionNavigator = SdkManager.getNavigator();
        usernameEdit = findViewById(R.id.edit_username);
        passwordEdit = findViewById(R.id.edit_password);
        passwordEdit.setHint(ResUtils.getString(R.string.q1_password_hint));

        // Initial focus goes to the username when the presenter's login type is 1, and to the
        // phone field for any other value. initView does not set which container is visible at
        // start.
        focusEditText(((PhoneLoginPresenter) presenter).getLoginType() == 1 ? usernameEdit.getEditText() : phoneEdit.getEditText());
        // The strategy decides the next-time link's text or visibility; for example,
        // AddictionStrategy hides it.
        strategy.setupNextTimeView(nextTimeTv);
        nextTimeTv.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        personalityLayout.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_bind_bc_ur03).setOnClickListener(this);

        // Listeners are attached only after every field above has been looked up, because each
        // listener reads those fields when it fires.
        usernameEdit.setClearOnClickListener(clearListener);
        usernameEdit.setMyOnFocusChangeListene(usernameFocusListener);
        phoneEdit.setMyOnFocusChangeListene(phoneFocusListener);
        captchaEdit.setListener(captchaListener);
    }

 

    @Override
    protected void initData() {
        // Recommendations fill the form only when both username and password are empty, so they
        // never overwrite typed input. All three observers are registered with this dialog as
        // their owner.
        EventBus.getInstance().with(LoginEvent.getAccountRecommend, RegAccountsEntity.class).observe(this, new Observer<RegAccountsEntity>() {
            @Override
            public void onChanged(RegAccountsEntity accounts) {
                if (usernameEdit.getText().length() == 0
                        && passwordEdit.getText().length() == 0) {
                    fillAccount(accounts);
                }
            }
        });

        // Unlike the recommendation above, auto-fill overwrites both fields whenever the entity is
        // non-null.
        EventBus.getInstance().with(LoginEvent.autoFillAccount, RegAccountsEntity.class).observe(this, new Observer<RegAccountsEntity>() {
            @Override
            public void onChanged(RegAccountsEntity accounts) {
                fillAccount(accounts);
            }
        });

        // The event's Boolean value is not read; every event flips the password visibility once.
        EventBus.getInstance().with(LoginEvent.setPasswordEditToggle, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                passwordEdit.togglePasswordVisibility();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_visitor_upgrade;
    }


    /**
     * The PhoneLoginPresenter return type is what the presenter casts elsewhere in this class rely
     * on.
     */
    protected PhoneLoginPresenter initHelpers() {
        return new PhoneLoginPresenter();
    }


    @Override
    public String getPageId() {
        return "UR";
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Only the reported account is masked, and only when isNumber11 accepts it (for example, a
        // phone-number username). The login call gets the raw username and password, plus whether
        // the source is the user center.
        if (i == R.id.btn_confirm_bc_ur04) {
            String accountReport = usernameEdit.getText();
            if (MatcherUtils.isNumber11(accountReport)) {
                accountReport = StringUtil.getStarMobile(accountReport);
            }
            ReportHelper.track(ReportConstants.UPGRADE_REGISTER_CLICK_REG_BIND,
                    ReportParamsBuilder.of(ReportConstants.ACCOUNT, accountReport));
            ((PhoneLoginPresenter) presenter).login(usernameEdit.getText(), passwordEdit.getText(), strategy.isFromUserCenter());
        } else if (i == R.id.btn_bind_bc_ur03) {
            // Reports the masked phone number together with the captcha, then logs in by code
            // using the unmasked phone number.
            ReportHelper.track(ReportConstants.UPGRADE_BIND_PHONE_CLICK_BIND,
                    ReportParamsBuilder.create().put(ReportConstants.MOBILE, StringUtil.getStarMobile(phoneEdit.getText()))
                            .put(ReportConstants.CAPTCHA, captchaEdit.getText()).build());
            ((PhoneLoginPresenter) presenter).loginByCode(phoneEdit.getText(),
                    captchaEdit.getText(),
                    strategy.isFromUserCenter());
        } else if (i == R.id.tv_next_time_bc_ur05) {
            // What next time does depends on the source strategy, ranging from dismissing the
            // dialogs to cancelling a free payment.
            ReportHelper.trackEvent(ReportConstants.UPGRADE_BIND_PHONE_CLICK_NEXT_TIME);
            strategy.onNextTime();
        } else if (i == R.id.iv_back) {
            sessionNavigator.backDialog();
        } else if (i == R.id.ll_bind_phone) {// 手机号绑定Tab
            switchPage(1);
        } else if (i == R.id.ll_personality_upgrade) {// 账号密码个性化升级Tab
            switchPage(2);
        }
    }
}
