// Stand-in for the channel SDK's role data type (com.u8.sdk.UserExtraData), which no registry
// serves. Only Q1PlatformSDK's deprecated channel methods name it; none reads a member.
package com.u8.sdk;

public class UserExtraData {
}
