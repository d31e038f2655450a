/*
 * Binds menu rows from a list of maps: getView reuses or inflates the row layout, finds its first
 * ImageView and first TextView with a depth-first search and fills them from the item's img, text
 * and newFlag. initListData swaps in the caller's list and refreshes the ListView.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of the home side menu. Each item is a Map holding "text" (string res id), "img" (drawable
 * res id) and "newFlag" (1 shows a red dot after the text). The row layout's first ImageView and
 * first TextView show the icon and the text.
 */
public class MenuListViewAdapter extends BaseAdapter {
    private Context _context;
    private int _rowLayout;
    private List<Map<String, Object>> _data = new ArrayList<Map<String, Object>>();

    public MenuListViewAdapter(Context context, int rowLayout) {
        _context = context;
        _rowLayout = rowLayout;
    }

    public void initListData(List<Map<String, Object>> data) {
        // The list is kept by reference, so later changes to it show only after another
        // notifyDataSetChanged.
        _data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return _data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as id, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(_context).inflate(_rowLayout, parent, false);
        }
        Map<String, Object> item = _data.get(position);
        // Searched on every call, recycled rows included, since no view holder is kept.
        ImageView icon = find(convertView, ImageView.class);
        TextView text = find(convertView, TextView.class);
        if (icon != null) {
            // img and text must hold Integer resource ids; a missing key gives null, and unboxing
            // it throws.
            icon.setImageResource((Integer) item.get("img"));
        }
        if (text != null) {
            text.setText((Integer) item.get("text"));
            GradientDrawable dot = null;
            // Only the Integer 1 shows the dot; a missing key, 0 or any other value leaves it off,
            // and calling equals on 1 avoids unboxing a null.
            if (Integer.valueOf(1).equals(item.get("newFlag"))) {
                int size = (int) (8 * _context.getResources().getDisplayMetrics().density);
                dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(Color.RED);
                dot.setSize(size, size);
            }
            // Set on every row, so a recycled row that had the dot loses it when dot is null.
            text.setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
        }
        return convertView;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, parent before children, so the first match in layout order wins, the row
        // view itself included.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
