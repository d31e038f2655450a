/*
 * Small replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh.library),
 * which no Maven registry serves. Own code, written from this app's callers: only the members they use.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding an indicator and the refreshable view. Pulling the view down while it
 * shows its top reveals the indicator; letting go past the threshold calls the OnRefreshListener,
 * and the indicator stays until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final Indicator mIndicator;
    private final int mTouchSlop;
    private final int mThreshold;
    private OnRefreshListener<T> mListener;
    private float mStartY;
    private boolean mPulling;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        mIndicator = new Indicator(context);
        mIndicator.setVisibility(GONE);
        addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True while the refreshable view shows its very top. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Both flags are ignored in this stub, which always returns its single top indicator, whereas
     * the library returns a proxy over the start and/or end loading layouts that the flags select.
     */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return mIndicator;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        showIndicator(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && ev.getY() - mStartY > mTouchSlop && isReadyForPull()) {
                    mPulling = true;
                }
                break;
            default:
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPulling) {
            return false;
        }
        // Half the finger's travel, so the pull feels resisted.
        int distance = (int) Math.max(0, (ev.getY() - mStartY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mIndicator.setText(distance >= mThreshold ? mIndicator.mRelease : mIndicator.mPull);
                showIndicator(distance);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                if (distance >= mThreshold && mListener != null) {
                    mRefreshing = true;
                    mIndicator.setText(mIndicator.mRefreshing);
                    showIndicator(mThreshold);
                    mListener.onRefresh(this);
                } else {
                    showIndicator(0);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void showIndicator(int height) {
        mIndicator.setVisibility(height > 0 ? VISIBLE : GONE);
        mIndicator.getLayoutParams().height = height;
        mIndicator.requestLayout();
    }

    private static class Indicator extends TextView implements ILoadingLayout {
        CharSequence mPull = "Pull to refresh";
        CharSequence mRefreshing = "Loading...";
        CharSequence mRelease = "Release to refresh";

        Indicator(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            mPull = pullLabel;
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mRefreshing = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mRelease = releaseLabel;
        }
    }
}
