/*
 * Password login dialog for the device: it checks the entered password length, calls
 * DeviceManager.login and reacts to the result code, and reports cancel or back to the caller's
 * callback as failure -3. The device's login status is polled once a second through a
 * single-thread scheduler that hops to the UI thread, and each answer becomes a Message for
 * LoginHandler, which updates the error text and re-enables the login button. A broadcast receiver
 * registered in show and unregistered in dismiss closes the dialog and notifies the callback once
 * the device reports a logged-in state. show must therefore come before dismiss, and onCreate must
 * have run init before any handler touches the views.
 */
package com.talletia.android.ztelink.component;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.login.LoginForgetPwdActivity;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.ztelink.bean.device.LoginResult;
import com.talletia.ztelink.bean.device.LoginStatusInfo;
import com.talletia.ztelink.reserved.manager.DeviceManager;

import java.lang.ref.WeakReference;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * login dialog
 */
public class LoginDialog extends Dialog {
    /**
     * Message codes for LoginHandler; CAN_LOGIN stops the polling, CAN_NOT_LOGIN shows the lockout
     * text, the other two show password warnings.
     */
    private static final int CAN_NOT_LOGIN = 0;         //不能登陆
    private static final int CAN_LOGIN = 1;             //可以登陆
    private static final int PWD_LENGTH_ERROR = 2;      //提示密码长度最小4位
    private static final int PWD_ERROR = 3;             //提示密码错误，剩余次数

    private AbstractActivity _activity;
    private EditText _editPwd;
    private CheckBox _savePWD;
    private TextView _pwdError;

    private Handler _uIHandler;
    /**
     * Status poller; replaced on each refreshError and shut down on cancel, back, stop and the
     * first CAN_LOGIN.
     */
    private ScheduledExecutorService _timer;
    private Button _loginBtn;
    private Button _but_cancel;
    private BroadcastReceiver _receiver;

    /**
     * Caller's login callback, set through changeCallback and cleared after the receiver reports
     * one success.
     */
    private ZTECallback<LoginResult> _callback;
    private LinearLayout _remember_psw;

    public LoginDialog(AbstractActivity activity) {
        super(activity);
        _activity = activity;
    }

    public void changeCallback(ZTECallback<LoginResult> callback) {
        this._callback = callback;
    }

    /**
     * initial，only call once
     */
    protected void onCreate(Bundle savedInstanceState) {
        // Dialog.onCreate runs on the first show only, so init and the first polling start happen
        // then.
        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.login_dialog);

        init();
    }

    /**
     * dismiss dialog
     */
    @Override
    public void dismiss() {
        // Removes the receiver that show registered, so dismiss expects a prior show; the login
        // button is then re-enabled so a reopened dialog starts clickable.
        this.getContext().unregisterReceiver(_receiver);
        //open login button
        setLoginEnable(true);
        super.dismiss();
    }

    @Override
    public void show() {
        // Registration happens on every show and is paired with the unregister in dismiss.
        initBroadcastReceiver();
        super.show();
        // Runs after super.show, which calls onCreate the first time, so the views refreshView
        // touches already exist.
        refreshView();
    }

    /**
     * refresh Dialog
     */
    private void refreshView() {

        refreshWords();

        //password edit text
        String pwd = ApplicationConfiguration.get_devicePassword();
        // Refills the field from the stored password on every open, replacing anything typed
        // earlier.
        _editPwd.setText(pwd);
        // Cursor goes to the end; the remember box is then ticked only when a stored password
        // exists.
        _editPwd.setSelection(_editPwd.length());

        //remeber password
        _savePWD.setChecked(!pwd.isEmpty());

        //prompt,hide
        _pwdError.setVisibility(View.GONE);

        //refresh status
        getErrorInfo(true);

    }

    /**
     * keyback
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //需要把定时器都取消
        if(_timer != null){
            // Back is treated like cancel: polling stops and the caller receives -3.
            _timer.shutdown();
        }
        if (_callback != null) {
            _callback.onFailure(-3);
        }
    }

    private void setDialogSize() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.layout_loginDialog_rootlayout);
        Point size = _activity.getScreenSize();
        ViewGroup.LayoutParams rp = ll.getLayoutParams();
        // The dialog takes 90% of the screen width; e.g. a 1080-pixel-wide screen gives 972.
        rp.width = (int) (size.x * 0.9);
        ll.setLayoutParams(rp);
    }

    /**
     * initialization
     */
    public void init() {

        //set size
        setDialogSize();

        //find component and configure
        initComponent();

        //initialiation handler
        initHandler();

        //refresh status
        refreshError();
    }

    public void initComponent() {
        //password
        _editPwd = (EditText) findViewById(R.id.edit_pwd);
        //remember password
        _savePWD = (CheckBox) findViewById(R.id.check_savepwd);
        //error prompt,hidden
        _pwdError = (TextView) findViewById(R.id.text_error);

        // Same prefill as refreshView, but here the box is only ticked, never cleared.
        String pwd = ApplicationConfiguration.get_devicePassword();
        if (!pwd.equals("")) {
            _editPwd.setText(pwd);
            _editPwd.setSelection(_editPwd.length());
            _savePWD.setChecked(true);
        }

        //cancel button
        _but_cancel = (Button) findViewById(R.id.but_cancel);
        _but_cancel.setOnClickListener(new CancelClickListener());

        //login button
        _loginBtn = (Button) findViewById(R.id.but_login);
        _loginBtn.setOnClickListener(new LoginClickListener());

        //remember password button
        _remember_psw = (LinearLayout) findViewById(R.id.layout_check_saved);
        // Clicking the row toggles the checkbox, so the whole row acts as its label.
        _remember_psw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _savePWD.setChecked(!_savePWD.isChecked());
            }
        });

        //init forget pwd button
        initForgetPassword();
    }

    //fogert password
    private void initForgetPassword(){
        //Forget password
        SpannableString spanString = new SpannableString(_activity.getResources().getString(R.string.forget_pass));
        // Tapping opens the forget-password screen and closes this dialog, which also unregisters
        // the receiver.
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(_activity, LoginForgetPwdActivity.class);
                _activity.startActivity(intent);
                dismiss();
            }
        };
        // The span covers the whole string, from index 0 to its length.
        spanString.setSpan(clickSpan, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.tv_forget_password)).setText(spanString);
        ((TextView) findViewById(R.id.tv_forget_password)).setMovementMethod(LinkMovementMethod.getInstance());
    }
    public void initHandler() {
        // Created in onCreate, so it is bound to the main looper; it holds the dialog through a
        // WeakReference.
        _uIHandler = new LoginHandler(this);
    }

    /**
     * refresh controls
     */
    public void refreshWords() {
        //title
        ((TextView) findViewById(R.id.alertTitle)).setText(_activity.getResources().getString(R.string.login));
        //input password
        ((DelEditText) findViewById(R.id.edit_pwd)).setHint(_activity.getResources().getString(R.string.login_passwrd_login));
        //warning
        ((TextView) findViewById(R.id.login_note)).setText(_activity.getResources().getString(R.string.login_note));
        //remember password
        ((TextView) findViewById(R.id.login_checkbox_pwd)).setText(_activity.getResources().getString(R.string.login_checkbox_pwd));
        //cancel button
        ((Button) findViewById(R.id.but_cancel)).setText(_activity.getResources().getString(R.string.cancel));
        //login button
        ((Button) findViewById(R.id.but_login)).setText(_activity.getResources().getString(R.string.login));

        //Forget password
        initForgetPassword();
    }

    public void refreshError() {
        Log.v("LoginDialog", "refreshError");
        // Each call shuts down the previous executor and replaces _timer with a new one.
        if (_timer != null) {
            // Shutdown stops further runs of the old task, so old and new pollers do not both keep
            // scheduling.
            _timer.shutdown();
        }
        _timer = Executors.newSingleThreadScheduledExecutor();
        // Starts at once, then repeats 1000 ms after each run ends; the task only posts to the UI
        // thread, where the status request is made.
        _timer.scheduleWithFixedDelay(new TimerTask() {
            @Override
            public void run() {
                // Each tick builds a new StatusCheckRunnable, which requests the login status and
                // turns the answer into a handler message.
                _activity.runOnUiThread(new StatusCheckRunnable(LoginDialog.this));
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    public void getErrorInfo(final boolean hidePwdError){
        ZTECallback<LoginStatusInfo> callback = new ZTECallback<LoginStatusInfo>() {
            @Override
            public void onSuccess(LoginStatusInfo loginStatusInfo) {
                // With attempts left, PWD_ERROR carries the count and hidePwdError decides whether
                // it is shown; with none left, polling restarts so the lockout countdown appears.
                if (loginStatusInfo.getLeftLoginTimes() > 0) {
                    //remain times
                    Message message = new Message();
                    message.what = PWD_ERROR;
                    message.getData().putInt("loginLeftCount", loginStatusInfo.getLeftLoginTimes());
                    message.getData().putBoolean("hidePwdError", hidePwdError);
                    _uIHandler.sendMessage(message);
                }else{
                    //刷新状态
                    refreshError();
                }
            }

        };
        DeviceManager.getInstance().getLoginStatus(callback);
    }

    /**
     * 状态检查
     */
    private class StatusCheckRunnable implements Runnable {
        private WeakReference<LoginDialog> mDialog;

        public StatusCheckRunnable(LoginDialog dialog) {
            mDialog = new WeakReference<LoginDialog>(dialog);
        }

        /**
         * get login status
         */
        public void run() {
            final LoginDialog dialog = mDialog.get();
            // A collected dialog means there is nothing to update, so the tick does nothing.
            if (dialog == null) {
                return;
            }
            ZTECallback<LoginStatusInfo> callback = new ZTECallback<LoginStatusInfo>(){
                @Override
                public void onSuccess(LoginStatusInfo loginStatusInfo) {

                    String error = null;
                    int lockTime = loginStatusInfo.getLeftLockedTime();
                    int leftTimes = loginStatusInfo.getLeftLoginTimes();
                    // Locked only when no attempts remain and lock time is still positive; a
                    // lockTime of 125 seconds is formatted as 2 minutes and 5 seconds.
                    if (leftTimes <= 0 && lockTime > 0) {
                        //remain time（login locked）
                        error = _activity.getResources().getString(R.string.password_error_five_times, lockTime / 60, lockTime % 60);
                        Message message = new Message();
                        message.what = CAN_NOT_LOGIN;
                        message.getData().putString("lockedTime", error);
                        _uIHandler.sendMessage(message);

                    }else{
                        Message message = new Message();
                        message.what = CAN_LOGIN;
                        // Any other status counts as loginable, and the handler then stops
                        // polling.
                        _uIHandler.sendMessage(message);
                    }
				}

				@Override
				public void onFailure(int errorCode) {
					super.onFailure(errorCode);
					// A failed status request only logs; polling keeps running.
					Log.v("LoginDialog", "get opMode error");
				}
            };
            DeviceManager.getInstance().getLoginStatus(callback);
        }
    }

    private static class LoginHandler extends Handler {
        private WeakReference<LoginDialog> mDialog;

        public LoginHandler(LoginDialog dialog) {
            mDialog = new WeakReference<LoginDialog>(dialog);
        }

        /**
         * 错误提示
         */
        public void handleMessage(Message msg) {
            final LoginDialog dialog = mDialog.get();
            if (dialog == null) {
                return;
            }

            super.handleMessage(msg);
            Log.v("LoginDialog", "handleMessage id:" + msg.what);
            if (msg.what == CAN_LOGIN) {
                //登录
                if (dialog.checkCanSetErrorGone()) {
                    //可以登录
                    dialog._pwdError.setVisibility(View.GONE);
                }
                // checkCanSetErrorGone keeps a length warning visible; the first CAN_LOGIN then
                // ends polling, so a later lock is seen only through getErrorInfo.
                dialog._timer.shutdown();
            } else if (msg.what == CAN_NOT_LOGIN) {
                //获取登录信息
                String error = msg.getData().getString("lockedTime");
                //不能登录
                dialog._pwdError.setText(error);
                dialog._pwdError.setVisibility(View.VISIBLE);
            } else if (msg.what == PWD_LENGTH_ERROR) {
                //密码长度最少4
                String error = dialog._activity.getResources().getString(R.string.login_password_length_check);
                dialog._pwdError.setVisibility(View.VISIBLE);
                dialog._pwdError.setText(error);
            } else if (msg.what == PWD_ERROR) {
                int loginLeftCount = msg.getData().getInt("loginLeftCount");
                //密码错误
                boolean hidePwdError = msg.getData().getBoolean("hidePwdError", false);
                String error = dialog._activity.getResources().getString(R.string.password_error_left, loginLeftCount);

                // hidePwdError is true on open from refreshView and false after a wrong password,
                // so the count is shown only after a failed attempt.
                if (!hidePwdError) {
                    dialog._pwdError.setVisibility(View.VISIBLE);
                    dialog._pwdError.setText(error);
                } else {
                    dialog._pwdError.setVisibility(View.GONE);
                }
            }
            //打开按钮
            dialog.setLoginEnable(true);
        }
    }

    class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //cancel button
            //cancel dialog
            if (_timer != null) {
                // Stopping the poller before dismiss keeps ticks from posting status checks for a
                // closed dialog.
                _timer.shutdown();
                Log.v("LoginDialog", "_timer.cancel();");
            }
            if (_callback != null) {
                // Same -3 code as the back key, so callers see both as a cancel.
                _callback.onFailure(-3);
            }
            dismiss();
        }

    }

    /**
     * Login
     */
    class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            //close login
            setLoginEnable(false);

            final String password = _editPwd.getText().toString();
            //at least 4 digits
            if (4 > password.length()) {
                // A password shorter than 4 characters goes through the handler, which shows the
                // warning and re-enables the button; e.g. "abc" is rejected and "abcd" is sent.
                Message message = new Message();
                message.what = PWD_LENGTH_ERROR;
                _uIHandler.sendMessage(message);
                return;
            }
            ZTECallback<LoginResult> loginCallback = new ZTECallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult data) {
                    Log.v("LoginDialog", "onSuccess,data.getResult():" + data.getResult());
                    switch (data.getResult()) {
                        // Success saves or forgets the password per the checkbox, then refreshes
                        // HomeBiz and sends the service timer intent; the dialog is closed by
                        // doReceiver, not here.
                        case 0:
                            //login success
                            onLoginSuccess();
                            break;
                        // Result 1 takes no action here, so the button stays disabled.
                        case 1:
                            break;
                        case 3:
                            //wrong password
                            ApplicationConfiguration.remove_devicePassword();

                            // After a wrong password the stored password is cleared, then
                            // remaining attempts are shown or polling restarts to show the
                            // lockout.
                            getErrorInfo(false);
                            break;
                        case 5:
                            //LCD open error
                            Toast.makeText(_activity, _activity.getResources().getString(R.string.lcd_open_error), Toast.LENGTH_SHORT).show();
                            // Only this branch and the failure path re-enable the button directly
                            // after a server answer.
                            setLoginEnable(true);
                            break;
                        // Any other code reuses onFailure, showing the network toast and
                        // re-enabling the button.
                        default:
                            //failed
                            onFailure(-1000);

                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    //network exception
                    Log.v("LoginDialog", "Login:get network error");
                    Toast.makeText(_activity, _activity.getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    setLoginEnable(true);
                }
            };

            DeviceManager.getInstance().login(password, loginCallback);
        }
    }

    /**
     * disable login event
     */
    private void setLoginEnable(Boolean f) {
        // Uses clickability rather than enabled state; the text colour is the visible cue.
        _loginBtn.setClickable(f);
        if (f) {
            _loginBtn.setTextColor(_activity.getResources().getColor(R.color.dialog_confirm));
        }else{
            _loginBtn.setTextColor(_activity.getResources().getColor(R.color.gray));
        }
    }

    /**
     * Returns true unless the error text equals the password-length warning, compared
     * case-insensitively against the current resource string.
     */
    private boolean checkCanSetErrorGone() {
        boolean ret = true;
        String error = _pwdError.getText().toString();
        String error_times = _activity.getResources().getString(R.string.login_password_length_check);
        if (error.equalsIgnoreCase(error_times)) {
            ret = false;
        }
        return ret;
    }

    /**
     * login successfully
     */
    private void onLoginSuccess() {
        // The password is saved or removed before the refresh so the stored value matches the
        // successful login.
        doSavePassword();
        refreshData();
    }

    /**
     * record password
     */
    private void doSavePassword() {
        boolean ret = _savePWD.isChecked();
        if (ret) {
            String password = _editPwd.getText().toString();
            ApplicationConfiguration.set_devicePassword(password);
        } else {
            ApplicationConfiguration.remove_devicePassword();
        }
    }

    /**
     * refresh page
     */
    private void refreshData() {
        HomeBiz.getInstance().setLoginSsidInfo();
        SystemUtils.sendIndent("ACT Service OnTimer Task");
    }


    private void initBroadcastReceiver() {
        if (this.getContext() != null) {
            if (_receiver == null) {
                // Created once and reused across shows; only the registration repeats.
                _receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        doReceiver(context, intent);
                    }
                };
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction("HomeBiz Polling State");

            // From API 26 the flagged overload marks the receiver not exported, so other apps
            // cannot deliver this action.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                this.getContext().registerReceiver(_receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }
            else
            {
                this.getContext().registerReceiver(_receiver, filter);
            }
        }
    }


    private void doReceiver(Context context, Intent intent) {
        // Runs on every polling broadcast; it acts only when the current device info reports a
        // login.
        if (HomeBiz.getInstance().getCurrStatus().getDeviceInfo().isLogined()) {
            //login successful
            if (_callback != null) {
                //notify success
                _callback.operateSuccess(new LoginResult(0));
                // Cleared so success is reported once and a later back or cancel does not send -3
                // to the same callback.
                _callback = null;
            }
            // The isShowing check keeps dismiss, and its unregister, from running twice.
            if (isShowing()) {
                dismiss();
            }
        }
    }

    @Override
    protected void onStop() {
        // Polling stops with the dialog; later only refreshError, reached through getErrorInfo,
        // restarts it.
        if (_timer != null) {
            _timer.shutdown();
        }
        super.onStop();
    }
}
