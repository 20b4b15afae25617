package com.q1.sdk.webview;

import com.q1.sdk.web.H5GameWebAppInterface;

/**
 * The "Android" object of GamesWebActivity's pages: the same calls as H5GameWebAppInterface
 * (closeWeb, download, getFilePath, track), answered by the bound activity. Game events reach the
 * bound page and any H5 game page open through H5GameWebAppInterface.
 */
public class H5EventBridge extends H5GameWebAppInterface {
    private static final H5EventBridge INSTANCE = new H5EventBridge();

    public static H5EventBridge getInstance() {
        return INSTANCE;
    }

    public void bindActivity(final GamesWebActivity activity) {
        setActivity(activity);
        setCallback(new WebLoadUrlCallback() {
            @Override
            public void loadJsUrl(String url) {
                activity.loadJsUrl(url);
            }

            @Override
            public void close() {
                activity.finishWithResult();
            }
        });
    }

    @Override
    public void triggerEvent(String eventName, String params) {
        super.triggerEvent(eventName, params);
        H5GameWebAppInterface.getInstance().triggerEvent(eventName, params);
    }
}
