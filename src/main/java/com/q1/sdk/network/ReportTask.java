/*
 * Sends one report as a JSON POST and decides what happens after the response, while the queueing
 * and storage themselves are done by TaskQueueManager and EventStore. A queue calls run, which
 * posts the params. A response with code 1 deletes the stored row for a task that has an id. Any
 * other outcome hands a task without an id to enqueueDelayed. save writes the url, serialized
 * params and creation time to EventStore and keeps the returned row id as taskId.
 */
package com.q1.sdk.network;

import android.content.ContentValues;

import com.q1.common.http.callback.ResponseCallback;
import com.q1.common.util.HttpUtils;
import com.q1.sdk.data.EventStore;
import com.q1.sdk.entity.ReportEntity;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.SerializableUtils;

import java.util.Map;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * A report request that can wait in a delay queue. taskId stays -1 until the task is saved or
 * setTaskId is called. Saving and requeueing happen only while it is -1, and a successful send deletes the stored row
 * only when the id is 0 or more.
 */
public class ReportTask implements Runnable, Delayed {

    private String url;
    private Map<String, Object> params;
    private long deadline;
    private int taskId = -1;
    private int retryCount = 0;

    public ReportTask(String url, Map<String, Object> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * Orders tasks by remaining time so the one with the earliest deadline comes first; for
     * example 200 ms left sorts before 900 ms left.
     */
    @Override
    public int compareTo(Delayed delayed) {
        return Long.compare(getDelay(TimeUnit.MILLISECONDS), delayed.getDelay(TimeUnit.MILLISECONDS));
    }

    // Stores a task that has not been persisted yet so it can be retried later
    public void save() {
        // Repeated calls do not insert again once an id exists; the long returned by insert is
        // cast to int and becomes the id.
        if (taskId == -1) {
            ContentValues values = new ContentValues();
            values.put("params", SerializableUtils.serialize(params));
            values.put("url", url);
            values.put("create_time", System.currentTimeMillis());
            taskId = (int) EventStore.getInstance().insert(values);
        }
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // Negative once the deadline has passed, which makes the task due. deadline stays 0 until
        // setDelay, so a task that was never delayed is due at once. Example: setDelay(5000) at
        // time t, then getDelay(SECONDS) at t+2000 returns 3.
        return unit.convert(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    public void setTaskId(int id) {
        this.taskId = id;
    }

    public void setDelay(long delay) {
        deadline = System.currentTimeMillis() + delay;
    }

    public long getDeadline() {
        return deadline;
    }

    @Override
    public void run() {
        // A RuntimeException thrown while starting the send puts the task straight back with
        // enqueue, without a delay; failures that arrive later through the callback take the
        // delayed path instead.
        try {
            Q1LogUtils.e("report getRetryCount:" + getRetryCount());
            sendReport(url, params, this);
        } catch (RuntimeException e) {
            TaskQueueManager.getInstance().enqueue(this);
        }
    }

    private void sendReport(String url, Map<String, Object> params, final ReportTask task) {
        // The action is read under either key spelling and is used only in the log lines.
        Object action = params.containsKey("action") ? params.get("action") : params.get("Action");
        HttpUtils.postJson(url, params, new ResponseCallback<ReportEntity>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ReportEntity data) {
                // Only code 1 counts as success; any other code is handled like a transport
                // failure.
                if (data.getCode() == 1) {
                    Q1LogUtils.d("上报成功, " + action);
                    if (taskId >= 0) {
                        removeTask(taskId);
                        Q1LogUtils.d("重试上报成功,taskid = " + taskId);
                    }
                } else {
                    Q1LogUtils.d("上报失败, " + data.getCode() + " , " + action);
                    if (taskId == -1) {
                        TaskQueueManager.getInstance().enqueueDelayed(task);
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, Throwable strMsg) {
                Q1LogUtils.d("上报失败, " + errorNo + " , " + action + ", msg = " + strMsg.getMessage());
                if (taskId == -1) {
                    TaskQueueManager.getInstance().enqueueDelayed(task);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void removeTask(int id) {
        EventStore.getInstance().delete(id);
    }

    /**
     * retryCount is only read for logging in this class and changes here only through
     * setRetryCount.
     */
    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
