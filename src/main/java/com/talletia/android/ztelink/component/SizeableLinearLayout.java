/*
 * A LinearLayout whose measured height is computed from the device screen height instead of from
 * the height its parent offers. init records the display size once at construction. onMeasure then
 * replaces the measured height with getSizeableHeight and remeasures the children against it,
 * keeping the parent's width spec and height mode.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class SizeableLinearLayout extends LinearLayout {
    /**
     * Spec sizes from the latest onMeasure, and measuredHeight goes only into the log line.
     */
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Display size read by init, not refreshed after construction.
     */
    private int screenWidth;
    private int screenHeight;
    
    public SizeableLinearLayout(Context context) {
        super(context);
        init();
    }

    public SizeableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SizeableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SizeableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int measureSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // The incoming height size is not used for layout, and only its mode carries into the
        // children's height spec.
        int sizeableHeight = getSizeableHeight(screenHeight);
        setMeasuredDimension(measuredWidth, sizeableHeight);
        // Children are measured again with the computed height so their sizes match the overridden
        // dimension set just above.
        this.measureChildren(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(sizeableHeight, measureSpecMode));
        Log.v("TrafficMng", "parent screenWidth:"+screenWidth+" screenHeight "+screenHeight+" measuredWidth "+measuredWidth+ " measuredHeight:"+measuredHeight);
    }
    
    public void init(){
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }
    
    // Height derived from the screen height, tuned against a 1280px reference
    private int getSizeableHeight(int screenHeight){
        // At a 1280px screen and density 2 this gives 1280 - 620 + 0 = 660. At 1920px and density
        // 3 it gives 1920 - 930 + (-640 / 20 = -32) = 958. Integer division truncates toward zero,
        // so screens taller than 1280px lose a little extra height.
        return screenHeight-dp2px(310)+(1280-screenHeight)/20;
    }
    
    public int dp2px(int dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values, so 310 dp at
        // density 1.5 gives 465.
        return (int) (dipValue * scale + 0.5);
    }
}
