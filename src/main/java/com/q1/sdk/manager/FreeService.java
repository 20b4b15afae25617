package com.q1.sdk.manager;

import com.q1.sdk.entity.PayParams;

/**
 * Payment (implemented by auth.FreeManager).
 */
public interface FreeService {
    void pay(PayParams params);

    void cancel();
}
