/*
 * Lists the permissions the app currently holds, each as an AgreementItem with a name and a
 * description from string resources, and opens PermissionDetailFragment for the tapped entry. The
 * list comes from five permission-manager checks in a fixed order. If none of them passes, an
 * empty view takes the list's place. A "from" argument equal to the single-fragment marker turns
 * on single mode: the title bar is hidden, and the detail page is added to SingleFragmentContainer
 * with the marker passed on. Otherwise the detail page is started as a normal fragment.
 */
package com.q1.sdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.q1.sdk.AgreementItem;
import com.q1.sdk.R;
import com.q1.sdk.adapter.PermissionAdapter;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.ui.fragment.BaseFragment;
import com.q1.sdk.ui.fragment.SingleFragmentContainer;
import com.q1.sdk.utils.ResUtils;

import java.util.ArrayList;

public class PermissionListFragment extends BaseFragment {

    /**
     * Compared with the "from" argument; PermissionDetailFragment checks for the same string to
     * hide its own title bar.
     */
    private static final String SINGLE_FRAGMENT_FROM = "SingleFragment";

    /**
     * Built by refreshList and handed to the adapter, so a click position indexes the same entries
     * in the same order.
     */
    private ArrayList<AgreementItem> permissions;
    /**
     * Decides where the detail page is shown: through SingleFragmentContainer when true, through
     * startFragment when false.
     */
    private boolean singleMode = false;
    private ListView listView;
    private View emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_permission;
    }

    @Override
    public void initView(Bundle saveInstance) {
        setTitleText(ResUtils.getString(R.string.q1_permission_detail));
        Bundle data = getArguments();
        // Back and close are shown only when there are no arguments. Arguments with any other
        // "from" value leave the title bar neither hidden nor given back and close.
        if (data != null) {
            String from = data.getString("from");
            if (SINGLE_FRAGMENT_FROM.equals(from)) {
                singleMode = true;
                getTitleLayout().setVisibility(View.GONE);
            }
        } else {
            setBackVisible(true);
            setCloseVisible(true);
        }
        listView = findView(R.id.list_view);
        emptyView = findView(R.id.tv_no_data);
        // Runs after both views are found, because refreshList switches their visibility.
        refreshList();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In the empty case no adapter is set, so this listener only ever sees positions
                // within permissions.
                AgreementItem agreementItem = permissions.get(position);
                PermissionDetailFragment permissionDetailFragment = new PermissionDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("PermissionDetailEntity", agreementItem);
                if (singleMode) {
                    bundle.putString("from", SINGLE_FRAGMENT_FROM);
                    permissionDetailFragment.setArguments(bundle);
                    // In single mode the marker is passed on so the detail page hides its title
                    // bar too; the container gets an empty title.
                    SingleFragmentContainer.getInstance().addFragment(permissionDetailFragment, "");
                } else {
                    permissionDetailFragment.setArguments(bundle);
                    startFragment(permissionDetailFragment);
                }
            }
        });
    }

    private void refreshList() {
        permissions = buildPermissionList();
        // With an empty list the empty view is shown, the list is hidden, and no adapter is set.
        if (permissions.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            PermissionAdapter adapter = new PermissionAdapter(getContext(), permissions);
            listView.setAdapter(adapter);
        }
    }

    private ArrayList<AgreementItem> buildPermissionList() {
        ArrayList<AgreementItem> permissions = new ArrayList<>();
        // Each check adds one item only when that permission is held, in the order storage,
        // camera, phone state, audio, notification. For example, holding only storage and audio
        // gives two items in that order.
        if (SdkManager.getPermissionManager().hasStoragePermission()) {
            AgreementItem item = new AgreementItem();
            item.setName(ResUtils.getString(R.string.q1_permission_sdcard_name));
            item.setDescription(ResUtils.getString(R.string.q1_permission_sdcard_des));
            permissions.add(item);
        }

        if (SdkManager.getPermissionManager().hasCameraPermission()) {
            AgreementItem item = new AgreementItem();
            item.setName(ResUtils.getString(R.string.q1_permission_camera_name));
            item.setDescription(ResUtils.getString(R.string.q1_permission_camera_des));
            permissions.add(item);
        }

        if (SdkManager.getPermissionManager().hasPhoneStatePermission()) {
            AgreementItem item = new AgreementItem();
            item.setName(ResUtils.getString(R.string.q1_permission_device_name));
            item.setDescription(ResUtils.getString(R.string.q1_permission_device_des));
            permissions.add(item);
        }

        if (SdkManager.getPermissionManager().hasAudioPermission()) {
            AgreementItem item = new AgreementItem();
            item.setName(ResUtils.getString(R.string.q1_permission_audio_name));
            item.setDescription(ResUtils.getString(R.string.q1_permission_audio_des));
            permissions.add(item);
        }

        if (SdkManager.getPermissionManager().hasNotificationPermission()) {
            AgreementItem item = new AgreementItem();
            item.setName(ResUtils.getString(R.string.q1_permission_notification_name));
            item.setDescription(ResUtils.getString(R.string.q1_permission_notification_des));
            permissions.add(item);
        }
        return permissions;
    }
}
