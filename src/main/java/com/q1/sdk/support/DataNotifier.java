/*
 * Holds one DataListener and passes each list given to dispatchData on to it. With no listener
 * set, the list is only logged. setListener replaces any earlier listener, and null removes it.
 */
package com.q1.sdk.support;

import com.q1.sdk.entity.redpacket.RedPacketTaskDetailEntity;
import com.q1.sdk.utils.Q1LogUtils;

import java.util.List;

public class DataNotifier {

    private DataListener  listener;

    public void dispatchData(List<RedPacketTaskDetailEntity> list) {
        Q1LogUtils.e("getData");
        if (listener != null) {
            Q1LogUtils.e("getData mListener" + list.size());
            listener.onDataReceived(list);
        }
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }
}
