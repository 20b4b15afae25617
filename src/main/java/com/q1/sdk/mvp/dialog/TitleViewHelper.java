/*
 * Finds the dialog's title view by resource name and wires its close button to dismiss all dialogs
 * and its back button to step back one dialog. Every setter then forwards to that view and does
 * nothing when the layout has no title view. setLogoVisible is the exception: it looks up the logo
 * view on each call instead.
 */
package com.q1.sdk.mvp.dialog;

import android.app.Dialog;
import android.view.View;

import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.TitleView;

public class TitleViewHelper {
    private final Dialog dialog;
    private TitleView titleView;

    public TitleViewHelper(Dialog dialog) {
        this.dialog = dialog;
        bindListeners();
    }

    private void bindListeners() {
        // The view is looked up by name through ResUtils rather than by a generated id, so a
        // layout lacking title_view leaves the field null.
        titleView = dialog.getWindow().getDecorView()
                .findViewById(ResUtils.getId("title_view"));
        if (titleView != null) {
            titleView.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SdkManager.getNavigator().dismissAllDialogs();
                }
            });

            titleView.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back goes one step through the navigator rather than dismissing this dialog
                    // directly.
                    SdkManager.getNavigator().backDialog();
                }
            });
        }
    }

    /**
     * May return null when the layout has no title view.
     */
    public TitleView getTitleView() {
        if (titleView == null) {
            return null;
        } else {
            return titleView;
        }
    }

    public void setBackIconRes(int resId){
        if (titleView == null){
            return;
        }
        titleView.setBackIcon(resId);
    }

    /**
     * Acts on the close control, the same as setCloseVisible and setRightVisible.
     */
    public void setTitleEnabled(Boolean isVisible){
        if (titleView == null){
            return;
        }
        titleView.setCloseVisible(isVisible);
    }

    public void setTitleText(String title){
        if (titleView == null){
            return;
        }
        titleView.setTitle(title);
    }

    public void setBackVisible(boolean isVisible){
        if (titleView == null){
            return;
        }
        titleView.setBackVisible(isVisible);
    }

    public void setTitle(int titleRes){
        if (titleView == null){
            return;
        }
        titleView.setTitle(titleRes);
    }

    public void setCloseVisible(boolean isVisible){
        if (titleView == null){
            return;
        }
        titleView.setCloseVisible(isVisible);
    }

    public void setTitleVisible(boolean isVisible){
        if (titleView == null){
            return;
        }
        titleView.setTitleVisible(isVisible);
    }

    public void setLogoVisible(boolean isVisible){
        // The logo view is looked up by name on each call rather than cached; a layout without it
        // ignores the call.
        View logoView = dialog.getWindow().getDecorView().findViewById(ResUtils.getId("iv_login_logo"));
        if (logoView != null){
            logoView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleSize(int size){
        if (titleView != null){
            titleView.setTitleTextSize(size);
        }
    }

    /**
     * Toggles the close control through the same call as setCloseVisible.
     */
    public void setRightVisible(boolean isVisible){
        if (titleView == null){
            return;
        }
        titleView.setCloseVisible(isVisible);
    }

    public void setCloseTextRes(int titleRes){
        if (titleView != null){
            titleView.setCloseText(titleRes);
        }
    }

    /**
     * Replaces the dismiss-all handler installed in the constructor.
     */
    public void setOnCloseClickListener(View.OnClickListener onClickListener){
        if (titleView != null){
            titleView.setOnCloseClickListener(onClickListener);
        }
    }

}
