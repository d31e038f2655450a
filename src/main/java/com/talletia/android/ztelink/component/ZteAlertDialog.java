/*
 * Every public show method funnels into create, which inflates the shared layout and sets the
 * message, the title and any extra content view. confirm then adds two buttons and routes BACK to
 * the cancel listener. warning adds one button and can block BACK. singleChoice puts a list in the
 * content area. showLogoutDialog and showExitDialog are confirm dialogs whose confirm action logs
 * out or ends the process. An instance can also register for the logout broadcast; onStop always
 * unregisters it, so the receiver lives no longer than the shown dialog.
 */
package com.talletia.android.ztelink.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.business.HomeBizConstants;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.services.MonitorActionConstants;
import com.talletia.android.ztelink.services.MonitorService;
import com.talletia.android.ztelink.utils.MyNotifications;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.reserved.manager.DeviceManager;

/**
 * The app's alert dialog on its own layout (R.id.parentPanel holding R.id.dialog_message). Every
 * static form shows the dialog before returning it. The confirm action sits on BUTTON_NEGATIVE
 * and cancel on BUTTON_POSITIVE; callers that replace a button's listener rely on this order.
 */
public class ZteAlertDialog extends AlertDialog {
    /**
     * Non-null exactly while the receiver is registered with the dialog's context.
     */
    private BroadcastReceiver _logoutReceiver;

    /**
     * Protected, so instances come from the static builders below or from subclasses.
     */
    protected ZteAlertDialog(Context context) {
        super(context);
    }

    /**
     * Hides the soft keyboard that an input in the dismissed dialog left open over the activity.
     */
    public static class DialogDismissListener implements DialogInterface.OnDismissListener {
        private Context _context;
        private Window _window;

        public DialogDismissListener(Context context, Window window) {
            _context = context;
            _window = window;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The dialog's own window is gone by now, so the keyboard is hidden from the window
            // of the activity under it.
            Context c = _context;
            // Unwraps wrappers, such as a themed wrapper around an activity, until an Activity or
            // a plain context is reached.
            while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            // When no Activity is found, the dialog's own window is used instead.
            View view = (c instanceof Activity) ? ((Activity) c).getWindow().getDecorView() : _window.getDecorView();
            InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A dialog of a screen that needs login closes itself when the app logs out (kicked out or the
     * WiFi to the device lost), as that screen then returns home.
     */
    public void setParentActivityNeedLogin(boolean needLogin) {
        // The null check makes repeated calls with true register only one receiver.
        if (needLogin && _logoutReceiver == null) {
            _logoutReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    dismiss();
                }
            };
            IntentFilter filter = new IntentFilter(HomeBizConstants.ACT_HomeBiz_HAS_LOGOUT);
            // The overload taking flags marks the receiver as not exported, so it does not receive
            // broadcasts from other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getContext().registerReceiver(_logoutReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(_logoutReceiver, filter);
            }
        } else if (!needLogin && _logoutReceiver != null) {
            getContext().unregisterReceiver(_logoutReceiver);
            // Cleared so that a later call with true registers the receiver again.
            _logoutReceiver = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters once the dialog stops, so the receiver cannot outlive it.
        setParentActivityNeedLogin(false);
    }

    private static CharSequence text(Context context, int resId) {
        // resId 0 gives null, which create takes as "hide the message".
        return resId == 0 ? null : context.getText(resId);
    }

    /**
     * Builds an unshown dialog; title 0 gives the default title, a null msg hides the message.
     */
    private static ZteAlertDialog create(Context context, int title, CharSequence msg, View content) {
        ZteAlertDialog dialog = new ZteAlertDialog(context);
        View root = LayoutInflater.from(context).inflate(R.layout.zte_alert_dialog, null);
        TextView message = (TextView) root.findViewById(R.id.dialog_message);
        message.setText(msg);
        message.setVisibility(msg == null ? View.GONE : View.VISIBLE);
        if (content != null) {
            ((ViewGroup) root.findViewById(R.id.dialog_content)).addView(content);
        }
        dialog.setView(root);
        // Title 0 falls back to R.string.prompt.
        dialog.setTitle(title == 0 ? R.string.prompt : title);
        // A touch outside the dialog does not close it; BACK still cancels unless
        // setCancelable(false) is set later.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Confirm on BUTTON_NEGATIVE, cancel on BUTTON_POSITIVE. The cancel listener also runs when the
     * dialog is cancelled with BACK, so a caller's undo is never skipped.
     */
    private static ZteAlertDialog confirm(Context context, int title, CharSequence msg, View content,
            CharSequence okText, OnClickListener ok, final OnClickListener cancel) {
        final ZteAlertDialog dialog = create(context, title, msg, content);
        // A null okText gives R.string.confirm.
        dialog.setButton(BUTTON_NEGATIVE, okText != null ? okText : context.getText(R.string.confirm), ok);
        // A null cancel listener still leaves a working button, as an AlertDialog button dismisses
        // the dialog after its listener.
        dialog.setButton(BUTTON_POSITIVE, context.getText(R.string.cancel), cancel);
        if (cancel != null) {
            // A button tap dismisses without cancelling, so the cancel listener runs once, whether
            // the user taps the cancel button or presses BACK.
            dialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    // BUTTON_POSITIVE is passed so the caller sees the same value as a tap on the
                    // cancel button.
                    cancel.onClick(d, BUTTON_POSITIVE);
                }
            });
        }
        dialog.show();
        return dialog;
    }

    /**
     * One button; a dialog whose button has an action can only be left through that button.
     */
    private static ZteAlertDialog warning(Context context, int title, CharSequence msg, View content,
            int button, OnClickListener listener) {
        ZteAlertDialog dialog = create(context, title, msg, content);
        dialog.setButton(BUTTON_NEGATIVE, context.getText(button), listener);
        // With an action set, BACK is ignored; without one, BACK closes the dialog.
        dialog.setCancelable(listener == null);
        dialog.show();
        return dialog;
    }

    private static void singleChoice(Context context, int title, CharSequence[] options, int checked,
            View extra, final OnClickListener listener) {
        final ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<CharSequence>(context,
                android.R.layout.simple_list_item_single_choice, options));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setItemChecked(checked, true);
        // A null message hides the message view, and the list goes into R.id.dialog_content.
        final ZteAlertDialog dialog = create(context, title, null, list);
        if (extra != null) {
            ((ViewGroup) list.getParent()).addView(extra);
        }
        // A cancel button with no listener, which only dismisses.
        dialog.setButton(BUTTON_POSITIVE, context.getText(R.string.cancel), (OnClickListener) null);
        // The choice does not close the dialog: the listener dismisses it when it accepts the choice.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // which is the tapped position, not a button constant; the dialog is passed so the
                // listener can dismiss it.
                listener.onClick(dialog, position);
            }
        });
        dialog.show();
    }

    public static void showWarningDialog(Context context, int msg, OnClickListener listener) {
        // Title 0 gives the default title; the dialog is not returned.
        warning(context, 0, text(context, msg), null, R.string.ok, listener);
    }

    public static void showWarningDialog(Context context, String msg, OnClickListener listener) {
        warning(context, 0, msg, null, R.string.ok, listener);
    }

    public static AlertDialog showWarningDialog(Context context, int title, int msg, OnClickListener listener) {
        return warning(context, title, text(context, msg), null, R.string.ok, listener);
    }

    /**
     * Shows a content view in place of a message, with a caller-chosen button text.
     */
    public static AlertDialog showWarningDialog(Context context, int title, int button, View content,
            OnClickListener listener) {
        return warning(context, title, null, content, button, listener);
    }

    /**
     * No buttons: the caller must dismiss the returned dialog, though BACK still cancels it.
     */
    public static AlertDialog showCheckingDialog(Context context, int title, View content) {
        ZteAlertDialog dialog = create(context, title, null, content);
        dialog.show();
        return dialog;
    }

    /**
     * Same as a one-button warning with an OK button and a content view; with a listener, BACK
     * cannot close it.
     */
    public static AlertDialog showUpdatingDialog(Context context, int title, View content, OnClickListener listener) {
        return warning(context, title, null, content, R.string.ok, listener);
    }

    public static Dialog showDisconnectDialog(Context context, String msg, OnClickListener listener) {
        // Confirm reads "disconnect"; the cancel button only dismisses.
        return confirm(context, R.string.alert, msg, null, context.getText(R.string.disconnect), listener, null);
    }

    public static Dialog showDetailDialog(Context context, int title, String msg, OnClickListener listener) {
        // The confirm button reads R.string.zte_details, under a title chosen by the caller.
        return confirm(context, title, msg, null, context.getText(R.string.zte_details), listener, null);
    }

    public static AlertDialog showConfirmDialog(Context context, int msg, OnClickListener ok) {
        return confirm(context, 0, text(context, msg), null, null, ok, null);
    }

    public static AlertDialog showConfirmDialog(Context context, String msg, OnClickListener ok) {
        return confirm(context, 0, msg, null, null, ok, null);
    }

    public static AlertDialog showConfirmDialog(Context context, int msg, OnClickListener ok, OnClickListener cancel) {
        // Passing cancel here also makes BACK run it.
        return confirm(context, 0, text(context, msg), null, null, ok, cancel);
    }

    public static AlertDialog showConfirmDialog(Context context, String msg, OnClickListener ok,
            OnClickListener cancel) {
        return confirm(context, 0, msg, null, null, ok, cancel);
    }

    public static AlertDialog showConfirmDialog(Context context, int title, int msg, OnClickListener ok) {
        return confirm(context, title, text(context, msg), null, null, ok, null);
    }

    public static AlertDialog showConfirmDialog(Context context, int title, String msg, OnClickListener ok) {
        return confirm(context, title, msg, null, null, ok, null);
    }

    public static AlertDialog showConfirmDialog(Context context, int title, String msg, OnClickListener ok,
            OnClickListener cancel) {
        return confirm(context, title, msg, null, null, ok, cancel);
    }

    /**
     * okText is the confirm button's text.
     */
    public static AlertDialog showConfirmDialog(Context context, int title, String msg, String okText,
            OnClickListener ok) {
        return confirm(context, title, msg, null, okText, ok, null);
    }

    public static AlertDialog showConfirmDialog(Context context, int title, View content, OnClickListener ok) {
        return confirm(context, title, null, content, null, ok, null);
    }

    public static AlertDialog showConfirmDialog(Context context, int title, View content, OnClickListener ok,
            OnClickListener cancel) {
        return confirm(context, title, null, content, null, ok, cancel);
    }

    public static AlertDialog showConfirmDialog(Context context, int title, int msg, View content,
            OnClickListener ok, OnClickListener cancel) {
        // Message and content view shown together, the message above the content.
        return confirm(context, title, text(context, msg), content, null, ok, cancel);
    }

    public static void showSingleChoiceDialog(Context context, int title, int[] options, int checked,
            OnClickListener listener) {
        // Resource ids are resolved in showSingleChoiceDialogAdd, with no extra view.
        showSingleChoiceDialogAdd(context, title, options, checked, null, listener);
    }

    public static void showSingleChoiceDialog(Context context, int title, String[] options, int checked,
            OnClickListener listener) {
        // Strings go straight to the list, without resolving.
        singleChoice(context, title, options, checked, null, listener);
    }

    public static void showSingleChoiceDialogAdd(Context context, int title, int[] options, int checked,
            View extra, OnClickListener listener) {
        // Each resource id becomes its text, in the same order, so list positions match the array
        // indices.
        CharSequence[] texts = new CharSequence[options.length];
        for (int i = 0; i < options.length; i++) {
            texts[i] = context.getText(options[i]);
        }
        singleChoice(context, title, texts, checked, extra, listener);
    }

    /**
     * Logs the app out of the device. The poll that then finds the device logged out must not
     * report a kick-out, and a poll at once brings the home screen to the logged-out state. A
     * password saved with "save password" stays for the next login.
     */
    public static void showLogoutDialog(Context context) {
        showConfirmDialog(context, R.string.exit_login, context.getString(R.string.zte_logout_msg),
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Called before the logout request is sent, so the flag is already set
                        // when any later poll runs.
                        HomeBiz.getInstance().hasSentKickOutMsg();
                        DeviceManager.getInstance().logout(new ZTECallback<Result>() {
                            @Override
                            public void onSuccess(Result result) {
                                // Only onSuccess is overridden here, so the immediate poll is sent
                                // only after a successful logout.
                                SystemUtils.sendIndent(MonitorActionConstants.ACT_Service_OnTimer_Task);
                            }
                        });
                    }
                });
    }

    /**
     * Exits as declining the privacy policy does: the monitor service is stopped and the app's
     * notifications are cleared before the process ends.
     */
    public static void showExitDialog(final Context context) {
        showConfirmDialog(context, R.string.exit_app, context.getString(R.string.zte_exit_msg),
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The service is stopped and the notifications are cleared first, because
                        // nothing runs after System.exit.
                        context.stopService(new Intent(context, MonitorService.class));
                        MyNotifications.getInstance().handleNotifications(MyNotifications.NOTIFICATION_CANCEL_ALL, context, null);
                        System.exit(0);
                    }
                });
    }
}
