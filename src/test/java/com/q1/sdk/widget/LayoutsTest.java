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

/** Every layout the code inflates inflates, with each view the code looks up, of the class it casts to. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** Layout name, then id:Class for each view the code looks up in it (from the callers' casts). */
    private static final String[] LAYOUTS = {
            "account_login_dialog btn_login_bc_la02:BcButtonView chk_agree_bc_la97:CheckBox"
                + " edit_password:PasswordEditText edit_username:AccountEditText iv_login_back:ImageView"
                + " iv_login_close_bc_la98:ImageView iv_login_logo:ImageView rl_protocol:RelativeLayout"
                + " tv_find_account_bc_la04:View tv_forget_pass_bc_la03:View"
                + " tv_protocol:ProtocolTextView tv_tip:TextView tv_ver:TextView",
            "activity_games_web iv_close:View web_content:WebView",
            "activity_h5_games_web iv_close:View web_content:WebView",
            "dialog_addiction btn_confirm_bc_aa02:BcButtonView title_view:TitleView tv_content:TextView",
            "dialog_auth_tip btn_confirm_bc_rt02:BcShortButtonView tv_tip:TextView",
            "dialog_authentication btn_authentication_confirm_bc_rn02:View et_id_card:LineEditText"
                + " et_real_name:LineEditText grid_view:GridView title_view:TitleView"
                + " tv_authentication_cancel_bc_rn03:TextView tv_tip:TextView",
            "dialog_authentication_reward btn_authentication_confirm_bc_rn02:View"
                + " et_id_card:LineEditText et_real_name:LineEditText grid_view:GridView"
                + " title_view:TitleView tv_authentication_cancel_bc_rn03:TextView tv_tip:TextView",
            "dialog_block_tip btn_confirm_bc_fh002:BcButtonView title_view:TitleView tv_content:TextView"
                + " tv_help_bc_fh003:View",
            "dialog_checkid_binding check_id:EditText confirm:Button iv_debug_back:View"
                + " iv_debug_close:ImageView",
            "dialog_confirm btn_ok:BcShortButtonView title_view:TitleView tv_tip:TextView",
            "dialog_confirm_cancel btn_cancel:BcShortWhiteButtonView btn_ok:BcShortButtonView"
                + " title_view:TitleView tv_tip:TextView",
            "dialog_coupon_balance_pay btn_confirm_pay_bc_cb05:Button iv_close_bc_cb03:ImageView"
                + " recycler_coupon:RecyclerView tv_instructions_bc_cb02:TextView tv_not_data:View"
                + " tv_total_balance:TextView",
            "dialog_coupon_explain btn_confirm:View tv_content:TextView tv_title:TextView",
            "dialog_coupon_pay btn_confirm_pay_bc_cp05:Button iv_close_bc_cp03:ImageView"
                + " recycler_coupon:RecyclerView recycler_not_use:RecyclerView"
                + " sv_coupon:NestedScrollView tv_coupon_number:TextView"
                + " tv_instructions_bc_cp02:TextView tv_not_data:TextView"
                + " tv_now_exchange_bc_cp06:TextView tv_unusable_coupon_number:TextView",
            "dialog_debug_main iv_debug_back:ImageView iv_debug_close:ImageView"
                + " tv_check_debug_buried_point:TextView tv_check_debug_private:TextView",
            "dialog_debug_no_private iv_debug_back:ImageView iv_debug_close:ImageView tv_title:TextView",
            "dialog_debug_private btn_cancel:Button btn_confirm:Button iv_debug_back:ImageView"
                + " iv_debug_close:ImageView tv_name:TextView tv_title:TextView",
            "dialog_encounter_preblems btn_go_bc_nh02:BcButtonView title_view:TitleView tv_desc:TextView",
            "dialog_exchange btn_cancel_bc_jh02:View btn_ok_bc_jh03:View code_et:EditText"
                + " tv_name:TextView",
            "dialog_game_auth_tip btn_confirm_bc_ga02:BcShortButtonView tv_help_bc_ga03:View"
                + " tv_tip:TextView",
            "dialog_guest_binding_hint btn_binding_bc_ua02:View et_account:LineEditText"
                + " title_view:TitleView tv_next_bc_ua03:TextView tv_tip:TextView",
            "dialog_guest_binding_verify_captcha btn_phone_binder_bc_uc03:View"
                + " captcha_edit_text:CaptchaEditText title_view:TitleView tv_tip:TextView",
            "dialog_guest_binding_verify_pwd btn_bind:View edit_pass:LineEditText title_view:TitleView"
                + " tv_tip:TextView",
            "dialog_hint tv_hint:TextView",
            "dialog_loading q1_loading:TextView view_loading:RotateLoading",
            "dialog_network_tip btn_confirm_bc_nt02:BcButtonView tv_close_tip_bc_nt03:TextView"
                + " tv_tip:TextView",
            "dialog_no_role title_view:TitleView tv_close:TextView",
            "dialog_old_pass btn_confirm_bc_up02:BcButtonView edit_pass:PasswordEditText"
                + " title_view:TitleView tv_bind_phone_bc_up03:TextView tv_tip:TextView",
            "dialog_old_set_pwd btn_commit_bc_st02:View edit_pass:PasswordEditText title_view:TitleView",
            "dialog_other_login chk_agree_bc_lo97:CheckBox iv_1:ImageView iv_2:ImageView"
                + " iv_login_back:ImageView iv_login_close_bc_lo98:ImageView iv_login_logo:ImageView"
                + " iv_qq_login_bc_lo07:ImageView iv_wx_login_bc_lo06:ImageView"
                + " ly_guest_login_bc_lo05:LinearLayout ly_phone_login_bc_lo03:LinearLayout"
                + " ly_quick_login_bc_lo04:LinearLayout ly_third_login:LinearLayout"
                + " ly_third_view:LinearLayout ly_user_login_bc_lo02:LinearLayout"
                + " rl_protocol:RelativeLayout tv_protocol:ProtocolTextView tv_ver:TextView",
            "dialog_permission tv_content:TextView",
            "dialog_phone_captcha_pwd btn_confirm_bc_pc03:View captcha_edit_text:CaptchaEditText"
                + " title_view:TitleView tv_tip:TextView",
            "dialog_phone_captcha_reset_pwd btn_confirm_bc_rg03:View captcha_edit_text:CaptchaEditText"
                + " title_view:TitleView tv_tip:TextView",
            "dialog_pre_permission btn_cancel:View btn_open:View tv_tip:TextView",
            "dialog_privacy_confirmation btn_cancel_bc_ep02:View btn_ok_bc_ep03:View"
                + " title_view:TitleView",
            "dialog_privacy_policy btn_agree_bc_pr03:View btn_refuse_bc_pr02:View title_view:TitleView"
                + " tv_protocol:ProtocolTextView",
            "dialog_privacy_revocation btn_cancal:View btn_ok:View",
            "dialog_prompt btn_ok_bc_gl02:BcShortButtonView title_view:TitleView tv_tip:TextView",
            "dialog_pwd_bind_phone btn_bind:View captcha_edit_text:CaptchaEditText"
                + " edit_phone:LineEditText title_view:TitleView",
            "dialog_pwd_way btn_old_pwd_bc_sc02:View btn_phone_pwd_bc_sc03:View title_view:TitleView",
            "dialog_qr_code checkbox:CheckBox iv_close:View tv_close:View",
            "dialog_query_account_result listview:ListView title_view:TitleView tv_name:TextView",
            "dialog_query_all_account et_id_card:LineEditText title_view:TitleView"
                + " tv_need_help_bc_is03:View tv_query_account_bc_is02:View tv_tip:TextView",
            "dialog_redpack_center iv_close:ImageView iv_receive:ImageView tv_title:TextView",
            "dialog_register_success btn_login:BcButtonView tv_account:TextView tv_pass:TextView"
                + " tv_save_tip:TextView",
            "dialog_reset_account_pwd btn_commit_bc_fc02:View edit_pass:PasswordEditText"
                + " title_view:TitleView",
            "dialog_reset_pwd btn_commit_bc_fs02:View edit_pass:PasswordEditText title_view:TitleView",
            "dialog_retrieve_account_way btn_retrieve_account_local_login_bc_sf03:View"
                + " btn_retrieve_account_no_bc_sf04:View btn_retrieve_account_phone_bc_sf02:View"
                + " title_view:TitleView",
            "dialog_retrieve_captcha btn_query_account_bc_ff03:View captcha_edit_text:CaptchaEditText"
                + " edit_phone:LineEditText title_view:TitleView tv_problem_bc_ff04:View tv_tip:TextView",
            "dialog_retrieve_pwd btn_phone_login_bc_fv03:View captcha_edit_text:CaptchaEditText"
                + " edit_phone:LineEditText title_view:TitleView tv_problem_bc_fv04:View",
            "dialog_security_upgrade btn_bind_bc_bp03:View captcha_edit_text:CaptchaEditText"
                + " edit_phone:LineEditText title_view:TitleView tv_next_time_bc_bp04:TextView",
            "dialog_set_account btn_confirm_bc_si02:View edit_password:PasswordEditText"
                + " edit_username:LineEditText title_view:TitleView",
            "dialog_set_pwd btn_commit_bc_sp02:View edit_pass:PasswordEditText title_view:TitleView"
                + " tv_next_setpass_bc_sp03:TextView",
            "dialog_setting ly_root:View rl_setting:RelativeLayout title_view:TitleView",
            "dialog_setting_permission btn_cancel:View btn_setting:BcShortButtonView tv_tip:TextView"
                + " tv_title:TextView",
            "dialog_switch_account listview_account:ListViewCompat title_view:TitleView"
                + " tv_new_account_login_bc_sl05:TextView",
            "dialog_third_login chk_agree_bc_lt97:CheckBox iv_login_back:ImageView"
                + " iv_login_close_bc_lt98:ImageView iv_login_logo:ImageView"
                + " iv_qq_login_bc_lt03:ImageView iv_wx_login_bc_lt02:ImageView"
                + " rl_protocol:RelativeLayout tv_protocol:ProtocolTextView tv_ver:TextView",
            "dialog_visitor_free_hint btn_binding_account:View btn_register:Button title_view:TitleView"
                + " tv_cancel:TextView",
            "dialog_visitor_login_hint btn_binding_account_bc_tu02:View btn_visitor_upgrade_bc_tu03:View"
                + " title_view:TitleView tv_cancel_bc_tu04:TextView",
            "dialog_visitor_upgrade btn_bind_bc_ur03:View btn_confirm_bc_ur04:BcButtonView"
                + " captcha_edit_text:CaptchaEditText edit_password:PasswordEditText"
                + " edit_phone:LineEditText edit_username:LineEditText iv_back:View"
                + " ll_bind_phone:LinearLayout ll_personality_upgrade:LinearLayout"
                + " rl_bind_phone:RelativeLayout rl_personality:RelativeLayout tv_bind_phone:TextView"
                + " tv_next_time_bc_ur05:TextView tv_personality_upgrade:TextView view_bind_phone:View"
                + " view_personality_upgrade:View",
            "dialog_webview iv_back:ImageView webview:WebView",
            "dialog_welcome tv_welcome:TipsTextView tv_welcome_login:BcShortButtonView",
            "fr_simple_card recycler:RecyclerView swipeRefreshLayout:SwipeRefreshLayout",
            "fragment_customer_service iv_core:ImageView ly_root:View tv_click:TextView"
                + " tv_content:TextView tv_describe:TextView",
            "fragment_permission list_view:ListView tv_no_data:View",
            "fragment_permission_detail ll_permission_detail:View tv_permission_des:TextView"
                + " tv_permission_title:TextView",
            "fragment_select_account listview_account:ListViewCompat ly_root:View"
                + " tv_new_account_login:TextView",
            "fragment_terms_service iv_close:View list_view:ListView ly_root:View",
            "fragment_web tv_null:TextView web_view:WebView",
            "image_dialog tv_album:TextView tv_camera:TextView tv_cancel:TextView",
            "item_all_account holder:ViewGroup iv_head:ImageView rl_item:RelativeLayout"
                + " tv_account_name:TextView tv_currentTv:BcShortWhiteButtonView tv_login_time:TextView"
                + " tv_sw_login:BcShortButtonView",
            "item_auth iv_icon:ImageView",
            "item_child item_child_name_tv:TextView",
            "item_exchange iv_icon:ImageView tv_exchange:TextView tv_exchange_num:TextView"
                + " tv_num:TextView tv_num_des:TextView tv_use_money:TextView view:View",
            "item_group item_group_name_tv:TextView",
            "item_navigation_image_text iv_icon:ImageView ll_bg:LinearLayout ly_tab:LinearLayout"
                + " tv_title:TextView",
            "item_retreve_account tv_go_login_bc_ss02:BcWhiteButtonView tv_name:TextView"
                + " tv_reset_pwd_bc_ss03:BcWhiteButtonView tv_time:TextView",
            "layout_captcha_edit_text btn_request_code:BcShortWhiteButtonView edit_code:LineEditText",
            "layout_title_view iv_back:View iv_close:TextView ll_title_view:LinearLayout"
                + " tv_title:TextView",
            "list_agreement_item tv_privacy_policy:TextView",
            "phone_login_dialog btn_login_bc_lp02:BcButtonView captcha_edit_text:CaptchaEditText"
                + " chk_agree_bc_lp97:CheckBox edit_phone_number:LineEditText iv_login_back:ImageView"
                + " iv_login_close_bc_lp98:ImageView iv_login_logo:ImageView rl_protocol:RelativeLayout"
                + " tv_login_bc_lp04:TextView tv_protocol:ProtocolTextView tv_tip:TextView"
                + " tv_ver:TextView",
            "pop_auth_item tv_msg:TextView",
            "pop_item_bottom_left iv_q1_fzp:ImageView tv_close_account:View tv_privacy:View",
            "pop_item_bottom_right iv_q1_fzp:ImageView tv_close_account:View tv_privacy:View",
            "pop_item_top_left iv_q1_fzp:ImageView tv_close_account:View tv_privacy:View",
            "pop_item_top_right iv_q1_fzp:ImageView tv_close_account:View tv_privacy:View",
            "q1_layout_account_history listview:ListView",
            "quick_login_dialog btn_login_bc_lq02:BcButtonView chk_agree_bc_lq97:CheckBox"
                + " edit_password:PasswordEditText edit_username:AccountEditText iv_login_back:ImageView"
                + " iv_login_close_bc_lq98:ImageView iv_login_logo:ImageView rl_bottom:View"
                + " rl_protocol:RelativeLayout tv_protocol:ProtocolTextView tv_tip:TextView"
                + " tv_ver:TextView",
            "resutils_linlayout",
            "single_fragment_layout fl_single_content:ViewGroup iv_back:ImageView iv_close:ImageView"
                + " ll_single_content:View rl_title:View tv_title:TextView view_show:View",
    };

    private static final String[] PACKAGES = {"android.widget.", "android.view.", "android.webkit.",
            "com.q1.sdk.widget.", "com.q1.sdk.widget.slidinglist.", "androidx.recyclerview.widget.",
            "androidx.core.widget.", "androidx.swiperefreshlayout.widget."};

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
            String[] words = row.split(" ");
            int layout = activity.getResources().getIdentifier(words[0], "layout", activity.getPackageName());
            FrameLayout parent = new FrameLayout(activity);
            try {
                LayoutInflater.from(activity).inflate(layout, parent, true);
            } catch (RuntimeException e) {
                faults.add(words[0] + ": " + e);
                continue;
            }
            for (int i = 1; i < words.length; i++) {
                String[] idAndClass = words[i].split(":");
                int id = activity.getResources().getIdentifier(idAndClass[0], "id", activity.getPackageName());
                View view = parent.findViewById(id);
                if (!viewClass(idAndClass[1]).isInstance(view)) {
                    faults.add(words[0] + "/" + idAndClass[0] + ": " + view + " is no " + idAndClass[1]);
                }
            }
        }
        assertTrue(faults.toString(), faults.isEmpty());
    }
}
