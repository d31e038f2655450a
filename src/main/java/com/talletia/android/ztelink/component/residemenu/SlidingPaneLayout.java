package com.talletia.android.ztelink.component.residemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Side menu pane: child 0 is the menu along the left edge, child 1 the main content over it.
 * Opening slides the content right by the menu's width; a tap on the moved content closes the
 * pane.
 */
public class SlidingPaneLayout extends FrameLayout {
    private static final int DURATION = 250;
    private boolean mOpen;

    public SlidingPaneLayout(Context context) {
        super(context);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setVisibility(View.INVISIBLE);
    }

    public boolean isOpen() {
        return mOpen;
    }

    public boolean isClose() {
        return !mOpen;
    }

    public void openPane() {
        mOpen = true;
        getChildAt(0).setVisibility(View.VISIBLE);
        getChildAt(1).animate().translationX(getChildAt(0).getWidth()).setDuration(DURATION).withEndAction(null).start();
    }

    public void closePane() {
        mOpen = false;
        getChildAt(1).animate().translationX(0).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!mOpen) {
                    getChildAt(0).setVisibility(View.INVISIBLE);
                }
            }
        }).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While open, the content takes no touches: a touch on it is kept here to close the pane.
        return mOpen && ev.getX() >= getChildAt(1).getX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mOpen) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            closePane();
        }
        return true;
    }
}
