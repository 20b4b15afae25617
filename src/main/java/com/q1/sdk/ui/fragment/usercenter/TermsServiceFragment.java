/*
 * Lists agreement documents built from the login config. Web entries open in WebActivity, and the
 * native permission-detail entry opens PermissionListFragment. buildAgreements fixes the order:
 * the entries gated by the agreement flag come first, then the two list URLs, then the permission
 * entry. A "from" argument equal to the single-fragment marker turns on single mode. Single mode
 * hides the title bar, sends close taps to the event bus, and passes the marker on to the
 * permission list added through SingleFragmentContainer. Otherwise back and close are shown and
 * the list is started with startFragment.
 */
package com.q1.sdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.q1.sdk.R;
import com.q1.sdk.adapter.AgreementAdapter;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.entity.AgreementEntity;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.ui.fragment.BaseFragment;
import com.q1.sdk.ui.fragment.SingleFragmentContainer;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.webview.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class TermsServiceFragment extends BaseFragment {

    private static final String SINGLE_FRAGMENT_FROM = "SingleFragment";
    public static final String TAG = TermsServiceFragment.class.getSimpleName();
    /**
     * Set in initView and read by openNativeAgreement when the permission entry is tapped.
     */
    private boolean singleMode = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_terms_service;
    }

    @Override
    public void initView(Bundle saveInstance) {
        setTitleText(ResUtils.getString(R.string.q1_terms_service));
        Bundle data = getArguments();
        // Arguments without the marker set up neither single mode nor back and close; only null
        // arguments show back and close.
        if (data != null) {
            String from = data.getString("from");
            if (SINGLE_FRAGMENT_FROM.equals(from)) {
                singleMode = true;
                initCloseButton();
            }
        } else {
            setBackVisible(true);
            setCloseVisible(true);
        }

        ListView listView = findView(R.id.list_view);

        // Final so the click listener can index it; the adapter gets the same list, so positions
        // match.
        final List<AgreementEntity> agreements = buildAgreements();
        AgreementAdapter adapter = new AgreementAdapter(getContext(), agreements);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AgreementEntity agreement = agreements.get(position);
                // An entry with a native type is handled inside the app. Any other entry opens
                // WebActivity with its URL and page type, together with the fixed arguments true
                // and 2.
                if (agreement.getNativeType() != null) {
                    openNativeAgreement(agreement.getNativeType());
                } else {
                    WebActivity.start(Q1Sdk.getInstance().getActivity(), agreement.getUrl(), true, 2, agreement.getPageType());
                }

            }
        });

        findView(R.id.ly_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void openNativeAgreement(AgreementEntity.NativeType nativeType) {
        // Only PERMISSION_DETAIL is handled; any other native type makes a tap do nothing.
        if (AgreementEntity.NativeType.PERMISSION_DETAIL.equals(nativeType)) {
            PermissionListFragment permissionListFragment = new PermissionListFragment();
            if (singleMode) {
                Bundle bundle = new Bundle();
                bundle.putString("from", SINGLE_FRAGMENT_FROM);
                permissionListFragment.setArguments(bundle);
                // In single mode the permission list gets the marker and is added to the container
                // under the permission-detail title.
                SingleFragmentContainer.getInstance().addFragment(permissionListFragment, ResUtils.getString(R.string.q1_permission_detail));
            } else {
                startFragment(permissionListFragment);
            }
        }
    }

    /**
     * Hides the title layout if there is one and makes the close icon call the event bus's
     * onAction instead of the normal close.
     */
    private void initCloseButton() {
        RelativeLayout titleView = getTitleLayout();
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        setClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.getEventService().getEventBus().onAction();
            }
        });
    }

    private List<AgreementEntity> buildAgreements() {
        List<AgreementEntity> agreements = new ArrayList<>();
        LoginConfig loginConfig = SdkManager.getLoginConfig();
        // The first four entries appear only when agreements are enabled, and each one also needs
        // a non-empty URL. The child entry additionally needs the child-policy flag.
        if (loginConfig.isAgreementEnabled()) {
            if (!TextUtils.isEmpty(loginConfig.getUserAgreementUrl())) {
                AgreementEntity agreement = new AgreementEntity();
                agreement.setTitle("用户协议");
                agreement.setUrl(loginConfig.getUserAgreementUrl());
                agreements.add(agreement);
            }
            if (!TextUtils.isEmpty(loginConfig.getPrivacySummaryUrl())) {
                AgreementEntity agreement = new AgreementEntity();
                agreement.setTitle("隐私协议政策摘要");
                agreement.setUrl(loginConfig.getPrivacySummaryUrl());
                // The summary, the personal-info list and the third-party list get page type 1;
                // the other web entries keep AgreementEntity's default.
                agreement.setPageType(1);
                agreements.add(agreement);
            }
            if (!TextUtils.isEmpty(loginConfig.getPrivacyPolicyUrl())) {
                AgreementEntity agreement = new AgreementEntity();
                agreement.setTitle("隐私协议");
                agreement.setUrl(loginConfig.getPrivacyPolicyUrl());
                agreements.add(agreement);
            }
            if (loginConfig.isChildPolicyEnabled() && !TextUtils.isEmpty(loginConfig.getChildPrivacyUrl())) {
                AgreementEntity agreement = new AgreementEntity();
                agreement.setTitle("儿童隐私协议");
                agreement.setUrl(loginConfig.getChildPrivacyUrl());
                agreements.add(agreement);
            }
        }

        // This entry and the next do not depend on the agreement flag.
        if (!TextUtils.isEmpty(loginConfig.getPersonalInfoListUrl())) {
            AgreementEntity agreement = new AgreementEntity();
            agreement.setTitle("个人信息清单");
            agreement.setUrl(loginConfig.getPersonalInfoListUrl());
            agreement.setPageType(1);
            agreements.add(agreement);
        }
        if (!TextUtils.isEmpty(loginConfig.getThirdPartyShareListUrl())) {
            AgreementEntity agreement = new AgreementEntity();
            agreement.setTitle("第三方共享个人信息清单");
            agreement.setUrl(loginConfig.getThirdPartyShareListUrl());
            agreement.setPageType(1);
            agreements.add(agreement);
        }
        // The permission entry has no URL; its native type sends taps to openNativeAgreement. For
        // example, with agreements disabled, only the personal-info URL set and permission detail
        // enabled, the list has two entries.
        if (loginConfig.isPermissionDetailEnabled()) {
            AgreementEntity agreement = new AgreementEntity();
            agreement.setTitle(ResUtils.getString(R.string.q1_permission_detail));
            agreement.setNativeType(AgreementEntity.NativeType.PERMISSION_DETAIL);
            agreements.add(agreement);
        }
        return agreements;
    }
}
