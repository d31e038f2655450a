/*
 * Sends one USSD code, received as the intent action, to the modem through UssdManager, shows the
 * network's reply and lets the user answer or end the session. Each network call clears
 * enableInput right after it is issued, and its callback normally sets the flag again, so taps
 * made while a request is pending are ignored; failure code 15 leaves it cleared. On the first
 * resume a successful cancel triggers the single send. onPause and the cancel button cancel with
 * isSend false, which closes the screen on success. isFront limits error toasts to the time the
 * screen is in the foreground.
 */
package com.talletia.android.ztelink.activity.ussd;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.pin.PinPukUnlockHandler;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.device.data.ModemStatusCode;
import com.talletia.ztelink.bean.ussd.UssdDataInfo;
import com.talletia.ztelink.reserved.manager.UssdManager;
import com.talletia.ztelink.reserved.utils.SDKLog;

/**
 * 自动拨号
 */
public class UssdAutoDialActivity extends AbstractActivity
{
    /** 日志标签 */
    private static final String DIAL_TAG = "UssdAutoDial";

    /** USSD代码 */
    private String ussdCode;

    /** 发送 */
    private EditText sendInput;

    /** 回复内容 */
    private TextView replyContent;

    /** 输入区域 */
    private View replyLayout;

    /** 回复提示 */
    private View replyHint;

    /** 回复 */
    private EditText replyInput;

    /** 是否前台运行 */
    private boolean isFront;

    /** 是否可输入 */
    private boolean enableInput;

    /**
     * Views must be bound here, before onResume starts the first cancel, because every callback
     * writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ussd_auto_dial);
        setTitle(R.string.ussd);

        sendInput = (EditText)findViewById(R.id.ussd_input_code);
        replyContent = (TextView)findViewById(R.id.ussd_content);
        replyInput = (EditText)findViewById(R.id.ussd_input_reply);
        replyLayout = findViewById(R.id.ussd_linear_reply);
        replyHint = findViewById(R.id.ussd_hint_reply);

        // USSD代码通过Intent的Action传入
        ussdCode = getIntent().getAction();
        // This field only displays the code. sendToNet sends ussdCode once, never this field's
        // text.
        sendInput.setText(ussdCode);
        SDKLog.d(DIAL_TAG, "onCreate, ussdCode: " + ussdCode);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SDKLog.d(DIAL_TAG, "onResume");
        // Set before the cancel below so that a failure reported by that cancel can still show a
        // toast.
        isFront = true;

        // Cancels any open session first. Only when that cancel succeeds does the callback clear
        // the views and call sendToNet, on the first resume only: a later resume (the cancel on
        // pause failed) finishes the screen instead of sending the code again.
        cancelUssdInput(ussdCode != null);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        SDKLog.d(DIAL_TAG, "onPause");
        isFront = false;

        // Passing false means a successful cancel also finishes the activity; since isFront is
        // already false, a failure here is only logged.
        cancelUssdInput(false);
    }

    /**
     * Takes no View, so it is reached from the cancel callback in cancelUssdInput, which sets
     * enableInput to true just before calling it.
     */
    public void sendToNet()
    {
        if (!enableInput)
        {
            SDKLog.d(DIAL_TAG, "send, disable input");
            return;
        }

        // If the modem is not ready, ussdCode is left as is and enableInput stays true, so the
        // next onResume cancels with isSend true and tries the send again.
        if (isModemReady())
        {
            SdkCallback<UssdDataInfo> callback = new SdkCallback<UssdDataInfo>()
            {
                @Override
                public void onSuccess(UssdDataInfo dataInfo)
                {
                    SDKLog.d(DIAL_TAG, "send, data: " + dataInfo);
                    replyContent.setText(dataInfo.getData());
                    // The answer field and its hint appear only when the network's reply accepts
                    // an answer; otherwise both are hidden.
                    replyLayout.setVisibility(dataInfo.getEnabled() ? View.VISIBLE : View.GONE);
                    replyHint.setVisibility(dataInfo.getEnabled() ? View.VISIBLE : View.GONE);
                    enableInput = true;
                }

                @Override
                public void onFailure(int error)
                {
                    showUssdError(error);

                    // Code 15 is shown as "Operating" and leaves enableInput false, so the buttons
                    // stay inert until a later cancel from onPause or onResume succeeds.
                    if (error != 15)
                    {
                        enableInput = true;
                    }
                }
            };

            SDKLog.d(DIAL_TAG, "*****start send*****");
            UssdManager.getInstance().sendUssdNumber(ussdCode, callback);
            // Cleared at once, not in the callback, so even a failed send is never retried by a
            // later resume.
            ussdCode = null;
            enableInput = false;
        }
        else
        {
            showSimStatus();
        }
    }

    /**
     * Layout click handler that sends the current text of the answer field as a reply in the open
     * session.
     */
    public void replyToNet(View view)
    {
        if (!enableInput)
        {
            SDKLog.d(DIAL_TAG, "reply, disable input");
            return;
        }

        if (isModemReady())
        {
            SdkCallback<UssdDataInfo> callback = new SdkCallback<UssdDataInfo>()
            {
                @Override
                public void onSuccess(UssdDataInfo dataInfo)
                {
                    SDKLog.d(DIAL_TAG, "reply, data: " + dataInfo);
                    replyContent.setText(dataInfo.getData());
                    replyLayout.setVisibility(dataInfo.getEnabled() ? View.VISIBLE : View.GONE);
                    replyHint.setVisibility(dataInfo.getEnabled() ? View.VISIBLE : View.GONE);
                    // The answer field is emptied only after the network accepted it, or on a
                    // failure other than 15, so a reply refused with 15 keeps its text.
                    replyInput.setText("");
                    enableInput = true;
                }

                @Override
                public void onFailure(int error)
                {
                    showUssdError(error);

                    if (error != 15)
                    {
                        replyInput.setText("");
                        enableInput = true;
                    }
                }
            };

            SDKLog.d(DIAL_TAG, "*****start reply*****");
            UssdManager.getInstance().replyUssdNumber(replyInput.getText().toString(), callback);
            enableInput = false;
        }
        else
        {
            showSimStatus();
        }
    }

    /**
     * Routes through cancelUssdInput with false, so a successful cancel closes the screen; while a
     * request is pending the tap is dropped.
     */
    public void cancelToNet(View view)
    {
        if (!enableInput)
        {
            SDKLog.d(DIAL_TAG, "cancel, disable input");
            return;
        }

        cancelUssdInput(false);
    }

    /**
     * isSend picks what follows a successful cancel: true sends ussdCode via sendToNet, false
     * finishes the activity. A result whose isSuccess is false leaves the views untouched and
     * enableInput cleared.
     */
    private void cancelUssdInput(final boolean isSend)
    {
        SdkCallback<Result> callback = new SdkCallback<Result>()
        {
            @Override
            public void onSuccess(Result result)
            {
                SDKLog.d(DIAL_TAG, "cancel, result: " + result.isSuccess());

                if (result.isSuccess())
                {
                    replyContent.setText("");
                    replyInput.setText("");
                    replyLayout.setVisibility(View.GONE);
                    replyHint.setVisibility(View.GONE);
                    // The flag must be true before sendToNet runs, because sendToNet returns at
                    // once when it is false.
                    enableInput = true;
                    
                    if (isSend)
                    {
                        sendToNet();
                    }
                    else
                    {
                        SDKLog.d(DIAL_TAG, "finish");
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int error)
            {
                showUssdError(error);

                if (error != 15)
                {
                    enableInput = true;
                }
            }
        };

        SDKLog.d(DIAL_TAG, "*****start cancel*****");
        UssdManager.getInstance().cancelUssdNumber(callback);
        enableInput = false;
    }

    /**
     * modem是否初始化完成
     */
    private boolean isModemReady()
    {
        // Reads the cached device status from HomeBiz; only modem_init_complete counts as ready,
        // and every other state leads callers to showSimStatus.
        ModemStatusCode modemState = HomeBiz.getInstance().getCurrStatus().getDeviceInfo().getModemState();
        SDKLog.d(DIAL_TAG, "modem state: " + modemState);
        return ModemStatusCode.modem_init_complete == modemState;
    }

    /**
     * USSD响应错误
     * 
     * @attention 在{@link #onPause}后Toast消息不显示，不弹框
     */
    private void showUssdError(int error)
    {
        SDKLog.d(DIAL_TAG, "show error: " + error + ", isFront: " + isFront);

        if (!isFront)
        {
            return;
        }

        // -900 uses a string resource, 1, 4 and 15 use fixed English text, and any other code is
        // shown as its number, e.g. 7 gives "Error: 7".
        switch (error)
        {
            case -900:
                Toast.makeText(this, R.string.error_ussd_retry, Toast.LENGTH_SHORT).show();
                break;

            case 1:
                Toast.makeText(this, "No network service", Toast.LENGTH_SHORT).show();
                break;

            case 4:
                Toast.makeText(this, "Network timeout", Toast.LENGTH_SHORT).show();
                break;

            case 15:
                Toast.makeText(this, "Operating", Toast.LENGTH_SHORT).show();
                break;

            default:
                Toast.makeText(this, "Error: " + error, Toast.LENGTH_SHORT).show();
                break;
        }
    }
    
    /**
     * 显示SIM卡状态
     */
    private void showSimStatus()
    {
        // Delegates to the inherited PIN/PUK status check instead of sending when the modem is not
        // ready.
        checkPinPukStatus(new PinPukUnlockHandler(null));
    }

    @Override
    public boolean isNeedLogin()
    {
        return true;
    }
}
