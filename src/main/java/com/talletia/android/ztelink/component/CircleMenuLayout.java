/*
 * setMenuResource inflates one item per image, pairs it with the text at the same index and
 * replaces any earlier items; onMeasure lets each item take its natural size while the layout
 * takes the size its parent gives, and onLayout puts the item centers on one circle. startAnimate
 * plays the opening effect on the whole ring.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.android.ztelink.R;

/**
 * Lays its menu items evenly on a ring, the first at the top and the rest clockwise. Child i is
 * item i (R.layout.circle_menu_item) and a tap on it reports position i.
 */
public class CircleMenuLayout extends ViewGroup {
    private OnMenuClickListener mListener;

    public interface OnMenuClickListener {
        void onMenuClick(int position);
    }

    public CircleMenuLayout(Context context) {
        super(context);
    }

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mListener = listener;
    }

    /**
     * texts must be at least as long as imgs, since one item is made for each of the imgs.length
     * entries.
     */
    public void setMenuResource(int[] imgs, String[] texts) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < imgs.length; i++) {
            View item = inflater.inflate(R.layout.circle_menu_item, this, false);
            ((ImageView) item.findViewById(R.id.image_view_menu)).setImageResource(imgs[i]);
            ((TextView) item.findViewById(R.id.text_view_menu)).setText(texts[i]);
            // Copied into a final local so each listener reports its own index.
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onMenuClick(position);
                    }
                }
            });
            addView(item);
        }
    }

    /**
     * The ring turns in from a quarter turn back while it grows from its center.
     */
    public void startAnimate() {
        setRotation(-90);
        setScaleX(0);
        setScaleY(0);
        // Ends at rotation 0 and full scale after 300 ms; the start values are set first so the
        // ring does not show at full size before the animation runs.
        animate().rotation(0).scaleX(1).scaleY(1).setDuration(300).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED lets each item report its natural size, unlimited by the layout.
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The layout takes the size its parent offers under AT_MOST or EXACTLY, and only its
        // suggested minimum under UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int itemSize = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // The largest side of any item, so every item fits within the same margin.
            itemSize = Math.max(itemSize, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        // Center in the layout's own coordinates, since children are placed relative to it.
        int cx = (r - l) / 2;
        int cy = (b - t) / 2;
        // Items touch the edge of the layout: the ring's radius leaves half an item outside it.
        int radius = Math.max(0, Math.min(cx, cy) - itemSize / 2);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Starts at -90 degrees (top) and steps by 360/count; with 4 items the angles are -90,
            // 0, 90 and 180: top, right, bottom, left. Growing angles turn clockwise because the y
            // axis points down.
            double angle = Math.toRadians(-90 + 360.0 * i / count);
            // The item's center on the ring minus half its size gives its left and top: in a
            // 300x300 layout with 60 px items the radius is 150 - 30 = 120, so item 0 has left 150
            // - 30 = 120 and top 150 - 120 - 30 = 0.
            int x = cx + (int) (radius * Math.cos(angle)) - child.getMeasuredWidth() / 2;
            int y = cy + (int) (radius * Math.sin(angle)) - child.getMeasuredHeight() / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
