/*
 * Draws a battery ring: a background circle edged by 100 tick marks, a gradient arc whose length
 * follows the charge percent, and the percent as text in the middle. The shown value animates
 * toward a target. setDestPercent sets destPercent, and each onDraw draws currentPercent;
 * refreshAnimation then steps it and calls invalidate, so frames repeat until the two meet.
 * onMeasure stores the measured width and height, from which onDraw derives the center and radius.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.utils.ConfigUtil;

public class PowerCircleChart extends View
{
    private int numTextSize;

    private int charTextSize;

    private int rX;

    private int rY;

    private int radius;

    private int jagLength;

    private int jagStrokeWidth;

    private int powerCircleStrokeWidth;

    private int screenWidth;

    private int screenHeight;

    private int measuredWidth;

    private int measuredHeight;

    /**
     * Percent drawn in the current frame. It moves toward destPercent by pace each frame.
     */
    private int currentPercent;

    private boolean isSupportBatteryLife = false;

    /**
     * set target power percent
     */
    public void setDestPercent(int destPercent)
    {
        // A new target starts again with steps of 3; refreshAnimation drops the step to 1 near the
        // end.
        this.pace = 3;
        this.destPercent = destPercent;
        invalidate();
    }
    
    private int destPercent;

    private int pace = 3;

    /**
     * Controls a one-off overshoot once a target is reached: 0 before it, 1 while pausing at the
     * overshoot, 2 when done. It is only ever incremented in this class, so the overshoot happens
     * at most once per view.
     */
    private int rotateCount = 0;

    /**
     * Direction of the last step. It sets which way the overshoot goes and which way it comes
     * back.
     */
    private boolean isIncrease = true;

    public void setSupportBatteryLife(Boolean isSupportBaterryLife)
    {
        this.isSupportBatteryLife = isSupportBaterryLife;
    }

    public boolean isSupportBatteryLife()
    {
        return isSupportBatteryLife;
    }

    public PowerCircleChart(Context context)
    {
        super(context);
        init();
    }

    public PowerCircleChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public PowerCircleChart(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PowerCircleChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init()
    {
        // The shadow layers set on the ring and number paints rely on software rendering for this
        // view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;

        // Starts full, so nothing animates until a different target is set.
        destPercent = 100;
        currentPercent = 100;

        numTextSize = sp2px(60);
        charTextSize = sp2px(15);
        jagLength = dp2px(3);
        jagStrokeWidth = dp2px(1);
        powerCircleStrokeWidth = dp2px(5);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The radius is a third of the shorter side; for example, 900 by 600 gives 200, centered
        // at (450, 300).
        radius = (measuredHeight > measuredWidth ? measuredWidth * 1 : measuredHeight * 1) / 3;
        this.rX = measuredWidth / 2;
        this.rY = measuredHeight / 2;

        // Order matters: each layer paints over the previous one, so the arc covers the ring and
        // the text sits on top.
        drawBackgroundCircle(canvas);

        drawBackgroundJag(canvas);

        drawPowerLayer(canvas);

        drawText(canvas);
    }


    private void drawBackgroundCircle(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // One pixel thinner than the charge arc, so the arc fully covers it where both are drawn.
        paint.setStrokeWidth(powerCircleStrokeWidth - 1);
        paint.setColor(getResources().getColor(R.color.chart_Circle_bg));
        paint.setStyle(Paint.Style.STROKE);
        RectF rectF = new RectF(rX - radius, rY - radius, rX + radius, rY + radius);
        // set shadow
        paint.setShadowLayer(10, 5, 5, getResources().getColor(R.color.languagecolor));
        canvas.drawArc(rectF, -90, 360, false, paint);
    }

    private void drawBackgroundJag(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(jagStrokeWidth);
        paint.setColor(getResources().getColor(R.color.chart_Circle_bg_line));
        paint.setAlpha(145);

        // 100 ticks spaced 3.6 degrees apart cover the full 360. Each one runs outward from the
        // ring's outer edge (radius plus half the stroke) for jagLength.
        for (int i = 0; i < 100; i++)
        {
            // Draw a line every 3.6 degrees
            canvas.drawLine(getXFromRadius(rX, radius + powerCircleStrokeWidth / 2, 3.6 * i), getYFromRadius(rY
                    , radius + powerCircleStrokeWidth / 2, 3.6 * i)
                    , getXFromRadius(rX, radius + powerCircleStrokeWidth / 2 + jagLength, 3.6 * i)
                    , getYFromRadius(rY, radius + powerCircleStrokeWidth / 2 + jagLength, 3.6 * i), paint);
        }
    }

    private void drawPowerLayer(Canvas canvas)
    {
        int[] powerCircleColor = {getResources().getColor(R.color.chart_Circle_mid)
                , getResources().getColor(R.color.chart_Circle_begin)
                , getResources().getColor(R.color.chart_Circle_mid)
                , getResources().getColor(R.color.chart_Circle_end)
                , getResources().getColor(R.color.chart_Circle_mid)};

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.chart_Circle_top));
        paint.setStrokeWidth(powerCircleStrokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        RectF rectF = new RectF(rX - radius, rY - radius, rX + radius, rY + radius);
        // set Gradual color change
        SweepGradient sweepGradient = new SweepGradient(rX, rY, powerCircleColor, null);
        paint.setShader(sweepGradient);

        // Sweep angle in proportion to the current percent
        canvas.drawArc(rectF, 90, 360 * currentPercent / 100, false, paint);
        // Called from onDraw, so each drawn frame may schedule the next one.
        refreshAnimation();
    }

    private void refreshAnimation()
    {
        // Steps of 3 are used only while the values are at least 4 apart, so the value never jumps
        // past the target. For example, going from 100 toward 50 it runs 97, 94 ... 55, 52, then
        // 51, 50.
        if (Math.abs(currentPercent - destPercent) < 4)
        {
            pace = 1;
        }

        if (currentPercent != destPercent)
        {
            isIncrease = currentPercent <= destPercent;
            currentPercent = (currentPercent > destPercent ? currentPercent - pace : currentPercent + pace);
            invalidate();
        }
        else if(destPercent > 2 && destPercent < 98)
        {
            // Targets of 2 or lower and 98 or higher skip this branch. Otherwise the target is
            // first pushed one past in the direction of travel, then moved back after a pause; for
            // example, 40 toward 50 runs on to 51, waits, then returns to 50.
            if (rotateCount == 2)
            {
                return;
            }
            else if (rotateCount == 1)
            {
                // refreshCount(10) returns true on its 12th call, so the pause lasts about 12
                // frames.
                if (refreshCount(10))
                {
                    destPercent = destPercent + (isIncrease ? 1 : -1)*-1;
                    rotateCount ++;
                }
            }
            else
            {
                destPercent = destPercent + (isIncrease ? 1 : -1);
                rotateCount ++;
            }
            // Keeps frames coming during the pause and after each target change. At rotateCount 2
            // the early return stops the loop.
            invalidate();
        }
    }

    private void drawText(Canvas canvas)
    {
        Paint textPaint = new Paint();
        // Text color depends on ConfigUtil's operator check: black when it is true, white
        // otherwise.
        textPaint.setColor(ConfigUtil.isOpSmartone5g() ? Color.BLACK : Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(numTextSize);

        Paint singlePaint = new Paint(textPaint);
        singlePaint.setTextSize(charTextSize);

        String textbefore = getResources().getString(R.string.traffic_left_for_power);

        float beforeTextWidth = getTextWidth(singlePaint, textbefore);
        float numTextWidth = getTextWidth(textPaint, String.valueOf(currentPercent));
        float singleTextWidth = getTextWidth(singlePaint, "%");
        // This value is half the font box height minus the descent. Added to rY as the baseline,
        // it centers the number's glyphs vertically on the center.
        float fontHeight = (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top) / 2 - textPaint.getFontMetrics().descent;
        // The label, number and percent sign are laid out as one run centered on rX, with each
        // piece starting where the previous one's width ends.
        canvas.drawText(textbefore, rX - (beforeTextWidth + numTextWidth + singleTextWidth) / 2, rY + fontHeight, singlePaint);

        //set shadow for the number
        textPaint.setShadowLayer(5,5,5,getResources().getColor(R.color.languagecolor));

        // The shadow is set after the label is drawn and only on textPaint, so only the number
        // gets it; singlePaint was copied from textPaint before the shadow was set.
        canvas.drawText(String.valueOf(currentPercent), rX - (beforeTextWidth + numTextWidth + singleTextWidth) / 2 + beforeTextWidth, rY + fontHeight, textPaint);
        canvas.drawText("%", rX - (beforeTextWidth + numTextWidth + singleTextWidth) / 2 + beforeTextWidth + numTextWidth
                , rY + fontHeight, singlePaint);
        isSupportBatteryLife();
    }

    // Sum of the character widths of the text
    private float getTextWidth(Paint paint, String numStr)
    {
        float[] widths = new float[numStr.length()];
        paint.getTextWidths(numStr, 0, numStr.length(), widths);
        float length = 0;
        for (int i = 0; i < numStr.length(); i++)
        {
            length += widths[i];
        }
        return length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // super.onMeasure runs first, then its result is replaced by the sizes computed here and
        // kept for onDraw.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = measureWidth(widthMeasureSpec);
        measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public int measureWidth(int measureSpec)
    {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Both EXACTLY and AT_MOST take the full offered size; only UNSPECIFIED falls back to the
        // screen width.
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST)
        {
            result = specSize;
        }
        else
        {
            result = screenWidth;
        }
        return result;
    }

    public int measureHeight(int measureSpec)
    {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST)
        {
            result = specSize;
        }
        else
        {
            // With no limit from the parent, the height defaults to 270 dp.
            result = dp2px(270);
        }
        return result;
    }

    public float getXFromRadius(int cX, int r, double degrees)
    {
        // Angle 0 points right, and since screen y grows downward, larger angles turn clockwise.
        return (float) (cX + r * Math.cos(degrees * Math.PI / 180));
    }

    public float getYFromRadius(int cY, int r, double degrees)
    {
        return (float) (cY + r * Math.sin(degrees * Math.PI / 180));
    }

    public int dp2px(float dpValue)
    {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel; for example, density 2.75 times
        // 5 dp is 13.75, which gives 14.
        return (int) (scale * dpValue + 0.5);
    }

    public int dp2px(int px)
    {
        final float scale = getResources().getDisplayMetrics().density;
        // Same rounding as the float version. This int overload is the one chosen for the int
        // arguments used in init.
        return (int) (scale * px + 0.5);
    }

    public int sp2px(float spValue)
    {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity, so text sizes also follow the user's font scale setting.
        return (int) (fontScale * spValue + 0.5f);
    }

    private int tempCount = 10;
    private boolean isBegin;

    /**
     * A pause counter. The first call arms it with count and returns false, the next count calls
     * count down and return false, and the call after that returns true and disarms it.
     */
    private boolean refreshCount(int count)
    {
        if (!isBegin)
        {
            tempCount = count;
            isBegin = true;
            return false;
        }

        if (tempCount != 0)
        {
            tempCount--;
            return false;
        }

        isBegin = false;
        return true;
    }
}
