/*
 * Static UI helpers for toasts, coloured spans on TextViews, parsing a fixed comma-separated time
 * format, locale-dependent separators, connection-status checks, measuring view height, and
 * building a hotspot SSID label. getSsidDescription combines the band from HotSpotNewBiz's chip
 * info with the localized position and on/off strings, and returns "" if any step throws.
 */
package com.talletia.android.ztelink.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.component.SysApplication;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.hotspot.data.HotSpotBandCode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UIUtils {

    private static final String TAG = "UIUtils";
    /**
     * Parses six comma-separated two-digit fields, from year through second, in the device's
     * default locale; the instance is shared by both parse methods.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
            "yy,MM,dd,HH,mm,ss", Locale.getDefault());

    /**
     * Indexed by an access point's index 0 to 3; getSsidDescription maps any out-of-range index to
     * entry 0.
     */
    public static final int[] ssidSeqList = {
            R.string.wifi_access_point_primary,
            R.string.secondary,
            R.string.wifi_access_point_tertiary,
            R.string.wifi_access_point_quaternary
    };

    public static void showErrorMessage(String errorString, Context context) {
        if (errorString == null || errorString.isEmpty() || context == null) {
            Log.e(TAG, "showErrorMessage Parameters is Wrong!");
            return;
        }
        // The string variant shows a long toast; the resource-id variant below shows a short one
        // and does not check the id.
        Toast.makeText(context, errorString, Toast.LENGTH_LONG).show();
    }

    public static void showErrorMessage(int errorIndex, Context context) {
        if (context == null) {
            Log.e(TAG, "showAdditionMessage Parameters is Wrong!");
            return;
        }
        Toast.makeText(context, errorIndex, Toast.LENGTH_SHORT).show();
    }

    /**
     * 在TextView上追加红色*号
     *
     * @param view textView
     */
    public static void setAppendRedStar(TextView view) {
        if (view == null) {
            Log.e(TAG, "setAppendRedStar Parameters is Wrong!");
            return;
        }
        String redStar = "*";
        // toString drops any spans already on the text, so calling this twice gives "Name**" with
        // only the final star red.
        String text = view.getText().toString().concat(redStar);
        int redStarStart = text.lastIndexOf(redStar);
        int redStarEnd = text.length();
        if (text.isEmpty() || redStarStart != redStarEnd - 1) {
            return;
        }
        Spannable spannable = new SpannableString(text);

        // The span covers only the appended character: for "Name" the text is "Name*", start 4 and
        // end 5.
        spannable.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0x00, 0x00)), redStarStart,
                redStarEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(spannable);
    }

    /**
     * 将TextView第一行之前的内容着色
     *
     * @param view textView
     */
    public static void setAppendRange(TextView view) {
        if (view == null) {
            Log.e(TAG, "setAppendRang Parameters is Wrong!");
            return;
        }
        String text = view.getText().toString();
        // Only text before the first newline is coloured; with no newline the view is left
        // unchanged.
        int rangEnd = text.indexOf("\n");
        if (text.isEmpty() || rangEnd < 0) {
            return;
        }
        Spannable spannable = new SpannableString(text);

        // For "Title\nbody", rangEnd is 5, so characters 0 to 4 are coloured and the newline is
        // not.
        spannable.setSpan(new ForegroundColorSpan(Color.rgb(0xe0, 0x43, 0x13)), 0, rangEnd,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(spannable);
    }

    public static Date parseString2Date(String givenTime) {
        try {
            // Failed parses return null here, while parseString2Time returns 0, so callers must
            // test the matching sentinel.
            return timeFormat.parse(givenTime);
        } catch (ParseException e) {
            return null;
        }
    }

    public static long parseString2Time(String givenTime) {
        try {
            return timeFormat.parse(givenTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String getDivider() {
        if (Locale.getDefault().getLanguage().equalsIgnoreCase(Locale.CHINESE.getLanguage())) {
            // A Chinese-language default locale gets the full-width semicolon; every other locale
            // gets the ASCII one.
            return "；";
        } else {
            return ";";
        }
    }

    /**
     * 当前是否处于PPP拨号成功的连接状态
     */
    public static boolean isPPPConncted(String status) {
        // The comparison ignores case, so "PPP_CONNECTED" also counts as connected.
        return "ppp_connected".equalsIgnoreCase(status)
                ||"ipv6_connected".equalsIgnoreCase(status)
                ||"ipv4_ipv6_connected".equalsIgnoreCase(status);
    }

    public static int getLayoutHeight(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return 0;
        }
        // Hidden views, whether GONE or INVISIBLE, report a height of 0 without being measured.
        if (viewGroup.getVisibility() == View.GONE
                || viewGroup.getVisibility() == View.INVISIBLE) {
            return 0;
        }

        // UNSPECIFIED in both dimensions measures the group at its natural content size, free of
        // any parent limits.
        viewGroup.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return viewGroup.getMeasuredHeight();
    }

    public static String getSsidDescription(AccessPointInfo info) {
        String band;
        try {
            // The band comes from the chip info for this access point's chip; BAND_5_GHZ gives
            // "5G" and any other code gives "2.4G".
            band = HotSpotNewBiz.getInstance().getAdvancedInfoList().findChipAdvancedInfoByChip(info.getChipIndex()).getBand() ==
                    HotSpotBandCode.BAND_5_GHZ ? "5G" : "2.4G";
            int seq = info.getAccessPointIndex();
            if (seq >= ssidSeqList.length || seq < 0) seq = 0;
            String ssidSeq = SysApplication.getInstance().getResources().getString(ssidSeqList[seq]);
            String func = info.isEnableHotSpotSwitch() ?
                    SysApplication.getInstance().getResources().getString(R.string.on) :
                    SysApplication.getInstance().getResources().getString(R.string.off);
            // The result is band, position and state joined by single spaces, with the position
            // and on/off words taken from localized resources.
            return band + " " + ssidSeq + " " + func;
        } catch (Exception e) {
            // Any failure, such as a missing chip entry, is logged and turned into an empty label.
            Log.e(TAG, e.toString());
            return "";
        }
    }


}
