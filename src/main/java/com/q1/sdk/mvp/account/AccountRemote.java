/*
 * Empty interface, declaring no methods, that both account request classes implement.
 */
package com.q1.sdk.mvp.account;

public interface AccountRemote {
}
