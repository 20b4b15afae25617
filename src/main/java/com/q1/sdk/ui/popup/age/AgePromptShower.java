/*
 * Shows the age popup through PopUtils on the first load of the process and hides it on request.
 */
package com.q1.sdk.ui.popup.age;

import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.utils.PopUtils;

public class AgePromptShower implements AgePrompt {

    /**
     * Static and shared by all instances: once any shower has shown the popup, later onLoad calls
     * skip it.
     */
    private static boolean shown;

    @Override
    public void onLoad() {
        if (!shown) {
            // Posting to the decor view runs show() on the UI thread after the work already queued
            // there.
            Q1Sdk.getInstance().getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        }
    }

    @Override
    public void show() {
        shown = true;
        PopUtils.showAge();
    }

    @Override
    public void hide() {
        PopUtils.hideAge();
    }
}
