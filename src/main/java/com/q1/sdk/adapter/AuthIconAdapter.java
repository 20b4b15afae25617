/*
 * Shows one icon per AuthBean, loading each image from the bean's icon value through
 * Q1Utils.getBitmap. Tapping an icon first closes any popup PopUtils has open, then opens a new
 * one anchored on the tapped view with that bean's description. The list starts empty and is
 * replaced whole by setAuthList, which also tells the attached view to redraw.
 */
package com.q1.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.q1.sdk.R;
import com.q1.sdk.entity.AuthEntity.AuthBean;
import com.q1.sdk.utils.PopUtils;
import com.q1.sdk.utils.Q1Utils;

import java.util.ArrayList;
import java.util.List;

public class AuthIconAdapter extends BaseAdapter {
    private Context context;
    private List<AuthBean> authList = new ArrayList<>();

    public AuthIconAdapter(Context context) {
        this.context = context;
    }

    public void setAuthList(List<AuthBean> authList) {
        this.authList = authList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return authList.size();
    }

    @Override
    public Object getItem(int position) {
        return authList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The holder is a field, not a local, so it always points at the holder of the row bound most
     * recently; getView reassigns it on every call before using it.
     */
    private AuthViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new AuthViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_auth, null);
            convertView.setTag(holder);
        } else {
            holder = (AuthViewHolder) convertView.getTag();
        }
        holder.iconView = convertView.findViewById(R.id.iv_icon);

        Q1Utils.getBitmap(authList.get(position).getIcon(), holder.iconView);

        // The click listener captures position, so the description is read from whatever list the
        // adapter holds when the tap happens, not when the row was bound.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopUtils.closeAuthPop();
                PopUtils.showAuthPop(view, authList.get(position).getDesc());
            }
        });
        return convertView;
    }

    class AuthViewHolder {
        ImageView iconView;
    }

    private OnAuthIconClickListener listener;

    public void setListener(OnAuthIconClickListener listener) {
        this.listener = listener;
    }

    public interface OnAuthIconClickListener {
        void onAuthIconClick(int position, View view, String desc);
    }
}
