/*
 * Draws a square gauge for a mobile-data device and turns taps on parts of it into callbacks.
 * Callers push values in through the setters. Each onDraw paints the 270-degree data ring and the
 * download, upload and battery grooves, and, unless hideStatus is set, the data, network, signal,
 * connection, speed and battery readouts. The ring, the remaining-data figure and the battery
 * level are animated: setProgress sets a step, and drawTraffic advances it and invalidates again
 * on every frame until the target is reached. onDraw also records the centre and the battery
 * rectangle that the hit tests read, so setChargingImg must be called before the first draw,
 * setConnectionStatus before a wireless-mode draw with status shown, and setTouchListener before a
 * tap lands in an area.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.utils.ConfigUtil;
import com.talletia.ztelink.bean.extra.data.DataVolumeLimitAlert;
import com.talletia.ztelink.bean.ppp.data.PppStatus;

import java.util.HashMap;
import java.util.Map;

public class TrafficView extends View {

    /**
     * Number of frames an animation started by setProgress is split into; stepSize is a tenth of
     * the distance from the drawn progress to the target.
     */
    private final int refreshCount = 10;
    private RectF rectf = new RectF();
    /**
     * Stroke paint shared by the ring, arcs and divider ticks; each user sets colour and width
     * first, because the previous drawing leaves its own values on it.
     */
    private Paint mPaint = new Paint();
    /**
     * The three text paints are shared across draw methods, so each method sets the colour it
     * needs before drawing.
     */
    private Paint smallPaint = new Paint();
    private Paint middlePaint = new Paint();
    private Paint bigPaint = new Paint();

    private float percentStroke;
    private float percentOffset;
    private float trafficStroke;
    private float trafficRadiusOffset;
    private boolean hideStatus;
    private boolean showUsed;
    private float percentDividerOffset;
    private float speedRadiusOffset;
    private float smallTextSize;

    /**
     * Target share of the 270-degree ring shown as used; a value of 1 fills the ring.
     */
    private float trafficProgress = 0f;
    private float uploadPercent = 0f;
    private float downloadPercent = 0f;
    private int signal;
    private int signal_5g;
    private int batteryLevel = 0;
    /**
     * Progress actually drawn; it moves toward trafficProgress by one stepSize per frame and also
     * scales tempLeftData and tempBatteryLevel.
     */
    private float tempTrafficProgress = 0f;
    private float stepSize;
    private String leftData = "";
    private String tempLeftData = "";
    private String leftUnit = "";
    private String totalDataWithUnit = "";
    private String provider = "";
    private String networkType = "";
    private String uploadSpeed = "";
    private String downloadSpeed = "";
    private int tempBatteryLevel;
    /**
     * Flip-flop used by doOnceResult so that a finished animation settles with exactly one extra
     * invalidate instead of redrawing forever.
     */
    private boolean isBegin = false;
    private boolean isCharging;
    private boolean roamStatus;
    private boolean wiredMode;

    private String left;
    private String usedString;
    private String total;
    private String upload;
    private String download;
    private String opmodeCable;
    private String usedData = "";
    private String usedUnit = "";
    private String notLinkDevice;
    private boolean hasBattery;

    private TouchListener touchListener;
    /**
     * Half the view width from the last onDraw. The hit tests use it for both x and y because
     * onMeasure makes the view square, and it stays 0 until the first draw.
     */
    private int centerForTouch;
    /**
     * Battery hit rectangle in centre-relative coordinates, written by drawBattery on each draw
     * and read by isTouchInBatteryInfoArea.
     */
    private float batteryInfoLeftForTouch;
    private float batteryInfoRightForTouch;
    private float batteryInfoTopForTouch;
    private float batteryInfoBottomForTouch;

    /**
     * Baselines measured from the centre after onDraw translates the canvas; positive values lie
     * below the centre, and statusY is negative so the status row sits above it.
     */
    private float leftDataY;
    private float totalDataY;
    private float providerY;
    private float statusY;
    private float uploadSpeedY;
    private float downloadSpeedY;
    private float batteryY;

    private PppStatus connectionStatus;

    private float arrowXOffset;
    private float arrowYOffset;

    private ImageView chargingImg;
    private FrameLayout.LayoutParams chargingParams;

    private Resources res;
    private boolean isPowerPressed = false;
    /**
     * Maps the tens part of the battery percentage, 0 through 10, to a fill drawable.
     */
    private Map<Integer, Integer> _batteryImageMap = new HashMap<>();

    public TrafficView(Context context) {
        this(context, null);
    }

    public TrafficView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Loads the label strings from resources; refresh calls it again so the labels follow the
     * current resources.
     */
    private void initWording() {
        left = res.getString(R.string.traffic_left);
        usedString = res.getString(R.string.traffic_used);
        total = res.getString(R.string.traffic_total_with_colon);
        upload = "\u2191 ";
        download = "\u2193 ";
        opmodeCable = res.getString(R.string.cable_mode);
        notLinkDevice = res.getString(R.string.device_disconnect_msg);
    }

    private void initLayoutData(Context context) {
        trafficRadiusOffset = dip2px(context, 60);
        speedRadiusOffset = dip2px(context, 40);
        arrowXOffset = dip2px(context, 10);
        arrowYOffset = dip2px(context, 1);
        percentDividerOffset = dip2px(context, 10);
        percentStroke = dip2px(context, 3);
        trafficStroke = dip2px(context, 12);
        percentOffset = dip2px(context, 2);
        smallTextSize = dip2px(context, 15);
        smallPaint.setTextSize(smallTextSize);
        middlePaint.setTextSize(dip2px(context, 20));
        bigPaint.setTextSize(dip2px(context, 30));
        leftDataY = dip2px(context, 20);
        totalDataY = dip2px(context, 45);
        providerY = dip2px(context, 85);
        statusY = -dip2px(context, 35);
        uploadSpeedY = dip2px(context, 120);
        downloadSpeedY = dip2px(context, 140);
        batteryY = dip2px(context, 130);
    }

    public TrafficView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);

        smallPaint.setAntiAlias(true);
        middlePaint.setAntiAlias(true);
        bigPaint.setAntiAlias(true);

        chargingParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // res has to be set before initWording reads strings from it.
        res = getResources();
        initWording();
        initLayoutData(context);

        setLongClickable(true);
        // Single taps, double taps and long presses all go to dealMotionCheck. Because a
        // double-tap callback is present, a single tap is reported only after the detector rules
        // out a second tap.
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                dealMotionCheck(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                dealMotionCheck(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                dealMotionCheck(e);
                return true;
            }
        });
        // doOnTouch sees every event first, so the pressed look tracks down, up and cancel even
        // when the detector does not consume the event; the detector's result decides whether the
        // view consumes it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                doOnTouch(event);
                return gestureDetector.onTouchEvent(event);
            }
        });
        initBatteryImageMap();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes the view square, which the drawing and
        // every hit test rely on when they use half the width as the centre's y.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int halfWidth = getWidth() / 2;
        centerForTouch = halfWidth;
        canvas.translate(halfWidth, halfWidth);

        // drawTraffic also advances the animation, so the animation keeps running even while the
        // status is hidden.
        drawTraffic(canvas, halfWidth);
        drawPercentBackground(canvas, halfWidth);

        // With the status hidden, only the ring, the grooves and the not-linked message are drawn,
        // and the charging view is hidden.
        if (!hideStatus) {
            drawPercent(canvas, halfWidth);

            if (wiredMode) {
                drawWiredModeInfo(canvas);
            } else {
                drawWirelessModeInfo(canvas, halfWidth);
            }

            drawSpeed(canvas, halfWidth);
            drawBattery(canvas, halfWidth);
        } else {
            drawNotLinkMessage(canvas, halfWidth);
            chargingImg.setVisibility(View.GONE);
        }
    }

    private void drawWiredModeInfo(Canvas canvas) {
        middlePaint.setColor(Color.WHITE);
        float left = -middlePaint.measureText(opmodeCable) / 2;
        canvas.drawText(opmodeCable, left, 0, middlePaint);

    }

    private void drawWirelessModeInfo(Canvas canvas, int halfWidth) {
        // Shows either the used amount or the remaining amount with the total; the provider,
        // network, signal and connection row follows in both cases.
        if (showUsed) {
            drawUsedData(canvas);
        } else {
            drawLeftData(canvas);
            drawTotalData(canvas);
        }

        drawProvider(canvas);
        drawNetworkType(canvas, halfWidth);
        drawSignal(canvas);
        drawConnectionStatus(canvas, halfWidth);
    }

    /**
     * Tests the areas in a fixed order and reports only the first match, so a point inside the
     * middle circle never reaches the other two checks, and a point outside all three does
     * nothing.
     */
    private void dealMotionCheck(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        if (isTouchInMiddleArea(x, y)) {
            playSoundEffect(android.view.SoundEffectConstants.CLICK);
            touchListener.onTouchMidlleArea();
        } else if (isTouchInRightArea(x, y)) {
            playSoundEffect(android.view.SoundEffectConstants.CLICK);
            touchListener.onTouchRightArea();
        } else if (isTouchInBatteryInfoArea(x, y)) {
            playSoundEffect(android.view.SoundEffectConstants.CLICK);
            touchListener.onTouchBatteryInfoArea();
        }
    }

    private boolean isTouchInBatteryInfoArea(float x, float y) {
        // Shifts the touch point into the same centre-relative coordinates in which drawBattery
        // stored the rectangle.
        x = x - centerForTouch;
        y = y - centerForTouch;
        boolean hasHorizontal = x >= batteryInfoLeftForTouch && x <= batteryInfoRightForTouch;
        boolean hasVertical = y >= batteryInfoTopForTouch && y <= batteryInfoBottomForTouch;
        if (hasHorizontal && hasVertical) {
            return true;
        }
        return false;
    }

    private boolean isTouchInMiddleArea(float x, float y) {
        // Compares the distance from the centre with the data ring's radius plus a full stroke
        // width, which is half a stroke beyond the ring's outer edge. Example: a half width of 500
        // with offsets of 180.5 and 36.5 px at density 3 gives a limit of 356 px.
        double r = Math.sqrt(Math.pow(x - centerForTouch, 2) + Math.pow(y - centerForTouch, 2));
        if (r <= centerForTouch - trafficRadiusOffset + trafficStroke) {
            return true;
        }
        return false;
    }

    private boolean isTouchInRightArea(float x, float y) {
        double distance = Math.sqrt(Math.pow(x - centerForTouch, 2) + Math.pow(y - centerForTouch, 2));
        // atan2 works on screen coordinates, where y grows downward, so 0 degrees points right and
        // positive angles lie below it; -45 to 45 is the right-hand quarter that holds the battery
        // groove.
        double angle = Math.toDegrees(Math.atan2(y - centerForTouch, x - centerForTouch));
        // The band starts at the groove radius and reaches outward by three divider lengths, which
        // is 30 dp with the default sizes.
        boolean inDistance = distance >= centerForTouch - speedRadiusOffset && distance <= centerForTouch - speedRadiusOffset + (percentDividerOffset * 3);
        boolean inAngele = angle >= -45 && angle <= 45;
        if (inDistance && inAngele) {
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An event in the strip above the data ring is refused before the touch listener runs, so
        // the view neither reacts to it nor consumes it.
        boolean isInUpArea = isTouchInUpArea(ev.getY());
        if (isInUpArea) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchInUpArea(float y) {
        // The strip is the ring's offset minus one stroke width, measured from the top edge; at
        // density 2 that is 120.5 - 24.5 = 96 px.
        boolean isInUpArea = y < trafficRadiusOffset - trafficStroke;
        return isInUpArea;
    }

    private void drawBattery(Canvas canvas, int halfWidth) {
        smallPaint.setColor(ConfigUtil.isCustomOp() ? Color.BLACK : Color.WHITE);
        String percentString = tempBatteryLevel + "% ";
        float percentWidth = smallPaint.measureText(percentString);

        // Uses the animated tempBatteryLevel, so the icon counts up together with the ring.
        int imgRes = getBatteryImg();
        Bitmap batteryBgImg = null;
        if (isPowerPressed) {
            batteryBgImg = BitmapFactory.decodeResource(res, R.drawable.bat_background_pressed);
        } else {
            batteryBgImg = BitmapFactory.decodeResource(res, R.drawable.bat_background);
        }

        float batBgWidth = batteryBgImg.getWidth();
        float batBgHeight = batteryBgImg.getHeight();

        Bitmap batteryImg = BitmapFactory.decodeResource(res, imgRes);
        // Places the percent text and the icon as one block whose right edge sits arrowXOffset
        // inside the view's right edge; the same left value starts the hit rectangle.
        batteryInfoLeftForTouch = halfWidth - percentWidth - batBgWidth - arrowXOffset;
        canvas.drawText(percentString, batteryInfoLeftForTouch, batteryY, smallPaint);

        float batBgLocationX = batteryInfoLeftForTouch + percentWidth;
        // Centres the icon vertically on the middle of the text, taken as the baseline minus half
        // the text size. The hit rectangle uses the icon's top and height, and its width covers
        // both the text and the icon.
        float batBgLocationY = batteryInfoTopForTouch = batteryY - batBgHeight / 2 - smallTextSize / 2;
        batteryInfoBottomForTouch = batteryInfoTopForTouch + batBgHeight;
        batteryInfoRightForTouch = batteryInfoLeftForTouch + percentWidth + batBgWidth;
        canvas.drawBitmap(batteryBgImg, batBgLocationX, batBgLocationY, null);

        float batHeight = batteryImg.getHeight();
        // Centres the fill image horizontally inside the background image.
        float batDeviation = (batBgWidth - batteryImg.getWidth()) / 2;
        // When charging, the fill image is not drawn; the decoded image then only supplies the
        // size used to place the separate charging view.
        if (!isCharging) {
            canvas.drawBitmap(batteryImg, batBgLocationX + batDeviation, batteryY - batHeight / 2 - smallTextSize / 2, null);
            chargingImg.setVisibility(View.GONE);
        } else {
            chargingImg.setVisibility(View.VISIBLE);
            // Margins are measured from the view's top-left corner, so halfWidth is added to undo
            // the translation applied in onDraw.
            int top = (int) (batteryY + halfWidth - batHeight / 2 - smallTextSize / 2);
            int left = (int) (batBgLocationX + batDeviation + halfWidth);
            chargingParams.setMargins(left, top, 0, 0);
            chargingImg.setLayoutParams(chargingParams);
        }
        // The bitmaps are decoded again on every frame, so each draw recycles the ones it decoded.
        batteryImg.recycle();
        batteryBgImg.recycle();
    }

    private void drawNotLinkMessage(Canvas canvas, int halfWidth) {
        int textColor = Color.WHITE;
        // The ConfigUtil operator check switches the message to black; the message is centred
        // horizontally on the view's centre.
        if (ConfigUtil.isOpSmartone5g()) {
            textColor = Color.BLACK;
        }
        middlePaint.setColor(textColor);
        float left = -middlePaint.measureText(notLinkDevice) / 2;
        canvas.drawText(notLinkDevice, left, 0, middlePaint);
    }

    private void initBatteryImageMap() {
        _batteryImageMap.put(0, R.drawable.bat0);
        _batteryImageMap.put(1, R.drawable.bat1);
        _batteryImageMap.put(2, R.drawable.bat2);
        _batteryImageMap.put(3, R.drawable.bat3);
        _batteryImageMap.put(4, R.drawable.bat4);
        _batteryImageMap.put(5, R.drawable.bat5);
        _batteryImageMap.put(6, R.drawable.bat6);
        _batteryImageMap.put(7, R.drawable.bat7);
        _batteryImageMap.put(8, R.drawable.bat8);
        _batteryImageMap.put(9, R.drawable.bat9);
        _batteryImageMap.put(10, R.drawable.bat10);
    }

    private int getBatteryImg() {
        if (hasBattery && !isCharging) {
            // Integer division keeps the tens part: a level of 57 gives key 5 and bat5, and 100
            // gives bat10. Any key outside 0 to 10 falls back to bat0.
            Integer imgId = _batteryImageMap.get(tempBatteryLevel / 10);
            return imgId != null? imgId.intValue() : R.drawable.bat0;
        } else if (hasBattery && isCharging) {
            return R.drawable.bat0;
        } else {
            return R.drawable.power;
        }
    }

    private void drawSpeed(Canvas canvas, int halfWidth) {
        smallPaint.setColor(ConfigUtil.isCustomOp() ? Color.BLACK : Color.WHITE);
        // Left-aligned at the same x as the arrow bitmaps drawn in drawPercentBackground, after
        // the prefixes loaded by initWording.
        float left = -halfWidth + arrowXOffset;
        String uploadValue = upload + uploadSpeed;
        canvas.drawText(uploadValue, left, uploadSpeedY, smallPaint);
        String downloadValue = download + downloadSpeed;
        canvas.drawText(downloadValue, left, downloadSpeedY, smallPaint);
    }

    private void drawSignal(Canvas canvas) {
        // The 5G type uses the stronger of the two signal levels; every other type uses signal
        // alone.
        if ("5G".equals(networkType)) {
            drawSignal5G(canvas);
        } else {
            int signalImgId = getSignalImgId(signal);
            Bitmap signalImg = BitmapFactory.decodeResource(res, signalImgId);
            canvas.drawBitmap(signalImg, -signalImg.getWidth() / 2, statusY - signalImg.getHeight(), null);
            signalImg.recycle();
        }
    }

    private void drawSignal5G(Canvas canvas) {
        int signalImgId = get5GSignalImgId();
        Bitmap signalImg = BitmapFactory.decodeResource(res, signalImgId);
        canvas.drawBitmap(signalImg, -signalImg.getWidth() / 2, statusY - signalImg.getHeight(), null);
        signalImg.recycle();
    }

    private int get5GSignalImgId() {
        int maxSignal= signal_5g >= signal ? signal_5g : signal;
        return getSignalImgId(maxSignal);
    }

    public int getSignal_5g() {
        return signal_5g;
    }

    public void setSignal_5g(int signal_5g) {
        this.signal_5g = signal_5g;
    }

    private int getSignalImgId(int signal) {
        int imgId;
        int networkImgId = getNetworkImgId();
        // No service or limited service forces the off icon at any level; otherwise roaming
        // selects the roaming icon set.
        if (networkImgId == R.drawable.no_service || networkImgId == R.drawable.limited_service) 
        {
            imgId = R.drawable.sig_off;
        } else if (roamStatus) {
            imgId = getRoamSignal(signal);
        } else {
            imgId = getNormalSignal(signal);
        }
        return imgId;
    }

    private void drawNetworkType(Canvas canvas, int halfWidth) {
        int imgResource = getNetworkImgId();
        // A value of 0 means getNetworkImgId did not recognise networkType, so the type is drawn
        // as text in the icon's place.
        if(imgResource==0)
        {
            smallPaint.setColor(ConfigUtil.isCustomOp() ? Color.BLACK : Color.WHITE);
            float textWidth = smallPaint.measureText(networkType);
            // Centres the text or icon halfway between the centre and the data ring on the left;
            // drawConnectionStatus mirrors this on the right, and the signal icon sits on the
            // centre line.
            float left = -(halfWidth - trafficRadiusOffset + textWidth) / 2;
            float textHeight = smallPaint.getFontMetrics().bottom - smallPaint.getFontMetrics().top;

            // The 5G icon is decoded only for its height, so the text lines up with the icons in
            // the same row.
            Bitmap img = BitmapFactory.decodeResource(res, R.drawable.network_5g);
            float imgHeight = img.getHeight();
            float offset = (imgHeight - textHeight) / 2;
            // Lifts the baseline above statusY by the descent plus half the gap between the icon
            // and text heights, so the text is roughly centred in the icons' height.
            float baseline = smallPaint.getFontMetrics().descent + offset;
            canvas.drawText(networkType, left, statusY - baseline, smallPaint);
            img.recycle();
        } else {
            Bitmap signalImg = BitmapFactory.decodeResource(res, imgResource);
            float imgWidth = signalImg.getWidth();
            float left = -(halfWidth - trafficRadiusOffset + imgWidth) / 2;
            canvas.drawBitmap(signalImg, left, statusY - signalImg.getHeight(), null);
            signalImg.recycle();
        }
    }

    private void drawConnectionStatus(Canvas canvas, int halfWidth) {
        int imgResource = getConnectionImgId();
        Bitmap signalImg = BitmapFactory.decodeResource(res, imgResource);
        float imgWidth = signalImg.getWidth();
        float left = (halfWidth - trafficRadiusOffset - imgWidth) / 2;
        canvas.drawBitmap(signalImg, left, statusY - signalImg.getHeight(), null);
        signalImg.recycle();
    }

    private int getNormalSignal(int signal) {
        int imgId;
        // Levels 1 to 5 map to their icons; 0, negatives and anything above 5 show the off icon.
        switch (signal) {
            case 1:
                imgId = R.drawable.sig1;
                break;
            case 2:
                imgId = R.drawable.sig2;
                break;
            case 3:
                imgId = R.drawable.sig3;
                break;
            case 4:
                imgId = R.drawable.sig4;
                break;
            case 5:
                imgId = R.drawable.sig5;
                break;
            default:
                imgId = R.drawable.sig_off;
                break;
        }
        return imgId;
    }

    private int getRoamSignal(int signal) {
        int imgId;
        // Same level mapping as getNormalSignal, using the roaming icon set.
        switch (signal) {
            case 1:
                imgId = R.drawable.r1;
                break;
            case 2:
                imgId = R.drawable.r2;
                break;
            case 3:
                imgId = R.drawable.r3;
                break;
            case 4:
                imgId = R.drawable.r4;
                break;
            case 5:
                imgId = R.drawable.r5;
                break;
            default:
                imgId = R.drawable.sig_off;
                break;
        }
        return imgId;
    }

    private int getConnectionImgId() {
        int imgId = R.drawable.connecting;
        // Switching on a null enum throws NullPointerException, so connectionStatus must be set
        // before this runs. Every branch assigns imgId, so its starting value is never returned.
        switch (connectionStatus) {
            case PPP_CONNECTED:
            case IPV6_CONNECTED:
            case IPV4_IPV6_CONNECTED:
                imgId = R.drawable.connected;
                break;
            case PPP_CONNECTING:
            case PPP_DISCONNECTING:
                imgId = R.drawable.connecting;
                break;
            default:
                imgId = R.drawable.disconnected;
                break;
        }
        return imgId;
    }

    private int getNetworkImgId() {
        int imgId = 0;
        // networkType must not be null, because switching on a null String throws
        // NullPointerException. It starts as an empty string, which, like any unlisted value,
        // returns 0.
        switch (networkType) {
            case "2G":
                imgId = R.drawable.network_2g;
                break;
            case "3G":
                imgId = R.drawable.network_3g;
                break;
            case "4G":
                imgId = R.drawable.network_4g;
                break;
            case "5G":
                imgId = R.drawable.network_5g;
                break;
            case "NSS":
            case "NO_SERVICE":
                imgId = R.drawable.no_service;
                break;
            case "LLIX":
            case "LIMITED_SERVICE":
                imgId = R.drawable.limited_service;
                break;
            default:
                break;
        }
        return imgId;
    }

    private void drawProvider(Canvas canvas) {
        smallPaint.setColor(ConfigUtil.isCustomOp() ? Color.BLACK : Color.WHITE);
        float left = -smallPaint.measureText(provider) / 2;
        canvas.drawText(provider, left, providerY, smallPaint);
    }

    private void drawTotalData(Canvas canvas) {
        // Uses its own colour resource instead of the black-or-white choice made by the other text
        // methods.
        smallPaint.setColor(getResources().getColor(R.color.total_data));
        String totalDataString = total + totalDataWithUnit;
        float left = -smallPaint.measureText(totalDataString) / 2;
        canvas.drawText(totalDataString, left, totalDataY, smallPaint);
    }

    private void drawUsedData(Canvas canvas) {
        smallPaint.setColor(ConfigUtil.isCustomOp() ? Color.BLACK : Color.WHITE);
        middlePaint.setColor(ConfigUtil.isCustomOp() ? Color.BLACK : Color.WHITE);
        bigPaint.setColor(ConfigUtil.isCustomOp() ? Color.BLACK : Color.WHITE);
        float usedStrWidth = smallPaint.measureText(usedString);
        float usedDataWidth = bigPaint.measureText(usedData);
        float usedUnitWidth = middlePaint.measureText(usedUnit);
        // Lays out the label, the big number and the unit as one row centred on the centre line.
        // The label starts at left, the number follows it, and the unit is right-aligned at -left,
        // the row's right end.
        float left = -(usedDataWidth + usedStrWidth + usedUnitWidth) / 2;

        canvas.drawText(usedString, left, leftDataY, smallPaint);
        // The shadow applies only to the number and is cleared afterwards, so it does not stay on
        // the shared paint.
        bigPaint.setShadowLayer(3, 2, 3, getResources().getColor(R.color.languagecolor));
        canvas.drawText(usedData, left + usedStrWidth, leftDataY, bigPaint);
        bigPaint.setShadowLayer(0, 0, 0, 0);
        canvas.drawText(usedUnit, -left - usedUnitWidth, leftDataY, middlePaint);
    }

    private void drawLeftData(Canvas canvas) {
        smallPaint.setColor(ConfigUtil.isCustomOp() ? Color.BLACK : Color.WHITE);
        middlePaint.setColor(ConfigUtil.isCustomOp() ? Color.BLACK : Color.WHITE);
        bigPaint.setColor(ConfigUtil.isCustomOp() ? Color.BLACK : Color.WHITE);
        // Here left still means the label field, because the local variable of the same name is
        // declared below; after that declaration the label is reached as this.left.
        float leftStrWidth = smallPaint.measureText(left);
        // Measures and draws the animated tempLeftData rather than leftData, so the number counts
        // up with the ring.
        float leftDataWidth = bigPaint.measureText(tempLeftData);
        float leftUnitWidth = middlePaint.measureText(leftUnit);
        float left = -(leftDataWidth + leftStrWidth + leftUnitWidth) / 2;

        canvas.drawText(this.left, left, leftDataY, smallPaint);
        bigPaint.setShadowLayer(3, 2, 3, getResources().getColor(R.color.languagecolor));
        canvas.drawText(tempLeftData, left + leftStrWidth, leftDataY, bigPaint);
        bigPaint.setShadowLayer(0, 0, 0, 0);
        canvas.drawText(leftUnit, -left - leftUnitWidth, leftDataY, middlePaint);
    }

    private void drawPercent(Canvas canvas, int halfWidth) {
        // The fill arcs sit percentOffset outside the grooves drawn by drawPercentBackground.
        float r = halfWidth - speedRadiusOffset + percentOffset;
        rectf.set(-r, -r, r, r);
        mPaint.setColor(getResources().getColor(R.color.download_speed));
        mPaint.setStrokeWidth(percentStroke);
        // Values of 0.01 or less draw nothing. Download fills counter-clockwise from 171 degrees
        // back toward the groove's start at 135, so a value of 1 covers the whole 36-degree
        // groove.
        if (Math.abs(downloadPercent) > 0.01) {
            canvas.drawArc(rectf, 180 - 9, -36 * downloadPercent, false, mPaint);
        }

        mPaint.setColor(getResources().getColor(R.color.upload_speed));
        if (Math.abs(uploadPercent) > 0.01) {
            // Upload fills clockwise from 180 toward 216 degrees.
            canvas.drawArc(rectf, 180, 36 * uploadPercent, false, mPaint);
        }

        mPaint.setColor(getResources().getColor(R.color.battery));
        // Levels of 0 or 1 draw nothing. The sweep uses integer arithmetic, so a level of 50 gives
        // -4050 / 100 = -40 degrees, filling counter-clockwise from 45 degrees into the 81-degree
        // battery groove.
        if (Math.abs(tempBatteryLevel) > 1.01) {
            canvas.drawArc(rectf, 45, -81 * tempBatteryLevel / 100, false, mPaint);
        }
    }

    private void drawPercentBackground(Canvas canvas, int halfWidth) {
        // The grooves use the speed radius, which is 20 dp larger than the data ring's radius with
        // the default sizes.
        float r = halfWidth - speedRadiusOffset;
        int grooveColor = getResources().getColor(R.color.traffic_left);
        if (ConfigUtil.isOpSmartone5g()) {
            grooveColor = Color.GRAY;
        }

        rectf.set(-r, -r, r, r);
        // A stroke width of 0 makes Android draw hairline strokes.
        mPaint.setStrokeWidth(0);
        mPaint.setColor(grooveColor);
        mPaint.setStyle(Paint.Style.STROKE);

        // Canvas angles start at three o'clock and grow clockwise: download spans 135 to 171
        // degrees at lower left, upload spans 180 to 216 at upper left, and the battery groove
        // runs from 324 to 405, that is 45, on the right.
        canvas.drawArc(rectf, 135, 36, false, mPaint);      //download
        canvas.drawArc(rectf, 180, 36, false, mPaint);      //upload
        canvas.drawArc(rectf, 180 + 90 + 54, 81, false, mPaint);

        // Ticks matching each groove: six ticks 7.2 degrees apart across each 36-degree groove and
        // eleven ticks 8.1 degrees apart across the 81-degree one, each reaching outward by
        // percentDividerOffset.
        drawDivider(canvas, r, 0, percentDividerOffset, grooveColor, 0, 6, (float) 7.2, 45);
        drawDivider(canvas, r, 0, percentDividerOffset, grooveColor, 0, 6, (float) 7.2, 90);
        drawDivider(canvas, r, 0, percentDividerOffset, grooveColor, 0, 11, (float) 8.1, 180 + 54);

        // The arrow bitmaps sit at the left edge; upload ends at the centre line, and download
        // starts arrowYOffset less than one image height below it.
        float left = -halfWidth + arrowXOffset;
        Bitmap uploadImg = BitmapFactory.decodeResource(res, R.drawable.upload);
        canvas.drawBitmap(uploadImg, left, -uploadImg.getHeight(), null);
        Bitmap downloadImg = BitmapFactory.decodeResource(res, R.drawable.download);
        canvas.drawBitmap(downloadImg, left, downloadImg.getHeight() - arrowYOffset, null);

        uploadImg.recycle();
        downloadImg.recycle();
    }

    /**
     * Draws ticks for i from 'from' up to, but not including, 'to'. Each rotates the canvas about
     * the centre by initRotate + i * step and draws a radial line along the downward axis, so a
     * rotation of θ lands at canvas angle 90 + θ; initRotate 45 with step 7.2 gives 135, 142.2 and
     * so on up to 171 degrees.
     */
    private void drawDivider(Canvas canvas, float r, float dividerTop, float dividerBottom, int color, int from, int to, float step, float initRotate) {
        mPaint.setColor(color);
        mPaint.setStrokeWidth(0);
        for (int i = from; i < to; i++) {
            // save and restore keep one tick's rotation from adding to the next.
            canvas.save();
            canvas.rotate(initRotate + i * step, 0, 0);
            canvas.drawLine(0, r + dividerTop, 0, r + dividerBottom, mPaint);
            canvas.restore();
        }
    }

    private void drawTraffic(Canvas canvas, int halfWidth) {
        float r = halfWidth - trafficRadiusOffset;
        rectf.set(-r, -r, r, r);
        mPaint.setStrokeWidth(trafficStroke);

        final int startAngle = 135;
        // The ring starts at 135 degrees and spans 270 clockwise to 45, leaving the bottom quarter
        // open; a progress of 0.4 draws 108 degrees of used arc.
        float sweepUseAngle = 270 * tempTrafficProgress;
        DataVolumeLimitAlert overflowState = HomeBiz.getInstance().getOverflowState();
        // Overflow colours replace the normal ones only outside wired mode: reaching the alert
        // share recolours the used part, and exceeding the limit recolours the remaining part.
        if((overflowState == DataVolumeLimitAlert.ReachedAlertPercent) && !wiredMode) {
            mPaint.setColor(getResources().getColor(R.color.overflow_beyond));
            mPaint.setAlpha(200);
        } else {
            mPaint.setColor(getResources().getColor(R.color.traffic_used));
        }
        // A sweep within 0.15 degree below or 0.05 degree above 135, which is progress near 0.5,
        // is pushed out to 134.85 or 135.05, so the used sweep never stays between those bounds.
        if (sweepUseAngle > 134.85 && sweepUseAngle < 135) {
            sweepUseAngle = 134.85f;
        } else if (sweepUseAngle >= 135 && sweepUseAngle < 135.05) {
            sweepUseAngle = 135.05f;
        }
        canvas.drawArc(rectf, startAngle, sweepUseAngle, false, mPaint);

        float sweepLeftAngle = 270 - sweepUseAngle;
        if((overflowState == DataVolumeLimitAlert.ExceedDataLimit) && !wiredMode) {
            mPaint.setColor(getResources().getColor(R.color.overflow_exced));
            mPaint.setAlpha(200);
        } else {
            mPaint.setColor(getResources().getColor(R.color.traffic_left));
        }
        // The remaining arc starts where the used one ends and is skipped when it would be 0.01
        // degree or less, as at full progress.
        if (sweepLeftAngle > 0.01)
            canvas.drawArc(rectf, startAngle + sweepUseAngle, sweepLeftAngle, false, mPaint);

        // The ticks span the stroke's full width; starting i at 1 leaves the ring's two ends
        // unmarked.
        drawDivider(canvas, r, -trafficStroke / 2, trafficStroke / 2, getResources().getColor(R.color.traffic_divider), 1, 30, (float) 9, 45);   //270/30=9

        // Because the animation advances from inside drawing, each frame schedules the next one
        // until the target is reached.
        refreshAnimation();
    }

    private void refreshAnimation() {
        boolean needAnim = (Math.abs(trafficProgress - tempTrafficProgress) >= 0.01);
        if (needAnim) {
            tempTrafficProgress += stepSize;
            // Scales the remaining figure by the share of progress reached: a target of 0.6, a
            // drawn value of 0.3 and leftData 12.5 give about 6.25, which doSameFormat turns into
            // 6.2. A target of 0 scales to 0 instead of dividing by zero.
            tempLeftData = leftData.equals("") ? "" : (String.valueOf(Float.parseFloat(leftData) * (trafficProgress == 0 ? 0f : tempTrafficProgress / trafficProgress)));
            tempLeftData = doSameFormat(leftData, tempLeftData);
            // The battery level counts up the same way; with batteryLevel 80, halfway to the
            // target it shows 40.
            tempBatteryLevel = (int) (batteryLevel * (trafficProgress == 0 ? 0f : tempTrafficProgress / trafficProgress));
            invalidate();
        } else {
            doOnceResult();
        }
    }

    /**
     * Truncates newString to at most as many decimals as oldString has after its first '.' or ',';
     * with neither separator it truncates to a whole number. Null or empty input returns newString
     * unchanged.
     */
    private String doSameFormat(String oldString, String newString) {
        if (oldString == null || oldString.equals("") || newString == null || newString.equals("")) {
            return newString;
        }

        if (oldString.contains(".") || oldString.contains(",")) {
            String parts[] = oldString.contains(".") ? oldString.split("\\.") : oldString.split(",");
            // Example: oldString 12.50 has two decimals, so 6.257 becomes (int) 625.7 = 625, which
            // divided by 100 gives 6.25.
            return String.valueOf(((int) (Float.parseFloat(newString) * Math.pow(10, parts[1].length()))) / (Math.pow(10, parts[1].length())));
        } else {
            int i = (int) Float.parseFloat(newString);
            return String.valueOf(i);
        }
    }

    private void doOnceResult() {
        // The first call after the animation ends snaps the drawn values to their targets and
        // invalidates once more. That last frame calls this again and only resets isBegin, which
        // ends the redraw loop; every later redraw with no animation repeats this pair.
        if (!isBegin) {
            tempTrafficProgress = trafficProgress;
            tempLeftData = leftData;
            tempBatteryLevel = batteryLevel;
            isBegin = true;
            invalidate();
        } else {
            isBegin = false;
        }
    }

    // for first showing traffic pic
    public void setIsFirstRefresh() {
        // setProgress computes stepSize from tempTrafficProgress, so this must be called before
        // setProgress for the ring to grow from empty.
        tempTrafficProgress = 0;
    }

    public float dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Multiplies by the display density and adds 0.5, but the result stays a float, so 60 dp
        // at density 2 gives 120.5.
        return dpValue * scale + 0.5f;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public void setUploadSpeed(String uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public void setUploadPercent(float uploadPercent) {
        this.uploadPercent = uploadPercent;
    }

    public void setDownloadPercent(float downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    public void setProgress(float progress) {
        this.trafficProgress = progress;
        // The step is a tenth of the distance from what is drawn now: moving from 0.2 to 0.7 steps
        // by 0.05 per frame. A call during an animation restarts it from the current drawn value.
        this.stepSize = (trafficProgress - tempTrafficProgress) / refreshCount;
    }

    public void setLeftData(String leftData) {
        this.leftData = leftData;
    }

    public void setLeftUnit(String leftUnit) {
        this.leftUnit = leftUnit;
    }

    public void setTotalDataWithUnit(String totalDataWithUnit) {
        this.totalDataWithUnit = totalDataWithUnit;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void isRoamStatus(boolean roam) {
        this.roamStatus = roam;
    }

    public void setBatteryLevel(int batteryLevel) {
        // A negative level means no battery: hasBattery becomes false and the level becomes 100,
        // so the arc and percent text show full while getBatteryImg shows the power icon.
        if (batteryLevel < 0) {
            this.hasBattery = false;
            this.batteryLevel = 100;
        } else {
            this.hasBattery = true;
            this.batteryLevel = batteryLevel;
        }
    }

    public void isCharging(boolean isCharging) {
        this.isCharging = isCharging;
    }

    public void refresh() {
        initWording();
        invalidate();
    }

    public void setChargingImg(ImageView imageView) {
        this.chargingImg = imageView;
    }

    public void setUsedData(String usedData) {
        this.usedData = usedData;
    }

    public void setUsedUnit(String usedUnit) {
        this.usedUnit = usedUnit;
    }

    public void showUsedInfo(boolean showUsed) {
        this.showUsed = showUsed;
    }

    public void isWiredMode(boolean isWiredMode) {
        // Entering wired mode animates the ring to full; leaving wired mode does not reset the
        // progress.
        wiredMode = isWiredMode;
        if (isWiredMode) {
            setProgress(1.0f);
        }
    }

    public void setTouchListener(TouchListener callback) {
        touchListener = callback;
    }

    public void setConnectionStatus(PppStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public void hideStatus(boolean hideStatus) {
        this.hideStatus = hideStatus;
    }

    public boolean isHideStatus() {
        return hideStatus;
    }

    /**
     * Runs for every event from the touch listener, before the gesture detector, and only changes
     * whether the battery background is drawn pressed.
     */
    public void doOnTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // The pressed look is set only by a down inside the battery or right area, but any
            // ACTION_UP or ACTION_CANCEL clears it.
            case MotionEvent.ACTION_DOWN: {
                if (!isTouchInBatteryInfoArea(x, y)
                        && !isTouchInRightArea(x, y))
                    break;

                onPowerPressed();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                onPowerUnPressed();
                break;
            }
        }
    }

    public void onPowerPressed() {
        // Invalidates only when the state changes, so repeated downs or ups cause no extra redraw.
        if (!isPowerPressed) {
            isPowerPressed = true;
            invalidate();
        }
    }

    public void onPowerUnPressed() {
        if (isPowerPressed) {
            isPowerPressed = false;
            invalidate();
        }
    }

    /**
     * Callbacks for the three touch areas, called by dealMotionCheck on a single tap, double tap
     * or long press.
     */
    public interface TouchListener {
        void onTouchMidlleArea();

        void onTouchRightArea();

        void onTouchBatteryInfoArea();
    }
}
