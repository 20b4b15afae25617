package com.q1.sdk.utils.biz;

import android.app.Activity;
import android.os.Bundle;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.ui.fragment.SingleFragmentContainer;
import com.q1.sdk.ui.fragment.usercenter.TermsServiceFragment;
import com.q1.sdk.utils.ResUtils;

/**
 * The regulatory entries the game shows (its own buttons or the SDK's pop): the agreements and
 * account closing.
 */
public class RegulationBizUtil {
    /** Width of the agreement panel, in percent of the screen. */
    private static final int PANEL_PERCENT = 80;

    /**
     * Opens the agreement list in SingleFragmentContainer, which brings its own title bar.
     */
    public static void clickPrivacy(Activity activity) {
        if (activity == null) {
            return;
        }
        TermsServiceFragment fragment = new TermsServiceFragment();
        Bundle arguments = new Bundle();
        arguments.putString("from", "SingleFragment");
        fragment.setArguments(arguments);
        SingleFragmentContainer.getInstance().show(activity, fragment, PANEL_PERCENT,
                ResUtils.getString(R.string.q1_terms_service));
    }

    /**
     * Opens the account settings, where the account is closed.
     */
    public static void clickCloseAccount(Activity activity) {
        if (activity == null) {
            return;
        }
        SdkManager.getNavigator().showUserCenterSetting();
    }
}
