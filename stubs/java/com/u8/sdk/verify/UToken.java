// Stand-in for the channel SDK's token type (com.u8.sdk.verify.UToken), which no registry serves.
// Only Q1PlatformSDK's deprecated channel methods name it; none reads a member.
package com.u8.sdk.verify;

public class UToken {
}
