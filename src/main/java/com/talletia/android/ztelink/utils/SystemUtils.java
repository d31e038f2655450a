/*
 * Static helpers that inspect the task stack, send broadcasts, load bitmaps, trim spaces and hide
 * the soft keyboard. Most screen checks compare the class name from getTopActivityName with a
 * fixed activity name. That name comes from getComponentName, which reads this app's first task on
 * API 23 and up and the device's first running task on older releases, and is empty when no task
 * is found. returnHome uses isInHome to skip the launch when the home screen is already on top.
 * The sendIndent overloads build an action intent, optionally with one extra, and all of them go
 * through sendBroadcast.
 */
package com.talletia.android.ztelink.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.talletia.android.ztelink.activity.home.HomeActivity_;
import com.talletia.android.ztelink.component.SysApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class SystemUtils {

    private static final String TAG = "SystemUtils";

    /**
     * 检测当前控件是否处于home
     * @param context context
     * @return 是否处于home。
     */
    public static boolean isInHome(Context context) {
        // HomeActivity_ is matched by its fully qualified class name; an empty top name, as when
        // no task exists, gives false.
        return HomeActivity_.class.getName().equals(getTopActivityName(context));
    }

    /**
     * 检测当前详情界面是否使用wifi数据进行开关。
     * @param context context
     * @return 是否使用wifi。
     */
    public static boolean isUseWiFi(Context context) {
        String topName = getTopActivityName(context);
        // True only when the top screen is one of these seven hotspot, common-function or power
        // screens; any other name, including the empty string, gives false.
        return "com.talletia.android.ztelink.activity.hotspot.HotSpotWifiSettingActivity".equals(topName) ||
                "com.talletia.android.ztelink.activity.hotspot.HotSpotWifiActivity".equals(topName) ||
                "com.talletia.android.ztelink.activity.hotspot.HotSpotSSIDSetActivity".equals(topName) ||
                "com.talletia.android.ztelink.activity.hotspot.HotSpotSSIDActivity".equals(topName) ||
                "com.talletia.android.ztelink.activity.hotspot.HotSpotDeviceDetailActivity".equals(topName) ||
                "com.talletia.android.ztelink.activity.commfunc.CommonFunctionActivity".equals(topName) ||
                "com.talletia.android.ztelink.activity.power.PowerSetActivity".equals(topName);
    }

    /**
     * 检测当前界面是否是文件共享界面。
     * @param context context
     * @return boolean 是否是文件共享界面。
     */
    public static boolean isInFileShare(Context context) {
        return "com.talletia.android.ztelink.activity.fileshare.FileShareActivity".equals(getTopActivityName(context));
    }

    public static boolean isInMessage(Context context) {
        // The top activity is looked up separately for each candidate, so this makes two
        // ActivityManager queries.
        return "com.talletia.android.ztelink.activity.message.MessageSessionActivity".equals(getTopActivityName(context))
                || "com.talletia.android.ztelink.activity.message.MessageChatActivity".equals(getTopActivityName(context));
    }

    /**
     * 检测当前是否处于设备设置界面
     * @param context context
     * @return 是否处于设备设置界面
     */
    public static boolean isInDeviceSettingActivity(Context context) {

        return "com.talletia.android.ztelink.activity.settings.DeviceSettingActivity".equals(getTopActivityName(context));
    }

    /**
     * 检测当前是否处于设备连接控制界面
     * @param context context
     * @return 是否处于设备连接控制界面
     */
    public static boolean isInConnControlActivity(Context context) {

        return "com.talletia.android.ztelink.activity.conn.ConnControlActivity".equals(getTopActivityName(context));
    }

    /**
     * 是否处于前台
     *
     * @return true是,false不是
     */
    public static boolean isRunningForeground(Context context) {
        // API 23 and later take the process-importance path; older releases compare the top task's
        // package with this app's package.
        if (Build.VERSION.SDK_INT > 22) {
            // getAppTasks only lists this app's own tasks, so the process importance is read too.
            ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo p : processes) {
                    // A match needs foreground importance and this app's package in the process's
                    // package list; the first such process decides the result.
                    if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && p.pkgList != null
                            && Arrays.asList(p.pkgList).contains(context.getPackageName())) {
                        // Even inside a foreground process, the app counts as foreground only if
                        // it has a task with a top activity.
                        return !TextUtils.isEmpty(getTopActivityName(context));
                    }
                }
            }
            // A null process list, or no foreground process carrying this package, is treated as
            // background.
            return false;
        }
        String top = getTopActivityName(context);
        if (!TextUtils.isEmpty(top)) {
            // Pre-23 path: a non-empty top activity is required before its package is compared, so
            // an empty task list yields false.
            String packageName = getTopPackagename(context);

            return (context.getPackageName().equals(packageName));
        }
        return false;
    }

    /**
     * 获得当前界面包名
     */
    public static String getTopPackagename(Context context) {
        ActivityManager am = (ActivityManager) context
            .getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = getComponentName(am);
        // An empty string rather than null lets callers compare or test emptiness directly.
        if (cn == null)
            return "";
        return cn.getPackageName();
    }

    /**
     * 获得当前界面类名
     */
    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context
            .getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = getComponentName(am);
        // Same empty-string fallback as getTopPackagename, which keeps every isIn... check false
        // when no task is found.
        if (cn == null)
            return "";
        return cn.getClassName();
    }

    /**
     * Returns the top activity of the first task the platform reports, or null when no task is
     * listed.
     */
    private static ComponentName getComponentName(ActivityManager am) {
        ComponentName cn = null;
        if (Build.VERSION.SDK_INT > 22) {
            List<ActivityManager.AppTask> appTasks = am.getAppTasks();
            if (appTasks != null && appTasks.size() > 0) {
                // Only the first app task is read, so when the app has several tasks the answer
                // depends on the order the system returns them in.
                cn = appTasks.get(0).getTaskInfo().topActivity;
            }
        } else {
            // getRunningTasks(1) asks for just the most recent task on the device, which may
            // belong to another app.
            List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
            if (rti != null && rti.size() > 0) {
                cn = rti.get(0).topActivity;
            }
        }
        return cn;
    }

    /**
     * 回到主页。
     */
    public static void returnHome(Context context, boolean shouldReturnHome) {
        // Two early exits: the caller can opt out, and no intent is sent when the home screen is
        // already on top.
        if (!shouldReturnHome) {
            return;
        }
        if (isInHome(context)) {
            return;
        }
        Intent i = new Intent(context, HomeActivity_.class);
        // NEW_TASK is required when the context is not an activity; CLEAR_TOP finishes the
        // activities above an existing home instance instead of stacking a new one.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * 打印调用堆栈
     */
    public static String getCallStack() {
        // A new Throwable captures the current thread's stack; its first frame is getCallStack
        // itself.
        return Arrays.toString(new Throwable().getStackTrace());
    }

    public static void sendIndent(String action) {
        // Overloads without a context use the application context from SysApplication.
        sendIndent(SysApplication.getInstance().getApplicationContext(), action);
    }

    public static void sendIndent(Context ctx, String action) {
        Intent i = new Intent();
        i.setAction(action);
        sendBroadcast(ctx, i);
    }

    public static void sendIndent(String action, String key, Serializable value) {
        sendIndent(SysApplication.getInstance().getApplicationContext(), action, key, value);
    }

    public static void sendIndent(String action, String key, Bundle value) {
        Intent i = new Intent();
        i.setAction(action);
        i.putExtra(key, value);
        // This overload passes the SysApplication instance itself as the context.
        sendBroadcast(SysApplication.getInstance(), i);
    }

    public static void sendIndent(Context ctx, String action, String key, Serializable value) {
        Intent i = new Intent();
        i.setAction(action);
        i.putExtra(key, value);
        sendBroadcast(ctx, i);
    }

    private static void sendBroadcast(Context ctx, Intent intent) {
        // Every sendIndent overload ends here, so broadcast dispatch can be changed in one place.
        ctx.sendBroadcast(intent);
    }

    /**
     * @param context 当前上下文
     * @param resId   获取指定资源
     * @return 资源对应的Drawable
     */
    public static BitmapDrawable getBitmapDrawable(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and keeps no alpha, so
        // transparent resources lose their transparency.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        try {
            // The stream is closed only after decodeStream has read it; a close failure is logged
            // and the decoded bitmap is still returned.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * 删除内容开头的空格
     * @param text st
     * @return st
     */
    public static String deleteFirstEmpty(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        // Only the space character is skipped, not tabs or other whitespace; "  ab " becomes "ab
        // ", and all-space input leaves i at the length and returns "".
        int i = 0;
        for (; i < text.length(); i++) {
            if (text.charAt(i) != ' ') {
                break;
            }
        }
        return text.substring(i);
    }

    public static String deleteEndEmpty(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        // i counts down to the first non-space from the end; "  ab " becomes "  ab", and all-space
        // input reaches i = 0 and returns "".
        int i = text.length();
        for (; i > 0; i--) {
            if (text.charAt(i - 1) != ' ') {
                break;
            }
        }
        return text.substring(0, i);
    }


    /**
     * 隐藏软键盘
     *
     * @param activity activity
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Without a focused view that is attached to a window there is no token to hide the
        // keyboard from, so nothing is done.
        if (activity.getCurrentFocus() == null || activity.getCurrentFocus().getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly forced it to show.
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static int getSdkVersion() {
        try {
            // Build.VERSION.SDK is a string; if it cannot be parsed, the method falls back to 14.
            return Integer.parseInt(Build.VERSION.SDK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 14;
    }

}
