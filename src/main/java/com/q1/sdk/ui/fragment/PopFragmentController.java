/*
 * Keeps one user-centre panel at a time in a singleton, with rootView as the open marker: show
 * builds the panel only while it is null, and closeAll tears down and nulls every field. The home
 * web page is added once and only hidden while a red-packet task list covers it, so it keeps its
 * state; at most one task-list page exists, and each new one replaces the last in a single
 * transaction. openRedPacket fills the bar above the pages from an asynchronous query and links
 * its wallet, claim-all button and lists through one shared DataNotifier.
 */
package com.q1.sdk.ui.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.data.MenuEntryStore;
import com.q1.sdk.entity.UserCenterMenuEntity;
import com.q1.sdk.entity.redpacket.RedPacketEntity;
import com.q1.sdk.entity.redpacket.RedPacketTaskDetailEntity;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.navigation.UrlRouter;
import com.q1.sdk.service.AmountService;
import com.q1.sdk.service.ServiceManager;
import com.q1.sdk.support.DataListener;
import com.q1.sdk.support.DataNotifier;
import com.q1.sdk.utils.PopUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.webview.WebViewFragment;
import com.q1.sdk.widget.NavigationTabItem;

import java.util.List;

/**
 * The user centre: a panel over the game that holds the SDK's pages in R.id.single_frame_layout,
 * starting with the configured user-centre page. Its size is the float-ball percentage of the
 * screen width (landscape) or height (portrait); a tap beside it closes it. Above the pages, a tab
 * bar holds the red-packet centre while its activity is open (scale bit 4) and the entries of the
 * user-centre menu (bit 2), which open through UrlRouter. The game's own red-packet view (scale 4)
 * opens on the red-packet centre.
 */
public class PopFragmentController {
    /**
     * Created eagerly; all fields below are shared by every caller, so only one user centre can be
     * open per process.
     */
    private static final PopFragmentController INSTANCE = new PopFragmentController();
    /**
     * Held only while the panel is open and cleared in closeAll, so a closed panel keeps no
     * reference to the activity.
     */
    private Activity activity;
    private FrameLayout rootView;
    /**
     * Added without addToBackStack, so back-stack pops never remove it; closeAll removes it
     * explicitly, and menu tabs route their URLs into it.
     */
    private WebViewFragment homePage;
    /**
     * Stays GONE until a red-packet query succeeds; it is rebuilt on every successful open.
     */
    private LinearLayout redPacketBar;
    /**
     * The single task-list page shown over homePage, or null when none is shown.
     */
    private RedPacketFragment redPacketPage;

    private PopFragmentController() {
    }

    public static PopFragmentController getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing while the user centre is already open.
     */
    public void show(Activity activity) {
        // A second show call, for example a double tap on the float ball, would otherwise stack a
        // second panel and lose the first.
        if (rootView != null) {
            return;
        }
        this.activity = activity;
        rootView = new FrameLayout(activity);
        rootView.setBackgroundColor(0x66000000);
        // Taps on the dimmed area outside the panel close everything.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAll();
            }
        });
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        // Clickable so that taps inside the panel are consumed there instead of reaching
        // rootView's listener and closing the user centre.
        panel.setClickable(true);
        LinearLayout tabs = new LinearLayout(activity);
        panel.addView(tabs);
        redPacketBar = new LinearLayout(activity);
        redPacketBar.setOrientation(LinearLayout.VERTICAL);
        redPacketBar.setVisibility(View.GONE);
        panel.addView(redPacketBar);
        FrameLayout pages = new FrameLayout(activity);
        pages.setId(R.id.single_frame_layout);
        // Height 0 with weight 1 gives the page container all the height left below the tab row
        // and the red-packet bar.
        panel.addView(pages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        AmountService amountService = ServiceManager.getAmountService();
        int scale = amountService.getScale();
        // ratio is the configured percentage over 100; with a ratio of 0.6 and a screen 1920 px
        // high, the portrait panel is 1152 px high.
        double ratio = amountService.convertAmount(scale) / 100;
        boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        FrameLayout.LayoutParams params;
        // Portrait docks a full-width panel at the bottom; landscape docks a full-height panel at
        // the start edge and sizes its width.
        if (portrait) {
            int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * ratio);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM);
        } else {
            int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * ratio);
            params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.START);
        }
        rootView.addView(panel, params);
        // Added on top of the activity's existing content, so the game stays underneath and
        // visible through the dimmed area.
        activity.addContentView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        homePage = new WebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", SdkManager.getLoginConfig().getJumpUrl());
        arguments.putBoolean("back", false);
        homePage.setArguments(arguments);
        activity.getFragmentManager().beginTransaction().add(R.id.single_frame_layout, homePage).commit();

        // Bit tests on scale: with 6 (bits 4 and 2) the red-packet tab comes first, followed by
        // one tab per menu entry.
        if ((scale & 4) != 0) {
            addTab(tabs, "红包", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRedPacket();
                }
            }).setIconRes(R.mipmap.redpacket_icon);
        }
        // A menu that has not been loaded yields null, and then no menu tabs are added even when
        // bit 2 is set.
        List<UserCenterMenuEntity.MenuEntryBean> entries = MenuEntryStore.userCenterMenu != null
                ? MenuEntryStore.userCenterMenu.getMenuEntry() : null;
        if ((scale & 2) != 0 && entries != null) {
            for (final UserCenterMenuEntity.MenuEntryBean entry : entries) {
                addTab(tabs, entry.getTitle(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The red-packet page is removed and homePage shown again before routing,
                        // so the URL opens on the visible page.
                        closeRedPacket();
                        UrlRouter.handleUrl(homePage, entry.getUrl());
                    }
                }).setIconUrl(entry.getIcon());
            }
        }
        // An exact match, not a bit test: with scale 6 the red-packet tab exists but the panel
        // starts on the home page.
        if (scale == 4) {
            openRedPacket();
        }
    }

    /**
     * Returns the tab so that the caller can chain the icon setter after it.
     */
    private NavigationTabItem addTab(LinearLayout tabs, String title, View.OnClickListener listener) {
        NavigationTabItem tab = new NavigationTabItem(tabs);
        tab.setTitle(title);
        tab.onChangeListener(listener);
        tabs.addView(tab.getTabView());
        return tab;
    }

    /**
     * The red-packet centre: the wallet with its withdraw button, and one task list per task type
     * of the activity, over the user-centre page.
     */
    private void openRedPacket() {
        ServiceManager.getRedPacketService().queryRedPacket(new InnerCallback<RedPacketEntity>() {
            @Override
            public void onSuccess(RedPacketEntity redPacket, String msg) {
                // The answer can arrive after closeAll has run; in that case, or with no task
                // list, nothing is built.
                if (rootView == null || redPacket.getRedPacketTasks() == null) {
                    return;
                }
                // The task lists read the activity's id and deadline from here.
                SpUtils.putLong("q1_redpacket_id", redPacket.getRedpacketid());
                SpUtils.putLong("q1_deadLine_time", redPacket.getDeadLineTime());
                // Cleared first, so opening the tab again rebuilds the rows instead of adding a
                // duplicate set.
                redPacketBar.removeAllViews();
                LinearLayout wallet = new LinearLayout(activity);
                // The amount is divided by 100 for display, with negatives clamped to zero: 1234
                // shows as 12.34 and -5 as 0.0.
                final TextView balance = addText(wallet, Math.max(redPacket.getVirtualWalletAmount(), 0) / 100f
                        + ResUtils.getString(R.string.q1_element) + " >");
                final TextView withdraw = addText(wallet, "提现");
                withdraw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        withdraw();
                    }
                });
                final TextView receiveAll = addText(wallet, "一键领取");
                receiveAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (redPacketPage != null) {
                            redPacketPage.receiveAll();
                        }
                    }
                });
                redPacketBar.addView(wallet);
                // One notifier for every list built from this answer, so whichever list last
                // reports its tasks decides whether claim-all is enabled.
                final DataNotifier notifier = new DataNotifier();
                notifier.setListener(new DataListener() {
                    @Override
                    public void onDataReceived(List<RedPacketTaskDetailEntity> tasks) {
                        // Enabled when any task has status 1; an empty list disables the button.
                        boolean claimable = false;
                        for (RedPacketTaskDetailEntity task : tasks) {
                            claimable |= task.getStatus() == 1;
                        }
                        receiveAll.setEnabled(claimable);
                    }
                });
                LinearLayout types = new LinearLayout(activity);
                // Each type label builds a new fragment on click, and showTasks replaces the
                // previous list with it.
                for (final RedPacketEntity.RedPacketTasksBean task : redPacket.getRedPacketTasks()) {
                    addText(types, task.getTypeName()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTasks(RedPacketFragment.newInstance(task, withdraw, balance, notifier));
                        }
                    });
                }
                redPacketBar.addView(types);
                redPacketBar.setVisibility(View.VISIBLE);
                // The first type is shown at once; with no types, the bar appears but homePage
                // stays visible.
                if (!redPacket.getRedPacketTasks().isEmpty()) {
                    showTasks(RedPacketFragment.newInstance(redPacket.getRedPacketTasks().get(0), withdraw, balance, notifier));
                }
            }

            // Failures are dropped: the bar keeps its previous state, which is GONE on the first
            // open.
            @Override
            public void onFailure(int errorCode, String message) {
            }
        }, false);
    }

    private TextView addText(LinearLayout row, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        // 8 dp of padding on every side, converted to pixels with the screen density.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        row.addView(view);
        return view;
    }

    /**
     * The old list is removed and homePage hidden in the same commit as the add, so the container
     * never holds more than homePage and one list.
     */
    private void showTasks(RedPacketFragment page) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        if (redPacketPage != null) {
            transaction.remove(redPacketPage);
        }
        redPacketPage = page;
        transaction.hide(homePage).add(R.id.single_frame_layout, page).commit();
    }

    /**
     * When no list is shown, only the bar is hidden; otherwise the list is removed and homePage
     * shown again in a single commit.
     */
    private void closeRedPacket() {
        redPacketBar.setVisibility(View.GONE);
        if (redPacketPage != null) {
            activity.getFragmentManager().beginTransaction().remove(redPacketPage).show(homePage).commit();
            redPacketPage = null;
        }
    }

    /** Withdraws the wallet of the activity; the server answers whether it was paid out. */
    private void withdraw() {
        // The activity id is the one openRedPacket stored on its last successful answer.
        RequestHelper.withdrawRedPacket(SpUtils.getLong("q1_redpacket_id"), new InnerCallback<String>() {
            @Override
            public void onSuccess(String result, String msg) {
                // Both outcomes only toast the server's message; the displayed balance is not
                // refreshed here.
                Q1ToastUtils.showTips(msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                Q1ToastUtils.showTips(msg);
            }
        });
    }

    /**
     * Removes every page and the panel, and brings the float ball and the game pop back.
     */
    public void closeAll() {
        // closeAll can be reached from the dimmed area, a page's close button or back, so a second
        // call must do nothing.
        if (rootView == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        // A null name with INCLUSIVE pops every entry, which removes all pages pushed through the
        // navigator.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // homePage and the task list were never put on the back stack, so they are removed
        // explicitly.
        FragmentTransaction transaction = fragmentManager.beginTransaction().remove(homePage);
        if (redPacketPage != null) {
            transaction.remove(redPacketPage);
        }
        // Allows closing after the activity has saved its state, where a plain commit would throw.
        transaction.commitAllowingStateLoss();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        // Clearing every field lets the next show build a fresh panel and drops the reference to
        // the activity.
        rootView = null;
        homePage = null;
        redPacketPage = null;
        activity = null;
        // Restored only after the teardown, so the float ball and the game pop come back once the
        // panel is gone.
        SdkManager.getFloatBallService().showBall();
        PopUtils.showGamePop();
    }
}
