/*
 * Shows one category of red-packet tasks in a pull-to-refresh list and lets the user claim rewards
 * one at a time or all at once. initView builds the list and starts the first load.
 * fetchRedPacketTasks refills the shared task list, recomputes the claimable IDs and their total,
 * and pushes the list to the adapter and to the DataNotifier supplied by the host. A claim goes
 * through a RedPacketReceiveTask when the task bean's mode is 1, and otherwise straight to
 * receiveRedPackets. The success path of receiveRedPackets refreshes the host's balance text and
 * receive button, then reloads the list.
 */
package com.q1.sdk.ui.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.adapter.RedPacketAdapter;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.redpacket.RedPacketEntity;
import com.q1.sdk.entity.redpacket.RedPacketTaskDetailEntity;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.support.DataNotifier;
import com.q1.sdk.report.GameDataManager;
import com.q1.sdk.service.ServiceManager;
import com.q1.sdk.ui.fragment.account.RedPacketReceiveTask;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class RedPacketFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RedPacketAdapter adapter;
    /**
     * Read from SharedPreferences in initView and sent as the first ID on every load and claim
     * request; it is distinct from the int parameter of the same name in receiveRedPackets.
     */
    private long redPacketId;
    /**
     * Record IDs of every task with status 1 from the last successful load; receiveAll claims
     * exactly these.
     */
    private List<Integer> selectedTaskIds = new ArrayList<>();
    /**
     * Scratch list reused by item clicks; after each click it holds only the clicked record ID.
     */
    private List<Integer> taskIds = new ArrayList<>();
    private RedPacketEntity.RedPacketTasksBean taskBean;

    /**
     * The same list instance is given to the adapter, dispatched to the listener and returned by
     * getTaskDetails, so it is cleared and refilled in place rather than replaced.
     */
    private List<RedPacketTaskDetailEntity> taskDetails = new ArrayList<>();
    private DataNotifier listener;
    /**
     * Sum of claimable amounts, rebuilt from zero on each successful load; amounts arrive in
     * hundredths, so 150 and 250 add up to 4.0.
     */
    private double totalMoney = 0.0;
    private TextView balanceView, receiveButton;

    /**
     * Keeps the host's receive button, balance view and notifier on the instance so a claim can
     * update them; taskBean must be non-null, because initView and fetchRedPacketTasks read it
     * without a check.
     */
    public static RedPacketFragment newInstance(RedPacketEntity.RedPacketTasksBean taskBean, TextView receive, TextView balance, DataNotifier listener) {
        RedPacketFragment redPacketFragment = new RedPacketFragment();
        redPacketFragment.taskBean = taskBean;
        redPacketFragment.balanceView = balance;
        redPacketFragment.receiveButton = receive;
        redPacketFragment.listener = listener;
        return redPacketFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Q1LogUtils.d("getRedPacketMainTask setUserVisibleHint" + isVisibleToUser);
    }

    private void startInitialLoad() {
        Q1LogUtils.d("getRedPacketMainTask  initData" + refreshLayout);
        if (refreshLayout != null) {
            Q1LogUtils.d("getRedPacketMainTask  initData1");
            // Posting to the refresh layout's queue defers the spinner and the request until after
            // initView returns; nothing is loaded if the layout was not found.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    Q1LogUtils.d("getRedPacketMainTask  initData2");
                    fetchRedPacketTasks(GameDataManager.getInstance().getRoleId());
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_simple_card;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        recyclerView = (RecyclerView) findView(R.id.recycler);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipeRefreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        DividerItemDecoration itemLineDecoration = new DividerItemDecoration(getActivity(), LinearLayout.VERTICAL);
        // Chooses the portrait or landscape divider drawable from the SDK activity's current
        // orientation.
        if (Q1Sdk.getInstance().getActivity().getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            itemLineDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.wallet_item_line));
        } else {
            itemLineDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.land_wallet_item_line));
        }

        recyclerView.addItemDecoration(itemLineDecoration);

        redPacketId = SpUtils.getLong("q1_redpacket_id");

        // The adapter wraps taskDetails itself, so what it shows after updateData is whatever that
        // list holds at the time.
        adapter = new RedPacketAdapter(taskDetails, taskBean.getMode());
        recyclerView.setAdapter(adapter);

        adapter.setOnRecyclerViewListener(new RedPacketAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, RedPacketTaskDetailEntity taskDetail) {
                if (taskDetail == null) return;
                // Only rows with status 1 are claimable; clicks on any other row are ignored.
                if (taskDetail.getStatus() == 1) {
                    ReportHelper.report(ReportConstants.REDPACKET_MAIN_CLICK_RECEIVE, ReportParamsBuilder.build(ReportConstants.REWARD_ID,
                            taskDetail.getRecordId()));
                    taskIds.clear();
                    taskIds.add(taskDetail.getRecordId());

                    Q1LogUtils.d("click onAdapter taskId:" + taskIds.size());
                    Integer[] integers = taskIds.toArray(new Integer[taskIds.size()]);

                    // Mode 1 claims through a RedPacketReceiveTask that carries the record ID and
                    // the amount converted from hundredths, so 500 becomes 5.0. Any other mode, or
                    // a missing bean, sends the claim directly with type 2, which selects the
                    // single-claim report events.
                    if (taskBean != null && taskBean.getMode() == 1) {
                        RedPacketReceiveTask task = new RedPacketReceiveTask(0, integers, taskDetail.getRecordId(), taskDetail.getAmount() / 100.0);
                        startReceiveTask(task);
                    } else {
                        receiveRedPackets(taskDetail.getRecordId(), integers, 2);
                    }
                }
            }
        });

        // 下拉加载
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.color_ed4));
        // Pull-to-refresh reloads with the current role ID from GameDataManager.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchRedPacketTasks(GameDataManager.getInstance().getRoleId());
            }
        });
        // Must come after refreshLayout is assigned above; otherwise startInitialLoad finds it
        // null and loads nothing.
        startInitialLoad();
    }

    /**
     * Returns silently when offline, without a toast, after stopping the spinner.
     */
    protected void fetchRedPacketTasks(String roleId) {
        if (!NetworkHelper.isNetworkAvailable()) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        Q1LogUtils.d("xxxxxx getRedPacketMainTask redPacketId" + redPacketId + ",type:" + taskBean.getTypeId() + "," + SpUtils.getLong("q1_deadLine_time"));
        // Sends the role and server IDs, the stored packet ID, the bean's type ID and a deadline
        // read from SharedPreferences.
        RequestHelper.getRedPacketMainTask(roleId, GameDataManager.getInstance().getServerId(),
                redPacketId, taskBean.getTypeId(), SpUtils.getLong("q1_deadLine_time"), new InnerCallback<List<RedPacketTaskDetailEntity>>() {
                    @Override
                    public void onSuccess(List<RedPacketTaskDetailEntity> taskDetailEntities, String msg) {
                        Q1LogUtils.d("xxxx getRedPacketMainTask onSuccess" + taskDetailEntities);
                        // State is reset and the spinner stopped before the null check, so a null
                        // list leaves taskDetails, selectedTaskIds and totalMoney empty without
                        // notifying the adapter or the listener.
                        totalMoney = 0;
                        selectedTaskIds.clear();
                        taskDetails.clear();
                        refreshLayout.setRefreshing(false);
                        Q1LogUtils.d("xxxx getRedPacketMainTask onSuccess1" + taskDetailEntities);
                        if (taskDetailEntities == null) {
                            return;
                        }
                        Q1LogUtils.d("xxxx getRedPacketMainTask onSuccess2" + taskDetailEntities.toString());
                        taskDetails.addAll(taskDetailEntities);
                        // Walks the refilled list, collecting each claimable record ID and adding
                        // its amount converted from hundredths.
                        for (RedPacketTaskDetailEntity taskDetail : taskDetails) {
                            if (taskDetail.getStatus() == 1) {
                                selectedTaskIds.add(taskDetail.getRecordId());
                                Q1LogUtils.d("all money:" + taskDetail.getAmount() / 100.0);
                                totalMoney += taskDetail.getAmount() / 100.0;
                            }
                        }

                        Q1LogUtils.d("all taskId size:" + selectedTaskIds.size() + ",money:" + totalMoney + ",mRedPacketAdapter：" + adapter);
                        if (adapter != null) {
                            adapter.updateData(taskDetails);
                        }
                        // listener must be non-null here; it receives the same list instance the
                        // adapter shows.
                        listener.dispatchData(taskDetails);
                    }

                    @Override
                    public void onFailure(int code, String failMsg) {
                        // On failure the previous list and totals stay as they were; the spinner
                        // stops and the error is reported and shown.
                        refreshLayout.setRefreshing(false);
                        ReportHelper.report(ReportConstants.REQUEST_REDPACKET_MAIN_FAILED, ReportHelper.buildResultParams(failMsg, code));
                        Q1ToastUtils.showTips(failMsg);
                    }
                });
    }

    /**
     * One-key claim of every task found claimable by the last load; does nothing when there are
     * none. Mode 1 passes the bean's type ID and the precomputed total to a RedPacketReceiveTask;
     * other modes send them directly with type 1, which selects the one-key report events.
     */
    public void receiveAll() {
        if (selectedTaskIds.size() > 0) {
            Integer[] integers = selectedTaskIds.toArray(new Integer[selectedTaskIds.size()]);
            if (taskBean != null && taskBean.getMode() == 1) {
                Q1LogUtils.d("click one key  bean:" + taskBean.getMode() + "money," + totalMoney);
                RedPacketReceiveTask task = new RedPacketReceiveTask(0, integers, taskBean.getTypeId(), totalMoney);
                startReceiveTask(task);
            } else {
                ReportHelper.reportEvent(ReportConstants.REDPACKET_MAIN_CLICK_ONEKEY_RECEIVE);
                Q1LogUtils.e("integers:" + integers.toString());
                receiveRedPackets(taskBean.getTypeId(), integers, 1);
            }
        }
    }

    /**
     * Returns 0 when no bean is set.
     */
    public int getMode() {
        if (taskBean == null) {
            return 0;
        }
        return taskBean.getMode();
    }

    /**
     * Returns 0 when no bean is set.
     */
    public int getTypeId() {
        if (taskBean == null) {
            return 0;
        }
        return taskBean.getTypeId();
    }

    /**
     * Returns the live list rather than a copy, so its contents change with every load.
     */
    public List<RedPacketTaskDetailEntity> getTaskDetails() {
        return taskDetails;
    }

    /**
     * Sends the stored packet ID, the given int ID and the record IDs. type only chooses the
     * report events: 1 for one-key, anything else for single claims. Returns with no feedback when
     * offline.
     */
    public void receiveRedPackets(int redPacketId, Integer[] redPacketIds, final int type) {
        if (!NetworkHelper.isNetworkAvailable()) {
            return;
        }
        RequestHelper.receiveRedPackets(this.redPacketId, redPacketId, redPacketIds, new InnerCallback<String>() {

                    @Override
                    public void onSuccess(String result, String msg) {
                        if (type == 1) {
                            ReportHelper.report(ReportConstants.REQUEST_ONEKEY_RECEIVE_SUC, ReportHelper.buildResultParams(msg, 0));
                        } else {
                            ReportHelper.report(ReportConstants.REQUEST_RECEIVE_SUC, ReportHelper.buildResultParams(msg, 0));//领取成功上报
                        }
                        Q1ToastUtils.showTips(msg);
                        // The wallet balance is queried again only when the host supplied a
                        // balance view.
                        if (balanceView != null) {
                            ServiceManager.getRedPacketService().queryRedPacket(new InnerCallback<RedPacketEntity>() {
                                @Override
                                public void onSuccess(RedPacketEntity result, String msg) {
                                    // The wallet amount arrives in hundredths and non-positive
                                    // values show as 0, so 1234 displays as 12.34 followed by a
                                    // resource string and " >". The receive button is disabled
                                    // with the expired background whenever the amount is 0 or
                                    // less.
                                    float amount = 0;
                                    if (result.getVirtualWalletAmount() > 0) {
                                        amount = result.getVirtualWalletAmount() / 100f;
                                    }
                                    if (balanceView != null) {
                                        balanceView.setText(amount + ResUtils.getString(R.string.q1_element) + " >");
                                    }

                                    if (receiveButton != null) {
                                        if (amount <= 0) {
                                            receiveButton.setClickable(false);
                                            receiveButton.setBackgroundResource(R.drawable.drawable_expire_bg);
                                        } else {
                                            receiveButton.setClickable(true);
                                            receiveButton.setBackgroundResource(R.drawable.drawable_withdrawal_bg);
                                        }
                                    }
                                }

                                // Balance query failures are ignored, so the old balance text and
                                // button state remain.
                                @Override
                                public void onFailure(int code, String failMsg) {

                                }
                            }, false);
                        }
                        // Runs as soon as the claim succeeds, without waiting for the balance
                        // query, so the list and claimable totals are rebuilt from the server's
                        // state.
                        fetchRedPacketTasks(GameDataManager.getInstance().getRoleId());
                    }

                    // On failure nothing is reloaded and the list stays as it was.
                    @Override
                    public void onFailure(int code, String msg) {
                        if (type == 1) {
                            ReportHelper.report(ReportConstants.REQUEST_ONEKEY_RECEIVE_FAILED, ReportHelper.buildResultParams(msg, code));
                        } else {
                            ReportHelper.report(ReportConstants.REQUEST_RECEIVE_FAILED, ReportHelper.buildResultParams(msg, code));//领取失败上报
                        }
                        Q1ToastUtils.showTips(msg);
                    }
                }
        );
    }


}
