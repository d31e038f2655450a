package com.talletia.android.ztelink.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * List row that draws a thin line along its top and bottom edges. Adapters turn the top line off
 * on the first row and the bottom line off on the last one; initDraw turns both on again for a
 * recycled row.
 */
public class TimeRelativeLayout extends RelativeLayout {
    private final Paint mPaint = new Paint();
    private boolean mDrawUp = true;
    private boolean mDrawDown = true;

    public TimeRelativeLayout(Context context) {
        this(context, null);
    }

    public TimeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density / 2));
    }

    public void initDraw() {
        mDrawUp = true;
        mDrawDown = true;
    }

    public void setDrawUp(boolean drawUp) {
        mDrawUp = drawUp;
    }

    public void setDrawdown(boolean drawDown) {
        mDrawDown = drawDown;
    }

    public void startInvalidate() {
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float half = mPaint.getStrokeWidth() / 2;
        if (mDrawUp) {
            canvas.drawLine(0, half, getWidth(), half, mPaint);
        }
        if (mDrawDown) {
            canvas.drawLine(0, getHeight() - half, getWidth(), getHeight() - half, mPaint);
        }
    }
}
