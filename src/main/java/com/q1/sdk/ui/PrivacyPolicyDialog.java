/*
 * Shows the first privacy policy dialog. Each time its content is built it resets stored consent
 * to false, then shows the protocol text and waits for agree or refuse. Agree stores consent,
 * tells CallbackManager, reports it and, when a callback was given, also runs the channel report,
 * advertiser channel setup and the SDK's post-consent setup before calling onAgreed; it then
 * closes through onCloseClick. Refuse reports the click and asks the navigator to show the privacy
 * confirmation with the same callback, leaving this dialog open.
 */
package com.q1.sdk.ui;

import android.text.TextUtils;
import android.view.View;

import com.q1.sdk.Advertiser;
import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.manager.AccountNavigator;
import com.q1.sdk.manager.DeviceIdProvider;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.ProtocolTextView;

public class PrivacyPolicyDialog extends BaseDialog {

    public static final String TAG = PrivacyPolicyDialog.class.getSimpleName();

    private AccountNavigator userService;

    private DeviceIdProvider infoService;

    private PrivacyPolicyCallback callback;

    private ProtocolTextView protocolView;

    public PrivacyPolicyDialog(PrivacyPolicyCallback callback) {
        this.callback = callback;
    }


    @Override
    protected void initContent() {
        setTitleRes(R.string.q1_user_agreement_privacy_policy);
        setTitleVisible(false);
        ReportHelper.reportEvent(ReportConstants.SHOW_FIRST_PRI_UI);
        userService = SdkManager.getNavigator();
        infoService = SdkManager.getDeviceIdProvider();

        // Consent is cleared whenever content is built, so the stored state only becomes true
        // through the agree button.
        Q1SpUtils.savePolicy(false);
        Q1SpUtils.saveAgreePrivacyPolicy(false);
        protocolView = findViewById(ResUtils.getId("tv_protocol"));

        String content = protocolView.getText().toString();
        // Because of the ||, the type-5 refresh is skipped only when the text is empty and also
        // contains the q1_wj_tip string.
        if(!TextUtils.isEmpty(content) || !content.contains(ResUtils.getString(R.string.q1_wj_tip))){
            protocolView.setTypeAndRefresh(getContext(), 5);
        }

        findViewById(R.id.btn_agree_bc_pr03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Q1SpUtils.saveAgreePrivacyPolicy(true);
                CallbackManager.getInstance().onAgreePriCallback(true);
                ReportManager.getInstance().reportPrivacyAgree();
                ReportHelper.reportEvent(ReportConstants.PRI_CLICK_AGREEMENT_AGREE);
                // The SDK setup calls run only when a callback is present; with null, consent is
                // still stored and reported, but those steps are skipped. onAgreed comes last,
                // after the setup calls have returned.
                if (callback != null){
                    Q1LogUtils.d("首次同意协议:");
                    Q1Sdk.getInstance().reportChannel();
                    Advertiser.getInstance().initChannel(Q1Sdk.getInstance().getApplication());
                    Q1Sdk.getInstance().initAfterAgree();
                    callback.onAgreed();
                }
                onCloseClick();
            }
        });
        bindClickById(R.id.btn_refuse_bc_pr02, new BaseReportDialog.ClickCallback2() {
            @Override
            public void onClick2(View v) {
                ReportHelper.reportEvent(ReportConstants.PRI_CLICK_AGREEMENT_REFUSE);
                // The same callback is passed on, so a refusal confirmed there reaches this
                // dialog's caller.
                userService.showPrivacyConfirmation(callback);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return  ResUtils.getLayout("dialog_privacy_policy");
    }

    @Override
    public String getPageId() {
        return "PR";
    }
}
