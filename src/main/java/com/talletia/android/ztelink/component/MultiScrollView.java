/*
 * A ScrollView that decides, per gesture, whether a drag is horizontal or vertical, and takes the
 * touch stream from its children only for vertical drags, so horizontally scrolling children keep
 * theirs. ACTION_DOWN records the start point and resets the state. Each ACTION_MOVE compares the
 * distance covered on each axis with the touch slop until one direction wins, and UP and CANCEL
 * reset the state. init, run from every constructor, reads display density and system touch
 * settings into the fields.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.Scroller;

public class MultiScrollView extends ScrollView{
    private static final int VELOCITY_UNIT_PIXELS_PER_SECOND = 1000;

    private static final int ANIMATION_SCREEN_SET_DURATION_MILLIS = 500;
    private static final int INVALID_SCREEN = -1;
    private static final int SNAP_VELOCITY_DIP_PER_SECOND = 600;

    private static final int FRACTION_OF_SCREEN_WIDTH_FOR_SWIPE = 4;

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_HORIZONTAL_SCROLLING = 1;
    private static final int TOUCH_STATE_VERTICAL_SCROLLING = -1;
    private boolean mFirstLayout = true;
    private int mCurrentScreen;
    private int mNextScreen = INVALID_SCREEN;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Direction chosen for the current gesture. It stays REST until a move passes the slop, and
     * once set it holds until the next DOWN, UP or CANCEL.
     */
    private int mTouchState = TOUCH_STATE_REST;
    /**
     * Reference point for the slop checks. Each axis is moved forward only once that axis has
     * passed the slop, so small moves accumulate from the DOWN position.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    private int mTouchSlop;
    private int mMaximumVelocity;
    private int mDensityAdjustedSnapVelocity;
    private int mLastSeenLayoutWidth = -1;
    public MultiScrollView(Context context) {
        super(context);
        init();
    }

    public MultiScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());
        final DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        // Snap speed in pixels per second; for example, 600 dip/s on a density 2.0 screen gives
        // 1200.
        mDensityAdjustedSnapVelocity =
                (int) (metrics.density * SNAP_VELOCITY_DIP_PER_SECOND);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Distance in pixels a finger must travel before a move counts as a drag, scaled for this
        // display.
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        Log.d("MultiScroll-",""+action);
        boolean intercept = false;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                /*
                 * In a horizontal scroll, let the children handle the events.
                 * In a vertical scroll, intercept them.
                 * If no scroll direction has been found yet, check for one.
                 */
                Log.i("MultiScroll->",""+mTouchState);
                // Once decided, the direction is kept for the rest of the gesture without further
                // measuring.
                if(mTouchState == TOUCH_STATE_HORIZONTAL_SCROLLING){
                    intercept = false;
                    break;
                }
                if(mTouchState == TOUCH_STATE_VERTICAL_SCROLLING){
                    intercept = true;
                    break;
                }

                /*
                 * The user has moved a certain amount from the x and the y (see above)
                 * With both of them we'll determine wheter it's vertical or horizontal scroll
                 */
                final float x = ev.getX();
                final int xDiff = (int) Math.abs(x - mLastMotionX);
                final boolean xMoved = xDiff > mTouchSlop;
                final float y = ev.getY();
                final int yDiff = (int) Math.abs(y - mLastMotionY);
                final boolean yMoved = yDiff > mTouchSlop;

                // With a slop of 8, dx 12 and dy 5 picks horizontal, and dx 5 and dy 12 picks
                // vertical. dx 10 and dy 10 picks horizontal, because the later vertical test
                // needs dy to be strictly greater.
                if (xMoved) {
                    // Scroll if the user moved far enough along the X axis
                    if(xDiff >= yDiff){
                        mTouchState = TOUCH_STATE_HORIZONTAL_SCROLLING;
                    }
                    mLastMotionX = x;
                }

                if(yMoved){
                    if(yDiff > xDiff){
                        mTouchState = TOUCH_STATE_VERTICAL_SCROLLING;
                    }
                    mLastMotionY = y;
                }
                // Even the move that picks vertical is not intercepted itself; interception starts
                // with the next move.
                intercept = false;
                break;
            case MotionEvent.ACTION_DOWN:
                mTouchState = TOUCH_STATE_REST;
                // Remember location of down touch
                mLastMotionY = ev.getY();
                mLastMotionX = ev.getX();
                intercept = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_REST;
                intercept = false;
                break;
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                intercept = false;
                break;
            default:
                break;
        }

        /*
         * Motion events are intercepted only while scrolling vertically.
         */
        super.onInterceptTouchEvent(ev);
        Log.i("MultiScroll-->",""+intercept);
        // The ScrollView's own intercept logic above still sees every event, so its drag tracking
        // stays current, but its verdict is discarded in favour of the direction test.
        return intercept;
    }
}
