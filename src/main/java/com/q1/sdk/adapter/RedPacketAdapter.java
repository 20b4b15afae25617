/*
 * Builds each task row in code, an amount text and a receive label, and binds it from the
 * adapter's own copy of the task list. updateData swaps the whole list and redraws.
 * onBindViewHolder formats the amount, greys out rows that cannot be claimed and passes row taps,
 * with position and task, to the optional listener.
 */
package com.q1.sdk.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.q1.sdk.R;
import com.q1.sdk.entity.redpacket.RedPacketTaskDetailEntity;
import com.q1.sdk.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks of one red-packet category with their reward; a row's receive button is live only when
 * the reward can be claimed (status 1). Taps go to the listener, which decides what to claim and
 * how (the mode changes only that, not the rows).
 */
public class RedPacketAdapter extends RecyclerView.Adapter<RedPacketAdapter.TaskHolder> {
    /**
     * Filled from the list passed in, so later edits to the caller's list show only after
     * updateData.
     */
    private final List<RedPacketTaskDetailEntity> tasks = new ArrayList<>();
    private OnItemClickListener listener;

    public RedPacketAdapter(List<RedPacketTaskDetailEntity> tasks, int mode) {
        this.tasks.addAll(tasks);
    }

    public void setOnRecyclerViewListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void updateData(List<RedPacketTaskDetailEntity> data) {
        tasks.clear();
        tasks.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskHolder(new LinearLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(TaskHolder holder, int position) {
        final int index = position;
        final RedPacketTaskDetailEntity task = tasks.get(position);
        // The amount is divided by 100.0 before the currency string is added, so 150 shows as 1.5
        // and 100 as 1.0.
        holder.amount.setText(task.getAmount() / 100.0 + ResUtils.getString(R.string.q1_element));
        boolean claimable = task.getStatus() == 1;
        holder.receive.setEnabled(claimable);
        // Claimable rows get a fixed opaque ARGB colour and others light grey; the enabled flag
        // and the colour change only how the label looks.
        holder.receive.setBackgroundColor(claimable ? 0xFFED4A3A : Color.LTGRAY);
        // The tap listener is on the whole row, not on the label, so the listener also gets taps
        // on rows whose status is not 1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(index, task);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    static class TaskHolder extends RecyclerView.ViewHolder {
        final TextView amount;
        final TextView receive;

        TaskHolder(LinearLayout row) {
            super(row);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Twelve dp on each side of the row; the label uses half of it at top and bottom, so
            // at density 2.0 the row has 24 px and the label 24 px by 12 px.
            int padding = (int) (12 * row.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            amount = new TextView(row.getContext());
            row.addView(amount, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            receive = new TextView(row.getContext());
            receive.setText("领取");
            receive.setTextColor(Color.WHITE);
            receive.setPadding(padding, padding / 2, padding, padding / 2);
            row.addView(receive);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, RedPacketTaskDetailEntity taskDetail);
    }
}
