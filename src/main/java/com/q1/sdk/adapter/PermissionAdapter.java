/*
 * Shows each permission's name in the agreement-list row layout; getItem returns the AgreementItem
 * itself, and the item id is its position.
 */
package com.q1.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.q1.sdk.AgreementItem;
import com.q1.sdk.R;

import java.util.List;

/**
 * Granted permissions by name, in list order, on the same row as the agreement list.
 */
public class PermissionAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is kept, not copied, so changes to it appear when the list view next asks
     * for rows.
     */
    private final List<AgreementItem> permissions;

    public PermissionAdapter(Context context, List<AgreementItem> permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    @Override
    public int getCount() {
        return permissions.size();
    }

    @Override
    public Object getItem(int position) {
        return permissions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent and false takes layout params from the parent without attaching the
            // row; recycled rows skip this and only get new text.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_agreement_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_privacy_policy)).setText(permissions.get(position).getName());
        return convertView;
    }
}
