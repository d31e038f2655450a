/*
 * The look of one menu button. SwipeMenuLayout.bind reads every getter to build the button's
 * TextView and adds up the widths to get the whole menu's width.
 */
package com.talletia.android.ztelink.component.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: background, width in px, title and its colour and size in sp.
 */
public class SwipeMenuItem {
    /**
     * Kept only so setTitle can resolve a string resource.
     */
    private Context mContext;
    private Drawable mBackground;
    private int mWidth;
    private String mTitle;
    private int mTitleColor;
    private int mTitleSize;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    /**
     * A width of 0 adds nothing to the menu width; if every item is 0 wide, the row counts as
     * having no menu and cannot be swiped.
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * The resource id is resolved to a String at once through the stored context. No setter takes
     * plain text.
     */
    public void setTitle(int resId) {
        mTitle = mContext.getString(resId);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public int getTitleSize() {
        return mTitleSize;
    }
}
