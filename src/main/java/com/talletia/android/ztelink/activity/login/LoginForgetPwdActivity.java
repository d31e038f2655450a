/*
 * Shows the reset-password screen by inflating the forget-password layout and setting its title;
 * all other behavior comes from AbstractActivity.
 */
package com.talletia.android.ztelink.activity.login;

import android.os.Bundle;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;

/**
 * Title: LoginForgetPwdActivity<br>
 * Description: 忘记密码页面<br>
 */
public class LoginForgetPwdActivity extends AbstractActivity
{
    
    /*
     * (non-Javadoc)
     * 
     * @see com.talletia.android.ztelink.activity.AbstractActivity#onCreate(android.os .Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is set only after super.onCreate, so the base class setup has already run.
        this.setContentView(R.layout.login_forget_psw);
        setTitle(R.string.reset_pass);
    }
}
