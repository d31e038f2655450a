/*
 * Draws a circular button near the bottom of the view: a ring, centred text, and either an upward
 * wedge below the text or a filled inner disc, chosen by the second styled attribute. onDraw
 * records the circle's centre and radius on every frame, and dispatchTouchEvent drops touches
 * outside that radius. stratRipple (or startAnimate) starts a RippleHandler loop that redraws
 * every 20 ms and advances three ring phases, which drawRipple paints as expanding, fading
 * circles. All drawing shares one Paint, so each draw step resets the style, shader, width and
 * alpha it relies on.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.utils.ConfigUtil;

import java.lang.ref.WeakReference;

public class RoundButton extends View {
    private Paint paint;
    private Paint innnerPaint;
    /**
     * These are pixel values converted from dp in the constructor: the inner disc inset and
     * measure padding, the height of the centre above the bottom, and the wedge geometry.
     */
    private float mesureOffset;
    private float yOffset;
    private float arrowXOffset;
    private float arrowYOffset;
    private float arrowTopOffset;

    private String centerText;
    private String showInnerCircle;
    private float textSize;

    /**
     * onDraw writes these and isTouchValid reads them. All three are zero until the first draw, so
     * before then a touch passes only at exactly (0,0).
     */
    private int centerForTouchX;
    private float centerForTouchY;
    private int boundRadius;

    private boolean isStartRipple;

    /**
     * The three ring phases run from 0 to 100 and start 33 steps apart. The negative starts keep
     * the second and third rings hidden until their phase reaches 0; after 34 ticks the phases are
     * 34, 1 and -32.
     */
    private int rippleFirstRadius = 0;
    private int rippleSecendRadius = -33;
    private int rippleThirdRadius = -66;

    private Handler handler = new RippleHandler(this);

    /**
     * Holds the button only through a WeakReference, so pending messages do not keep a discarded
     * view alive, and a message for a collected button is dropped.
     */
    private static class RippleHandler extends Handler {
        private WeakReference<RoundButton> mButton;

        public RippleHandler(RoundButton button) {
            this.mButton = new WeakReference<RoundButton>(button);
        }

        @Override
        public void handleMessage(Message msg) {
            RoundButton button = this.mButton.get();
            if (button == null) {
                return;
            }

            button.invalidate();

            if (button.isStartRipple == false) {
                return;
            }

            // the scale of the ripple, 0 - 100
            button.rippleFirstRadius++;
            if (button.rippleFirstRadius > 100) {
                button.rippleFirstRadius = 0;
            }

            button.rippleSecendRadius++;
            if (button.rippleSecendRadius > 100) {
                button.rippleSecendRadius = 0;
            }

            button.rippleThirdRadius++;
            if (button.rippleThirdRadius > 100) {
                button.rippleThirdRadius = 0;
            }

            // Re-posting itself keeps the loop going: 101 steps per phase cycle at 20 ms each
            // gives about 2 seconds per ring.
            this.sendEmptyMessageDelayed(0, 20);
        }
    }

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index into R.styleable.RoundButton: 0 is the text, 1 the
        // inner-circle switch and 2 the text size.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundButton);
        this.centerText = a.getString(0);
        this.showInnerCircle = a.getString(1);
        // 12dp by default
        this.textSize = a.getDimension(2, dip2px(context, 12));
        a.recycle();

        this.paint = new Paint();
        this.paint.setStyle(Style.STROKE);
        this.paint.setAntiAlias(true);

        this.innnerPaint = new Paint();
        this.innnerPaint.setStyle(Style.FILL);
        this.innnerPaint.setColor(ConfigUtil.isOpSmartone5g() ? Color.RED : getResources()
                .getColor(R.color.traffic_used));
        this.innnerPaint.setAntiAlias(true);

        this.mesureOffset = dip2px(context, 10);
        this.yOffset = dip2px(context, 15);

        this.arrowXOffset = dip2px(context, 8);
        this.arrowYOffset = dip2px(context, 51);
        this.arrowTopOffset = dip2px(context, 55);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches outside the circle, or outside the ripple's outer ring while rippling, are not
        // dispatched and are reported as not handled.
        if (this.isTouchValid(event.getX(), event.getY()) == false) {
            return false;
        }

        return super.dispatchTouchEvent(event);
    }

    private boolean isTouchValid(float x, float y) {
        double touchDistance = Math.sqrt(Math.pow(x - this.centerForTouchX, 2)
                + Math.pow(y - this.centerForTouchY, 2));

        return touchDistance <= this.boundRadius ? true : false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int centerX = this.getWidth() / 2;
        this.centerForTouchX = centerX;
        // For a 420-pixel-wide view, centerX is 210 and the radius is (int)(210 / 1.7) = 123.
        final int radius = (int) ((double) centerX / 1.7D);
        this.boundRadius = radius;
        final int height = this.getHeight();
        final float centerY = height - this.yOffset;
        this.centerForTouchY = centerY;
        drawCircle(canvas, centerX, radius, centerY);
        drawText(canvas, centerX, radius, height, centerY);

        // The ripple is drawn last, on top of the ring and text, and it enlarges boundRadius after
        // this method has set it to the plain radius.
        if (this.isStartRipple) {
            this.drawRipple(canvas, centerX, radius, centerY);
        }
    }

    private void drawText(Canvas canvas, final int centerX, final int radius, final int height,
            final float centerY) {
        // drawCircle may have left the sweep gradient on the shared paint, so it is cleared here
        // to keep the text and wedge in solid colours.
        this.paint.setShader(null);
        this.paint.setTextSize(this.textSize);
        this.paint.setStrokeWidth(0);
        this.paint.setStyle(Style.FILL);
        final float measureText = this.paint.measureText(this.centerText);

        // The value "0" selects text plus wedge. Any other value, including a missing attribute,
        // draws the filled inner disc instead.
        if ("0".equals(this.showInnerCircle)) {
            // ---- textColor -----
            this.paint.setColor(ConfigUtil.isOpJazz() ? 0xff9d0b0e : (ConfigUtil
                    .isOpSmartone5g() ? Color.BLACK : Color.WHITE));
            canvas.drawText(this.centerText, centerX - (measureText / 2), centerY, this.paint);

            // ----- draw arrow ------
            this.paint.setColor(ConfigUtil.isOpSmartone5g() ? Color.RED : Color.GRAY);
            this.paint.setStrokeWidth(2);
            final Path path = new Path();
            final float startX = (centerX - this.arrowXOffset);
            final float startY = (height - this.arrowYOffset);
            path.moveTo(startX, startY);
            // The apex sits arrowTopOffset above the bottom and the two base points sit
            // arrowYOffset above it, so the wedge points up; the paint is still in FILL style at
            // this point.
            path.lineTo(centerX, height - this.arrowTopOffset);
            path.lineTo((centerX + this.arrowXOffset), height - this.arrowYOffset);
            canvas.drawPath(path, this.paint);
        } else {
            canvas.drawCircle(centerX, centerY, radius - this.mesureOffset, this.innnerPaint);
            // ----- textColor ----
            this.paint.setColor(ConfigUtil.isOpSmartone5g() ? Color.WHITE : Color.BLACK);
            canvas.drawText(this.centerText, centerX - (measureText / 2), centerY, this.paint);
        }
        // Restoring gray and STROKE prepares the paint for the ripple rings drawn next, which also
        // keep the zero stroke width set above and so draw as hairlines.
        this.paint.setColor(Color.GRAY);
        this.paint.setStyle(Style.STROKE);

    }

    private void drawCircle(Canvas canvas, final int centerX, final int radius, final float centerY) {
        // Sweep positions below 0.5 take the first colour, so half the ring is solid green and the
        // other half fades from green to yellow and back.
        final SweepGradient sweepGradient = new SweepGradient(
                centerX,
                centerY,
                new int[] { 0xff00ff00, 0xffffff00, 0xffffff00, 0xffffff00, 0xff00ff00 },
                new float[] { 0.5F, 0.65F, 0.75F, 0.85F, 1.0F });
        if (ConfigUtil.isOpSmartone5g()) {
            this.paint.setColor("0".equals(this.showInnerCircle) ? Color.RED : 0xffd1d1d1);
        } else {
            this.paint.setShader(sweepGradient);
        }
        this.paint.setStrokeWidth(3);
        // Full opacity is restored because drawRipple lowered the shared paint's alpha during the
        // previous frame.
        this.paint.setAlpha(255);
        canvas.drawCircle(centerX, centerY, radius, this.paint);
    }

    private void drawRipple(Canvas canvas, final int centerX, final int radius, final float centerY) {
        // With radius 123, maxRadius is (int)(123 / 0.68) = 180, so the rings grow from 126 (70 %)
        // to 180 as the phase goes from 0 to 100, while alpha falls from 220 to 0.
        final float maxRadius = (int) (radius * 10D / 6.8D);
        // Widening the touch bound to the outer ring lets taps on the ripple count while it runs.
        this.boundRadius = (int) maxRadius;
        final float offsetRadius = (maxRadius * 3) / 10;
        final float circleRadius = (maxRadius * 7) / 10;
        int alpha = (int) (220 - this.rippleFirstRadius * 2.2f);
        // set light gray color here
        if (ConfigUtil.isOpSmartone5g()) {
            this.paint.setColor(0xffd1d1d1);
        }

        this.paint.setAlpha(alpha);
        canvas.drawCircle(centerX, centerY, (offsetRadius / 100) * this.rippleFirstRadius
                + circleRadius, this.paint);

        if (this.rippleSecendRadius >= 0) {
            alpha = (int) (220 - this.rippleSecendRadius * 2.2f);
            this.paint.setAlpha(alpha);
            canvas.drawCircle(centerX, centerY, (offsetRadius / 100) * this.rippleSecendRadius
                    + circleRadius, this.paint);
        }

        if (this.rippleThirdRadius >= 0) {
            alpha = (int) (220 - this.rippleThirdRadius * 2.2f);
            this.paint.setAlpha(alpha);
            canvas.drawCircle(centerX, centerY, (offsetRadius / 100) * this.rippleThirdRadius
                    + circleRadius, this.paint);
        }
    }

    public void startAnimate() {
        this.stratRipple();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the spec's size/2 + mesureOffset and height is size/4 + 2 × mesureOffset.
        // heightMeasureSpec is not consulted.
        final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // For an 800-pixel spec with mesureOffset 20.5 (10 dp at density 2), the view is 420 x
        // 241; the integer halving happens before the offset is added.
        final float width = (measuredWidth / 2) + this.mesureOffset;
        final float height = (measuredWidth / 4) + this.mesureOffset * 2;
        this.setMeasuredDimension((int) width, (int) height);
    }

    public void stratRipple() {
        this.isStartRipple = true;
        this.handler.sendEmptyMessage(0);
    }

    public float dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds half a pixel to the scaled value and returns it unrounded, so 12 dp at density 2
        // gives 24.5.
        return dpValue * scale + 0.5f;
    }

    public void refresh(String centerText) {
        this.centerText = centerText;
        // postInvalidate schedules the redraw on the UI thread, so this method can be called from
        // another thread.
        this.postInvalidate();
    }

}
