// Stand-in for the channel SDK's init listener (com.u8.sdk.platform.U8InitListener), which no
// registry serves. Only Q1PlatformSDK's deprecated channel methods name it; none calls a member.
package com.u8.sdk.platform;

public interface U8InitListener {
}
