/*
 * Drives an expandable list from ExpandableMode groups, each holding an optional list of child
 * entries. Group rows come from item_group and show the group name with a fold-down icon that
 * switches to fold-up while the group is expanded; child rows come from item_child and show the
 * child name. Text and drawables are set through the shared ViewHolderHelper instance. The count
 * and getter methods treat a null data list or null child list as empty, while the two view
 * builders expect an entry to exist at every position the list view asks for.
 */
package com.q1.sdk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import androidx.core.content.ContextCompat;

import com.q1.sdk.R;
import com.q1.sdk.adapter.viewholder.ViewHolderHelper;
import com.q1.sdk.entity.ExpandableMode;
import com.q1.sdk.utils.Q1LogUtils;

import java.util.List;

/**
 * <p>描述：专门负责父布局及子布局显示的适配器</p>
 */
public class ExpandableModeAdapter extends BaseExpandableListAdapter {
    private List<ExpandableMode> data;
    private Context context;
    private ViewHolderHelper viewHolderHelper;

    public ExpandableModeAdapter(List<ExpandableMode> data, Context context) {
        this.data = data;
        this.context = context;
        viewHolderHelper = ViewHolderHelper.getInstance();
    }

    /**
     * 得到图片资源的id
     *
     * @param context Context
     * @param name    String
     * @return int
     */
    public int getMipmapId(Context context, String name) {
        Resources resources = context.getResources();
        return resources.getIdentifier(name, "mipmap", context.getPackageName());
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged for the list view
     * to pick up the new groups.
     */
    public void setData(List<ExpandableMode> data) {
        this.data = data;
    }

    //child
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (data == null) {
            return null;
        }
        List<ExpandableMode.ChildDataBean> childData = data.get(groupPosition).getChildData();
        return childData == null ? null : childData.get(childPosition);
    }

    /**
     * Every child and group id is 0 and hasStableIds is false, so the list view cannot tell items
     * apart by id and relies on positions alone.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * A view is inflated only when none is offered for reuse; inflating with the parent and false
     * applies the parent's layout parameters without attaching the row.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_child, parent, false);
        }
        String childName = data.get(groupPosition).getChildData().get(childPosition).getChildName();
        //根据id，设置文字
        viewHolderHelper.setText(convertView, R.id.item_child_name_tv, childName);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (data == null) {
            return 0;
        }
        List<ExpandableMode.ChildDataBean> childData = data.get(groupPosition).getChildData();

        return childData == null ? 0 : childData.size();
    }


    //group
    @Override
    public Object getGroup(int groupPosition) {
        return data == null ? null : data.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
        }
        String groupName = data.get(groupPosition).getGroupName();
        //根据id，设置文字
        viewHolderHelper.setText(convertView, R.id.item_group_name_tv, groupName);
        Q1LogUtils.d("xxxxxxxxxxxgetGroupView" + groupName);
        //设置图片，关闭时是默认图标

        Drawable groupIcon = ContextCompat.getDrawable(context, R.mipmap.bc_login_icon_fold_down);
        // The fold-down icon is loaded first and replaced only for an open group, so a collapsed
        // or reused row always ends up with the fold-down drawable.
        if (isExpanded) {
            //如果是展开，把按钮换成箭头朝上
            groupIcon = ContextCompat.getDrawable(context, R.mipmap.bc_login_icon_fold_up);
        }
        // The arrow is attached to the group name text view itself through the helper, not to a
        // separate image view.
        viewHolderHelper.setDrawable(convertView, R.id.item_group_name_tv, groupIcon);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
