/*
 * A drag moves mScrollY straight from touch deltas. On release, a fling hands mScrollY to the
 * Scroller, and computeScroll copies the Scroller's position back on every frame. When the fling
 * ends, settle() eases to the nearest row over 200 ms, and when that ends the listener is called.
 * mState records which of these phases is running, so computeScroll knows whether to settle,
 * report or do nothing. setSeletion jumps with mState IDLE, so it never reports.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Drum-like picker: shows offset rows above and below the selected row, squeezing rows towards
 * the edges. Dragging or flinging it stops on a row, as does tapping a row, and the listener then
 * gets that row. The index it reports counts the offset rows too: row 0 is reported as offset.
 */
public class WheelView3D extends View {
    /**
     * IDLE: no animation runs, so computeScroll does nothing once the Scroller is finished.
     */
    private static final int IDLE = 0;
    private static final int FLING = 1;
    private static final int SETTLE = 2;

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private List<String> mItems = new ArrayList<String>();
    /**
     * Rows shown on each side of the middle row; the measured height is 2 * mOffset + 1 rows.
     */
    private int mOffset = 1;
    /** Row i is in the middle when mScrollY is i * mItemHeight. */
    private float mScrollY;
    private float mLastY;
    /**
     * Where the finger went down, used on release to tell a tap from a drag.
     */
    private float mDownY;
    private int mState = IDLE;
    private final int mItemHeight;
    private final int mTouchSlop;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private VelocityTracker mVelocity;
    private OnWheelViewListener mListener;

    public WheelView3D(Context context) {
        this(context, null);
    }

    public WheelView3D(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOffset(int offset) {
        mOffset = offset;
        requestLayout();
    }

    public void setItems(List<String> items) {
        // The list is copied. The view then jumps back to row 0 without calling the listener.
        mItems = new ArrayList<String>(items);
        setSeletion(0);
    }

    public void setSeletion(int position) {
        mScroller.forceFinished(true);
        mState = IDLE;
        // On an empty list, clampIndex gives 0, so mScrollY becomes 0.
        mScrollY = clampIndex(position) * mItemHeight;
        invalidate();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    private int clampIndex(int index) {
        // With no items the upper bound is -1, and max turns that into 0, so callers must check
        // for an empty list before using the result as an index.
        return Math.max(0, Math.min(index, mItems.size() - 1));
    }

    private int nearestIndex() {
        // With mItemHeight 40 and mScrollY 100, 2.5 rounds to row 3; mScrollY 99 gives 2.475 and
        // row 2.
        return clampIndex(Math.round(mScrollY / mItemHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * (2 * mOffset + 1), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
        // Ascent is negative, so this shifts the baseline so the text's middle sits on y.
        float textOffset = -(mPaint.ascent() + mPaint.descent()) / 2;
        int selected = nearestIndex();
        for (int i = 0; i < mItems.size(); i++) {
            float y = centerY + i * mItemHeight - mScrollY;
            // A row mOffset + 1 rows from the middle reaches 1 and is skipped. With mOffset 1, a
            // row 1 row away gives 0.5, and its scale below is cos(π/4) ≈ 0.71.
            float distance = (y - centerY) / (mItemHeight * (mOffset + 1));
            if (Math.abs(distance) >= 1) {
                continue;
            }
            // rows on a turning drum: the further from the middle, the flatter and fainter
            float scale = (float) Math.cos(distance * Math.PI / 2);
            mPaint.setColor(i == selected ? Color.BLACK : Color.GRAY);
            // setColor resets alpha to the colour's own, so the alpha must be set after it.
            mPaint.setAlpha((int) (255 * scale));
            canvas.save();
            canvas.translate(getWidth() / 2f, y);
            // Scaling only y after the translate squeezes the text about its own centre line.
            canvas.scale(1, scale);
            canvas.drawText(mItems.get(i), 0, textOffset, mPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here refuses the whole gesture, so later events of it do not arrive.
        if (mItems.isEmpty()) {
            return false;
        }
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
        mVelocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mState = IDLE;
                mLastY = mDownY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up lowers y and raises mScrollY, so later rows come into the
                // middle.
                mScrollY = Math.max(0, Math.min(mScrollY + mLastY - event.getY(), (mItems.size() - 1) * mItemHeight));
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    // a tap brings the tapped row to the middle
                    settle(clampIndex(Math.round((mScrollY + event.getY() - getHeight() / 2f) / mItemHeight)));
                } else {
                    mVelocity.computeCurrentVelocity(1000);
                    mState = FLING;
                    // The velocity is negated because the scroll grows opposite to the finger. The
                    // fling may stop between rows; computeScroll then settles.
                    mScroller.fling(0, (int) mScrollY, 0, (int) -mVelocity.getYVelocity(), 0, 0, 0,
                            (mItems.size() - 1) * mItemHeight);
                    invalidate();
                }
                mVelocity.recycle();
                mVelocity = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                settle(nearestIndex());
                mVelocity.recycle();
                mVelocity = null;
                break;
            default:
                break;
        }
        return true;
    }

    private void settle(int index) {
        mState = SETTLE;
        // The int casts drop any fraction of mScrollY. A distance of 0 still runs for 200 ms and
        // then reports, so a tap on the middle row reports it again.
        mScroller.startScroll(0, (int) mScrollY, 0, index * mItemHeight - (int) mScrollY, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mScrollY = mScroller.getCurrY();
            invalidate();
        } else if (mState == FLING) {
            settle(nearestIndex());
        } else if (mState == SETTLE) {
            mState = IDLE;
            int index = nearestIndex();
            if (mListener != null) {
                // With mOffset 1 and row 2 in the middle, this reports 3 together with
                // mItems.get(2).
                mListener.onSelected(index + mOffset, mItems.get(index));
            }
        }
    }
}
