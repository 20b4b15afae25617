/*
 * Lists previously used accounts, each row wrapped in a SlideView that can reveal a delete action.
 * setAccounts keeps only entries whose history account carries user info and captures the
 * logged-in user from SdkManager's session; bind then compares each row's user id with it. The
 * logged-in user's row shows the current-account marker and hides both the switch button and
 * delete, while other rows show the switch button and allow delete. Taps on the row body and the
 * switch button go to the OnAccountActionListener, and one shared slide listener keeps track of
 * the open SlideView.
 */
package com.q1.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.entity.HistoryAccountEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.widget.BcShortButtonView;
import com.q1.sdk.widget.BcShortWhiteButtonView;
import com.q1.sdk.widget.slidinglist.SlideView;

import java.util.ArrayList;
import java.util.List;

public class HistoryAccountAdapter extends BaseAdapter {
    private final String tag = "AllAccountAdapter";
    private final Context context;

    private List<HistoryAccountEntity> accountList = new ArrayList<>();

    /**
     * Captured at the last setAccounts call and not re-read on each bind, so a later login change
     * shows in the rows only after setAccounts runs again.
     */
    private UserInfo userInfo;
    /**
     * Shared by every row: a slide on any row other than the recorded one closes the recorded row,
     * and the sliding row becomes the recorded one only when the callback's position argument is
     * 2.
     */
    private final SlideView.OnSlideListener slideListener = new SlideView.OnSlideListener() {
        @Override
        public void onSlide(View view, int position) {
            if (currentSlideView != null && currentSlideView != view) {
                currentSlideView.close();
            }

            // 记录当前滑开的条目
            if (position == 2) {
                currentSlideView = (SlideView) view;
            }
        }
    };
    private SlideView currentSlideView;

    public HistoryAccountAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the input order and drops entries whose history account has no user info, so entries a
     * (with user), b (null user), c (with user) give a list of a and c. The list and each entry's
     * history account must be non-null.
     */
    private List<HistoryAccountEntity> filterValidAccounts(List<HistoryAccountEntity> list) {
        List<HistoryAccountEntity> allList = new ArrayList<>();

        for (HistoryAccountEntity entity : list) {
            if (entity.getHistoryAccount().getUserInfo() != null) {
                allList.add(entity);
            }
        }
        return allList;
    }

    /**
     * The session user is read before filtering so every later bind compares against the same
     * user; the adapter then holds the new filtered list, not the caller's list.
     */
    public void setAccounts(List<HistoryAccountEntity> accountList) {
        this.accountList.clear();
        userInfo = SdkManager.getLoginSession().getUserInfo();
        this.accountList = filterValidAccounts(accountList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.accountList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.accountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is a SlideView wrapping the inflated item, with the slide listener and a holder
     * attached once; a recycled view keeps its holder and its looked-up children, so only bind
     * runs again.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryViewHolder viewHolder;
        if (convertView == null) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_all_account, null);
            SlideView slideView = new SlideView(context);
            slideView.setContentView(itemView);
            viewHolder = new HistoryViewHolder(slideView);
            slideView.setOnSlideListener(slideListener);
            slideView.setTag(viewHolder);
            convertView = slideView;
        } else {
            viewHolder = (HistoryViewHolder) convertView.getTag();
        }

        viewHolder.bind(position);

        return convertView;
    }

    private class HistoryViewHolder {
        private final TextView accountNameTv;
        private final TextView loginTimeTv;
        private final BcShortButtonView switchLoginBtn;
        private final RelativeLayout itemLayout;
        private final BcShortWhiteButtonView currentAccountBtn;
        private final SlideView slideView;
        private final ImageView iconView;
        private final ViewGroup holder;

        public HistoryViewHolder(SlideView slideView) {
            this.slideView = slideView;
            this.accountNameTv = (TextView) slideView.findViewById(R.id.tv_account_name);
            this.loginTimeTv = (TextView) slideView.findViewById(R.id.tv_login_time);
            this.switchLoginBtn = (BcShortButtonView) slideView.findViewById(R.id.tv_sw_login);
            this.itemLayout = (RelativeLayout) slideView.findViewById(R.id.rl_item);
            this.currentAccountBtn = (BcShortWhiteButtonView) slideView.findViewById(R.id.tv_currentTv);
            this.iconView = (ImageView) slideView.findViewById(R.id.iv_head);
            this.holder = (ViewGroup) slideView.findViewById(R.id.holder);

        }

        /**
         * Maps login type codes to icons: 1 and 3 share the phone icon, 2 gives the account icon,
         * 4 visitor, 7 wechat and 8 qq; any other code returns -1, which bind takes as no icon to
         * set.
         */
        private int getLoginIconRes(HistoryAccountEntity accountEntity) {
            int loginType = accountEntity.getHistoryAccount().getLoginType();
            if (loginType == 3 || loginType == 1) {
                return R.mipmap.bc_login_icon_phone;
            } else if (loginType == 2) {
                return R.mipmap.bc_login_icon_account;
            } else if (loginType == 4) {
                return R.mipmap.bc_login_icon_visitor;
            } else if (loginType == 8) {
                return R.mipmap.bc_login_icon_qq;
            } else if (loginType == 7) {
                return R.mipmap.bc_login_icon_wechat;
            }
            return -1;
        }

        /**
         * Stores this row's SlideView on the entity, then reads it back from the entity below to
         * switch the delete action on or off.
         */
        public void bind(final int position) {
            final HistoryAccountEntity entity = accountList.get(position);
            entity.setSlideView(slideView);

            this.accountNameTv.setText("账号名：" + entity.getHistoryAccount().getUsername());
            this.loginTimeTv.setText("最近登录时间：" + entity.getHistoryAccount().getTime());
            UserInfo userInfo1 = entity.getHistoryAccount().getUserInfo();
            // When either the session user or the row's user is missing, the marker, the switch
            // button and the delete setting are left as the recycled row last had them.
            if (userInfo != null && userInfo1 != null) {
                if (userInfo.getUserId().equals(userInfo1.getUserId())) {
                    currentAccountBtn.setVisibility(View.VISIBLE);
                    switchLoginBtn.setVisibility(View.GONE);
                    entity.getSlideView().setIsShowDelete(false);
                } else {
                    currentAccountBtn.setVisibility(View.GONE);
                    switchLoginBtn.setVisibility(View.VISIBLE);
                    entity.getSlideView().setIsShowDelete(true);
                }
            }

            Q1LogUtils.d("xxxx:" + entity.getHistoryAccount().getLoginType() + entity.getHistoryAccount().getUsername() + ",");
            int iconRes = getLoginIconRes(entity);
            if (iconRes != -1) {
                this.iconView.setImageResource(iconRes);
            }

            this.holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, accountList.get(position));
                    }
                }
            });

            // Listener and both users are checked again at tap time; a tap on the logged-in user's
            // row reports onCurrentAccountClick, any other row reports onSwitchAccount and then
            // redraws the list.
            this.switchLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || userInfo == null || entity.getHistoryAccount().getUserInfo() == null) {
                        return;
                    }

                    if (userInfo.getUserId().equals(entity.getHistoryAccount().getUserInfo().getUserId())) {
                        listener.onCurrentAccountClick(v, accountList.get(position));
                    } else {
                        listener.onSwitchAccount(v, accountList.get(position));
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private OnAccountActionListener listener;

    public void setListener(OnAccountActionListener listener) {
        this.listener = listener;
    }

    public interface OnAccountActionListener {
        void onSwitchAccount(View view, HistoryAccountEntity info);

        void onItemClick(View view, HistoryAccountEntity info);

        void onCurrentAccountClick(View view, HistoryAccountEntity info);
    }
}
