/*
 * Wraps the given adapter in MenuAdapter, whose getView places each row in a SwipeMenuLayout and
 * binds a newly created menu to it. dispatchTouchEvent handles one gesture at a time. ACTION_DOWN
 * picks the row under the finger and closes any other open row. ACTION_MOVE decides once per
 * gesture between vertical scrolling and a sideways swipe. ACTION_UP or ACTION_CANCEL settles the
 * swiped row fully open or closed. mOpenView holds the row left open. Direction and move id reach
 * a row only through getView, so a row already on screen keeps its old ones until it is bound
 * again.
 */
package com.talletia.android.ztelink.component.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows open a menu when swiped sideways. Every row is a SwipeMenuLayout around the
 * adapter's row, holding the menu the creator made for its view type (none while the creator is
 * null). A menu button reports (position, menu, index); the row closes unless the listener
 * returns true.
 */
public class SwipeMenuListView extends ListView {
    /**
     * The gesture's mode: undecided, a sideways swipe, or vertical. A new ACTION_DOWN resets it,
     * and so does the end of a swipe.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_X = 1;
    private static final int TOUCH_Y = 2;

    public interface OnMenuItemClickListener {
        /**
         * Returning true keeps the row open. False, or no listener at all, closes it.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private int mDirection = 1;
    private int mMoveId;
    /**
     * Negative means no fixed distance, so the release uses half the menu width.
     */
    private int mMoveLeft = -1;
    /**
     * While true no swipe can start, in either direction. A drag already under way carries on.
     */
    private boolean mLeftForbidden;
    /**
     * The row under the last ACTION_DOWN, or null when the touch did not land on a
     * SwipeMenuLayout.
     */
    private SwipeMenuLayout mTouchView;
    private SwipeMenuLayout mOpenView;
    private float mDownX;
    private float mDownY;
    /**
     * The row's offset when the swipe began, so dragging an open row carries on from its open
     * position.
     */
    private float mStartOffset;
    private int mTouchState = TOUCH_NONE;
    private final int mTouchSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    /**
     * 1: swipe left, the menu on the right; -1: swipe right, the menu on the left.
     */
    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    /**
     * The id of the part of each row that moves aside for the menu; the rest of the row stays.
     */
    public void setMoveId(int moveId) {
        mMoveId = moveId;
    }

    /**
     * How far in px a swipe must move a row for it to open (or, from open, to close); by default
     * half the menu's width.
     */
    public void setMoveLeft(int moveLeft) {
        mMoveLeft = moveLeft;
    }

    public void forbidLeft() {
        mLeftForbidden = true;
    }

    public void ableLeft() {
        mLeftForbidden = false;
    }

    /**
     * mOpenView is cleared at once, while the row is still animating shut.
     */
    public void smoothCloseMenu() {
        if (mOpenView != null) {
            mOpenView.smoothTo(0);
            mOpenView = null;
        }
    }

    /**
     * Called by a SwipeMenuLayout button. Whatever row closes here is animated to 0, and mOpenView
     * is cleared only if it was that row.
     */
    void onMenuItemClick(SwipeMenuLayout layout, int index) {
        if (mOnMenuItemClickListener == null
                || !mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index)) {
            layout.smoothTo(0);
            if (mOpenView == layout) {
                mOpenView = null;
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed through unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * A sideways move past the touch slop on a row with a menu becomes a swipe: the list's own
     * handling gets ACTION_CANCEL and the rest of the gesture moves the row.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_NONE;
                // Example: a touch on adapter position 12 with position 10 first on screen gives
                // child 2. A touch on no row gives INVALID_POSITION (-1), a negative child index,
                // and getChildAt returns null.
                View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                // Touching another row or empty space closes the open row. Touching the open row
                // itself leaves it open, so it can be swiped shut.
                if (mOpenView != null && mOpenView != mTouchView) {
                    smoothCloseMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_NONE) {
                    // The vertical check comes first: if both distances pass the slop on the same
                    // event, the gesture scrolls. A vertical gesture stays vertical even if x
                    // moves later.
                    if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                        mTouchState = TOUCH_Y;
                    } else if (Math.abs(ev.getX() - mDownX) > mTouchSlop && mTouchView != null
                            && mTouchView.hasMenu() && !mLeftForbidden) {
                        mTouchState = TOUCH_X;
                        // The start point moves to where the swipe was recognised, so the row does
                        // not jump by the slop distance.
                        mDownX = ev.getX();
                        mStartOffset = mTouchView.getOffset();
                        // Keeps parent views from taking over the horizontal gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // A copy of the event marked ACTION_CANCEL ends the ListView's pending
                        // press, click or scroll. After this the moves and the final up return
                        // true without reaching the ListView.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onSwipeStart(mTouchView.getPosition());
                        }
                    }
                }
                if (mTouchState == TOUCH_X) {
                    // Example: start offset 0, mDownX set at 300, finger at 200 gives
                    // setOffset(-100). The layout clamps the value.
                    mTouchView.setOffset(mStartOffset + ev.getX() - mDownX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_X) {
                    mTouchState = TOUCH_NONE;
                    int width = mTouchView.getMenuWidth();
                    // Example: width 380 and no move distance set gives a threshold of 190.
                    // setMoveLeft(500) is capped to 380.
                    int threshold = mMoveLeft >= 0 ? Math.min(mMoveLeft, width) : width / 2;
                    float moved = Math.abs(mTouchView.getOffset());
                    // From closed (start offset exactly 0), the row opens if moved past 190. From
                    // open, it stays open only while its offset exceeds 380 - 190; with a move
                    // distance of 100 it closes once dragged back past 280.
                    boolean open = mStartOffset == 0 ? moved > threshold : moved > width - threshold;
                    // The open target matches setOffset's clamp: -380 for direction 1, +380 for
                    // -1.
                    mTouchView.smoothTo(open ? -mDirection * width : 0);
                    mOpenView = open ? mTouchView : null;
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchView.getPosition());
                    }
                    // The ListView already got ACTION_CANCEL, so it must not see this up.
                    return true;
                }
                break;
            default:
                break;
        }
        // Undecided or vertical moves, downs, and releases that are not swipes go to the ListView
        // as usual.
        return super.dispatchTouchEvent(ev);
    }

    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a SwipeMenuLayout can be recycled. Its previous content view goes to the
            // wrapped adapter as that adapter's own convertView, so the adapter's recycling still
            // works.
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView
                    : new SwipeMenuLayout(SwipeMenuListView.this);
            View content = mAdapter.getView(position, layout.getContentView(), parent);
            // A new menu is made on every getView. With no creator it stays empty, its width is 0,
            // and the row cannot be swiped.
            SwipeMenu menu = new SwipeMenu(mAdapter.getItemViewType(position));
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            layout.bind(content, menu, position, mMoveId, mDirection);
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
