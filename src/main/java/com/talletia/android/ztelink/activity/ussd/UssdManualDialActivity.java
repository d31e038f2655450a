/*
 * Lets the user type any USSD code, send it through UssdManager, read the network's reply and
 * answer it. As on the auto-dial screen, each network call clears enableInput after it is issued
 * and its callback normally sets it again, with failure code 15 leaving it cleared. Here onResume
 * and onPause both only cancel the session, and a successful cancel resets the form instead of
 * closing the screen. The screen closes only from the cancel button when the code field is blank.
 * Answer controls are enabled or disabled rather than hidden.
 */
package com.talletia.android.ztelink.activity.ussd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
 * 手动输入
 */
public class UssdManualDialActivity extends AbstractActivity
{
    /** 日志标签 */
    private static final String DIAL_TAG = "UssdManualDial";

    /** 发送 */
    private EditText sendInput;

    /** 回复内容 */
    private TextView replyContent;

    /** 输入区域 */
    private EditText replyInput;

    /** 回复按钮 */
    private Button replyButton;

    /** 是否前台运行 */
    private boolean isFront;

    /** 是否可输入 */
    private boolean enableInput;

    /**
     * Binds the views used by every callback; they must exist before onResume issues its first
     * cancel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ussd_manual_dial);
        setTitle(R.string.ussd);

        sendInput = (EditText)findViewById(R.id.ussd_input_code);
        replyContent = (TextView)findViewById(R.id.ussd_content);
        replyInput = (EditText)findViewById(R.id.ussd_input_reply);
        replyButton = (Button)findViewById(R.id.ussd_send_reply);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SDKLog.d(DIAL_TAG, "onResume");
        isFront = true;

        // Each return to the foreground starts from a cleared form; until this cancel succeeds,
        // enableInput keeps its default false and all three buttons do nothing.
        cancelUssdInput();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        SDKLog.d(DIAL_TAG, "onPause");
        isFront = false;

        // Ends any open session when the screen leaves the foreground; with isFront false, a
        // failure is only logged.
        cancelUssdInput();
    }

    /**
     * Sends the code field's text exactly as typed, without trimming; the code field itself is not
     * cleared after the send.
     */
    public void sendToNet(View view)
    {
        if (!enableInput)
        {
            SDKLog.d(DIAL_TAG, "send, disable input");
            return;
        }

        if (isModemReady())
        {
            SdkCallback<UssdDataInfo> callback = new SdkCallback<UssdDataInfo>()
            {
                @Override
                public void onSuccess(UssdDataInfo dataInfo)
                {
                    SDKLog.d(DIAL_TAG, "send, data: " + dataInfo);
                    replyContent.setText(dataInfo.getData());
                    // The answer field and button are usable only while the network's reply
                    // accepts an answer.
                    replyInput.setEnabled(dataInfo.getEnabled());
                    replyButton.setEnabled(dataInfo.getEnabled());
                    enableInput = true;
                }

                @Override
                public void onFailure(int error)
                {
                    showUssdError(error);

                    // Code 15 leaves enableInput false, so input stays locked until a cancel from
                    // onPause or onResume succeeds.
                    if (error != 15)
                    {
                        enableInput = true;
                    }
                }
            };

            SDKLog.d(DIAL_TAG, "*****start send*****");
            UssdManager.getInstance().sendUssdNumber(sendInput.getText().toString(), callback);
            enableInput = false;
        }
        else
        {
            showSimStatus();
        }
    }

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
                    replyInput.setEnabled(dataInfo.getEnabled());
                    replyButton.setEnabled(dataInfo.getEnabled());
                    // The answer field is emptied on success or on a failure other than 15; on 15
                    // the typed text stays.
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

    public void cancelToNet(View view)
    {
        if (!enableInput)
        {
            SDKLog.d(DIAL_TAG, "cancel, disable input");
            return;
        }

        // 发送框为空时直接退出
        if (TextUtils.isEmpty(sendInput.getText().toString().trim()))
        {
            // A field holding only spaces, e.g. "   ", trims to empty and also exits here, without
            // any network cancel.
            SDKLog.d(DIAL_TAG, "cancel, send is empty, finish");
            finish();
            return;
        }

        // Otherwise the session is cancelled but the screen stays open, because this class's
        // cancel callback only resets the form.
        cancelUssdInput();
    }

    /**
     * A successful cancel clears all three text views and disables the answer controls; a result
     * whose isSuccess is false changes nothing and leaves enableInput cleared.
     */
    private void cancelUssdInput()
    {
        SdkCallback<Result> callback = new SdkCallback<Result>()
        {
            @Override
            public void onSuccess(Result result)
            {
                SDKLog.d(DIAL_TAG, "cancel, result: " + result.isSuccess());

                if (result.isSuccess())
                {
                    sendInput.setText("");
                    replyContent.setText("");
                    replyInput.setText("");
                    replyInput.setEnabled(false);
                    replyButton.setEnabled(false);
                    enableInput = true;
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
        ModemStatusCode modemState = HomeBiz.getInstance().getCurrStatus().getDeviceInfo().getModemState();
        SDKLog.d(DIAL_TAG, "modem state: " + modemState);
        // Only modem_init_complete counts as ready; any other state sends callers to
        // showSimStatus.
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
        // shown as its number, e.g. 22 gives "Error: 22".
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
        // Delegates to the inherited PIN/PUK status check.
        checkPinPukStatus(new PinPukUnlockHandler(null));
    }

    @Override
    public boolean isNeedLogin()
    {
        return true;
    }
}
