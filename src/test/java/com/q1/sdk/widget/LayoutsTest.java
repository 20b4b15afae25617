/*
 * Inflates each layout named in LAYOUTS into its own FrameLayout and checks that every listed id
 * resolves to a view of the listed class. Class names are resolved by trying PACKAGES in order,
 * and resource names through getIdentifier on the activity's package. Every mismatch and every
 * failed inflate is collected, so one run reports them all in the single assertion at the end.
 */
package com.q1.sdk.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.q1.sdk.controller.Q1Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Every layout the code inflates that no job's test shows inflates, with each view the code looks
 * up, of the class it casts to.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** Layout name, then id:Class for each view the code looks up in it (from the callers' casts). */
    private static final String[] LAYOUTS = {
            "dialog_auth_tip btn_confirm_bc_rt02:BcShortButtonView tv_tip:TextView",
            "dialog_authentication_reward btn_authentication_confirm_bc_rn02:View"
                + " et_id_card:LineEditText et_real_name:LineEditText grid_view:GridView"
                + " title_view:TitleView tv_authentication_cancel_bc_rn03:TextView tv_tip:TextView",
            "dialog_block_tip btn_confirm_bc_fh002:BcButtonView title_view:TitleView tv_content:TextView"
                + " tv_help_bc_fh003:View",
            "dialog_confirm btn_ok:BcShortButtonView title_view:TitleView tv_tip:TextView",
            "dialog_confirm_cancel btn_cancel:BcShortWhiteButtonView btn_ok:BcShortButtonView"
                + " title_view:TitleView tv_tip:TextView",
            "dialog_coupon_balance_pay btn_confirm_pay_bc_cb05:Button iv_close_bc_cb03:ImageView"
                + " recycler_coupon:RecyclerView tv_instructions_bc_cb02:TextView tv_not_data:View"
                + " tv_total_balance:TextView",
            "dialog_encounter_preblems btn_go_bc_nh02:BcButtonView title_view:TitleView tv_desc:TextView",
            "dialog_game_auth_tip btn_confirm_bc_ga02:BcShortButtonView tv_help_bc_ga03:View"
                + " tv_tip:TextView",
            "dialog_network_tip btn_confirm_bc_nt02:BcButtonView tv_close_tip_bc_nt03:TextView"
                + " tv_tip:TextView",
            "dialog_no_role title_view:TitleView tv_close:TextView",
            "dialog_permission tv_content:TextView",
            "dialog_privacy_revocation btn_cancal:View btn_ok:View",
            "dialog_prompt btn_ok_bc_gl02:BcShortButtonView title_view:TitleView tv_tip:TextView",
            "dialog_pwd_bind_phone btn_bind:View captcha_edit_text:CaptchaEditText"
                + " edit_phone:LineEditText title_view:TitleView",
            "dialog_qr_code checkbox:CheckBox iv_close:View tv_close:View",
            "dialog_set_account btn_confirm_bc_si02:View edit_password:PasswordEditText"
                + " edit_username:LineEditText title_view:TitleView",
            "dialog_webview iv_back:ImageView webview:WebView",
            "fragment_permission_detail ll_permission_detail:View tv_permission_des:TextView"
                + " tv_permission_title:TextView",
            "fragment_select_account listview_account:ListViewCompat ly_root:View"
                + " tv_new_account_login:TextView",
            "item_auth iv_icon:ImageView",
            "item_child item_child_name_tv:TextView",
            "item_exchange iv_icon:ImageView tv_exchange:TextView tv_exchange_num:TextView"
                + " tv_num:TextView tv_num_des:TextView tv_use_money:TextView view:View",
            "item_group item_group_name_tv:TextView",
            "pop_auth_item tv_msg:TextView",
            "pop_item_bottom_right iv_q1_fzp:ImageView tv_close_account:View tv_privacy:View",
            "pop_item_top_left iv_q1_fzp:ImageView tv_close_account:View tv_privacy:View",
            "pop_item_top_right iv_q1_fzp:ImageView tv_close_account:View tv_privacy:View",
            "quick_login_dialog btn_login_bc_lq02:BcButtonView chk_agree_bc_lq97:CheckBox"
                + " edit_password:PasswordEditText edit_username:AccountEditText iv_login_back:ImageView"
                + " iv_login_close_bc_lq98:ImageView iv_login_logo:ImageView rl_bottom:View"
                + " rl_protocol:RelativeLayout tv_protocol:ProtocolTextView tv_tip:TextView"
                + " tv_ver:TextView",
    };

    /**
     * Packages tried in order for a simple class name; the first one that holds a class of that
     * name wins, so View resolves to android.view.View once android.widget has none.
     */
    private static final String[] PACKAGES = {"android.widget.", "android.view.", "android.webkit.",
            "com.q1.sdk.widget.", "com.q1.sdk.widget.slidinglist.", "androidx.recyclerview.widget.",
            "androidx.core.widget.", "androidx.swiperefreshlayout.widget."};

    /**
     * Returns the class from the first package that has the name. An unknown name throws an
     * AssertionError at once, ending the test instead of adding a fault.
     */
    private static Class<?> viewClass(String name) {
        for (String p : PACKAGES) {
            try {
                return Class.forName(p + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new AssertionError("no view class " + name);
    }

    @Test
    public void everyLayoutInflatesWithTheViewsTheCodeLooksUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // TitleView, ProtocolTextView and the Bc buttons resolve resources through the SDK's activity
        Q1Sdk.getInstance().setActivity(activity);
        List<String> faults = new ArrayList<>();
        for (String row : LAYOUTS) {
            // Words are split on single spaces: the first is the layout name, and each one after
            // it is an id:Class pair.
            String[] words = row.split(" ");
            // getIdentifier returns 0 for an unknown name, and inflating 0 throws, so the catch
            // below records it as a fault.
            int layout = activity.getResources().getIdentifier(words[0], "layout", activity.getPackageName());
            // A new parent for each layout keeps views from earlier layouts out of the lookups,
            // and attaching to it is what a merge root needs.
            FrameLayout parent = new FrameLayout(activity);
            try {
                LayoutInflater.from(activity).inflate(layout, parent, true);
            } catch (RuntimeException e) {
                faults.add(words[0] + ": " + e);
                // A layout that failed to inflate has no views to check, so its pairs are skipped.
                continue;
            }
            for (int i = 1; i < words.length; i++) {
                String[] idAndClass = words[i].split(":");
                int id = activity.getResources().getIdentifier(idAndClass[0], "id", activity.getPackageName());
                View view = parent.findViewById(id);
                // isInstance is false for null, so an id with no view is reported the same way as
                // a view of the wrong class, as null is no X.
                if (!viewClass(idAndClass[1]).isInstance(view)) {
                    faults.add(words[0] + "/" + idAndClass[0] + ": " + view + " is no " + idAndClass[1]);
                }
            }
        }
        // The message lists every fault found, so one failing run shows them all.
        assertTrue(faults.toString(), faults.isEmpty());
    }
}
