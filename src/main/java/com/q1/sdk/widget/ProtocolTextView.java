/*
 * Renders agreement notices as styled, clickable text built from string resources and the login
 * config. The integer textType picks one of three builders in refreshText: 5 gives the welcome
 * text, 4 or 6 the confirmation or revocation text, and any other value the "read and agree" line.
 * Each document link is a SpannableStringBuilder carrying a ClickableSpan and a
 * ForegroundColorSpan. A link is added only when its URL in the config is non-empty. Taps route
 * through reportClick to the navigator with an action code and pageType. The builders append
 * rather than set text, so refreshText clears the view first.
 */
package com.q1.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.manager.AccountNavigator;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.service.ServiceManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.webview.WebActivity;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.controller.Q1Sdk;

public class ProtocolTextView extends TextView {
    /**
     * Both are taken from SdkManager in initLower before any text is built; the builders read
     * policyConfig for URLs and flags.
     */
    private AccountNavigator clickReporter;
    private LoginConfig policyConfig;


    /**
     * Defaults to 0, which falls to the "read and agree" branch of refreshText; may be overridden
     * by the type_text XML attribute.
     */
    private int textType = 0;
    private int pageType = 0;
    /**
     * Compared against textType to select a builder; 5 is welcome, 4 is confirmation, and 6 is
     * revocation.
     */
    private int typeWelcome = 5;
    private int typeBoth = 4;
    private int typeRevoke = 6;
    private int pageFlag = 0;

    public ProtocolTextView(Context context) {
        super(context);
        // With no attributes, textType and pageType stay 0, so the default builder runs.
        initLower(context, null);
    }

    public ProtocolTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLower(context, attrs);
    }

    public ProtocolTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLower(context, attrs);
    }

    /**
     * Builds the sentence in this order: intro, user agreement, privacy summary, privacy policy,
     * children's policy, closing text, then an optional tip and an optional extra line. Every link
     * but the first is preceded by "、".
     */
    private void buildWelcomeText(Context context) {

        SpannableStringBuilder head = new SpannableStringBuilder();

        String spStrOne = ResUtils.getString(R.string.q1_wj_tip);
        String spStrTwo = ResUtils.getString(R.string.q1_wj_tip1);
        String spStrThree = ResUtils.getString(R.string.q1_pri_lj);

        // The product name is formatted into the user agreement title, and each document title is
        // wrapped in 《》 brackets.
        String spStrTwoDG = "《" + String.format(ResUtils.getString(R.string.q1_user_pro), SdkManager.getLoginConfig().getProductName()) + "》";

        String spStrSummary = "《" + ResUtils.getString(R.string.q1_privacy_policy_abstract) + "》";

        String spStrThreeDG = "《" + ResUtils.getString(R.string.q1_privacy_policy) + "》";
        String spStrFourDG = "《" + ResUtils.getString(R.string.q1_child_policy) + "》";


        SpannableStringBuilder startStrOneWord = new SpannableStringBuilder();
        SpannableStringBuilder startStrTwoWord = new SpannableStringBuilder();
        SpannableStringBuilder startStrThreeWord = new SpannableStringBuilder();
        SpannableStringBuilder startStrFourWord = new SpannableStringBuilder();


        startStrOneWord.append(spStrTwoDG);
        // The action codes passed to reportClick identify the link: 0 for the user agreement, 6
        // for the summary, 1 for the privacy policy and 3 for the children's policy.
        startStrOneWord.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Q1LogUtils.d(widget.toString() + " before");
                // Reports the analytics event before handing off to the navigator; the summary
                // link below reports no event.
                reportEvent(ReportConstants.PRI_CLICK_USER_AGREEMENT);
                reportClick(0, widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        }, 0, startStrOneWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors the whole link with color_privacy_tip; the span covers 0 to length, so it matches
        // the ClickableSpan range exactly.
        startStrOneWord.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_privacy_tip)), 0,
                startStrOneWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        startStrTwoWord.append(spStrSummary);
        startStrTwoWord.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Q1LogUtils.d(widget.toString() + " before");
                reportClick(6, widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        }, 0, startStrTwoWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        startStrTwoWord.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_privacy_tip)), 0,
                startStrTwoWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        startStrThreeWord.append(spStrThreeDG);
        startStrThreeWord.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Q1LogUtils.d(widget.toString() + " spTwoClick");
                reportEvent(ReportConstants.PRI_CLICK_PRIVACY_POLICY);
                reportClick(1, widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        }, 0, startStrThreeWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        startStrThreeWord.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_privacy_tip)), 0,
                startStrThreeWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        startStrFourWord.append(spStrFourDG);
        startStrFourWord.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                reportEvent(ReportConstants.PRI_CLICK_CHILDREN_POLICY);
                reportClick(3, widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        }, 0, startStrFourWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        startStrFourWord.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_privacy_tip)), 0,
                startStrFourWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        head.append(spStrOne);
        if (!TextUtils.isEmpty(policyConfig.getUserAgreementUrl())) {//用户协议为空就不显示协议
            head.append(startStrOneWord);
        }
        if (!TextUtils.isEmpty(policyConfig.getPrivacySummaryUrl())) {//隐私政策摘要
            head.append("、").append(startStrTwoWord);
        }
        if (!TextUtils.isEmpty(policyConfig.getPrivacyPolicyUrl())) {
            head.append("、").append(startStrThreeWord);
        }
        // Requires both the feature flag and a URL; an enabled policy with an empty URL is still
        // omitted.
        if (policyConfig.isChildPolicyEnabled() && !TextUtils.isEmpty(policyConfig.getChildPrivacyUrl())) {//儿童个人隐私
            head.append("、").append(startStrFourWord);
        }
        head.append(spStrTwo);
        // spStrThree is added only when the amount service reports ready and the config asks for
        // the privacy tip.
        if (ServiceManager.getAmountService().isReady() && policyConfig.isShowPrivacyTip()) {
            head.append(spStrThree);
        }
        if (!TextUtils.isEmpty(policyConfig.getExtraTip())) {
            // The extra tip starts on a new line, prefixed by the q1_line_feed string.
            String wrap = "\n" + ResUtils.getString(R.string.q1_line_feed);
            head.append(wrap + policyConfig.getExtraTip());
        }

        // LinkMovementMethod is what routes taps to the ClickableSpan onClick handlers; without it
        // the links do nothing.
        this.setMovementMethod(LinkMovementMethod.getInstance());
        this.append(head);

    }


    /**
     * Serves textType 4 (confirmation wording) and 6 (revocation wording plus an account link).
     * The document titles here are colored plain text: their ClickableSpans have empty onClick and
     * updateDrawState, so a tap does nothing and no link styling is drawn. Only the account link
     * acts on a tap.
     */
    private void buildRevokeText(Context context) {

        SpannableStringBuilder head = new SpannableStringBuilder();

        String spStrOne = "";
        String spStrTwo = "";
        String spStrThree = "";
        String spStrAccountInfo = "";
        String spStrOneDG = "";
        String spStrThreeDG = "";
        String spStrFourDG = "";


        // For type 4, spStrThree and spStrAccountInfo stay empty strings, so the account link and
        // info appended later add no visible text.
        if (textType == typeRevoke) {
            spStrOne = ResUtils.getString(R.string.q1_privacy_revocation);
            spStrTwo = ResUtils.getString(R.string.q1_privacy_revocation_end);

            spStrThree = ResUtils.getString(R.string.q1_privacy_revocation_account);
            spStrAccountInfo = ResUtils.getString(R.string.q1_privacy_revocation_account_info);
        } else {
            spStrOne = ResUtils.getString(R.string.q1_privacy_confirmation);
            spStrTwo = ResUtils.getString(R.string.q1_privacy_confirmation_end);
        }

        spStrOneDG = "《" + String.format(ResUtils.getString(R.string.q1_user_pro), SdkManager.getLoginConfig().getProductName()) + "》";

        spStrThreeDG = "《" + ResUtils.getString(R.string.q1_privacy_policy) + "》";
        spStrFourDG = "《" + ResUtils.getString(R.string.q1_child_policy) + "》";

        SpannableStringBuilder startStrOneWord = new SpannableStringBuilder();
        SpannableStringBuilder startStrTwoWord = new SpannableStringBuilder();
        SpannableStringBuilder startStrThreeWord = new SpannableStringBuilder();
        SpannableStringBuilder startStrFourWord = new SpannableStringBuilder();


        startStrOneWord.append(spStrOneDG);
        startStrOneWord.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }
        }, 0, startStrOneWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        startStrOneWord.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_common)), 0,
                startStrOneWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        startStrTwoWord.append(spStrThreeDG);
        startStrTwoWord.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }
        }, 0, startStrTwoWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        startStrTwoWord.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_common)), 0,
                startStrTwoWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        startStrThreeWord.append(spStrFourDG);
        startStrThreeWord.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }
        }, 0, startStrThreeWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        startStrThreeWord.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_common)), 0,
                startStrThreeWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        startStrFourWord.append(spStrThree);
        startStrFourWord.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens WebActivity on the current SDK activity. The URL is formed by joining the
                // web base URL, the session's URL parameters and the revoke path.
                WebActivity.start(Q1Sdk.getInstance().getActivity(), SdkManager.getLoginConfig().getWebBaseUrl() + SdkManager.getLoginSession().getUrlParam() + SdkManager.getLoginConfig().getRevokeUrlPath(), true, 2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }
        }, 0, startStrFourWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        startStrFourWord.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_privacy_tip)), 0,
                startStrFourWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        head.append(spStrOne);
        if (!TextUtils.isEmpty(policyConfig.getUserAgreementUrl())) {
            head.append(startStrOneWord);
        }
        if (!TextUtils.isEmpty(policyConfig.getPrivacyPolicyUrl())) {
            head.append("、").append(startStrTwoWord);
        }
        // Reads the child-policy flag from SdkManager at call time, while the URL checks use the
        // config cached in initLower.
        if (SdkManager.getLoginConfig().isChildPolicyEnabled()) {
            if (!TextUtils.isEmpty(policyConfig.getChildPrivacyUrl())) {
                head.append("、").append(startStrThreeWord);
            }
            // With the children's policy enabled, type 4 ends at the closing text. In the else
            // branch both types append the account link and info, which are empty for type 4.
            if (textType == typeRevoke) {
                head.append(spStrTwo).append(startStrFourWord).append(spStrAccountInfo);
            } else {
                head.append(spStrTwo);
            }
        } else {
            head.append(spStrTwo).append(startStrFourWord).append(spStrAccountInfo);
        }


        // Needed so the account link's onClick fires; the text is appended onto whatever
        // refreshText left, which is empty.
        this.setMovementMethod(LinkMovementMethod.getInstance());
        this.append(head);

    }

    /**
     * Passes the link's action code and this view's pageType to the navigator's showAgreement. It
     * then clears the tap highlight on the widget so the span is not left tinted.
     */
    private void reportClick(int action, View widget) {
        clickReporter.showAgreement(action, pageType);
        ProtocolTextView.clearHighlight(widget);
    }

    /**
     * The navigator and config must be assigned before refreshText runs, because the builders read
     * policyConfig. XML attributes fall back to the current field values when absent.
     */
    private void initLower(Context context, AttributeSet attrs) {
        clickReporter = SdkManager.getNavigator();
        this.policyConfig = SdkManager.getLoginConfig();

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProtocolTextView);

            textType = ta.getInt(R.styleable.ProtocolTextView_type_text, textType);
            pageType = ta.getInt(R.styleable.ProtocolTextView_page_type, pageType);
            Log.d("textpage_type", pageType + ",type:" + textType);
            ta.recycle();
        }

        clearHighlight(this);
        // Returning true consumes long presses, so the TextView's default long-press handling
        // never runs.
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        refreshText(context);
    }

    /**
     * Makes the highlight transparent so tapped link spans show no selection color. The color is
     * resolved through Q1Sdk's current activity rather than the view's context, so that activity
     * must be available.
     */
    public static void clearHighlight(View v) {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setHighlightColor(ContextCompat.getColor(Q1Sdk.getInstance().getActivity(), R.color.transparent));
        }
    }

    private void reportEvent(String eventType) {
        ReportHelper.report(eventType);
    }

    public void refreshText(Context context) {

        // Clear first because every builder appends; without this, each refresh would duplicate
        // the text.
        this.setText("");
        if (textType == typeWelcome) {
            buildWelcomeText(context);
        } else if (textType == typeBoth || textType == typeRevoke) {
            buildRevokeText(context);
        } else {

            // Default "read and agree" text: a tappable intro that toggles the linked checkbox,
            // followed by the document links with no separators.
            SpannableStringBuilder head = new SpannableStringBuilder();

            String spStrOne = ResUtils.getString(R.string.q1_user_agreement_read);
            String spStrOneDG = "《" + String.format(ResUtils.getString(R.string.q1_bc_user_agreement), SdkManager.getLoginConfig().getProductName()) + "》";

            String spStrThreeDG = "《" + ResUtils.getString(R.string.q1_privacy_policy) + "》";
            String spStrFourDG = "《" + ResUtils.getString(R.string.q1_child_policy) + "》";

            SpannableStringBuilder startStrOneWord = new SpannableStringBuilder();
            SpannableStringBuilder startStrTwoWord = new SpannableStringBuilder();
            SpannableStringBuilder startStrThreeWord = new SpannableStringBuilder();
            SpannableStringBuilder startStrFourWord = new SpannableStringBuilder();


            startStrOneWord.append(spStrOne);
            startStrOneWord.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Until setCheckBox is called, tapping the intro does nothing.
                    if (checkBox == null) {
                        return;
                    }
                    // Both lines negate the state read before the change. For example, an
                    // unchecked box saves true and then becomes checked, so the stored policy
                    // matches the box.
                    Q1SpUtils.savePolicy(!checkBox.isChecked());
                    checkBox.setChecked(!checkBox.isChecked());
                }

                @Override
                public void updateDrawState(TextPaint ds) {

                }
            }, 0, startStrOneWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            startStrOneWord.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_privacy_policy)), 0,
                    startStrOneWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            startStrTwoWord.append(spStrOneDG);
            startStrTwoWord.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Q1LogUtils.d(widget.toString() + " before");
                    reportClick(0, widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                }
            }, 0, startStrTwoWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            startStrTwoWord.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_privacy_policy)), 0,
                    startStrTwoWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            startStrThreeWord.append(spStrThreeDG);
            startStrThreeWord.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Q1LogUtils.d(widget.toString() + " spTwoClick");

                    // Links in this branch call reportClick without reporting an analytics event,
                    // unlike the welcome text.
                    reportClick(1, widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                }
            }, 0, startStrThreeWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            startStrThreeWord.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_privacy_policy)), 0,
                    startStrThreeWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            startStrFourWord.append(spStrFourDG);
            startStrFourWord.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Q1LogUtils.d(widget.toString() + " spTwoClick");

                    reportClick(3, widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                }
            }, 0, startStrFourWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            startStrFourWord.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_privacy_policy)), 0,
                    startStrFourWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // If agreements are disabled, nothing is appended and the view stays empty after the
            // clear in refreshText.
            if (policyConfig.isAgreementEnabled()) {
                head.append(startStrOneWord);
                if (!TextUtils.isEmpty(policyConfig.getUserAgreementUrl())) {//用户协议为空就不显示协议
                    head.append(startStrTwoWord);
                }
                if (!TextUtils.isEmpty(policyConfig.getPrivacyPolicyUrl())) {
                    head.append(startStrThreeWord);
                }
                if (policyConfig.isChildPolicyEnabled() && !TextUtils.isEmpty(policyConfig.getChildPrivacyUrl())) {
                    head.append(startStrFourWord);
                }
            }

            this.setMovementMethod(LinkMovementMethod.getInstance());
            this.append(head);
        }
    }

    public void setTypeAndRefresh(Context context, int textType) {
        // Switches the builder and rebuilds; pageType keeps its attribute value.
        this.textType = textType;
        refreshText(context);
    }

    /**
     * Read only when the intro span is tapped, so it may be set before or after the text is built.
     */
    private CheckBox checkBox;

    public void setCheckBox(CheckBox mCheckBox) {
        this.checkBox = mCheckBox;
    }
}
