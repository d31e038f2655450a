/*
 * Draws a right-pointing chevron across the whole view as two anti-aliased 2-pixel lines that meet
 * at the middle of the right edge. setArrowColor stores the colour and requests a redraw. onDraw
 * falls back to opaque gray when no colour has been set.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 右箭头组件. 使用在消息会话列表界面，具有改变颜色的功能.
 * 
 */
public class RightArrow extends View {

    private int color = 0x000000;

    public RightArrow(final Context context) {
        super(context);
    }

    public RightArrow(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public RightArrow(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RightArrow(final Context context, final AttributeSet attrs, final int defStyleAttr,
            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final Paint paint = new Paint();
        final int width = this.getWidth();
        final int height = this.getHeight();
        paint.setStrokeWidth(2);
        // A stored value of 0, which setArrowColor(0) also produces, is replaced by opaque gray
        // 0xFF888888, and the gray is then kept in the field.
        if (this.color == 0x000000) {
            this.color = 0xFF888888;
        }
        paint.setColor(this.color);
        paint.setAntiAlias(true);
        // For a 20x30 view the lines run from (0,0) to (20,15) and from (20,15) back to (0,30).
        canvas.drawLine(0, 0, width, height / 2, paint);
        canvas.drawLine(width, height / 2, 0, height, paint);
    }

    public void setArrowColor(final int color) {
        this.color = color;
        this.postInvalidate();

    }
}
