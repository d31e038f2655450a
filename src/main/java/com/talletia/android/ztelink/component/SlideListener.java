/*
 * Classifies a touch gesture as a top, left, right or bottom slide and notifies the matching
 * listener. A host feeds every dispatched MotionEvent to doOnDispatchTouchEvent. That first
 * updates the origin, offsets and chosen direction in handleTouchDirection, then runs the four
 * per-direction handlers against that shared state. ACTION_DOWN resets everything, and the
 * direction is fixed once after a run of move events. Each handler moves its state to SLIDING and
 * calls its listener on the first move that sees its direction, then moves to END on ACTION_UP.
 */
package com.talletia.android.ztelink.component;

import android.view.MotionEvent;

public class SlideListener {

    private TopSlideListener mTopSlideListener;
    private LeftSlideListener mLeftSlideListener;
    private RightSlideListener mRightSlideListener;
    private BottomlideListener mBottomSlideListener;
    private float originX = 0;
    private float originY = 0;
    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;
    public static final int NO_MOVE = -1;
    public static final int START = 4;
    public static final int SLIDING = 5;
    public static final int END = 6;
    /**
     * Holds TOP, LEFT, RIGHT, BOTTOM or NO_MOVE (-1), and once decided it stays fixed until the
     * next ACTION_DOWN.
     */
    private int moveDirection = -1;
    /**
     * True from ACTION_DOWN until the move that fixes the direction, and gates the offset and
     * direction updates.
     */
    private boolean hasSlide = false;

    /**
     * Per-direction state: -1 before the slide, SLIDING once reported, END after ACTION_UP.
     */
    private int topSlideState = -1;
    private int leftSlideState = -1;
    private int rightSlideState = -1;
    private int bottomSlideState = -1;
    /**
     * Offsets of the latest tracked move from the origin, which stop updating once the direction
     * is fixed, so listeners receive the offset of the deciding move.
     */
    private float dx = 0;
    private float dy = 0;
    private boolean startListen = true;
    private static final float INTERVAL = 1.5F;
    /**
     * Counts move events since ACTION_DOWN. With COUNT_SIZE 6 the direction is chosen on the
     * eighth ACTION_MOVE, when count has already reached 7.
     */
    private int count = 0;
    private static final int COUNT_SIZE = 6;

    public void doOnDispatchTouchEvent(MotionEvent ev) {
        // The direction handlers read the state handleTouchDirection has just updated, so a slide
        // is reported on the same event that fixes its direction.
        handleTouchDirection(ev);
        handleSildeEvent(ev);
    }

    private void handleTouchDirection(MotionEvent ev) {
        
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            originX = ev.getX();
            originY = ev.getY();
            topSlideState = -1;
            leftSlideState = -1;
            rightSlideState = -1;
            bottomSlideState = -1;
            moveDirection = -1;
            dx = 0;
            dy = 0;
            count = 0;
            // Re-arms direction detection for the new gesture.
            hasSlide = true;
            break;
        case MotionEvent.ACTION_MOVE:
            if (hasSlide) {
                dx = ev.getX() - originX;
                dy = ev.getY() - originY;
                // The direction is decided only after several move events
                if (count > COUNT_SIZE) {
                    moveDirection = handleDirection(dx, dy);
                    hasSlide = false;
                    count = 0;
                } else {
                    count++;
                }
            }
            adjustOffset(ev);
            break;
        default:
            break;
        }
    }
    
    /**
     * When the finger moves back past the origin against the chosen direction, the origin is
     * re-anchored to the current point and the matching offset is zeroed. For TOP with origin y
     * 500, a move to y 520 makes 520 the new origin and sets dy to 0.
     */
    private void adjustOffset(MotionEvent ev){
        if ((moveDirection == TOP) && ((ev.getY()) > (originY))) {
            dy = 0;
            originX = ev.getX();
            originY = ev.getY();
        }
        if ((moveDirection == LEFT) && ((ev.getX()) > (originX))) {
            dx = 0;
            originX = ev.getX();
            originY = ev.getY();
        }
        if ((moveDirection == RIGHT) && ((ev.getX()) < (originX))) {
            dx = 0;
            originX = ev.getX();
            originY = ev.getY();
        }
        if ((moveDirection == BOTTOM) && ((ev.getY()) < (originY))) {
            dy = 0;
            originX = ev.getX();
            originY = ev.getY();
        }
    }

    /**
     * Vertical wins only when strictly larger, so ties with a nonzero dx go horizontal. For
     * example, dx 30 and dy -40 gives TOP, dx 40 and dy -40 gives RIGHT, and dx 0 and dy 0 gives
     * -1 (NO_MOVE).
     */
    private int handleDirection(float dx, float dy) {
        if ((dy > 0) && (Math.abs(dy) > Math.abs(dx))) {
            return BOTTOM;
        } else if (dy < 0 && (Math.abs(dy) > Math.abs(dx))) {
            return TOP;
        } else if (dx > 0 && (Math.abs(dx)) >= Math.abs(dy)){
            return RIGHT;
        } else if (dx < 0 && (Math.abs(dx)) >= Math.abs(dy)){
            return LEFT;
        }
        return -1;
    }

    private void handleSildeEvent(MotionEvent ev) {
        handleTopSlideEvent(ev);
        handleLeftSlideEvent(ev);
        handleRightSlideEvent(ev);
        handleBottomSlideEvent(ev);
    }
    
    private void handleTopSlideEvent(MotionEvent ev){
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            // The SLIDING check makes the listener fire once, so later moves in the same direction
            // are ignored. The other three handlers follow the same pattern.
            if (topSlideState != SLIDING && moveDirection == TOP) {
                topSlideState = SLIDING;
                if (null != mTopSlideListener) {
                    mTopSlideListener.onTopSlideStart(dy);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            // END is set only when a slide was reported, and the next ACTION_DOWN clears the state
            // back to -1.
            if (topSlideState == SLIDING) {
                topSlideState = END;
            }
            break;
        default:
            break;
        }
    }

    private void handleLeftSlideEvent(MotionEvent ev){
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            if (leftSlideState != SLIDING && moveDirection == LEFT) {
                leftSlideState = SLIDING;
                if (null != mLeftSlideListener) {
                    mLeftSlideListener.onLeftSlideStart(dx);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (leftSlideState == SLIDING) {
                leftSlideState = END;
            }
            break;
        default:
            break;
        }
    }
    
    private void handleRightSlideEvent(MotionEvent ev){
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            if (rightSlideState != SLIDING && moveDirection == RIGHT) {
                rightSlideState = SLIDING;
                if (null != mRightSlideListener) {
                    mRightSlideListener.onRightSlideStart(dx);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (rightSlideState == SLIDING) {
                rightSlideState = END;
            }
            break;
        default:
            break;
        }
    }
    
    private void handleBottomSlideEvent(MotionEvent ev){
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            if (bottomSlideState != SLIDING && moveDirection == BOTTOM) {
                bottomSlideState = SLIDING;
                if (null != mBottomSlideListener) {
                    mBottomSlideListener.onBottomSlideStart(dy);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (bottomSlideState == SLIDING) {
                bottomSlideState = END;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Returns the fixed direction, or NO_MOVE while it is still undecided.
     */
    public int getSlideDirction() {
        return moveDirection;
    }
    
    /**
     * Sets the flag that isStartListen reports, which starts out true.
     */
    public void startListen() {
        startListen = true;
    }

    public void stopListen() {
        startListen = false;
    }

    public boolean isStartListen() {
        return startListen;
    }

    public void setTopSlideListener(TopSlideListener listener) {
        mTopSlideListener = listener;
    }

    public void setLeftSlideListener(LeftSlideListener listener) {
        mLeftSlideListener = listener;
    }

    public void setRightSlideListener(RightSlideListener listener) {
        mRightSlideListener = listener;
    }

    public void setBottomSlideListener(BottomlideListener listener) {
        mBottomSlideListener = listener;
    }

    /**
     * Each callback gets the offset along its axis at the move that fixed the direction: negative
     * for top and left, positive for right and bottom.
     */
    public interface TopSlideListener {
        public void onTopSlideStart(float dy);
    }

    public interface LeftSlideListener {
        public void onLeftSlideStart(float dx);
    }
    
    public interface RightSlideListener {
        public void onRightSlideStart(float dx);
    }
    
    public interface BottomlideListener {
        public void onBottomSlideStart(float dy);
    }
}
