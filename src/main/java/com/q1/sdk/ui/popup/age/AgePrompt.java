/*
 * Strategy for the age-rating prompt: a load hook, plus show and hide.
 */
package com.q1.sdk.ui.popup.age;

public interface AgePrompt {
    void onLoad();

    void show();

    void hide();
}
