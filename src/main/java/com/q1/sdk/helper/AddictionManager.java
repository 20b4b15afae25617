/*
 * Polls the server on a java.util.Timer for remaining play time and turns each answer into
 * dialogs, login callbacks and reports. startSchedule runs PollTask at once and then every
 * interval ms. Each run posts message 1 to the Handler, which reads the session user and calls
 * RequestHelper.requestAddiction. Success goes through handleAddiction, which picks a reminder by
 * remaining seconds, and failure codes lead to a session refresh or a limit dialog. SpUtils flags
 * keep each reminder to one showing until resetAddictionFlags clears them.
 */
package com.q1.sdk.helper;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.AddictionEntity;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.mvp.ui.visitor.PageFrom;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AddictionManager {

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static AddictionManager instance;

    /**
     * Name put into the welcome strings. Each poll sets it from the session, and an empty session
     * name keeps the previous value.
     */
    private String userName;

    /**
     * Countdown started by startCountDown; cancelCountDown sets it back to null.
     */
    private CountDownTimer countDownTimer;

    private AddictionManager() {
    }

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static AddictionManager getInstance() {
        if (instance == null) {
            synchronized (PushHelper.class) {
                if (instance == null) {
                    instance = new AddictionManager();
                }
            }
        }
        return instance;
    }


    /**
     * Built with no Looper argument, so it runs on the thread that first called getInstance.
     * PollTask posts what == 1 from the timer thread, and that code moves the request and all UI
     * calls here. Any other message code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Read again on each poll and kept final so the callback can pass it to
                // showVisitorLogin.
                final UserInfo userInfo = SdkManager.getLoginSession().getUserInfo();

                if (!TextUtils.isEmpty(userInfo.getUserName())) {
                    userName = userInfo.getUserName();
                    // When MatcherUtils.isNumber11 accepts the name, StringUtil.getStarMobile's
                    // result is shown in its place.
                    if (MatcherUtils.isNumber11(userName)) {
                        userName = StringUtil.getStarMobile(userName);
                    }
                }

                // Read before the request and captured by the callback. It is false only for the
                // first non-null answer after a reset, because the callback then stores true.
                final boolean isLogin = SpUtils.getBoolean("q1_addiction_is_login", false);

                //处理防沉迷数据
                RequestHelper.requestAddiction(new InnerCallback() {
                    // Called only from onSuccess. A null entity returns before the stored flag is
                    // set, so the next poll still counts as the first.
                    public void handleAddiction(AddictionEntity entity, String message) {

                        if (entity == null) {
                            return;
                        }
                        Q1LogUtils.d(entity.getRealNameStatus() + "start RemainTime " + isLogin);
                        entity.setMsg(message);
                        SpUtils.putBoolean("q1_addiction_is_login", true);
                        Q1LogUtils.d("start isLogin " + isLogin);

                        // -1 is kept apart from every timed branch. The first poll opens the
                        // visitor login for the current user, and later polls do nothing.
                        if (entity.getRemainTime() == -1) {
                            if (!isLogin) {
                                SdkManager.getNavigator().showVisitorLogin(userInfo);
                            }
                        } else {
                            // Zero shows the 1080 limit dialog. With no time left, none of the
                            // reminder branches below match.
                            if (entity.getRemainTime() == 0) {
                                entity.setType(1080);
                                SdkManager.getNavigator().showAddiction(entity);
                            }

                            // Whole hours and leftover whole minutes, with seconds dropped. For
                            // example 5400 s gives 1 h 30 min, and 1700 s gives 0 h 28 min.
                            int hour = entity.getRemainTime() / 3600;
                            int minutes = ((entity.getRemainTime() % 3600) / 60);

                            // Both templates take the user name, then the server message.
                            String welcome;
                            if (isLogin) {
                                welcome = String.format(ResUtils.getString(R.string.q1_login_addiction_welcome), userName, entity.getMsg());
                            } else {
                                welcome = String.format(ResUtils.getString(R.string.q1_addiction_welcome), userName, entity.getMsg());
                            }


                            Q1LogUtils.d(isLogin + "allTime:" + entity.getMsg() + SpUtils.getBoolean("q1_addiction_is_hours"));
                            // Only on the first poll; no flag is set. Matches more than one hour
                            // left, whole hours such as 7200 s included.
                            if (hour >= 1 && (minutes > 0 || hour > 1) && !isLogin) {
                                Q1LogUtils.d("allTime:大于一个小时的普通登录");
                                showWelcome(isLogin, welcome);
                            } else if (((hour == 1 && minutes == 0) || (hour == 0 && minutes > 30)) && !SpUtils.getBoolean("q1_addiction_is_hours")) {
                                Q1LogUtils.d("allTime:一小时内");
                                showWelcome(isLogin, welcome);
                                SpUtils.putBoolean("q1_addiction_is_hours", true);
                                ReportHelper.report(ReportConstants.PREVENT_ADDICTION_TIME_REST_HOUR);
                            }
                            //小于半小时
                            if ((hour == 0 && minutes > 5 && minutes <= 30) && !SpUtils.getBoolean("q1_addiction_is_minutes")) {
                                Q1LogUtils.d("allTime:半小时内");
                                showWelcome(isLogin, welcome);
                                SpUtils.putBoolean("q1_addiction_is_minutes", true);
                                ReportHelper.report(ReportConstants.PREVENT_ADDICTION_TIME_REST_HALF_HOUR);
                            }

                            // Covers the last 5 minutes, under one included. The first poll ends
                            // the log-in with the welcome; a local countdown of the whole minutes
                            // left is started too, so 299 s counts down 4 minutes and 59 s none.
                            // The flag keeps this to one countdown per reset.
                            if ((hour == 0 && minutes <= 5 && entity.getRemainTime() > 0) && !SpUtils.getBoolean("q1_addiction_is_five_minutes")) {
                                Q1LogUtils.d("allTime:5分钟内");
                                SpUtils.putBoolean("q1_addiction_is_five_minutes", true);
                                ReportHelper.report(ReportConstants.PREVENT_ADDICTION_TIME_REST_FIVE_MIN);
                                if (!isLogin) {
                                    showWelcome(isLogin, welcome);
                                }
                                startCountDown(minutes, entity);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Object data, String message) {
                        // The request layer is expected to pass an AddictionEntity here.
                        handleAddiction((AddictionEntity) data, message);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        Q1LogUtils.d(" 请求 防沉迷 onFailure :" + message);
                        // Built for every code but used only by the 1080 and 1081 branches.
                        AddictionEntity entity = new AddictionEntity();
                        entity.setMsg(message);
                        // -1058 reports the real-name failure and refreshes the session. After a
                        // successful refresh, the config picks either the visitor login hint or
                        // the visitor login page.
                        if (code == -1058) {
                            ReportHelper.report(ReportConstants.PREVENT_ADDICTION_REALNAME_FAILED);

                            RequestHelper.refreshSession(new InnerCallback() {
                                public void handleLogin(LoginEntity data, String message) {
                                    // Saved before the session is read again, so showVisitorLogin
                                    // receives the refreshed user.
                                    SdkManager.getLoginSession().saveLoginEntity(data);
                                    if (SdkManager.getLoginConfig().needVisitorLoginHint()) {
                                        SdkManager.getNavigator().showVisitorLoginHint(PageFrom.PAGE_FROM_SDK);
                                    } else {
                                        SdkManager.getNavigator().showVisitorLogin(SdkManager.getLoginSession().getUserInfo());
                                    }
                                    ReportHelper.reportWithParams(ReportConstants.REQUEST_REFRESH_SESSION_SUC,
                                            ReportHelper.buildParams(message, 0));
                                }

                                @Override
                                public void onFailure(int code, String message) {
                                    Q1LogUtils.d("refreshSession msg:" + message);
                                    ReportHelper.reportWithParams(ReportConstants.REQUEST_REFRESH_SESSION_FAILED,
                                            ReportHelper.buildParams(message, code));
                                }

                                @Override
                                public void onSuccess(Object data, String message) {
                                    handleLogin((LoginEntity) data, message);
                                }
                            }, true);
                        } else if (code == 1080) {
                            entity.setType(code);
                            entity.setMsg(message);
                            sendAddiction(entity);
                            ReportHelper.report(ReportConstants.PREVENT_ADDICTION_TIME_LIMIT);
                        } else if (code == 1081) {
                            entity.setType(code);
                            entity.setMsg(message);
                            sendAddiction(entity);
                            ReportHelper.report(ReportConstants.PREVENT_ADDICTION_TIME_NOT_ALLOWED);
                        } else {
                            ReportHelper.report(ReportConstants.PREVENT_ADDICTION_REQUEST_FAILED);
                        }
                    }
                });
            }
        }
    };
    /**
     * stopSchedule cancels and nulls this timer, and startSchedule then creates a new one, because
     * a cancelled Timer cannot schedule again.
     */
    private Timer timer = new Timer();
    /**
     * Replaced on each start, because a TimerTask can be scheduled only once.
     */
    private PollTask pollTask = new PollTask();

    /**
     * Turns whole minutes into milliseconds using long math. onTick does nothing, so only onFinish
     * matters. With 0 minutes (for example 59 s left), start calls onFinish at once, and the limit
     * dialog appears during that poll.
     */
    private void startCountDown(int countDownTime, final AddictionEntity timeEntity) {
        Q1LogUtils.i("TimerTaskHelper.countDownTime() 开始倒计时:" + countDownTime + "分钟");
        countDownTimer = new CountDownTimer(countDownTime * 60L * 1000L, 5000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Q1LogUtils.i("TimerTaskHelper.countDownTime.onFinish() 倒计时停止");
                // Marks the passed entity as 1080, but the dialog is built from a new entity that
                // uses the local q1_addiction text.
                timeEntity.setType(1080);
                AddictionEntity entity = new AddictionEntity();
                entity.setType(1080);
                entity.setMsg(ResUtils.getString(R.string.q1_addiction));
                SdkManager.getNavigator().showAddiction(entity);
                cancelCountDown();
            }

        };
        countDownTimer.start();
    }

    private void sendAddiction(AddictionEntity entity) {
        SdkManager.getNavigator().showAddiction(entity);
    }

    /**
     * Runs on the Timer's own thread and only posts message 1, so no SDK work happens there.
     */
    class PollTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * On the first poll the game is also told that login succeeded, with code 0, before the tip is
     * shown. Later polls show only the tip.
     */
    private void showWelcome(Boolean isLogin, String s) {
        if (!isLogin) {
            Q1LogUtils.d("setWelcome 防沉迷登录通知游戏登录成功");
            CallbackManager.getInstance().onLoginResult(0, SdkManager.getLoginSession().getUserInfo(),
                    ResUtils.getString(R.string.q1_login_response_success));
            SdkManager.getNavigator().showAddictionWelcomeTip(s);
        } else {
            Q1LogUtils.d("setWelcome 游戏间隔刷新提示");
            SdkManager.getNavigator().showAddictionWelcomeTip(s);
        }
    }

    /**
     * Does nothing when no countdown exists, so stopSchedule and onFinish can both call it.
     */
    private void cancelCountDown() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            Q1LogUtils.i("TimerTaskHelper.cancelDownTime() 倒计时cancel");
        }
    }

    /**
     * A delay of 0 means the first poll runs at once. Cancelling the old task first keeps repeated
     * calls from stacking polls. Exceptions from schedule, such as the IllegalArgumentException
     * for an interval of zero or less, are caught here, and no task is then started.
     */
    public void startSchedule(long interval) {
        try {
            if (timer == null) {
                timer = new Timer();
            }
            if (timer != null && pollTask != null) {
                pollTask.cancel();
            }
            pollTask = new PollTask();
            timer.schedule(pollTask, 0, interval);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Cancelling the timer stops new posts, removing message 1 drops any posts already queued, and
     * then the countdown stops. The stored flags stay as they are.
     */
    public void stopSchedule() {
        try {
            Q1LogUtils.d("stopSchedule");
            if (timer != null) {
                timer.purge();
                timer.cancel();
                timer = null;
            }

            if (pollTask != null) {
                handler.removeMessages(1);
            }

            cancelCountDown();

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    // 重置防沉迷提示标记
    public void resetAddictionFlags() {
        // After this the next poll counts as the first again, so it may complete the login and
        // each reminder can show again.
        SpUtils.putBoolean("q1_addiction_is_hours", false);
        SpUtils.putBoolean("q1_addiction_is_minutes", false);
        SpUtils.putBoolean("q1_addiction_is_login", false);
        SpUtils.putBoolean("q1_addiction_is_five_minutes", false);
    }

}
