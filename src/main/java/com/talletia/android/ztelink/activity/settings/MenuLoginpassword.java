/*
 * Lets the user change the login password. As the user types, three fields drop any character
 * outside an allowed set. Tapping the right-hand menu calls checkInput, which checks the minimum
 * lengths and that the new and confirm values match, and shows inline messages under the fields.
 * Only when every check passes does it call DeviceManager.modifyLoginPassword, passing the new
 * password first and the current one second. The reply callback hides the messages, then either
 * closes the screen or reports that the current password is wrong.
 */
package com.talletia.android.ztelink.activity.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.reserved.manager.DeviceManager;

public class MenuLoginpassword extends AbstractActivity {

    /**
     * This is the minimum length for each of the three fields. It is also inserted into the
     * R.string.minlength message.
     */
    private static final int PASSWD_LEN_MIN = 4;

    /**
     * The pwdlong1, pwdinit1 and pwdlong2 messages are hidden whatever the result. Any
     * unsuccessful result is reported as a wrong current password.
     */
    private ZTECallback<Result> _callback = new ZTECallback<Result>() {

        @Override
        public void onSuccess(Result result) {
            findViewById(R.id.pwdlong1).setVisibility(View.GONE);
            findViewById(R.id.pwdinit1).setVisibility(View.GONE);
            findViewById(R.id.pwdlong2).setVisibility(View.GONE);

            if (result.isSuccess()) {
                MenuLoginpassword.this.finish();
            } else {
                UIUtils.showErrorMessage(R.string.current_password_error, MenuLoginpassword.this);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_loginpassword);
        // 隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        textFilter();
        setTitle(R.string.login_passwrd_login);

    }

    /**
     * Each field is looked up by id, so this must run after setContentView. It is called from
     * onCreate.
     */
    public void textFilter() {
        EditText passwordEdt = (EditText) findViewById(R.id.login_password);
        numFiler(passwordEdt);
        EditText newPasswordEdt = (EditText) findViewById(R.id.login_newpassword);
        numFiler(newPasswordEdt);
        EditText confirmPasswordEdt = (EditText) findViewById(R.id.login_confirm_password);
        numFiler(confirmPasswordEdt);
    }

    /**
     * The filter admits letters, digits and the symbols listed in isValidPasswdChar, not only
     * digits.
     */
    public void numFiler(EditText edittext) {

        edittext.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                try {
                    String str = s.toString();
                    // Every character is looked at, so text typed or pasted anywhere in the field
                    // is checked. An empty field has nothing to check.
                    for (int i = str.length() - 1; i >= 0; i--) {
                        // Editing the Editable here calls afterTextChanged again, which may shorten
                        // it, so the current content is read rather than str.
                        if (i < s.length() && !isValidPasswdChar(s.charAt(i))) {
                            // The loop walks from the end towards the start, so a deletion never
                            // shifts the characters still to be checked. For example, in "ab&c",
                            // index 3 'c' is kept and index 2 '&' is removed, leaving "abc".
                            s.delete(i, i + 1);
                        }
                    }

                } catch (Exception e) {
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    private boolean isValidPasswdChar(char ch) {
        // Characters such as space, quotes, '&', parentheses and '/' are not in this set, so the
        // text watcher removes them.
        String validchars = "!#$%*+,-.:=?@[]^_{}~|" + "1234567890"
            + "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

        return (validchars.indexOf(ch) == -1) ? false : true;
    }

    @Override
    protected int getAddMenu() {
        return 1;
    }

    @Override
    protected void doOnClickRightMenu() {
        // The menu tap goes straight to the save path, which validates the input before sending
        // anything.
        saveClickHandler();
    }

    public void saveClickHandler() {

        // 当前的密码
        EditText passwordEdt = (EditText) findViewById(R.id.login_password);
        String password = passwordEdt.getText().toString();

        // 新的密码
        EditText newPasswordEdt = (EditText) findViewById(R.id.login_newpassword);
        String newPassword = newPasswordEdt.getText().toString();

        // 确认新密码
        EditText confirmPasswordEdt = (EditText) findViewById(R.id.login_confirm_password);
        confirmPasswordEdt.getText().toString();

        // The current and new passwords are read before validation, but the request is sent only
        // if checkInput returns true.
        if (checkInput()) {
            DeviceManager.getInstance().modifyLoginPassword(newPassword, password, _callback);
        }
    }

    /**
     * All three checks always run, even after one fails, so every field's message is shown or
     * hidden in a single pass.
     */
    private boolean checkInput() {
        boolean isCheckPass = true;

        EditText passwordEdt = (EditText) findViewById(R.id.login_password);
        String password = passwordEdt.getText().toString();

        EditText newPasswordEdt = (EditText) findViewById(R.id.login_newpassword);
        String newPassword = newPasswordEdt.getText().toString();

        EditText confirmPasswordEdt = (EditText) findViewById(R.id.login_confirm_password);
        String confirmPassword = confirmPasswordEdt.getText().toString();

        // A current password that is too short shows both pwdlong1 and pwdinit1. For example,
        // "abc" (length 3, below 4) fails here.
        if (password.length() < PASSWD_LEN_MIN) {
            TextView pwdlong1 = (TextView) findViewById(R.id.pwdlong1);
            pwdlong1.setText(getString(R.string.minlength, PASSWD_LEN_MIN));
            findViewById(R.id.pwdlong1).setVisibility(View.VISIBLE);
            findViewById(R.id.pwdinit1).setVisibility(View.VISIBLE);

            isCheckPass = false;
        } else {
            findViewById(R.id.pwdlong1).setVisibility(View.GONE);
            findViewById(R.id.pwdinit1).setVisibility(View.GONE);
        }

        if (newPassword.length() < PASSWD_LEN_MIN) {
            TextView pwdlong2 = (TextView) findViewById(R.id.pwdlong2);
            pwdlong2.setText(getString(R.string.minlength, PASSWD_LEN_MIN));
            findViewById(R.id.pwdlong2).setVisibility(View.VISIBLE);
            isCheckPass = false;
        } else {
            findViewById(R.id.pwdlong2).setVisibility(View.GONE);
        }

        // Length is checked before the match, so a short confirm value shows the length message
        // rather than the mismatch. With new "abcd" and confirm "abce", both lengths pass and
        // password_not_same is shown.
        if (confirmPassword.length() < PASSWD_LEN_MIN) {
            TextView pwdlong3 = (TextView) findViewById(R.id.pwdlong3);
            pwdlong3.setText(getString(R.string.minlength, PASSWD_LEN_MIN));
            findViewById(R.id.pwdlong3).setVisibility(View.VISIBLE);
            isCheckPass = false;
        } else if (!newPassword.equals(confirmPassword)) {
            TextView pwdlong3 = (TextView) findViewById(R.id.pwdlong3);
            pwdlong3.setText(R.string.password_not_same);
            findViewById(R.id.pwdlong3).setVisibility(View.VISIBLE);
            isCheckPass = false;
        } else {
            findViewById(R.id.pwdlong3).setVisibility(View.GONE);
        }

        return isCheckPass;
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }
}
