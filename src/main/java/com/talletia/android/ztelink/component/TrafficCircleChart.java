/*
 * Draws a circular chart filled by an animated wave. The wave's height follows destPercent, its
 * color depends on destPercent and overPercent, and the center shows destPercent with a percent
 * sign and a label, or an unset message when the alert flag is false. onMeasure records sizes, and
 * a global layout listener turns them into the center and radius, then resets two
 * WaveView.WaveRecParam waves so they start at the circle's left edge. Between startWave and
 * stopWave an executor posts a message every 10 ms, and the handler advances both waves and
 * invalidates, so onDraw repaints at the new phase.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.traffic.TrafficController;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.utils.ConfigUtil;
import com.talletia.android.ztelink.utils.DensityUtils;
import com.talletia.ztelink.bean.extra.data.DataVolumeLimitAlert;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 用于首页圆形流量图
 */
public class TrafficCircleChart extends View {
    /**
     * Raw spec sizes saved by onMeasure; the layout listener reads them to place the center and
     * radius.
     */
    private int measuredHeight;
    private int measuredWidth;
    /**
     * Circle center (rX, rY) and radius in pixels, set by the layout listener; all zero until the
     * first layout pass.
     */
    private int rX;
    private int rY;
    private int radius;
    private int screenWidth;
    private int screenHeight;
    private int destPercent;//显示的百分比
    /**
     * Alert percent from setDestPercent; it is read only in drawWave, where destPercent +
     * overPercent above 100 picks the traffic_used color.
     */
    private int overPercent;
    private int numTextSize;
    private int charTextSize;

    private boolean isSet = false;//提醒是否设定标志


    private int trafficCircleStrokeWidth;//圆形边框的宽度

    /**
     * Two wave layers animated together; the _temp one is shifted and steps slightly farther per
     * tick (see setOffset in the layout listener), so the layers drift apart.
     */
    private WaveView.WaveRecParam waveRecParam;
    private WaveView.WaveRecParam waveRecParam_temp;

    /**
     * Non-null only while a schedule from startWave is live; stopWave shuts it down and clears it.
     */
    private ScheduledExecutorService timer;

    private Handler UIHandler;

    public TrafficCircleChart(Context context) {
        super(context);
        init();
    }

    public TrafficCircleChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TrafficCircleChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TrafficCircleChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        // Software layer, because hardware rendering on older Android versions does not support
        // setShadowLayer on shapes, which drawCircleBg uses.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        // Screen size is only a fallback for measureWidth and measureheight when a spec is
        // UNSPECIFIED.
        screenWidth = point.x;
        screenHeight = point.y;
        // Starts at 100 so the wave sits near the top until setDestPercent supplies real values.
        destPercent = 100;
        overPercent = 0;
        numTextSize = sp2px(50);
        charTextSize = sp2px(15);
        trafficCircleStrokeWidth = dp2px(5);
        waveRecParam = new WaveView.WaveRecParam(getContext());
        waveRecParam_temp = new WaveView.WaveRecParam(getContext());

        // Handler is bound to the looper of the thread running init, so refresh and invalidate run
        // there rather than on the executor thread from startWave.
        UIHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                waveRecParam.refresh();
                waveRecParam_temp.refresh();
                invalidate();
            }
        };

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Radius is a third of the smaller side: a 600 x 900 px view gives center (300,
                // 450) and radius 200, so each wave starts at x 100, the circle's left edge.
                rX = measuredWidth / 2;
                rY = measuredHeight / 2;
                radius = measuredHeight > measuredWidth ? measuredWidth * 1 / 3 : measuredHeight * 1 / 3;
                waveRecParam.reset(DensityUtils.dp2px(getContext(), 300), rY, DensityUtils.dp2px(getContext(), 1.5f), rX - radius);
                waveRecParam_temp.reset(DensityUtils.dp2px(getContext(), 300), rY, DensityUtils.dp2px(getContext(), 1.5f), rX - radius);
                // setOffset must come after reset, because reset rebuilds every point and would
                // drop the shift; the temp wave starts 5 dp to the right and steps 0.5 dp more per
                // tick.
                waveRecParam_temp.setOffset(DensityUtils.dp2px(getContext(), 5), DensityUtils.dp2px(getContext(), 0.5f));
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the wave step paints the inner disc it clips itself to, then the rings go
        // over it, then the text on top.
        super.onDraw(canvas);
        drawWave(canvas);
        drawCircleBg(canvas);
        if (isAlertDataSet()) {
            drawText(canvas);
        } else {
            drawNotSettingMsg(canvas);
        }
    }

    private void drawWave(Canvas canvas) {
        canvas.save();
        Paint wavePaint_temp = new Paint();
        HomeBiz.getInstance().getOverflowState();

        // 0 percent left uses the exceeded color; left plus alert above 100 uses the used color at
        // low alpha; anything else uses the beyond color.
        if (destPercent == 0) {
            wavePaint_temp.setColor(getResources().getColor(R.color.overflow_exced));
            wavePaint_temp.setAlpha(200);
        } else if (destPercent + overPercent > 100) {
            wavePaint_temp.setColor(getResources().getColor(R.color.traffic_used));
            wavePaint_temp.setAlpha(30);
        } else {
            wavePaint_temp.setColor(getResources().getColor(R.color.overflow_beyond));
            wavePaint_temp.setAlpha(200);
        }
        wavePaint_temp.setAntiAlias(true);
        wavePaint_temp.setStrokeWidth(1);
        wavePaint_temp.setStrokeCap(Paint.Cap.ROUND);
        wavePaint_temp.setStyle(Paint.Style.FILL);
        // SRC_ATOP keeps wave pixels only where the layer already has pixels, so the waves are
        // clipped to the disc; this depends on the disc being drawn before drawWaveRec.
        wavePaint_temp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        Paint circlePaint = new Paint();//用于画图表背景的圆
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(getResources().getColor(ConfigUtil.isOpSmartone5g() ? R.color.chart_Circle_bg_line : R.color.chart_bg));
        circlePaint.setStrokeWidth(1);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        // The disc is inset 10 px inside the ring that drawCircleBg draws at radius.
        RectF rectF = new RectF(rX - radius + 10, rY - radius + 10, rX + radius - 10, rY + radius - 10);
        canvas.drawArc(rectF, -90, 360, true, circlePaint);

        Paint wavePaint = new Paint();//用于画白线
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(Color.WHITE);
        wavePaint.setStrokeWidth(1);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
        wavePaint.setAlpha(30);

        // Percent 50 puts the wave line on the center; with radius 200, 100 percent gives rY -
        // 181.8 and 0 percent gives rY + 181.8, so the line stays about 0.91 radius from center at
        // the extremes.
        waveRecParam.setHorizLineY((float) (rY - (destPercent - 50) * 1.0 / 55 * radius));
        waveRecParam_temp.setHorizLineY((float) (rY - (destPercent - 50) * 1.0 / 55 * radius));

        // Both waves use the same translucent paint, so the color is denser where they overlap.
        waveRecParam_temp.drawWaveRec(wavePaint_temp, canvas);
        waveRecParam.drawWaveRec(wavePaint_temp, canvas);
        canvas.restore();
    }


    private void drawCircleBg(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth((float) 1.2);
        paint.setStyle(Paint.Style.STROKE);

        // The chosen color sets the hue here; its alpha is replaced by 80 and 10 before each arc
        // is drawn.
        if (HomeBiz.getInstance().getOverflowState() == DataVolumeLimitAlert.ExceedDataLimit) {//超过全部额度
            paint.setColor(getResources().getColor(R.color.overflow_exced));
            paint.setAlpha(200);
        } else {
            paint.setColor(Color.WHITE);
        }
        RectF rectBg = new RectF(rX - radius, rY - radius, rX + radius, rY + radius);
        // Outer ring sits 20 px beyond the inner one and is drawn fainter with a wider glow.
        RectF rectBg2 = new RectF(rX - radius - 20, rY - radius - 20, rX + radius + 20, rY + radius + 20);
        paint.setAlpha(80);
        paint.setShadowLayer(3, 0, 0, Color.WHITE);
        canvas.drawArc(rectBg, -90, 360, false, paint);
        paint.setAlpha(10);
        paint.setShadowLayer(8, 0, 0, getResources().getColor(R.color.white));
        canvas.drawArc(rectBg2, -90, 360, false, paint);
    }

    public void drawText(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTextSize(numTextSize);

        Paint paint2 = new Paint(paint);
        paint2.setTextSize(charTextSize);

        if (HomeBiz.getInstance().getOverflowState() == DataVolumeLimitAlert.ExceedDataLimit) {//超过全额
            paint2.setColor(getResources().getColor(R.color.overflow_exced));
            paint2.setAlpha(200);

            paint.setColor(getResources().getColor(R.color.overflow_exced));
            paint.setAlpha(200);
        }

        // height is the number font's full line box; using rY + height/2 - descent as the baseline
        // centers that box on rY.
        float height = paint.getFontMetrics().bottom - paint.getFontMetrics().top;//数字高度
        float baseHeight = paint.getFontMetrics().descent;
        float charHeight = paint2.getFontMetrics().bottom - paint2.getFontMetrics().top;
        float numWidth = getTextWidth(paint, String.valueOf(destPercent));
        float charWidth = getTextWidth(paint2, "%");

        paint.setShadowLayer(5, 5, 5, getResources().getColor(R.color.languagecolor));
        // Number and % are centered as a pair: the number starts at rX - (numWidth + charWidth)/2
        // and the % starts numWidth later, e.g. rX 300, numWidth 80, charWidth 20 gives 250 and
        // 330.
        canvas.drawText(String.valueOf(destPercent), rX - (numWidth + charWidth) / 2, rY + height / 2 - baseHeight, paint);
        paint2.setShadowLayer(2, 2, 2, getResources().getColor(R.color.languagecolor));
        canvas.drawText("%", rX + numWidth / 2 - charWidth / 2, rY + height / 2 - baseHeight, paint2);
        // Shadow is cleared, and the label is centered on rX one small-font line below the
        // number's baseline.
        paint2.setShadowLayer(0, 0, 0, 0);
        paint2.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(getResources().getString(R.string.left_data), rX, rY + charHeight + height / 2 - baseHeight, paint2);
    }

    private void drawNotSettingMsg(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTextSize(charTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float height = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
        // Baseline chosen so the small-font line box is centered on rY.
        canvas.drawText(getResources().getString(R.string.unset), rX, rY + height / 2 - paint.getFontMetrics().descent, paint);
    }

    /**
     * Sums the per-character advances reported by getTextWidths; an empty string gives 0.
     */
    private float getTextWidth(Paint paint, String str) {
        float width = 0;
        int len = str.length();
        float[] widths = new float[len];
        paint.getTextWidths(str, 0, len, widths);
        for (int j = 0; j < len; j++) {
            width += widths[j];
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured dimension comes from the helpers below, but the stored fields take the raw
        // spec sizes.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureheight(heightMeasureSpec));
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    public int measureWidth(int widthMeasureSpec) {
        int resultWidth = 0;
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY and AT_MOST both use the spec size; only UNSPECIFIED falls back to the screen
        // width.
        if (specModeWidth == MeasureSpec.UNSPECIFIED) {
            resultWidth = screenWidth;
        } else {
            resultWidth = specSizeWidth;
        }
        return resultWidth;
    }

    public int measureheight(int heightMeasureSpec) {
        int resultHeight = 0;
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (specModeHeight == MeasureSpec.UNSPECIFIED) {
            // UNSPECIFIED falls back to half the screen height.
            resultHeight = 1 * screenHeight / 2;
        } else {
            resultHeight = specSizeHeight;
        }
        return resultHeight;
    }

    /**
     * 设置数据网络套餐提醒是否已设置的flag
     */
    public void setAlertIsSet(boolean isSet) {
        Log.v("TrafficMng", "setAlertIsSet:" + isSet);
        this.isSet = isSet;
        // Redraws so onDraw switches between the percentage text and the unset message.
        invalidate();
    }

    /**
     * 数据网络套餐额度提醒是否已设置
     */
    public boolean isAlertDataSet() {
        return isSet;
    }

    public void setDestPercent(TrafficController trafficController) {
        try {
            // The alert percent is parsed first: if it fails, neither field changes; if only the
            // left percent fails, overPercent is already updated. There is no invalidate here, so
            // the new values appear on the next redraw, such as the next wave tick.
            overPercent = Integer.parseInt(trafficController.getProxy().getAlertPercent());
            destPercent = Integer.parseInt(trafficController.getProxy().getLeftPercent());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public int getDestPercent() {
        return destPercent;
    }

    public int dp2px(int dpVal) {
        // Adding 0.5 before truncating rounds the result: density 2.75 and 5 dp give 14.25, so 14
        // px.
        return (int) (0.5 + getResources().getDisplayMetrics().density * dpVal);
    }

    public int sp2px(float spVal) {
        return (int) (0.5f + getResources().getDisplayMetrics().scaledDensity * spVal);
    }

    public void startWave() {
        // stopWave runs first so repeated calls never leave two schedules running.
        stopWave();
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor();
        }
        // The TimerTask serves only as a Runnable, rerun with a 10 ms delay after each run, and
        // each run posts one message to the handler. This class does not stop the schedule on
        // detach, so the owner must call stopWave.
        timer.scheduleWithFixedDelay(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                UIHandler.sendMessage(msg);
            }
        }, 0, 10, TimeUnit.MILLISECONDS);
    }

    public void stopWave() {
        if (timer != null) {
            // shutdown stops further runs of the periodic task; messages already posted are still
            // handled.
            timer.shutdown();
        }
        timer = null;
    }

}
