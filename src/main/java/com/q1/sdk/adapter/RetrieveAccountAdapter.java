/*
 * Lists accounts the user can recover, each row built from item_retreve_account and showing the
 * user name, the first ten characters of the last login date, and two buttons. Those buttons
 * report onGoLogin or onResetPassword to the listener with the row's entity, and do nothing when
 * no listener is set. The logged-in user is read from SdkManager's session once, in the
 * constructor. setRetrieveList replaces the list by reference and asks the view to redraw.
 */
package com.q1.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.ui.retrieveaccount.strategy.RetrieveStrategyProxy;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.BcWhiteButtonView;

import java.util.ArrayList;
import java.util.List;

public class RetrieveAccountAdapter extends BaseAdapter {
    private Context context;
    private List<RetrieveAccountEntity> retrieveList = new ArrayList<>();
    private UserInfo userInfo;

    public RetrieveAccountAdapter(Context context) {
        this.context = context;
        this.userInfo = SdkManager.getLoginSession().getUserInfo();
        Q1LogUtils.d("AllAccountAdapter mUserInfo:" + userInfo);
    }

    public void setRetrieveList(List<RetrieveAccountEntity> retrieveList) {
        this.retrieveList = retrieveList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return retrieveList.size();
    }

    @Override
    public Object getItem(int position) {
        return retrieveList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * The holder comes back from the tag on recycled rows, but all four views are looked up by id
     * again on every call before use.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RetrieveViewHolder holder;
        if (convertView == null) {
            holder = new RetrieveViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_retreve_account, null);
            convertView.setTag(holder);
        } else {
            holder = (RetrieveViewHolder) convertView.getTag();
        }
        holder.nameTv = convertView.findViewById(R.id.tv_name);
        holder.timeTv = convertView.findViewById(R.id.tv_time);
        holder.goLoginBtn = convertView.findViewById(R.id.tv_go_login_bc_ss02);
        holder.resetPwdBtn = convertView.findViewById(R.id.tv_reset_pwd_bc_ss03);

        final RetrieveAccountEntity entity = retrieveList.get(position);

        // A fresh RetrieveStrategyProxy is built on every bind and handed the reset-password
        // button through hideTip.
        RetrieveStrategyProxy proxy = new RetrieveStrategyProxy();
        proxy.hideTip(holder.resetPwdBtn);

        // Both labels come from string resources used as format patterns, each filled with one
        // value from the entity.
        holder.nameTv.setText(String.format(ResUtils.getString(R.string.q1_item_account_name), entity.getUserName()));
        // substring(0, 10) keeps the leading ten characters, so a value in the form yyyy-MM-dd
        // HH:mm:ss is cut to its yyyy-MM-dd part; the date must be non-null and at least ten
        // characters long, or this throws.
        holder.timeTv.setText(String.format(ResUtils.getString(R.string.q1_item_account_time), entity.getLastLoginDate().substring(0, 10)));

        // Both click listeners look up the entity by the captured position when tapped, so they
        // report whatever entity is at that index in the current list.
        holder.goLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onGoLogin(view, retrieveList.get(position));
                }
            }
        });
        holder.resetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onResetPassword(view, retrieveList.get(position));
                }
            }
        });

        return convertView;
    }

    private static class RetrieveViewHolder {
        TextView nameTv;
        TextView timeTv;
        BcWhiteButtonView goLoginBtn;
        BcWhiteButtonView resetPwdBtn;
    }

    private OnRetrieveAccountListener listener;

    public void setListener(OnRetrieveAccountListener listener) {
        this.listener = listener;
    }

    public interface OnRetrieveAccountListener {
        void onGoLogin(View view, RetrieveAccountEntity info);

        void onResetPassword(View view, RetrieveAccountEntity info);
    }
}
