package com.q1.sdk.adapter.viewholder;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Finds a row's views once and keeps them in the row's tag, so recycled rows skip the lookups.
 */
public class ViewHolderHelper {
    private static final ViewHolderHelper INSTANCE = new ViewHolderHelper();

    public static ViewHolderHelper getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T getView(View convertView, int id) {
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<>();
            convertView.setTag(views);
        }
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public void setText(View convertView, int id, String text) {
        TextView textView = getView(convertView, id);
        textView.setText(text);
    }

    /**
     * Shows the drawable at the end of the text view, at its own size.
     */
    public void setDrawable(View convertView, int id, Drawable drawable) {
        TextView textView = getView(convertView, id);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }
}
