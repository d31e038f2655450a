/*
 * Draws its own icon, scaled to the smaller side of the view, and keeps the chart state that the
 * screen reads with getChartState. Its internal click listener flips the state and redraws before
 * the external listener runs, so that listener already sees the new state.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Switch between the circle chart (state 0) and the bar chart (state 1). It shows the icon of the
 * chart a tap switches to; a tap flips the state first and then calls the listener.
 */
public class ChartButton extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mChartState = 0;
    private OnClickListener mListener;

    public ChartButton(Context context) {
        this(context, null);
    }

    public ChartButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between 0 and 1: 1 - 0 = 1, 1 - 1 = 0.
                mChartState = 1 - mChartState;
                invalidate();
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
    }

    public void addChartChangeListener(OnClickListener listener) {
        mListener = listener;
    }

    public int getChartState() {
        return mChartState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // All drawing is in eighths of the smaller side; for a 48x64 view, unit is 6.
        float unit = Math.min(w, h) / 8;
        if (mChartState == 0) {
            // three bars
            mPaint.setStyle(Paint.Style.FILL);
            float[] heights = {3, 5, 4};
            for (int i = 0; i < 3; i++) {
                // Bars are 1.5 units wide on a 2-unit pitch, starting a quarter unit right of 3
                // units left of center: with unit 6 and width 48 the lefts are 7.5, 19.5 and 31.5.
                float left = w / 2 - 3 * unit + i * 2 * unit + unit / 4;
                // The bars share a baseline 3 units below center and rise 3, 5 and 4 units.
                canvas.drawRect(left, h / 2 + 3 * unit - heights[i] * unit, left + 1.5f * unit, h / 2 + 3 * unit, mPaint);
            }
        } else {
            // a ring
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(unit);
            // Ring radius is 2.5 units; the one-unit stroke is centered on it, so the ring reaches
            // 3 units out.
            canvas.drawCircle(w / 2, h / 2, 2.5f * unit, mPaint);
        }
    }
}
