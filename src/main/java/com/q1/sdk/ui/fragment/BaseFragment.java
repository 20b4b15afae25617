/*
 * Builds each user-centre page as a vertical column: a title bar made in code, then the subclass
 * layout inflated below it, then initView. findView searches that column, so view lookups work
 * from initView on. Back pops the page through the navigator while the fragment manager has
 * back-stack entries; otherwise it closes the user centre. Close always goes through the
 * PopFragmentController singleton, so it removes every page and the panel, not only this page.
 */
package com.q1.sdk.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.ui.fragment.account.RedPacketReceiveTask;

/**
 * Page of the user centre: a title bar (back, title, close) over the layout of getLayoutId().
 * Back and close start hidden; pages shown inside SingleFragmentContainer hide the whole bar.
 */
public abstract class BaseFragment extends Fragment {
    private View rootView;
    private RelativeLayout titleLayout;
    private TextView titleView;
    private ImageView backView;
    private ImageView closeView;

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Taps on the page stay on it instead of reaching the game below.
        root.setClickable(true);
        // 44 dp in pixels, used both for the bar height and for the square icon size; at density
        // 2.0 that is 88 px.
        int barHeight = (int) (44 * context.getResources().getDisplayMetrics().density);
        titleLayout = new RelativeLayout(context);
        // addIcon reads titleLayout's context and adds the icon to it, so titleLayout must exist
        // before these two calls.
        backView = addIcon(R.mipmap.bc_common_icon_back, RelativeLayout.ALIGN_PARENT_LEFT, barHeight);
        closeView = addIcon(android.R.drawable.ic_menu_close_clear_cancel, RelativeLayout.ALIGN_PARENT_RIGHT, barHeight);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        // Centred in the whole bar, not between the icons, so the title stays in place whether or
        // not back and close are shown.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(titleView, titleParams);
        root.addView(titleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        rootView = root;
        // attachToRoot is true, so the subclass layout becomes the column's second child, directly
        // under the bar.
        inflater.inflate(getLayoutId(), root, true);
        // Runs after inflation, so every view of getLayoutId() already exists when the subclass
        // looks it up.
        initView(savedInstanceState);
        return root;
    }

    /**
     * Icons start INVISIBLE, and the setters switch only between VISIBLE and INVISIBLE, so each
     * icon keeps its square space and the bar never shifts.
     */
    private ImageView addIcon(int resId, int alignRule, int size) {
        ImageView icon = new ImageView(titleLayout.getContext());
        icon.setImageResource(resId);
        icon.setScaleType(ImageView.ScaleType.CENTER);
        icon.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(alignRule);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayout.addView(icon, params);
        return icon;
    }

    /**
     * The page below comes back; on the first page of the user centre, back closes it.
     */
    private void goBack() {
        // getFragmentManager is null once the fragment is detached; in that case, or with an empty
        // back stack, back closes the whole user centre instead of popping.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            SdkManager.getNavigator().popFragment(this);
        } else {
            close();
        }
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException at
     * the caller. Works only after onCreateView has set rootView.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setBackVisible(boolean visible) {
        backView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCloseVisible(boolean visible) {
        closeView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public RelativeLayout getTitleLayout() {
        return titleLayout;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * The id must belong to this page's layout, because the listener is set directly on whatever
     * findView returns.
     */
    public void setClickListener(int id, View.OnClickListener listener) {
        findView(id).setOnClickListener(listener);
    }

    /**
     * Shows the page on top of this one in the user centre; back returns here.
     */
    public void startFragment(Fragment fragment) {
        SdkManager.getNavigator().showNextFragment(this, fragment);
    }

    /**
     * Closes the whole user centre.
     */
    public void close() {
        // Delegates to the shared controller, so calling close from any page tears down every page
        // and the panel.
        PopFragmentController.getInstance().closeAll();
    }

    public void startReceiveTask(RedPacketReceiveTask task) {
        // The task decides what happens; RedPacketReceiveTask acts only when this page is a
        // RedPacketFragment.
        task.start(this);
    }
}
