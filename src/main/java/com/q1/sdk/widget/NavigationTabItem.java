/*
 * Inflates one navigation tab from item_navigation_image_text and wraps its tab root, icon, title
 * and background views behind simple setters. The parent supplies context and layout params only,
 * because attachToRoot is false. The caller must add getTabView() to a container itself. Taps are
 * wired to the background layout rather than the tab view.
 */
package com.q1.sdk.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q1.common.image.ImageLoaderManager;
import com.q1.sdk.R;

public class NavigationTabItem {

    private ImageView iconView;
    private TextView titleView;
    private LinearLayout backgroundLayout;
    private LinearLayout tabLayout;

    public NavigationTabItem(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation_image_text, parent, false);
        tabLayout = (LinearLayout) view.findViewById(R.id.ly_tab);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        backgroundLayout = (LinearLayout) view.findViewById(R.id.ll_bg);
    }

    public View getTabView() {
        return tabLayout;
    }

    public void setTabId(int id) {
        tabLayout.setId(id);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSelected(boolean isSelected) {
        tabLayout.setSelected(isSelected);
    }

    public View getBackgroundView() {
        return backgroundLayout;
    }

    public void setBackgroundRes(int bgResId) {
        backgroundLayout.setBackgroundResource(bgResId);
    }

    public void setIconUrl(String iconUrl) {
        ImageLoaderManager.getInstance().displayImageForView(iconView, iconUrl);
    }

    /**
     * Uses the resource as the view's background, not its image source, so it fills the view
     * bounds and draws behind any image that setIconUrl loads.
     */
    public void setIconRes(int iconResId) {
        iconView.setBackgroundResource(iconResId);
    }

    /**
     * Only registers a click listener, on the background layout, replacing any earlier one.
     */
    public void onChangeListener(View.OnClickListener listener) {
        backgroundLayout.setOnClickListener(listener);
    }
}
