/*
 * Shows a full-screen overlay with a loading background and a small spinner centered in it, added
 * to and removed from the activity's content frame. Only the Activity constructor runs init, and
 * show and hide need the content frame that init stores.
 */
package com.talletia.android.ztelink.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talletia.android.ztelink.R;

public class LoadingView extends RelativeLayout {
    private ProgressBar bar;
    private FrameLayout layout;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Activity activity) {
        super(activity);

        init(activity);
    }

    public void init(Activity activity) {
        setBackgroundResource(R.drawable.loading);

        layout = (FrameLayout) activity.findViewById(android.R.id.content);

        bar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
        addView(bar);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The spinner is a square one tenth of the view width; e.g. a 1000 by 800 view gives a
        // 100-pixel square at left 450, top 350.
        int width = r - l;
        int smallWidth = width / 10;
        int left = (width - smallWidth) / 2;
        int top = (b - t - smallWidth) / 2;
        bar.layout(left, top, left + smallWidth, top + smallWidth);
    }

    public void show() {
        layout.addView(this);
    }

    public void hide() {
        layout.removeView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claims every touch so views under the overlay receive none while it is shown.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
