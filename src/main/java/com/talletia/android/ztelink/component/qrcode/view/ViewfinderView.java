/*
 * Draws a scanning overlay over the camera preview: a mask outside the framing rectangle from
 * CameraManager, corner brackets, and a gradient bar that travels between the frame's top and
 * bottom. Each onDraw clears the canvas and places the bar on the first pass that finds a frame.
 * It then draws the mask and corners, advances the bar with draw(), updates its flags with
 * change(), paints the bar and schedules the next frame ANIMATION_DELAY ms later. The fields
 * slideTop, slideBottom, direction, isExpand and isCompression carry the animation from one frame
 * to the next, so draw() must run before change() in each pass.
 */
package com.talletia.android.ztelink.component.qrcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.component.qrcode.camara.CameraManager;
import com.talletia.android.ztelink.utils.DensityUtils;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the scanning bar
 * animation.
 */
public final class ViewfinderView extends View
{

    /** 闪烁的点点的颜色. */
    int[] colors;
    
    /** 刷新界面的时间. */
    private static final long ANIMATION_DELAY = 10L;
    
    /** 四个边角的宽度. */
    private static final int CORNER_WIDTH = 5;
    
    /**
     * Pixels that each moving edge of the bar advances per redraw.
     */
    private static final int SPEEN_DISTANCE = 2;
    
    /**
     * Field initializers run after the View super constructor returns, so getContext() already
     * holds the context here.
     */
    private final int LINE_HEIGHT = DensityUtils.dp2px(getContext(), 5);
    
    /** 中间滑动线的最顶端位置. */
    private int slideTop;
    
    /** 中间滑动线的最底端位置. */
    private int slideBottom;
    
    /** 方向. */
    private boolean direction = true;
    
    /** 是否压缩完成. */
    private boolean isCompression = false;
    
    /** 是否扩张完成. */
    private boolean isExpand = true;
    
    /** 扫描线长度. */
    private int barHeight = 0;
    
    /**
     * Static, so every instance shares the display density most recently read by a constructor.
     */
    private static float density;
    
    /** 字体大小. */
    private static final int TEXT_SIZE = 12;
    
    /** 字体距离扫描框下面的距离. */
    private static final int TEXT_PADDING_TOP = 30;
    
    /** 画笔对象的引用. */
    private Paint paint;
    
    private Bitmap resultBitmap;
    
    private final int maskColor;
    
    private final int resultColor;
    
    /**
     * Length in pixels of each corner bracket arm, 10 dp; at density 3 it is 30 px, while the arm
     * thickness stays CORNER_WIDTH pixels.
     */
    private int ScreenRate;
    
    private static final int OPAQUE = 0xFF;
    private RectF windowRectF = null;
    private static final int MIDDLE_LINE_PADDING = 5;

    private static final int MIDDLE_LINE_WIDTH = 3;
    private Rect barRect = new Rect();
    private RectF barRectF = new RectF();

    /**
     * Stays true until the first onDraw that finds a framing rectangle, which runs start() to
     * place the bar.
     */
    boolean isStart = true;

    /** 中间滑动线的图片. */
    private Bitmap qrcodeBar;
    /**
     * Constructor method of the {@code ViewfinderView} class.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public ViewfinderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // 获取分辨率

        density = context.getResources().getDisplayMetrics().density;
        // 将dp转换成像素
        ScreenRate = (int)(10 * density);
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        possibleResultPoints = new HashSet<ResultPoint>(5);
        
    }

	@Override
    public void onDraw(Canvas canvas) {
        
        // Clears every pixel left from the previous frame, since the view redraws itself about
        // every ANIMATION_DELAY ms.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        
        
        // With no framing rectangle nothing is drawn and no next frame is posted, so the animation
        // loop stops until something else invalidates the view.
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }
        
        if(isStart) {
            start();
        }
        
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // 描绘背景蒙板
        paint.setColor(maskColor);
        // Mask is four strips around the frame: above, left, right and below; the +1 on right and
        // bottom leaves the frame's right and bottom edge pixels unmasked.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
                paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        
        // 描绘四个边角的蓝色线
        paint.setColor(getResources().getColor(R.color.blue));
        // Each corner is an L made of two rectangles, one ScreenRate long and CORNER_WIDTH thick
        // horizontally and one the same vertically, both flush with the frame edges.
        canvas.drawRect(frame.left, frame.top, frame.left + ScreenRate,
                frame.top +CORNER_WIDTH, paint);
        canvas.drawRect(frame.left, frame.top, frame.left +CORNER_WIDTH,
                frame.top + ScreenRate, paint);
        canvas.drawRect(frame.right - ScreenRate, frame.top, frame.right,
                frame.top +CORNER_WIDTH, paint);
        canvas.drawRect(frame.right -CORNER_WIDTH, frame.top, frame.right,
                frame.top + ScreenRate, paint);
        canvas.drawRect(frame.left, frame.bottom -CORNER_WIDTH, frame.left
                + ScreenRate, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - ScreenRate, frame.left
                +CORNER_WIDTH, frame.bottom, paint);
        canvas.drawRect(frame.right - ScreenRate, frame.bottom -CORNER_WIDTH,
                frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right -CORNER_WIDTH, frame.bottom - ScreenRate,
                frame.right, frame.bottom, paint);
        // draw() moves the bar edges using the current flags, then change() trims the bar and sets
        // the flags for the next frame's draw().
        draw(frame.top,frame.bottom);
        change();

        LinearGradient linearGradient ;

        // Colors swap with direction so the qrcode_bar_start color is always on the leading edge:
        // at the bottom while moving down, at the top while moving up.
        if(direction) {

             linearGradient = new LinearGradient(0,slideTop, 0,slideBottom, new int[]{getResources().getColor(R.color.qrcode_bar_end),getResources().getColor(R.color.qrcode_bar_start)}, null, Shader.TileMode.MIRROR);

        } else {

             linearGradient = new LinearGradient(0,slideTop, 0,slideBottom, new int[]{getResources().getColor(R.color.qrcode_bar_start),getResources().getColor(R.color.qrcode_bar_end)}, null, Shader.TileMode.MIRROR);

        }
        // A separate local Paint holds the shader, so the field paint used for mask and corners
        // never carries one.
        Paint paint = new Paint();
        paint.setShader(linearGradient);
        // The bar is inset CORNER_WIDTH pixels on each side so it fits between the corner
        // brackets.
        canvas.drawRect(frame.left + CORNER_WIDTH, slideTop,
                frame.right -CORNER_WIDTH, slideBottom , paint);

        // Schedules the next frame, which keeps the animation running while a framing rectangle
        // exists.
        postInvalidateDelayed(ANIMATION_DELAY);
    }

    /**
     * Draw viewfinder.
     */
    public void drawViewfinder() {
        // Drops any held result bitmap and asks for a redraw.
        resultBitmap = null;
        invalidate();
    }

    /**
     * Called by start() with the framing rectangle; sets the bar's full height to 75 dp and stores
     * a float copy of the rectangle.
     */
    public void init(Rect rect) {
        barHeight = DensityUtils.dp2px(getContext(),75);
        setWindow(rect);
        colors = new int[]{
                0xf0007fd8, 0xe0007fd8, 0xd0007fd8, 0xc0007fd8,
                0xb0007fd8, 0xa0007fd8, 0x90007fd8, 0x80007fd8,
                0x70007fd8, 0x60007fd8, 0x50007fd8, 0x40007fd8,
                0x30007fd8, 0x20007fd8, 0x10007fd8, 0x00007fd8,
        };
    }

    public void setWindow(Rect rect) {
        windowRectF = new RectF(rect);
    }

    /**
     * Places the bar at full height flush with the frame top and clears isStart so this runs once;
     * with no frame it leaves isStart set so a later draw tries again.
     */
    private void start() {

        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }
        init(frame);
        slideTop = frame.top;
        slideBottom = frame.top + barHeight;
        isStart = false;
    }

    public void setBarRect(int left,int top,int right,int bottom) {
        barRect = new Rect(left,top,right,bottom);
    }

    public void setBarRectF(float left,float top,float right,float bottom) {
        barRectF = new RectF(left,top,right,bottom);
    }

    /**
     * Adds the possible result point.
     *
     * @param point the point
     */
    public void addPossibleResultPoint(ResultPoint point)
    {
        // Held in a HashSet, so adding a point equal to one already held leaves the set unchanged.
        possibleResultPoints.add(point);
    }

    private Collection<ResultPoint> possibleResultPoints;

    /**
     * 封装了二维码bar的draw方法.
     *
     * @param sT slideTop的位置
     * @param sB slideBottom的位置
     */
    private void draw(int sT,int sB) {

        // Moving down, the bottom edge advances unless isCompression pins it and the top follows
        // unless isExpand holds it. Example with barHeight 150 and frame 100..500: start() sets
        // 100..250, the first call moves bottom to 252, the span 152 exceeds 150 so top becomes
        // 102, and change() then clears isExpand so both edges advance together.
        if(direction) {

            if (!isExpand) {
                slideTop += SPEEN_DISTANCE;
            }
            if (!isCompression) {
                slideBottom += SPEEN_DISTANCE;
            }

            // Clamping to sB makes slideBottom equal the frame bottom exactly even when a step
            // overshoots, which the == tests in change() need.
            if (slideBottom >= sB) {
                slideBottom = sB;
            }

            if (slideBottom - slideTop > barHeight) {

                slideTop = slideBottom - barHeight;
            }

            // With the bottom pinned and the top still advancing the bar shrinks; this clamp makes
            // the span reach exactly 0 so change() can turn the bar.
            if (slideTop > slideBottom) {

                slideTop = slideBottom;
            }

        } else {

            // Moving up mirrors the downward case: the top edge leads unless pinned at sT and the
            // bottom follows unless isExpand holds it, so the bar first grows upward from the
            // frame bottom.
            if (!isExpand) {
                slideBottom -= SPEEN_DISTANCE;
            }
            if (!isCompression) {
                slideTop -= SPEEN_DISTANCE;
            }
            if(slideTop <= sT) {

                slideTop = sT;
            }
            // Keeps the span from going negative; the span reaching 0 at the frame top is what
            // lets change() switch back to moving down.
            if (slideTop > slideBottom) {

                slideBottom = slideTop;
            }
        }
    }

    /**
     * 改变扫描线的方向，宽度.
     */
    private void change() {
        Rect frame = CameraManager.get().getFramingRect();
        // Upward motion has no length clamp in draw(), so the bar is trimmed to barHeight here by
        // moving its bottom edge.
        if(slideBottom - slideTop > barHeight) {

            slideBottom = slideTop + barHeight;
        }
        // isExpand turns on when the bar has collapsed to nothing and off once it reaches full
        // height; in between it keeps its last value, so a bar shrinking against one edge stays in
        // shrink mode.
        if (slideBottom - slideTop == 0) {

            isExpand = true;
        } else if(slideBottom -slideTop >= barHeight) {

            isExpand = false;
        }

        // isCompression is set while the leading edge sits on the frame edge it is moving toward,
        // so draw() then moves only the trailing edge.
        if ((direction && slideBottom == frame.bottom) || (!direction && slideTop == frame.top) ) {

            isCompression = true;
        } else {

            isCompression = false;
        }

        // A bar collapsed at the frame bottom turns upward and one collapsed at the top turns
        // downward; the flags above were computed with the old direction, so after either turn one
        // frame passes with neither edge moving.
        if (slideTop == frame.bottom) {

            direction = false;
        }

        if (slideBottom == frame.top) {

            direction = true;
        }

    }

}
