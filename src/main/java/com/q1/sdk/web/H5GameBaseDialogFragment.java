package com.q1.sdk.web;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the H5 pages: inflates getLayoutResId() and hands over to init(). Dismissing a page
 * hosted by H5GameGamesWebActivity also closes that activity.
 */
public abstract class H5GameBaseDialogFragment extends DialogFragment {
    private View rootView;

    public abstract int getLayoutResId();

    public abstract void init(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        init(savedInstanceState);
        return rootView;
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (getActivity() instanceof H5GameGamesWebActivity) {
            getActivity().finish();
        }
    }
}
