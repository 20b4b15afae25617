/*
 * Declares red packet handling: callback-based init and query, an enabled switch, a count,
 * clearing, and access to an ActivityState.
 */
package com.q1.sdk.service;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.callback.StateCallback;
import com.q1.sdk.entity.redpacket.RedPacketEntity;
import com.q1.sdk.service.state.ActivityState;

public interface RedPacketService {

    void queryRedPacket(InnerCallback<RedPacketEntity> callback, boolean isAuto);

    void init(StateCallback<String> callback);

    void setEnabled(boolean enabled);

    boolean isEnabled();

    ActivityState getManager();

    void clear();

    int getCount();
}
