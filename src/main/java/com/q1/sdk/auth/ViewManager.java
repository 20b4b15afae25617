/*
 * Acts as the SDK's navigator: it opens each login, account, password, privacy, permission and
 * debug screen and decides which screen follows which. Most full-size dialogs go through
 * pushDialog onto dialogStack, and small dialogs onto smallDialogStack; each push hides the
 * current top, and backDialog or backSmallDialog pops it and shows the one below again. Changes to
 * either stack are posted to the UI-thread executor, so they run in order on one thread. After a
 * log-in, checkVisitorState or checkVisitorLogin starts a chain (checkBindPhone,
 * checkPassWordState, checkAuthState, checkAddiction) that stops at the first dialog it must show
 * and ends in showVisitorLogin or the addiction schedule. The permission requests check the
 * permission first and ask for it only when it is missing, using a numeric type for each kind.
 */
package com.q1.sdk.auth;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.util.Log;

import com.q1.common.thread.bolts.Task;
import com.q1.common.util.GsonUtils;
import com.q1.common.util.SpUtils;
import com.q1.common.util.ToastUtils;
import com.q1.sdk.R;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.InnerPermissionCallback;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.entity.AddictionEntity;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.PermissionEntity;
import com.q1.sdk.entity.RandomRegisterEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.free.CouponPayActivity;
import com.q1.sdk.helper.AddictionManager;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.manager.AccountNavigator;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.manager.LoginSession;
import com.q1.sdk.manager.PermissionManager;
import com.q1.sdk.mvp.LoginHelper;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.ui.AccountLoginRegisterDialog;
import com.q1.sdk.mvp.ui.OtherLoginDialog;
import com.q1.sdk.mvp.ui.PhoneLoginDialog;
import com.q1.sdk.mvp.ui.QuickLoginDialog;
import com.q1.sdk.mvp.ui.SwitchAccountDialog;
import com.q1.sdk.mvp.ui.ThirdLoginDialog;
import com.q1.sdk.mvp.ui.addiction.AuthenticationDialog;
import com.q1.sdk.mvp.ui.addiction.PayAuthenticationDialog;
import com.q1.sdk.mvp.ui.pwd.OldPassBindPhoneDialog;
import com.q1.sdk.mvp.ui.pwd.OldPassSettingPassDialog;
import com.q1.sdk.mvp.ui.pwd.OldPasswordDialog;
import com.q1.sdk.mvp.ui.pwd.PassDialogTypes;
import com.q1.sdk.mvp.ui.pwd.ResetPassDialog;
import com.q1.sdk.mvp.ui.pwd.RetrievePassDialog;
import com.q1.sdk.mvp.ui.pwd.SecurityUpgradeDialog;
import com.q1.sdk.mvp.ui.pwd.SettingPassDialog;
import com.q1.sdk.mvp.ui.pwd.UpdatePwdGetCaptchaDialog;
import com.q1.sdk.mvp.ui.retrieveaccount.AccountResetPassDialog;
import com.q1.sdk.mvp.ui.retrieveaccount.QueryAccountCaptchaDialog;
import com.q1.sdk.mvp.ui.retrieveaccount.QueryAccountResultDialog;
import com.q1.sdk.mvp.ui.retrieveaccount.QueryIdCardFormAccountDialog;
import com.q1.sdk.mvp.ui.retrieveaccount.ResetPwdGetCaptchaDialog;
import com.q1.sdk.mvp.ui.retrieveaccount.RetrieveSource;
import com.q1.sdk.mvp.ui.visitor.BindByCaptchaDialog;
import com.q1.sdk.mvp.ui.visitor.BindByPasswordDialog;
import com.q1.sdk.mvp.ui.visitor.BindingAccountDialog;
import com.q1.sdk.mvp.ui.visitor.PageFrom;
import com.q1.sdk.mvp.ui.visitor.SetAccountInfoDialog;
import com.q1.sdk.mvp.ui.visitor.VisitorFreeHintDialog;
import com.q1.sdk.mvp.ui.visitor.VisitorLoginHintDialog;
import com.q1.sdk.mvp.ui.visitor.VisitorUpgradeDialog;
import com.q1.sdk.mvp.ui.visitor.strategy.StrategyDispatcher;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.ui.AccountContactDialog;
import com.q1.sdk.ui.AddictionDialog;
import com.q1.sdk.ui.AuthTipDialog;
import com.q1.sdk.ui.BaseReportDialog;
import com.q1.sdk.ui.BaseSmallDialog;
import com.q1.sdk.ui.BlockTipDialog;
import com.q1.sdk.ui.ChannelPrivacyPolicyDialog;
import com.q1.sdk.ui.DebugCheckIdDialog;
import com.q1.sdk.ui.DebugMainDialog;
import com.q1.sdk.ui.DebugNoPrivateDialog;
import com.q1.sdk.ui.DebugPrivateDialog;
import com.q1.sdk.ui.EncounterProblemsDialog;
import com.q1.sdk.ui.GameAuthTipDialog;
import com.q1.sdk.ui.ImageBottomDialog;
import com.q1.sdk.ui.LoadingDialog;
import com.q1.sdk.ui.NetworkTipDialog;
import com.q1.sdk.ui.NoRoleDialog;
import com.q1.sdk.ui.PermissionDialog;
import com.q1.sdk.ui.PhoneLoginPromptDialog;
import com.q1.sdk.ui.PrivacyConfirmationDialog;
import com.q1.sdk.ui.PrivacyPolicyDialog;
import com.q1.sdk.ui.PrivacyRevocationDialog;
import com.q1.sdk.ui.QrCodeDialog;
import com.q1.sdk.ui.RedPacketCenterDialog;
import com.q1.sdk.ui.RegisterSuccessDialog;
import com.q1.sdk.ui.RetrieveAccountWayDialog;
import com.q1.sdk.ui.SettingPermissionDialog;
import com.q1.sdk.ui.UpdatePwdWayDialog;
import com.q1.sdk.ui.UserCenterSettingDialog;
import com.q1.sdk.ui.UserCenterVipSettingPermissionDialog;
import com.q1.sdk.ui.UserCenterWebViewDialog;
import com.q1.sdk.ui.fragment.PopFragmentController;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ReportSpUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.webview.WebActivity;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.Callable;

public class ViewManager
  implements AccountNavigator
{
  public static final String TAG = "ViewManager";
  /**
   * Static, so it is shared by every instance: showImageBottom replaces it and dismissImageBottom
   * closes whichever one was set last.
   */
  public static ImageBottomDialog imageBottomDialog;
  /**
   * One spinner reused across showLoading and hideLoading; it is read and written only inside
   * UI-thread tasks.
   */
  private LoadingDialog loadingDialog;
  /**
   * Holds only the most recent dialog from showPermission, which is the one
   * dismissPermissionDialog closes.
   */
  private PermissionDialog permissionDialog;
  /**
   * Created on the first showRedPacketCenter call and reused by every later call.
   */
  private RedPacketCenterDialog redPacketCenterDialog;
  /**
   * Full-size dialogs in the order they were pushed. The top is the one showing; those below stay
   * on the stack but hidden, so back navigation can show them again.
   */
  private final Stack<Dialog> dialogStack = new Stack<>();
  /**
   * Kept apart from dialogStack, so pushing or popping a small dialog never hides or reveals a
   * full-size one.
   */
  private final Stack<BaseSmallDialog> smallDialogStack = new Stack<>();
  
  /**
   * Picks the first log-in screen. It can end in a no-UI log-in, a screen chosen by the saved or
   * default login type, or the one-key page. When one-key support is still being probed, the
   * choice waits for the probe on a background thread.
   */
  private void runLoginFlow()
  {
    // A simulator the config bars from logging in stops the whole flow, reported and told to the
    // player. The check runs before the addiction flags are reset, so a stopped attempt leaves them
    // untouched.
    if (Q1Sdk.getInstance().isSimulatorLogin()) {
      ReportManager.getInstance().simulatorLoginError(new EventParams.Builder().build());
      Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_simulator_login_forbidden));
      return;
    }
    // Flags are cleared only after the simulator check passes, so each log-in that goes ahead
    // starts with fresh addiction flags.
    AddictionManager.getInstance().resetAddictionFlags();
    // A first log-in that meets the no-UI rules in isFirstLoginNoUi skips all screens and returns
    // at once.
    if (isFirstLoginNoUi(SdkManager.getLoginConfig().getDefaultLoginType()))
    {
      Q1LogUtils.d("login behavior showNotUiLogin:" + SdkManager.getLoginConfig().getDefaultLoginType());
      SdkManager.getOneKeyLoginHelper().loginWithoutUi();
      return;
    }
    boolean support = SdkManager.getOneKeyLoginHelper().isAvailable();
    boolean needOneKeyLogin = getConfig().isOneKeyLoginEnabled();
    // The stored probe state for one-key support; 0 is read when nothing has been stored.
    int supportState = SpUtils.getInt("shan_phone_info_state", 0);
    int savedLoginType = Q1SpUtils.getLoginType();
    Q1LogUtils.d("login behavior query account getLoginType:" + savedLoginType);
    AccountInfo.Account account = SdkManager.getAccountManager().getLoginLatestAccount();
    if (account != null)
    {
      // When the saved type is 1, the latest account's username is stored as the phone number, so
      // the phone screen has it available.
      if (savedLoginType == 1) {
        Q1SpUtils.savePhone(account.getUsername());
      }
      Q1LogUtils.d("login behavior query account loginType:" + savedLoginType + "phone:" + account.getUsername());
    }
    int loginType;
    // Saved types 4 and 0 fall back to the configured default. Example: saved 4 with default 2
    // gives 2, while saved 1 stays 1.
    if ((savedLoginType != 4) && (savedLoginType != 0)) {
      loginType = savedLoginType;
    } else {
      loginType = SdkManager.getLoginConfig().getDefaultLoginType();
    }
    Q1LogUtils.d("login behavior loginType:" + loginType + ",support:" + support + ",needOneKeyLogin" + needOneKeyLogin + ",supportState = " + supportState);
    // Only type 3 with one-key login enabled goes on to the one-key branch; every other type or
    // setting goes through showLoginByType.
    if ((loginType != 3) || (!needOneKeyLogin))
    {
      showLoginByType(loginType);
      return;
    }
    // States 0 and 1 send the choice to a background poll; any other state, such as 2 or -1,
    // decides at once with the value read above.
    if ((supportState == 0) || (supportState == 1)) {
      // Wait in the background until the one-key login state is known or about two seconds have passed
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          int state = SpUtils.getInt("shan_phone_info_state", 0);
          Q1LogUtils.d("supportStatess:" + state);
          // waited counts milliseconds slept. It is declared outside both loops, so after an
          // interrupt the poll carries on with the time already spent.
          int waited = 0;
          for (;;)
          {
            try
            {
              for (;;)
              {
                Q1LogUtils.d("supportStatess:" + state + ",mounts:" + waited);
                // Ends on state 2 or -1, or on timeout. Trace: the checks at 0, 200 … 2000 fail,
                // each is followed by a 200 ms sleep, and the check at 2200 breaks, so the wait is
                // at most 11 sleeps, about 2.2 s.
                if ((state == 2) || (state == -1) || (waited > 2000)) {
                  break;
                }
                waited += 200;
                state = SpUtils.getInt("shan_phone_info_state", 0);
                Thread.sleep(200L);
                Q1LogUtils.d("supportStatess sleep:");
              }
              // Availability is read again after the wait, because the value taken before the poll
              // may be out of date.
              boolean supported = SdkManager.getOneKeyLoginHelper().isAvailable();
              Q1LogUtils.d("supportStatess break support1:" + supported);
              // Safe to call from this background thread, because showLoginView posts its work to
              // the activity's UI thread.
              showLoginView(supported);
              return;
            }
            catch (InterruptedException exception)
            {
              // After an interrupt, the outer loop starts the inner poll again with the state and
              // waited value it already had.
              exception.printStackTrace();
            }
          }
        }
      }).start();
      return;
    }
    Q1LogUtils.d("supportStatess showLoginView:" + support);
    showLoginView(support);
  }
  
  /**
   * Step of the post-login chain after the bind-phone check. It either asks the user to set a
   * password or moves on to checkAuthState.
   */
  private void checkPassWordState()
  {
    UserInfo userInfo = getSession().getUserInfo();
    if (userInfo == null)
    {
      Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_info_null));
      return;
    }
    int needSetPassword;
    // Mode 1 turns the password prompt off; every other mode lets a user without a password see
    // the setting dialog.
    if (getConfig().getSetPasswordMode() == 1) {
      needSetPassword = 0;
    } else {
      needSetPassword = 1;
    }
    if ((needSetPassword != 0) && (!userInfo.isPassWord()))
    {
      showSettingPass(PassDialogTypes.JumpSource.SDK_JUMP_UI);
      return;
    }
    checkAuthState();
  }
  
  private LoginConfig getConfig()
  {
    return SdkManager.getLoginConfig();
  }
  
  private LoginSession getSession()
  {
    return SdkManager.getLoginSession();
  }
  
  /**
   * Counts calls in persistent storage before checking, so the security-upgrade dialog appears
   * only after the count reaches the configured threshold. Example: with threshold 3, the first
   * two calls go on to checkPassWordState and the third shows the dialog if binding is required
   * and the user has no bound phone. Nothing here resets the count.
   */
  private void checkBindPhone(UserInfo userInfo)
  {
    Q1SpUtils.saveBindPhoneNumber(Q1SpUtils.getBindPhoneNumber() + 1);
    Log.e("bind", "phone number:" + Q1SpUtils.getBindPhoneNumber());
    if ((getConfig().needBindPhone()) && (!userInfo.isBindMobile()) && (Q1SpUtils.getBindPhoneNumber() >= getConfig().getBindPhoneThreshold()))
    {
      showSecurityUpgrade(PassDialogTypes.JumpSource.SDK_JUMP_UI);
      return;
    }
    checkPassWordState();
  }
  
  @Override
  public void showPhoneLoginDialog()
  {
    pushDialog(new PhoneLoginDialog());
  }
  
  @Override
  public void showQuickLoginDialog()
  {
    pushDialog(new QuickLoginDialog());
  }
  
  @Override
  public void showOldPasswordDialog()
  {
    pushDialog(new OldPasswordDialog());
  }
  
  @Override
  public void showOldPassBindPhoneDialog()
  {
    pushDialog(new OldPassBindPhoneDialog());
  }
  
  @Override
  public void showUpdatePwdWayDialog()
  {
    pushDialog(new UpdatePwdWayDialog());
  }
  
  @Override
  public void showUpdatePwdGetCaptchaDialog()
  {
    pushDialog(new UpdatePwdGetCaptchaDialog());
  }
  
  /**
   * Picks the password-change route from what the user has. Password and phone give the choice
   * dialog, phone only gives the captcha route, and password only gives the old-password dialog. A
   * user with neither sees nothing.
   */
  @Override
  public void showUpdatePwdDialog()
  {
    UserInfo userInfo = SdkManager.getLoginSession().getUserInfo();
    if (userInfo == null)
    {
      ToastUtils.makeText("\u8bf7\u5148\u767b\u5f55");
      return;
    }
    if ((userInfo.isPassWord()) && (userInfo.isBindMobile()))
    {
      showUpdatePwdWayDialog();
      return;
    }
    if (userInfo.isBindMobile())
    {
      showUpdatePwdGetCaptchaDialog();
      return;
    }
    if (userInfo.isPassWord()) {
      showOldPasswordDialog();
    }
  }
  
  @Override
  public void showAccountContactDialog()
  {
    pushDialog(new AccountContactDialog());
  }
  
  @Override
  public void showQueryAccountCaptchaDialog()
  {
    pushDialog(new QueryAccountCaptchaDialog());
  }
  
  @Override
  public void showQueryIdCardFormDialog()
  {
    pushDialog(new QueryIdCardFormAccountDialog());
  }
  
  @Override
  public void dismissPermissionDialog()
  {
    PermissionDialog dialog = this.permissionDialog;
    if (dialog != null) {
      dialog.dismissIfShowing();
    }
  }
  
  @Override
  public void showVipSettingPermissionDialog()
  {
    // Shown directly rather than through pushDialog, so back navigation and dismissAllDialogs do
    // not touch it.
    new UserCenterVipSettingPermissionDialog().show();
  }
  
  @Override
  public void showDebugCheckIdDialog()
  {
    pushDialog(new DebugCheckIdDialog());
  }
  
  @Override
  public void showDebugMainDialog()
  {
    pushDialog(new DebugMainDialog());
  }
  
  @Override
  public void showThirdLoginDialog()
  {
    pushDialog(new ThirdLoginDialog());
  }
  
  @Override
  public void showSwitchAccountDialog()
  {
    pushDialog(new SwitchAccountDialog());
  }
  
  @Override
  public void notifyLoginResult()
  {
    UserInfo userInfo = SdkManager.getLoginSession().getUserInfo();
    if (userInfo == null)
    {
      Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_info_null));
      return;
    }
    // Reports the log-in to the game's callback with code 0 and the session's user info.
    CallbackManager.getInstance().onLoginResult(0, userInfo, ResUtils.getString(R.string.q1_login_response_success));
  }
  
  /**
   * Empties dialogStack from the top down on the UI thread and removes each dialog's class from
   * the report data.
   */
  @Override
  public void dismissAllDialogs()
  {
    Task.call(new Callable()
    {
      public Void runTask()
      {
        while (!ViewManager.this.dialogStack.isEmpty())
        {
          Dialog dialog = (Dialog)ViewManager.this.dialogStack.pop();
          if ((dialog instanceof BaseMvpDialog)) {
            ((BaseMvpDialog)dialog).dismiss();
          } else {
            dialog.dismiss();
          }
          SdkManager.getReportDataManager().removeDialog(dialog.getClass());
        }
        return null;
      }
      
      @Override
      public Object call()
        throws Exception
      {
        return runTask();
      }
    }, Task.UI_THREAD_EXECUTOR);
  }
  
  /**
   * Routes through the navigator held by SdkManager rather than calling this object directly. Type
   * 1 or 2 opens its screen only when that mode is enabled, and type 4 always opens the
   * third-party screen. Any other case, including type 3 and a disabled 1 or 2, opens the
   * other-login screen.
   */
  @Override
  public void showLoginByType(int loginType)
  {
    Q1LogUtils.d("loginType:" + loginType + ",needMobileLogin:" + getConfig().isPhoneLoginEnabled() + ",needAccountLogin:" + getConfig().isAccountLoginEnabled());
    if ((loginType == 1) && (getConfig().isPhoneLoginEnabled()))
    {
      SdkManager.getNavigator().showPhoneLoginDialog();
      return;
    }
    if ((loginType == 2) && (getConfig().isAccountLoginEnabled()))
    {
      SdkManager.getNavigator().showAccountLoginRegister();
      return;
    }
    if (loginType == 4)
    {
      SdkManager.getNavigator().showThirdLoginDialog();
      return;
    }
    SdkManager.getNavigator().showOtherLogin();
  }
  
  @Override
  public void showAgreement(int agreementType, int pageType)
  {
    LoginConfig loginConfig = SdkManager.getLoginConfig();
    // Types other than 0, 1, 2, 3 and 6 keep the empty URL, and the web page is still opened with
    // it.
    String url = "";
    if (agreementType == 0) {
      url = loginConfig.getUserAgreementUrl();
    }
    if (agreementType == 1) {
      url = loginConfig.getPrivacyPolicyUrl();
    }
    if (agreementType == 2) {
      url = loginConfig.getChildPrivacyUrl();
    }
    if (agreementType == 3) {
      url = loginConfig.getThirdPartyShareListUrl();
    }
    if (agreementType == 6) {
      url = loginConfig.getPersonalInfoListUrl();
    }
    Log.d("showAgreement", "page_type" + pageType);
    WebActivity.start(Q1Sdk.getInstance().getActivity(), url, true, 2, pageType);
  }
  
  @Override
  public void showPrivacyRevocation(Activity activity, PrivacyPolicyCallback callback)
  {
    pushDialog(new PrivacyRevocationDialog(activity, callback));
  }
  
  @Override
  public void popFragment(Fragment fragment)
  {
    // Pops the back stack of the fragment's own manager, undoing the last showNextFragment
    // transaction there.
    fragment.getFragmentManager().popBackStack();
  }
  
  @Override
  public void showNextFragment(Fragment fragment, Fragment targetFragment)
  {
    Q1LogUtils.d("showNextFragment'" + fragment + "zzztargetFragment:" + targetFragment);
    if (fragment != null)
    {
      // The target is added over the hidden source and put on the back stack, so popFragment on
      // the same manager removes it and shows the source again. A null source fragment does nothing.
      FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
      transaction.add(R.id.single_frame_layout, targetFragment);
      transaction.hide(fragment);
      transaction.addToBackStack(null);
      transaction.commit();
    }
  }
  
  @Override
  public void requestPermission(PermissionCallback callback)
  {
    // The empty tip is passed on to the system permission request unchanged.
    requestPermissionFor("", callback);
  }
  
  @Override
  public void showPrivacyPolicy(PrivacyPolicyCallback callback)
  {
    pushDialog(new PrivacyPolicyDialog(callback));
  }
  
  @Override
  public void showAddiction(AddictionEntity entity)
  {
    pushDialog(new AddictionDialog(entity));
  }
  
  @Override
  public void showAccountLoginRegister(JumpBuilder builder)
  {
    pushDialog(new AccountLoginRegisterDialog(builder));
  }
  
  @Override
  public void showOldPassSettingPass(JumpBuilder builder, PassDialogTypes.UpdateScene scene)
  {
    pushDialog(new OldPassSettingPassDialog(builder, scene));
  }
  
  @Override
  public void showCouponPay(PayParams params)
  {
    CouponPayActivity.start(Q1Sdk.getInstance().getActivity(), params);
  }
  
  @Override
  public void showPermission(PermissionEntity.PermissionUi permissionUi)
  {
    // Each call replaces the tracked dialog, so dismissPermissionDialog can close only the latest
    // one.
    this.permissionDialog = new PermissionDialog(permissionUi);
    this.permissionDialog.showIfNotShowing();
  }
  
  @Override
  public void showRegisterSuccess(RandomRegisterEntity entity)
  {
    pushDialog(new RegisterSuccessDialog(entity));
  }
  
  @Override
  public void showVisitorLogin(UserInfo userInfo)
  {
    // The spinner is hidden first, so it cannot stay on top of whatever screen the dispatcher
    // shows next.
    SdkManager.getNavigator().hideLoading();
    new StrategyDispatcher().showResult(userInfo);
  }
  
  @Override
  public void showSecurityUpgrade(PassDialogTypes.JumpSource jumpSource)
  {
    pushDialog(new SecurityUpgradeDialog(jumpSource));
  }
  
  @Override
  public void showQueryAccountResult(RetrieveSource retrieveSource, JumpBuilder builder)
  {
    pushDialog(new QueryAccountResultDialog(retrieveSource, builder));
  }
  
  @Override
  public void showBindingAccount(PageFrom pageFrom)
  {
    pushDialog(new BindingAccountDialog(pageFrom));
  }
  
  /**
   * Chosen for arguments whose static type is BaseReportDialog. The previous top is dismissed but
   * not popped, so backDialog can show it again. On the UI thread, the new dialog is pushed,
   * shown, and registered with its page id for reporting.
   */
  public void pushDialog(final BaseReportDialog dialog)
  {
    Task.call(new Callable()
    {
      public Void runTask()
      {
        if (!ViewManager.this.dialogStack.isEmpty()) {
          ((Dialog)ViewManager.this.dialogStack.peek()).dismiss();
        }
        ViewManager.this.dialogStack.push(dialog);
        // A dialog that is already showing is still pushed, but it is not shown again or
        // registered again.
        if (!dialog.isShowing())
        {
          dialog.show();
          SdkManager.getReportDataManager().addDialogPage(dialog.getClass(), dialog.getPageId());
        }
        return null;
      }
      
      @Override
      public Object call()
        throws Exception
      {
        return runTask();
      }
    }, Task.UI_THREAD_EXECUTOR);
  }
  
  /**
   * Small-dialog version of pushDialog. Here the dialog is always shown and registered by class
   * only, without a page id.
   */
  public void pushDialog(final BaseSmallDialog dialog)
  {
    Task.call(new Callable()
    {
      public Void runTask()
      {
        if (!ViewManager.this.smallDialogStack.isEmpty()) {
          ((BaseSmallDialog)ViewManager.this.smallDialogStack.peek()).dismiss();
        }
        ViewManager.this.smallDialogStack.push(dialog);
        dialog.show();
        SdkManager.getReportDataManager().addSmallDialog(dialog.getClass());
        return null;
      }
      
      @Override
      public Object call()
        throws Exception
      {
        return runTask();
      }
    }, Task.UI_THREAD_EXECUTOR);
  }
  
  @Override
  public void showRetrievePass(String account)
  {
    pushDialog(new RetrievePassDialog(account));
  }
  
  /**
   * When notification permission is already held, the callback is granted at once with an empty
   * name instead of the permission name; otherwise the request uses type 10.
   */
  @Override
  public void requestPermissionFor(String tip, PermissionCallback callback)
  {
    PermissionManager permissionManager = SdkManager.getPermissionManager();
    if (permissionManager.hasNotificationPermission()) {
      callback.onPermissionGranted("");
    } else {
      requestPermissions(tip, permissionManager, callback, 10);
    }
  }
  
  /**
   * Looks up the single Android permission and its display name for the type, then asks for just
   * that one. The inner callback drops the lists it receives and reports the display name to the
   * caller for each outcome.
   */
  public void requestPermissions(String tip, PermissionManager permissionManager, final PermissionCallback callback, int permissionType)
  {
    PermissionEntity permissionEntity = Q1Utils.getPermissionByType(permissionType);
    String permission = permissionEntity.getPermission();
    final String permissionName = permissionEntity.getPermissionName();
    String[] permissions = new String[1];
    permissions[0] = permission;
    Q1LogUtils.d("requestPermissions permissionType:" + permissionType + ",permission:" + permission + ",permissionName:" + permissionName);
    permissionManager.requestPermissions(tip, permissions, new InnerPermissionCallback()
    {
      @Override
      public void onPermissionDenied(List<String> list)
      {
        callback.onPermissionDenied(permissionName);
      }
      
      @Override
      public void onPermissionDeniedPermanently(List<String> list)
      {
        callback.onPermissionDeniedPermanently(permissionName);
      }
      
      @Override
      public void onPermissionGranted(List<String> list)
      {
        callback.onPermissionGranted(permissionName);
      }
    });
  }
  
  @Override
  public void showBindByCaptcha(String phone, String captcha)
  {
    pushDialog(new BindByCaptchaDialog(phone, captcha));
  }
  
  @Override
  public void showImageBottom(String part1, String part2, String part3, String part4, String part5, int type, String part6, Activity activity)
  {
    // Parameters are stored before the dialog is built, and the last four are stored even though
    // the dialog receives only the activity.
    ReportSpUtils.saveSelectImageParameter(part1, part2, part3, part4, part5, type, part6);
    imageBottomDialog = new ImageBottomDialog(activity);
    imageBottomDialog.show();
  }
  
  /**
   * A null activity ends the call with only a log line. Otherwise the choice runs on the UI
   * thread: the one-key page when supported, or else the first enabled second page in the order
   * phone, account, third-party, other. If none is enabled, nothing is shown.
   */
  @Override
  public void showLoginView(final boolean oneKeyLoginSupported)
  {
    Activity activity = Q1Sdk.getInstance().getActivity();
    if (activity == null)
    {
      Log.e("login", " showLoginView activity is null");
      return;
    }
    activity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (oneKeyLoginSupported)
        {
          openLoginSdk();
        }
        else
        {
          Log.e("showLoginView", "needLoginSecondPhonePage: " + getConfig().needLoginSecondPhonePage() + ",needLoginSecondAccountPage:" + getConfig().needLoginSecondAccountPage() + ",needLoginSecondThirdPage:" + getConfig().needLoginSecondThirdPage() + ",needLoginSecondOtherPage:" + getConfig().needLoginSecondOtherPage());
          if (getConfig().needLoginSecondPhonePage())
          {
            SdkManager.getNavigator().showPhoneLoginDialog();
            return;
          }
          if (getConfig().needLoginSecondAccountPage())
          {
            SdkManager.getNavigator().showAccountLoginRegister();
            return;
          }
          if (getConfig().needLoginSecondThirdPage())
          {
            SdkManager.getNavigator().showThirdLoginDialog();
            return;
          }
          if (getConfig().needLoginSecondOtherPage()) {
            SdkManager.getNavigator().showOtherLogin();
          }
        }
      }
    });
  }
  
  /**
   * With two or more dialogs, it pops and dismisses the top and shows the one below, which
   * pushDialog had only hidden. With one or none, it clears the whole stack through
   * dismissAllDialogs.
   */
  @Override
  public void backDialog()
  {
    Task.call(new Callable()
    {
      public Void runTask()
      {
        if (ViewManager.this.hasMultipleDialogs())
        {
          Dialog dialog = (Dialog)ViewManager.this.dialogStack.pop();
          if ((dialog instanceof BaseMvpDialog)) {
            ((BaseMvpDialog)dialog).dismiss();
          } else {
            dialog.dismiss();
          }
          ((Dialog)ViewManager.this.dialogStack.peek()).show();
        }
        else
        {
          // This posts another UI task, so the clearing runs after this task returns.
          ViewManager.this.dismissAllDialogs();
        }
        return null;
      }
      
      @Override
      public Object call()
        throws Exception
      {
        return runTask();
      }
    }, Task.UI_THREAD_EXECUTOR);
  }
  
  @Override
  public void showPhoneLoginPrompt(int type)
  {
    // Shown outside both stacks, like the VIP setting dialog.
    new PhoneLoginPromptDialog(type).show();
  }
  
  @Override
  public void requestPermissionDefault(PermissionCallback callback)
  {
    // The default permission request is the camera one.
    requestPermissionCamera("", callback);
  }
  
  @Override
  public void showPrivacyConfirmation(PrivacyPolicyCallback callback)
  {
    pushDialog(new PrivacyConfirmationDialog(callback));
  }
  
  @Override
  public void showPhoneLogin(JumpBuilder builder)
  {
    pushDialog(new PhoneLoginDialog(builder));
  }
  
  @Override
  public void showBlockTip(UserInfo userInfo)
  {
    pushDialog(new BlockTipDialog(userInfo));
  }
  
  @Override
  public void showSettingPass(PassDialogTypes.JumpSource jumpSource)
  {
    pushDialog(new SettingPassDialog(jumpSource));
  }
  
  @Override
  public void showVisitorLoginHint(PageFrom pageFrom)
  {
    pushDialog(new VisitorLoginHintDialog(pageFrom));
  }
  
  @Override
  public void showBindByPassword(String account)
  {
    pushDialog(new BindByPasswordDialog(account));
  }
  
  @Override
  public void requestPermissionCamera(String tip, PermissionCallback callback)
  {
    PermissionManager permissionManager = SdkManager.getPermissionManager();
    if (permissionManager.hasCameraPermission()) {
      callback.onPermissionGranted("");
    } else {
      // Camera permission uses type 11; when it is already held, the callback gets an empty name.
      requestPermissions(tip, permissionManager, callback, 11);
    }
  }
  
  @Override
  public void showResetPass(String account, String code)
  {
    pushDialog(new ResetPassDialog(account, code));
  }
  
  @Override
  public void showSettingPermission(int type)
  {
    pushDialog(new SettingPermissionDialog(type));
  }
  
  @Override
  public void requestPhoneStatePermission(PermissionCallback callback)
  {
    requestPhoneStatePermission("", callback);
  }
  
  @Override
  public void showChannelPrivacyPolicy(PrivacyPolicyCallback callback)
  {
    pushDialog(new ChannelPrivacyPolicyDialog(callback));
  }
  
  @Override
  public void showAccountResetPass(JumpBuilder builder)
  {
    pushDialog(new AccountResetPassDialog(builder));
  }
  
  @Override
  public void showAuthentication(PageFrom pageFrom)
  {
    pushDialog(new AuthenticationDialog(pageFrom));
  }
  
  @Override
  public void showUserCenterWebView(String url)
  {
    pushDialog(new UserCenterWebViewDialog(url));
  }
  
  @Override
  public void requestPhoneStatePermission(String tip, PermissionCallback callback)
  {
    PermissionManager permissionManager = SdkManager.getPermissionManager();
    if (permissionManager.hasPhoneStatePermission()) {
      callback.onPermissionGranted("");
    } else {
      // Phone-state permission uses type 12.
      requestPermissions(tip, permissionManager, callback, 12);
    }
  }
  
  @Override
  public boolean hasMultipleDialogs()
  {
    // At least two are needed, so that after the top is popped there is still one to show again.
    return this.dialogStack.size() > 1;
  }
  
  @Override
  public void showLoading()
  {
    Task.call(new Callable()
    {
      public Void runTask()
        throws Exception
      {
        // A spinner already showing is reused, so hideLoading dismisses the only one there is.
        if ((ViewManager.this.loadingDialog == null) || (!ViewManager.this.loadingDialog.isShowing())) {
          ViewManager.this.loadingDialog = new LoadingDialog();
        }
        ViewManager.this.loadingDialog.show();
        return null;
      }
      
      @Override
      public Object call()
        throws Exception
      {
        return runTask();
      }
    }, Task.UI_THREAD_EXECUTOR);
  }
  
  @Override
  public void showRetrieveAccountWay(int type)
  {
    pushDialog(new RetrieveAccountWayDialog(type));
  }
  
  @Override
  public void requestPermissionAudio(PermissionCallback callback)
  {
    requestPermissionAudio("", callback);
  }
  
  @Override
  public void showResetPwdCaptcha(JumpBuilder builder)
  {
    pushDialog(new ResetPwdGetCaptchaDialog(builder));
  }
  
  @Override
  public void showVisitorUpgrade(PageFrom pageFrom)
  {
    pushDialog(new VisitorUpgradeDialog(pageFrom));
  }
  
  @Override
  public void showSetAccountInfo(String account)
  {
    pushDialog(new SetAccountInfoDialog(account));
  }
  
  @Override
  public void requestPermissionAudio(String tip, PermissionCallback callback)
  {
    PermissionManager permissionManager = SdkManager.getPermissionManager();
    if (permissionManager.hasAudioPermission()) {
      callback.onPermissionGranted("");
    } else {
      // Audio permission uses type 13.
      requestPermissions(tip, permissionManager, callback, 13);
    }
  }
  
  @Override
  public void hideLoading()
  {
    Task.call(new Callable()
    {
      public Void runTask()
        throws Exception
      {
        // Dismisses only a spinner that is showing; the instance is kept so showLoading can create
        // a new one next time.
        if ((ViewManager.this.loadingDialog != null) && (ViewManager.this.loadingDialog.isShowing())) {
          ViewManager.this.loadingDialog.dismiss();
        }
        return null;
      }
      
      @Override
      public Object call()
        throws Exception
      {
        return runTask();
      }
    }, Task.UI_THREAD_EXECUTOR);
  }
  
  @Override
  public void requestPermissionStorage(PermissionCallback callback)
  {
    requestPermissionStorage("", callback);
  }
  
  @Override
  public void showAddictionWelcomeTip(String message)
  {
    Q1ToastUtils.showAddictionWelcomeTip(message);
  }
  
  @Override
  public void requestPermissionStorage(String tip, PermissionCallback callback)
  {
    // Records a fresh UUID under the push-request attribute on every call, before the permission
    // is checked.
    ReportManager.getInstance().setStringAttribute(ReportConstants.PUSH_REQUEST_AUTH, GsonUtils.toJson(ReportParamsBuilder.of(ReportConstants.UUID, Q1Utils.uuid())));
    PermissionManager permissionManager = SdkManager.getPermissionManager();
    if (permissionManager.hasStoragePermission()) {
      callback.onPermissionGranted("");
    } else {
      // Storage permission uses type 14.
      requestPermissions(tip, permissionManager, callback, 14);
    }
  }
  
  /**
   * True only when all four hold: first log-in, no-UI log-in enabled, type 2 and account log-in
   * enabled. Example: a first log-in with type 1 returns false, even with no-UI enabled.
   */
  @Override
  public boolean isFirstLoginNoUi(int loginType)
  {
    boolean firstLogin = Q1SpUtils.getFirstLogin();
    Q1LogUtils.d("is first login:" + firstLogin);
    LoginConfig loginConfig = SdkManager.getLoginConfig();
    boolean noUiLogin;
    if ((firstLogin) && (loginConfig.isNoUiLoginEnabled()) && (loginType == 2) && (loginConfig.isAccountLoginEnabled())) {
      noUiLogin = true;
    } else {
      noUiLogin = false;
    }
    if (noUiLogin) {
      Q1LogUtils.d("not ui login:");
    }
    return noUiLogin;
  }
  
  /**
   * Empties smallDialogStack the same way dismissAllDialogs empties the large one, on the UI
   * thread.
   */
  @Override
  public void dismissSmallDialogs()
  {
    Task.call(new Callable()
    {
      public Void runTask()
      {
        while (!ViewManager.this.smallDialogStack.isEmpty())
        {
          BaseSmallDialog dialog = (BaseSmallDialog)ViewManager.this.smallDialogStack.pop();
          dialog.dismiss();
          SdkManager.getReportDataManager().removeDialog(dialog.getClass());
        }
        return null;
      }
      
      @Override
      public Object call()
        throws Exception
      {
        return runTask();
      }
    }, Task.UI_THREAD_EXECUTOR);
  }
  
  @Override
  public void showDebugPrivate(int type)
  {
    pushDialog(new DebugPrivateDialog(type));
  }
  
  @Override
  public void showAuthTip(String message)
  {
    pushDialog(new AuthTipDialog(message));
  }
  
  /**
   * Small-dialog version of backDialog. With two or more, it pops and dismisses the top and shows
   * the next; otherwise it clears the stack.
   */
  @Override
  public void backSmallDialog()
  {
    Task.call(new Callable()
    {
      public Void runTask()
      {
        if (ViewManager.this.smallDialogStack.size() > 1)
        {
          BaseSmallDialog dialog = (BaseSmallDialog)ViewManager.this.smallDialogStack.pop();
          dialog.dismiss();
          dialog = (BaseSmallDialog)ViewManager.this.smallDialogStack.peek();
          dialog.show();
        }
        else
        {
          ViewManager.this.dismissSmallDialogs();
        }
        return null;
      }
      
      @Override
      public Object call()
        throws Exception
      {
        return runTask();
      }
    }, Task.UI_THREAD_EXECUTOR);
  }
  
  @Override
  public void showAccountContact(String content)
  {
    pushDialog(new AccountContactDialog(content));
  }
  
  @Override
  public void showLoginFlow()
  {
    Q1LogUtils.d("login isShowPermission: " + Q1MetaUtils.isShowPermission());
    runLoginFlow();
  }
  
  @Override
  public void backToLogin()
  {
    // A skipped bind or password step goes on with the log-in's remaining checks.
    checkAuthState();
  }
  
  @Override
  public void handleSessionExpired()
  {
    // The session ends as Q1PlatformSDK.logout() ends it, then the log-in starts afresh.
    Q1Sdk.getInstance().resetSession();
    runLoginFlow();
  }
  
  @Override
  public void showRedPacketCenter(String url)
  {
    // Only the first call builds the dialog, so it keeps the URL from that call.
    if (this.redPacketCenterDialog == null) {
      this.redPacketCenterDialog = new RedPacketCenterDialog(url);
    }
    this.redPacketCenterDialog.show();
  }
  
  /**
   * Entry to the post-login chain. Visitors get the hint dialog when the config asks for it and
   * otherwise go straight to checkAddiction. Other users start with checkBindPhone.
   */
  @Override
  public void checkVisitorState()
  {
    UserInfo userInfo = getSession().getUserInfo();
    if (userInfo == null)
    {
      Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_info_null));
      return;
    }
    if (userInfo.isVisitor())
    {
      if (getConfig().needVisitorLoginHint()) {
        showVisitorLoginHint(PageFrom.PAGE_FROM_SDK);
      } else {
        checkAddiction();
      }
    }
    else {
      checkBindPhone(userInfo);
    }
  }
  
  @Override
  public void showDebugNoPrivate(String message)
  {
    pushDialog(new DebugNoPrivateDialog(message));
  }
  
  /**
   * Differs from checkVisitorState in one case: a visitor with the hint enabled goes to
   * checkBindPhone instead of the hint dialog. Only a visitor without the hint skips to
   * checkAddiction.
   */
  @Override
  public void checkVisitorLogin()
  {
    UserInfo userInfo = getSession().getUserInfo();
    if (userInfo == null)
    {
      Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_info_null));
      return;
    }
    if ((userInfo.isVisitor()) && (!getConfig().needVisitorLoginHint()))
    {
      checkAddiction();
      return;
    }
    checkBindPhone(userInfo);
  }
  
  /**
   * Shows the authentication dialog when the config needs it, getNoneKid() is 0 and the name
   * status is not 2. Otherwise it goes on to checkAddiction. Example: values 0 and 1 with
   * authentication needed show the dialog, while status 2 skips it.
   */
  @Override
  public void checkAuthState()
  {
    UserInfo userInfo = getSession().getUserInfo();
    if (userInfo == null)
    {
      Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_info_null));
      return;
    }
    boolean isAuth;
    if (userInfo.getNoneKid() == 0) {
      isAuth = true;
    } else {
      isAuth = false;
    }
    boolean isNameStatus;
    if (userInfo.getReadNameStatus() != 2) {
      isNameStatus = true;
    } else {
      isNameStatus = false;
    }
    Q1LogUtils.d("isAuth::" + isAuth + ",isNameStatus:" + isNameStatus + userInfo.getReadNameStatus());
    if ((getConfig().needAuthentication()) && (isAuth) && (isNameStatus))
    {
      showAuthentication(PageFrom.PAGE_FROM_SDK);
      return;
    }
    checkAddiction();
  }
  
  @Override
  public void checkAddiction()
  {
    // Every stacked dialog is cleared first, so the screens that follow start from an empty stack.
    dismissAllDialogs();
    // When a "freeParams" extra is set (real-name at the pay gate), the flow stops here, after the
    // dialogs are cleared but before any addiction check or visitor dispatch, and the cached
    // order goes on to the pay screen.
    if (Q1Sdk.getInstance().getExtra("freeParams", null) != null) {
      LoginHelper.resumeFreePay();
      return;
    }
    UserInfo userInfo = SdkManager.getLoginSession().getUserInfo();
    if (userInfo == null)
    {
      Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_info_null));
      return;
    }
    Q1LogUtils.d(userInfo.getNoneKid() + "needShowAddiction:" + SdkManager.getLoginConfig().needShowAddiction());
    // Any earlier schedule is stopped before the decision, so at most the one started below runs.
    AddictionManager.getInstance().stopSchedule();
    // getNoneKid() 1 with name status 1 is reported as not limited and goes straight to the
    // visitor dispatch.
    if ((userInfo.getNoneKid() == 1) && (userInfo.getReadNameStatus() == 1))
    {
      ReportHelper.reportEvent(ReportConstants.PREVENT_ADDICTION_USER_LIMITED_FALSE);
      showVisitorLogin(userInfo);
      return;
    }
    ReportHelper.reportEvent(ReportConstants.PREVENT_ADDICTION_USER_LIMITED_TRUE);
    // When the addiction check is on, a schedule is started with 300000 and the method returns
    // without the visitor dispatch. When it is off, the user goes on to showVisitorLogin as if not
    // limited.
    if (SdkManager.getLoginConfig().needShowAddiction())
    {
      StringBuilder message = new StringBuilder();
      message.append("user is children userid :");
      message.append(userInfo.getUserId());
      message.append(",addiction userid:");
      Q1LogUtils.d(message.toString());
      ReportHelper.reportEvent(ReportConstants.PREVENT_ADDICTION_REQUEST);
      AddictionManager.getInstance().startSchedule(300000L);
      return;
    }
    showVisitorLogin(userInfo);
  }
  
  @Override
  public void openLoginSdk()
  {
    SdkManager.getOneKeyLoginHelper().openLoginPage();
  }
  
  @Override
  public void showAccountLoginRegister()
  {
    pushDialog(new AccountLoginRegisterDialog());
  }
  
  @Override
  public void showPayAuthentication()
  {
    pushDialog(new PayAuthenticationDialog());
  }
  
  @Override
  public void showEncounterProblems()
  {
    pushDialog(new EncounterProblemsDialog());
  }
  
  @Override
  public void showVisitorFreeHint()
  {
    pushDialog(new VisitorFreeHintDialog());
  }
  
  @Override
  public void showUserCenter()
  {
    // A null activity ends the call with only a log line.
    Activity activity = Q1Sdk.getInstance().getActivity();
    if (activity == null)
    {
      Q1LogUtils.d("showUserCenter activity is null");
      return;
    }
    // The user center opens as a fragment controller on the activity, not as a stacked dialog.
    PopFragmentController.getInstance().show(activity);
  }
  
  @Override
  public void showUserCenterSetting()
  {
    pushDialog(new UserCenterSettingDialog());
  }
  
  @Override
  public void showNoRole()
  {
    pushDialog(new NoRoleDialog());
  }
  
  @Override
  public void showQrCode()
  {
    pushDialog(new QrCodeDialog());
  }
  
  @Override
  public void showAuthTipDefault()
  {
    pushDialog(new AuthTipDialog());
  }
  
  @Override
  public void showNetworkTip()
  {
    pushDialog(new NetworkTipDialog());
  }
  
  @Override
  public void showGameAuthTip()
  {
    pushDialog(new GameAuthTipDialog());
  }
  
  @Override
  public void dismissImageBottom()
  {
    // The static field is copied to a local before the null check and dismiss.
    ImageBottomDialog dialog = imageBottomDialog;
    if (dialog != null) {
      dialog.dismiss();
    }
  }
  
  @Override
  public void showOtherLogin()
  {
    // The fallback screen for showLoginByType and the last second-page option in showLoginView.
    pushDialog(new OtherLoginDialog());
  }
}
