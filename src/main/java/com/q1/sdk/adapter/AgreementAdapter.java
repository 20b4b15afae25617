/*
 * Supplies a list view with one row per AgreementEntity, built from list_agreement_item and
 * showing only the entity's title. The adapter keeps the list passed to the constructor as is and
 * has no setter or refresh call, so later changes show only when the view asks for rows again.
 * Rows are recycled through a holder kept in each view's tag.
 */
package com.q1.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.entity.AgreementEntity;

import java.util.List;

public class AgreementAdapter extends BaseAdapter {
    private final Context context;



    public AgreementAdapter(Context context, List<AgreementEntity> agreementList) {
        this.context = context;
        this.agreementList = agreementList;
    }

    private final List<AgreementEntity> agreementList;

    @Override
    public int getCount() {
        return agreementList.size();
    }

    @Override
    public Object getItem(int position) {
        return agreementList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class AgreementViewHolder{
        TextView textView;
    }
    /**
     * A recycled convertView brings back its holder from the tag, but the title view is still
     * looked up by id on every call, so the holder only carries that reference from the lookup to
     * setText.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AgreementViewHolder holder;
        View view;
        if(convertView== null){
            holder=new AgreementViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.list_agreement_item,null);
            view.setTag(holder);
        }else{
            holder = (AgreementViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.textView=view.findViewById(R.id.tv_privacy_policy);

        AgreementEntity item=agreementList.get(position);
        holder.textView.setText(item.getTitle());
        return view;
    }

    public interface OnAccountSelectListener {
        void onAccountSelected(int position, View view, AccountInfo.Account account);
    }
}
