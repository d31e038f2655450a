/*
 * Draws a horizontally laid out daily traffic chart: a white baseline, a date label under each of
 * 31 slots and, when daily statistics are enabled, gradient bars with text labels above them. init
 * derives spacing and sizes from the screen size and density, and onMeasure stores the measured
 * size that the drawing methods work from. Callers must call setSupportDailyStatist(true) before
 * setDailyTrafficHeight, otherwise the heights are dropped. setDailyDatas does not trigger a
 * redraw on its own.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.traffic.TrafficController;

import java.util.ArrayList;
import java.util.Random;

public class TrafficBarChart extends View {

  /**
   * Controls both whether bars and labels are drawn and whether setDailyTrafficHeight accepts new
   * heights.
   */
  private boolean isSupportDailyStatist = false; // week month switch view . if support day statist.

  private int lineMarginBottom; // line offset bottom
  private int barMarginBottom;  // bar offset bottom
  private int numMarginTop; // date offset top
  /**
   * Horizontal distance between slots; slot i sits at x = barMargin*(i+1). On a 1080 px wide
   * screen this is 108, so slot 30 lands at 3348 px, beyond the screen's width.
   */
  private int barMargin; // bar margin

  private int barStrokeWidth; // bar data width
  private String[] dates; // date
  private String[] dailyDatas; // data

  /**
   * Pixel lengths, each drawn straight upward from the bar base with no scaling.
   */
  private ArrayList<Long> trafficDailyHeights; // bar heights

  private int screenHeight;
  private int screenWidth;
  private int barMaxHeight;

  private int measuredHeight;
  private int measuredWidth;

  private int dateSize;
  private int dataSize;


  public TrafficBarChart(Context context) {
    super(context);
    init();
  }

  public TrafficBarChart(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public TrafficBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public TrafficBarChart(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }


  public void init() {
    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    Point point = new Point();
    wm.getDefaultDisplay().getSize(point);
    screenWidth = point.x;
    screenHeight = point.y;
    barMargin = screenWidth / 10;

    lineMarginBottom = dp2px(50);
    barMarginBottom = dp2px(12);
    numMarginTop = dp2px(15); // date px
    dateSize = sp2px(10);
    dataSize = sp2px(10);
    barStrokeWidth = dp2px(7);
    barMaxHeight = getBarMaxHeight(screenHeight);
    // Read once, at construction. drawDates reads indices 0 to 30.
    dates = TrafficController.getTrafficDailyDatesMonthDay();
  }

  /**
   * Fills 31 heights of 1 px and turns daily statistics on.
   */
  public void test() {
    trafficDailyHeights = new ArrayList<Long>();
    Random random = new Random();
    for (int i = 0; i < 31; i++) { // default height is one.
      trafficDailyHeights.add(1L);
    }
    isSupportDailyStatist = true;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // The baseline and dates are drawn whether or not daily statistics are enabled.
    if (isSupport()) {
      drawBar(canvas);
      drawData(canvas);
    }
    drawLine(canvas);
    drawDates(canvas);
  }

  private void drawLine(Canvas canvas) {
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(Color.WHITE);
    paint.setStrokeWidth(1);
    paint.setAlpha(200);
    // Baseline y is measuredHeight - lineMarginBottom. For example, a height of 960 at density 3
    // gives 960 - 150 = 810.
    canvas.drawLine(0, measuredHeight - lineMarginBottom, measuredWidth,
        measuredHeight - lineMarginBottom, paint);
  }

  private void drawBar(Canvas canvas) {
    if (trafficDailyHeights == null) {
      return;
    }
    int colors[] = {getResources().getColor(R.color.chart_bar_bottom),
        getResources().getColor(R.color.chart_bar_top)};

    Paint paint = new Paint();
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeWidth(barStrokeWidth);
    paint.setAntiAlias(true);
    paint.setAlpha(255);

    for (int i = 0; i < trafficDailyHeights.size(); i++) {
      // The gradient spans exactly from the bar's base (bottom colour) to its top (top colour), so
      // every bar shows the full gradient whatever its height. Round caps extend each end by half
      // the stroke width.
      paint.setShader(new LinearGradient(barMargin * (i + 1),
          measuredHeight - lineMarginBottom - barMarginBottom,
          barMargin * (i + 1),
          measuredHeight - lineMarginBottom - barMarginBottom - trafficDailyHeights.get(i),
          colors[0], colors[1], Shader.TileMode.MIRROR));
      canvas.drawLine(barMargin * (i + 1),
          measuredHeight - lineMarginBottom - barMarginBottom,
          barMargin * (i + 1),
          measuredHeight - lineMarginBottom - barMarginBottom - trafficDailyHeights.get(i),
          paint);
    }
  }

  private void drawDates(Canvas canvas) {
    if (dates == null) {
      return;
    }

    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStrokeWidth(1);
    paint.setTextSize(dateSize);
    paint.setColor(Color.WHITE);
    for (int i = 0; i < 31; i++) {
      // Shifted 11dp left so the label sits roughly under its bar, and placed numMarginTop below
      // the baseline.
      String date = "" + dates[i];
      canvas.drawText(date, barMargin * (i + 1) - dp2px(11),
          measuredHeight - lineMarginBottom + numMarginTop, paint);
    }
  }


  private void drawData(Canvas canvas) {
    if (dailyDatas == null) {
      return;
    }

    Paint paintData = new Paint();
    paintData.setStrokeWidth(1);
    paintData.setColor(Color.WHITE);
    paintData.setAntiAlias(true);
    paintData.setTextSize(dataSize);
    paintData.setAlpha(255);

    for (int i = 0; i < dailyDatas.length; i++) {
      // Moved left by 2dp per character and placed 10dp above its bar's top. This needs
      // trafficDailyHeights to hold at least dailyDatas.length entries.
      canvas.drawText(dailyDatas[i], barMargin * (i + 1) - dp2px(dailyDatas[i].length() * 2),
          measuredHeight - lineMarginBottom - barMarginBottom - trafficDailyHeights.get(i)
              - dp2px(10), paintData);
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The same computed values are kept, because the draw methods read the measured size from
    // these fields.
    setMeasuredDimension(measureWidth(widthMeasureSpec),
        measureheight(heightMeasureSpec));

    measuredHeight = measureheight(heightMeasureSpec);
    measuredWidth = measureWidth(widthMeasureSpec);
  }

  public int measureWidth(int measureSpec) {
    int result = MeasureSpec.getSize(measureSpec);
    // For EXACTLY and AT_MOST the spec size is used as given; UNSPECIFIED gives 3.2 screen widths,
    // for example 3456 px for a 1080 px screen.
    if (MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED) {
      result = (int) (screenWidth * 3.2);
    }
    return result;
  }

  public int measureheight(int measureSpec) {
    int result = MeasureSpec.getSize(measureSpec);
    if (MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED) {
      result = screenHeight * 1 / 2; // half
    }
    // A 1920 px screen under UNSPECIFIED gives 960. Any result below 300 px is raised to 300.
    return result < 300 ? 300 : result;  // min
  }

  /**
   * Ignored while daily statistics are off, so callers must enable them first.
   */
  public void setDailyTrafficHeight(ArrayList<Long> traffic) {
    if (isSupportDailyStatist) {
      trafficDailyHeights = traffic;
      invalidate();
    }
  }

  /**
   * Does not invalidate; the change shows at the next redraw.
   */
  public void setSupportDailyStatist(boolean isSupportDailyStatist) {
    this.isSupportDailyStatist = isSupportDailyStatist;
  }

  public boolean isSupport() {
    return isSupportDailyStatist;
  }


  /**
   * Stored without invalidating, so the labels appear at the next redraw, for example after
   * setDailyTrafficHeight.
   */
  public void setDailyDatas(String[] data) {
    dailyDatas = data;
  }

  public int dp2px(int dpValue) {
    final float scale = getResources().getDisplayMetrics().density;
    // Adding 0.5 rounds to the nearest pixel: 7dp at density 2.625 is 18.375, and 18.875 truncates
    // to 18.
    return (int) (dpValue * scale + 0.5d);
  }

  public int sp2px(float spValue) {
    final float scale = getResources().getDisplayMetrics().scaledDensity;
    return (int) (spValue * scale + 0.5f);
  }


  public static int getBarMaxHeight(int screenHeight) {
    // Scales 300 px in proportion to screen height against 1280; a 1920 px screen gives 450.
    return (int) ((screenHeight / 1280.0) * 300);
  }
}
