/*
 * Does nothing on every call; used whenever the age prompt should not appear on load.
 */
package com.q1.sdk.ui.popup.age;

public class NoAgePrompt implements AgePrompt {

    @Override
    public void onLoad() {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }
}
