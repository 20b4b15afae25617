/*
 * Shows one permission's name and description, taken from a Serializable AgreementItem in the
 * arguments. The first occurrence of a fixed phrase in the description becomes a link that opens
 * the system settings. A "from" argument of SingleFragment hides the title bar; any other value
 * shows back and close. If the item is missing, the method logs and returns before any view is
 * filled.
 */
package com.q1.sdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.q1.sdk.AgreementItem;
import com.q1.sdk.R;
import com.q1.sdk.helper.PermissionSettingHelper;
import com.q1.sdk.ui.fragment.BaseFragment;
import com.q1.sdk.utils.Q1LogUtils;

public class PermissionDetailFragment extends BaseFragment {

    private View permissionLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_permission_detail;
    }

    @Override
    public void initView(Bundle saveInstance) {

        // With no arguments the title bar is left as it is, the item stays null, and the method
        // returns early.
        Bundle data = getArguments();
        AgreementItem permissionEntity = null;
        if (data != null) {
            permissionEntity = (AgreementItem) data.getSerializable("PermissionDetailEntity");
            String from = data.getString("from");
            if ("SingleFragment".equals(from)) {
                getTitleLayout().setVisibility(View.GONE);
            } else {
                setBackVisible(true);
                setCloseVisible(true);
            }
        }

        if (permissionEntity == null) {
            Q1LogUtils.e("UserCenterPermissionsFragment permissionEntity参数为空");
            return;
        }

        permissionLayout = findView(R.id.ll_permission_detail);
        TextView tvTitle = findView(R.id.tv_permission_title);
        TextView tvContent = findView(R.id.tv_permission_des);

        // A transparent highlight keeps a tap on the link from painting a colored background.
        tvContent.setHighlightColor(getResources().getColor(android.R.color.transparent));
        permissionLayout.setVisibility(View.VISIBLE);

        tvTitle.setText(permissionEntity.getName());
        tvContent.setText(buildDescription(permissionEntity.getDescription()));
        // LinkMovementMethod routes taps to the ClickableSpan; without it the link text would not
        // respond.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Text without the target is returned without a link. indexOf gives its first occurrence, and end = start
     * + 4, the target's length in characters.
     */
    private SpannableStringBuilder buildDescription(String text) {
        //这段可跳转文字在的位置
        String target = "系统设置";
        int start = text.indexOf(target);
        int end = start + 4;
        //构造
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(text);
        // For example, a text of five plain characters followed by the target gives start 5 and
        // end 9, and those four characters become the link. A missing target gives start -1 and
        // returns the plain text.
        if (start < 0) {
            return spannableString;
        }
        //设置Span
        spannableString.setSpan(new ClickableSpan() {//设置文字的单击事件
            @Override
            public void onClick(View widget) {
                // Opens the system settings through PermissionSettingHelper with this fragment's
                // context.
                PermissionSettingHelper.openSettings(getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the color is set and super is not called, so the link is drawn in the base
                // color without the default underline.
                ds.setColor(ContextCompat.getColor(getContext(), R.color.color_base));
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
