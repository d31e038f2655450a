/*
 * A list row laid out as a FrameLayout: the adapter's content view at index 0, under a horizontal
 * LinearLayout of menu buttons pinned to one edge. The list's adapter calls bind on every getView;
 * bind rebuilds the menu and resets the offset to 0. setOffset is the one place that moves the
 * moving view and the menu together. The list calls it while the finger drags, and smoothTo
 * animates it on release. Button clicks go back to the list's onMenuItemClick with the button's
 * index.
 */
package com.talletia.android.ztelink.component.swipemenulistview;

import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of SwipeMenuListView: the adapter's row with its menu buttons beside it, out of sight
 * until the row is swiped. The offset moves the row's moving view (the whole row unless the list
 * names a part of it) and brings the menu in from the side.
 */
public class SwipeMenuLayout extends FrameLayout {
    private final SwipeMenuListView mListView;
    private View mContentView;
    private View mMoveView;
    private LinearLayout mMenuView;
    private SwipeMenu mMenu;
    private int mPosition;
    /**
     * 1 puts the menu at the END edge, -1 at the START edge.
     */
    private int mDirection = 1;
    private int mMenuWidth;
    private float mOffset;
    private ValueAnimator mAnimator;

    SwipeMenuLayout(SwipeMenuListView listView) {
        super(listView.getContext());
        mListView = listView;
    }

    void bind(View content, SwipeMenu menu, int position, int moveId, int direction) {
        // When the wrapped adapter hands back the same content view, it stays where it is. A new
        // one replaces the old at index 0, so it is drawn under the menu.
        if (content != mContentView) {
            if (mContentView != null) {
                removeView(mContentView);
            }
            ViewGroup.LayoutParams params = content.getLayoutParams();
            addView(content, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT));
            mContentView = content;
        }
        if (mMenuView != null) {
            removeView(mMenuView);
        }
        // The previous moving view may still be shifted from an earlier position. It is reset
        // before a new one is chosen, because the new one can be a different view.
        if (mMoveView != null) {
            mMoveView.setTranslationX(0);
        }
        mMenu = menu;
        mPosition = position;
        mDirection = direction;
        mMenuWidth = 0;
        mMenuView = new LinearLayout(getContext());
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Example: items 180 and 200 px wide give mMenuWidth 380.
            mMenuWidth += item.getWidth();
        }
        addView(mMenuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, direction == 1 ? Gravity.END : Gravity.START));
        // If moveId is not found in the content, the whole content moves instead.
        View move = moveId != 0 ? content.findViewById(moveId) : null;
        mMoveView = move != null ? move : content;
        // A running animation from the row's previous binding would otherwise keep moving the
        // rebound row.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        setOffset(0);
    }

    View getContentView() {
        return mContentView;
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    int getPosition() {
        return mPosition;
    }

    int getMenuWidth() {
        return mMenuWidth;
    }

    boolean hasMenu() {
        return mMenuWidth > 0;
    }

    float getOffset() {
        return mOffset;
    }

    /**
     * 0 is closed; the menu is fully open at -menu width (menu on the right) or +menu width (left).
     */
    void setOffset(float offset) {
        // Clamped to the open range. With direction 1 and width 380, -500 becomes -380 and 50
        // becomes 0. With direction -1 the range is 0 to 380.
        mOffset = mDirection == 1 ? Math.max(-mMenuWidth, Math.min(0, offset))
                : Math.max(0, Math.min(mMenuWidth, offset));
        mMoveView.setTranslationX(mOffset);
        // With direction 1 and width 380, offset 0 puts the menu at 380, just off the right edge;
        // offset -380 puts it at 0, fully shown.
        mMenuView.setTranslationX(mDirection * mMenuWidth + mOffset);
    }

    void smoothTo(float offset) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Each frame runs through setOffset, so the clamp applies. Cancelling first keeps two
        // animators from fighting over the offset.
        mAnimator = ValueAnimator.ofFloat(mOffset, offset).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
