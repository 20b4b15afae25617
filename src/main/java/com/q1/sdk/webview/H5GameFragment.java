package com.q1.sdk.webview;

import com.q1.sdk.web.H5GameGamesWebFragment;

/**
 * H5 game page that Q1PlatformSDK.openH5Games adds over the game's content: the H5 game web page
 * (argument "url"), closeable, with the H5 bridge.
 */
public class H5GameFragment extends H5GameGamesWebFragment {
}
