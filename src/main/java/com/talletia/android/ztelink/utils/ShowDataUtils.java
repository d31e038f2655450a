/*
 * Formats durations and timestamps as fixed-width strings, and turns error codes or messages into
 * on-screen error messages through UIUtils. The overloads without a Context use the application
 * instance from SysApplication.
 */
package com.talletia.android.ztelink.utils;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.component.SysApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShowDataUtils {
    /**
     * Negative input returns all zeros. Example: 3725 gives hour 1, and the remainder 125 gives
     * minute 2 and second 5, so "01:02:05". Hours are not capped at 24, so 90000 gives "25:00:00".
     */
    public static String transSecond2Time(long second) {
        if (second < 0) {
            return "00:00:00";
        }

        long hour = second / 3600;
        second = second % 3600;
        long minute = second / 60;
        second = second % 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * Time.month counts from 0, hence the +1. The result is the current local time as yyyy-MM-dd
     * HH:mm:ss.
     */
    public static String transFormatTime() {
        Time time = new Time();
        time.setToNow();
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", time.year,
                time.month + 1, time.monthDay, time.hour, time.minute, time.second);
    }

  /**
   * Takes seconds since the epoch and multiplies by 1000 to get the milliseconds Date expects.
   * Formatting uses the default time zone. An empty string is returned if formatting throws.
   */
  public static String transFormatTime(long timeSec) {
    String time = "";
    Date date = new Date(timeSec * 1000);
    try {
      time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    } catch (Exception e) {
        Log.e("transFormatTime", timeSec + "");
    }
    return time;
  }

    public static void showError(int errorCode) {
        showError(SysApplication.getInstance(), errorCode);
    }

    public static void showError(String errorMessage) {
        showError(SysApplication.getInstance(), errorMessage);
    }

    /**
     * Codes -1000 and -5 both show the network error text, -6 shows no service, -4 the conversion
     * error, -2 not logged in, and -1 the timeout text. Any other code, including 0 and -3, shows
     * the generic failure string.
     */
    public static void showError(Context context, int errorCode) {
        switch (errorCode) {
            case -1000:
                UIUtils.showErrorMessage(context.getResources()
                    .getString(R.string.error_network), context);
                break;
            case -6:
                UIUtils.showErrorMessage(context.getResources()
                        .getString(R.string.error_no_service), context);
                break;
            case -5:
                UIUtils.showErrorMessage(context.getResources()
                        .getString(R.string.error_network), context);
                break;
            case -4:
                UIUtils.showErrorMessage(context.getResources()
                        .getString(R.string.error_convert), context);
                break;
            case -2:
                UIUtils.showErrorMessage(context.getResources()
                        .getString(R.string.error_nologin), context);
                break;
            case -1:
                UIUtils.showErrorMessage(context.getResources()
                        .getString(R.string.error_timeout), context);
                break;
            default:
                UIUtils.showErrorMessage(context.getResources()
                        .getString(R.string.failed), context);
                break;
        }

    }

    public static void showError(Context context, String errorMessage) {
        UIUtils.showErrorMessage(errorMessage, context);
    }
}
