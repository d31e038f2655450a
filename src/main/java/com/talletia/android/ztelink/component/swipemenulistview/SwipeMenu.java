package com.talletia.android.ztelink.component.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items of one list row, made by the list's SwipeMenuCreator for the row's view type.
 */
public class SwipeMenu {
    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
    private int mViewType;

    public SwipeMenu(int viewType) {
        mViewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    /**
     * The wrapped adapter's getItemViewType for the row.
     */
    public int getViewType() {
        return mViewType;
    }
}
