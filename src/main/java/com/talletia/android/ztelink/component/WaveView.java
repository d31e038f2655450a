/*
 * Provides the wave geometry used by TrafficCircleChart, plus a standalone view that draws it.
 * WaveRecParam keeps five anchor points on a horizontal line and four control points alternating
 * above and below it, and drawWaveRec turns them into a filled wave shape. refresh slides every
 * point right by step and rebuilds the points once the wave has moved one wavelength, so the
 * motion loops seamlessly. WaveView draws a fixed blue disc with two such waves clipped to it by
 * SRC_ATOP, and runs a java.util.Timer that posts to its handler every 10 ms while the view is
 * attached and its window has focus.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.talletia.android.ztelink.utils.DensityUtils;

import java.util.Timer;
import java.util.TimerTask;

public class WaveView extends View {

    /**
     * Two wave layers; the _temp one starts 10 px to the right and steps 1 px more per tick.
     */
    WaveRecParam waveRecParam;
    WaveRecParam waveRecParam_temp;

    private Timer timer;
    private Handler UIHandler;

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WaveView(Context context) {
        super(context);
        init();

    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        waveRecParam = new WaveRecParam(getContext());
        waveRecParam_temp = new WaveRecParam(getContext());
        waveRecParam_temp.setOffset(10, 1);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        UIHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                waveRecParam.refresh();
                waveRecParam_temp.refresh();
                invalidate();
            }
        };
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fixed 200 px radius: the disc fills (0,0)-(400,400) whatever the view size, and the
        // waves keep their default 100 dp line.
        int radius = 200;

        Paint wavePaint_temp = new Paint();
        wavePaint_temp.setAntiAlias(true);
        wavePaint_temp.setColor(Color.WHITE);
        wavePaint_temp.setAlpha(30);
        wavePaint_temp.setStrokeWidth(1);
        wavePaint_temp.setStrokeCap(Paint.Cap.ROUND);
        wavePaint_temp.setStyle(Paint.Style.FILL);
        wavePaint_temp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        Paint paint = new Paint();//用于画图表背景的蓝色圆
        paint.setAntiAlias(true);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(1);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The disc must be drawn before the waves so that SRC_ATOP has pixels to draw onto.
        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), -90, 360, true, paint);

        Paint paint_temp = new Paint();
        paint_temp.setAntiAlias(true);
        paint_temp.setColor(Color.WHITE);
        paint_temp.setStrokeWidth(1);
        paint_temp.setStrokeCap(Paint.Cap.ROUND);

        paint_temp.setAlpha(30);

        waveRecParam_temp.drawWaveRec(wavePaint_temp, canvas);
        waveRecParam.drawWaveRec(wavePaint_temp, canvas);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Restarts the timer when focus is gained and cancels it when focus is lost.
        if (hasWindowFocus) {
            start();
        } else {
            stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only if the window is already focused; otherwise onWindowFocusChanged starts it
        // later.
        if (hasWindowFocus()) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    private void start() {
        // stop runs first so only one Timer is ever scheduled, and a new Timer is created because
        // a cancelled Timer cannot schedule again.
        stop();
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                UIHandler.sendMessage(msg);
            }
        }, 0, 10);
    }

    private void stop() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    public static class WaveRecParam {
        /**
         * These field defaults stay only if the conversion in initDefaultParam throws; waveHeight
         * 15 is in pixels and is not scaled by density.
         */
        private float waveLength = 600;
        private float horizLineY = 200;
        private float startX = 0;
        private float step = 3;
        private float waveHeight = 15;
        private Context context;

        //计算波形点的规定坐标
        private FloatPoint o1;
        /**
         * o1.x equals startX and is the position c1 must reach before refresh resets the wave.
         */
        private FloatPoint o2;

        //绘制用控制点
        private FloatPoint p1;
        private FloatPoint p2;
        private FloatPoint p3;
        private FloatPoint p4;

        private FloatPoint c1;
        private FloatPoint c2;
        private FloatPoint c3;
        private FloatPoint c4;
        private FloatPoint c5;


        /**
         * @param waveLength 波的长度 单位要与startX一致
         * @param horizLineY 波所在的y轴偏移（若为100，则波在y坐标为100的直线上）
         * @param step       波每次刷新的偏移（刷新频率在所启动的timer中设置）
         */
        public WaveRecParam(Context context, float waveLength, float horizLineY, float step) {
            this.waveLength = waveLength;
            this.horizLineY = horizLineY;
            this.step = step;
            this.context = context;
            initParam();
        }

        public WaveRecParam(Context context) {
            this.context = context;
            initDefaultParam();
            initParam();
        }

        private void initDefaultParam(){
            try {
                this.waveLength = DensityUtils.dp2px(context, 300);
                this.horizLineY = DensityUtils.dp2px(context, 100);
                this.step = DensityUtils.dp2px(context, 1.5f);
                this.waveHeight = 15;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        private void initParam() {
            o1 = new FloatPoint(0 + startX, horizLineY);
            o2 = new FloatPoint(waveLength + startX, horizLineY);

            // Control points lie halfway between anchors, alternately waveHeight above and below
            // the line, so the segments bulge up and down in turn; with waveLength 600 and startX
            // 0, p1 is at x -450 and c1 at -600.
            p1 = new FloatPoint(-waveLength * 3 / 4 + startX, horizLineY - waveHeight);
            p2 = new FloatPoint(-waveLength * 1 / 4 + startX, horizLineY + waveHeight);
            p3 = new FloatPoint(waveLength * 1 / 4 + startX, horizLineY - waveHeight);
            p4 = new FloatPoint(waveLength * 3 / 4 + startX, horizLineY + waveHeight);

            // Anchors run from startX - waveLength to startX + waveLength in half-wavelength
            // steps, so the curve spans two full periods.
            c1 = new FloatPoint(o1.getX() - waveLength, o1.getY());
            c2 = new FloatPoint(o1.getX() - waveLength / 2, o1.getY());
            c3 = new FloatPoint(o1.getX(), o1.getY());
            c4 = new FloatPoint(o1.getX() + waveLength / 2, o1.getY());
            c5 = new FloatPoint(o1.getX() + waveLength, o1.getY());
        }

        /**
         * Moves only the x of control and anchor points, not o1, so the wave starts ahead and
         * reaches the reset sooner; yOffect is added to step, not to any y. The x shift lasts only
         * until the next initParam call, so call this after reset or construction.
         */
        public void setOffset(float xOffect, float yOffect) {
            step += yOffect;
            p1.addX(xOffect);
            p2.addX(xOffect);
            p3.addX(xOffect);
            p4.addX(xOffect);
            c1.addX(xOffect);
            c2.addX(xOffect);
            c3.addX(xOffect);
            c4.addX(xOffect);
            c5.addX(xOffect);
        }


        /**
         * 重置参数，要求小于0的则忽略
         *
         * @param waveLength  波长
         * @param horizLineY  波线的y轴坐标
         * @param waveSpride  波刷新时的前进距离
         * @param waveOffSetX 波线的x轴偏移
         */
        public void reset(float waveLength, float horizLineY, float waveSpride, float waveOffSetX) {
            // A negative wave length or step keeps the old value; line y and startX are always
            // applied, and initParam then rebuilds every point at the start phase.
            if (waveLength >= 0)
                this.waveLength = waveLength;
            this.horizLineY = horizLineY;
            if (waveSpride >= 0)
                this.step = waveSpride;
            this.startX = waveOffSetX;
            initParam();
        }

        public void setHorizLineY(float horizLineY) {
            // Changes only y, so the wave keeps its current horizontal phase while the level
            // moves; the stored horizLineY also makes the next initParam reset use the new level.
            this.horizLineY = horizLineY;
            o1.setY(horizLineY);
            o2.setY(horizLineY);

            p1.setY(horizLineY - waveHeight);
            p2.setY(horizLineY + waveHeight);
            p3.setY(horizLineY - waveHeight);
            p4.setY(horizLineY + waveHeight);

            c1.setY(horizLineY);
            c2.setY(horizLineY);
            c3.setY(horizLineY);
            c4.setY(horizLineY);
            c5.setY(horizLineY);
        }

        public void setWaveHeight(float waveHeight) {
            // Only the control points move; anchors stay on the line, and initParam keeps the new
            // height.
            this.waveHeight = waveHeight;
            p1.setY(horizLineY - waveHeight);
            p2.setY(horizLineY + waveHeight);
            p3.setY(horizLineY - waveHeight);
            p4.setY(horizLineY + waveHeight);
        }

        /**
         * 绘制闭合波曲线（两个圆弧） （仅做矩形遮盖）
         */
        public void drawWaveRec(Paint paint, Canvas canvas) {
            // The first subpath is a rectangle from c5 down waveLength, across to c1 and back up;
            // the second is the curve from c1 to c5, which FILL closes along the line. Under the
            // default nonzero winding, the troughs cancel against the rectangle and the crests add
            // to it, so the filled area is everything below the wavy curve.
            Path pathWave = new Path();
            pathWave.moveTo(c5.x, c5.y);
            pathWave.lineTo(c5.x, c5.y + waveLength);
            pathWave.lineTo(c1.x, c1.y + waveLength);
            pathWave.lineTo(c1.x, c1.y);


            pathWave.moveTo(c1.x, c1.y);
            pathWave.quadTo(p1.x, p1.y, c2.x, c2.y);
            // Uses c2.y as the end y; every anchor shares horizLineY, so it equals c3.y.
            pathWave.quadTo(p2.x, p2.y, c3.x, c2.y);
            pathWave.quadTo(p3.x, p3.y, c4.x, c4.y);
            pathWave.quadTo(p4.x, p4.y, c5.x, c5.y);

            canvas.drawPath(pathWave, paint);
        }


        public void refresh() {
            // Moves while c1 is left of o1; once c1 has travelled one period, initParam puts every
            // point back where it started, which looks the same. For example, waveLength 600 and
            // step 3 gives 200 ticks per loop; with step 0 nothing moves.
            if (c1.x < o1.x) {
                p1.addX(step);
                p2.addX(step);
                p3.addX(step);
                p4.addX(step);
                c1.addX(step);
                c2.addX(step);
                c3.addX(step);
                c4.addX(step);
                c5.addX(step);
            } else {
                initParam();
            }
        }


        /**
         * Mutable point; drawWaveRec reads x and y directly, and the animation works by moving
         * these points in place with addX and setY.
         */
        private class FloatPoint {
            private float x;
            private float y;

            FloatPoint(float x, float y) {
                this.x = x;
                this.y = y;
            }

            FloatPoint(FloatPoint floatPoint) {
                this.x = floatPoint.getX();
                this.y = floatPoint.getY();
            }

            public float getX() {
                return x;
            }

            public void setX(float x) {
                this.x = x;
            }

            public float getY() {
                return y;
            }

            public void setY(float y) {
                this.y = y;
            }

            public void addX(float x) {
                this.x += x;
            }

            public void addY(float y) {
                this.y += y;
            }

            public void add(float x, float y) {
                addX(x);
                addY(y);
            }
        }
    }
}
