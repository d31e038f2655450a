/*
 * A HorizontalScrollView that passes every scroll change to one listener and also tells it when
 * scrolling has stopped, meaning no change has arrived for more than SCROLL_DELAY milliseconds.
 * onScrollChanged stamps the time of the latest change and starts one delayed check. The check
 * reposts itself until the gap is long enough, then reports the final horizontal offset. Tracking
 * runs only while a listener is set.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ObservableHorizontalScrollView extends HorizontalScrollView
{

    public interface ScrollViewListener
    {

        void onScrollChanged(int l, int t, int oldl, int oldt);
        void onScrollEnd(ObservableHorizontalScrollView who, int scrollDistance);
    }

    final int SCROLL_DELAY = 50;
    /**
     * Time of the latest scroll change, or -1 when no end check is pending. The -1 keeps a burst
     * of changes from posting more than one check.
     */
    private long lastScrollUpdate = -1;

    private ScrollViewListener scrollViewListener = null;

    public ObservableHorizontalScrollView(Context context)
    {
        super(context);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener)
    {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollViewListener != null)
        {
            scrollViewListener.onScrollChanged(l, t, oldl, oldt);

            if (lastScrollUpdate == -1)
            {
                postDelayed(scrollRunnable, SCROLL_DELAY);
            }

            lastScrollUpdate = System.currentTimeMillis();
        }
    }


    private Runnable scrollRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // For scroll changes at 0, 30 and 60 ms, the check at 50 sees 20 ms of quiet and
            // reposts, at 100 sees 40 and reposts, and at 150 sees 90 and reports the end.
            if (System.currentTimeMillis() - lastScrollUpdate > SCROLL_DELAY)
            {
                lastScrollUpdate = -1;
                // The horizontal offset in pixels at the moment scrolling stopped.
                int scrollDistance = getScrollX();
                if (scrollViewListener != null)
                {
                    scrollViewListener.onScrollEnd(ObservableHorizontalScrollView.this, scrollDistance);
                }
            }
            else
            {
                postDelayed(this, SCROLL_DELAY);
            }
        }
    };
}
