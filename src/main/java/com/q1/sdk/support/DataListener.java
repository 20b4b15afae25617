/*
 * Receives the red packet task detail lists that DataNotifier dispatches.
 */
package com.q1.sdk.support;

import com.q1.sdk.entity.redpacket.RedPacketTaskDetailEntity;

import java.util.List;

public interface DataListener {
    void onDataReceived(List<RedPacketTaskDetailEntity> data);
}
