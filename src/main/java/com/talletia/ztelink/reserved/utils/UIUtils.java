/*
 * Static helpers for the UI layer: toasts with input checks, colour spans on TextView text,
 * parsing six-field time strings through one shared formatter, a locale-dependent list divider, a
 * PPP status check and measuring a layout's natural height. Each method is independent and holds
 * no state besides the formatter, so they can be called in any order.
 */
package com.talletia.ztelink.reserved.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UIUtils {
    private static final String TAG = "UIUtils";
    /**
     * Expects six comma-separated two-digit fields: year, month, day, hour, minute, second; the
     * default locale is read once, when the class loads.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yy,MM,dd,HH,mm,ss", Locale.getDefault());

    /**
     * set to show long time toast
     */
    public static void showErrorMessage(String msg, Context context) {
        // A null or empty message or a missing context only logs and returns, so no empty toast is
        // shown.
        if ((null == msg) || msg.isEmpty() || (null == context)) {
            Log.e(TAG, "showErrorMessage Parameters is Wrong!");
            return;
        }

        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * set to show short time toast
     */
    public static void showErrorMessage(int id, Context context) {
        if (null == context) {
            Log.e(TAG, "showAdditionMessage Parameters is Wrong!");
            return;
        }

        Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
    }

    /**
     * Set the '*' with color of red.
     */
    public static void setAppendRedStar(TextView textView) {
        if (null == textView) {
            Log.e(TAG, "setAppendRedStar Parameters is Wrong!");
            return;
        }

        // The star is appended before searching, so lastIndexOf finds it at length minus one; for
        // "Name" the string becomes "Name*", startIndex is 4, stopIndex is 5, and only the star
        // turns red.
        String str = textView.getText().toString() + "*";
        int startIndex = str.lastIndexOf("*");
        int stopIndex = str.length();

        if (str.isEmpty() || (!(startIndex == (stopIndex - 1)))) {
            return;
        }
        Spannable wordToSpan = new SpannableString(str);
        wordToSpan.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), startIndex, stopIndex,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(wordToSpan);
    }

    /**
     * Colours the text before the first line break; text without a newline is left unchanged.
     */
    public static void setAppendRange(TextView textView) {
        if (null == textView) {
            Log.e(TAG, "setAppendRang Parameters is Wrong!");
            return;
        }

        String str = textView.getText().toString();
        int indexStr = str.indexOf("\n");

        if (str.isEmpty() || (indexStr < 0)) {
            return;
        }
        Spannable wordToSpan = new SpannableString(str);
        // For "Hi\nthere" the newline is at index 2, so only characters 0 and 1 are coloured.
        wordToSpan.setSpan(new ForegroundColorSpan(Color.rgb(224, 67, 19)), 0, indexStr,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(wordToSpan);
    }

    public static Date parseString2Date(String src) {
        try {
            return timeFormat.parse(src);
        } catch (ParseException e) {
        }

        // Unparseable input yields null rather than an exception.
        return null;
    }


    public static long parseString2Time(String src) {
        try {
            Date d = timeFormat.parse(src);
            return d.getTime();
        } catch (ParseException e) {
        }

        // On a parse failure 0 is returned.
        return 0;
    }

    public static String getDivider() {
        // Chinese locales get the full-width semicolon; all others get the ASCII one.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh"))  {
            return "；";
        } else {
            return ";";
        }
    }

    /**
     * Matching ignores case, so "PPP_CONNECTED" also counts as connected.
     */
    public static boolean isPPPConncted(String pppStatus) {
        return "ppp_connected".equalsIgnoreCase(pppStatus)
            || "ipv6_connected".equalsIgnoreCase(pppStatus)
            || "ipv4_ipv6_connected".equalsIgnoreCase(pppStatus);
    }

    public static int getLayoutHeight(ViewGroup viewGroup) {
        int result = 0;
        if (null == viewGroup) {
            return result;
        }

        // Hidden or gone layouts report 0 instead of being measured.
        if ((viewGroup.getVisibility() == View.GONE)
            || (viewGroup.getVisibility() == View.INVISIBLE)) {
            return result;
        }

        // UNSPECIFIED in both directions lets the group size itself with no parent limit, so the
        // height is its full content height.
        viewGroup.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return viewGroup.getMeasuredHeight();

    }
}
