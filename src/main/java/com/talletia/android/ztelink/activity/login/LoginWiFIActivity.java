/*
 * Helps the user join a Wi-Fi network, either through the system Wi-Fi settings or by scanning a
 * QR code, and leaves for HomeActivity_ once DeviceBiz reports the basic info as initialized. That
 * check runs on every resume and every poll, so the screen can close itself without any user
 * action. On Android Q and later, the scan uses the platform's Wi-Fi QR scanner. On older
 * versions, camera permission is requested through AndPermission, and permissionListener then
 * opens MipcaActivityCapture for a result. When that scanner returns, the static
 * WifiConnect.ERROR_TYPE and the wifi connection state decide whether an error dialog appears, and
 * either dialog button resets ERROR_TYPE to 0.
 */
package com.talletia.android.ztelink.activity.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.home.HomeActivity_;
import com.talletia.android.ztelink.activity.wifi.MipcaActivityCapture;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.component.WifiConnect;
import com.talletia.android.ztelink.permission.PermissionCode;
import com.talletia.android.ztelink.permission.PermissionUtil;

import java.util.List;

/**
 * 登录WiFi设置页面
 */
public class LoginWiFIActivity extends AbstractActivity {
    /**
     * Holds the activity itself and is used only to build the alert dialog and read its strings.
     */
    private Context mContext;
    
    /**
     * Created in onCreate and queried in onActivityResult, so it must exist before any scan result
     * arrives.
     */
    private WifiConnect wifi;

    /**
     * Request code for the MipcaActivityCapture scan; onActivityResult reacts only to this code.
     */
    private final int REQUEST_CODE_MIP = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        wifi = new WifiConnect(this);
        this.setContentView(R.layout.login_wifi);
        setTitle(R.string.wifi_setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every return to the foreground, for example after coming back from the Wi-Fi
        // settings screen, so an already initialized device skips this page.
        checkAhalFactoryStatus();
    }

    @Override
    protected void onPolling() {
        super.onPolling();
        // Repeats the same check on each poll, so the page leaves by itself as soon as DeviceBiz
        // reports the basic info as initialized.
        checkAhalFactoryStatus();
    }

    /**
     * 检查设备基础信息是否已初始化
     */
    private void checkAhalFactoryStatus() {
        // 基础信息已初始化，进入首页
        if (DeviceBiz.getInstance().isBasicInfoInited()) {
            // CLEAR_TOP with NEW_TASK brings up HomeActivity_ and drops activities above an
            // existing instance; finish() then removes this page so Back cannot return to it.
            Intent i = new Intent();
            i.setClass(this, HomeActivity_.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back does not simply close the page: it opens HomeActivity_ with the same flags as
        // checkAhalFactoryStatus and consumes the event by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(this, HomeActivity_.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            this.finish();
            return true;
        }

        // Other keys return false without calling super, so they are reported as unhandled.
        return false;
    }

    /**
     * Callback for the camera request made in startWifi; it is reached only on versions below Q.
     */
    private PermissionListener permissionListener = new PermissionListener()
    {

        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions)
        {
            // This must match the requestCode passed to AndPermission in startWifi, or the scanner
            // never opens.
            if (requestCode == PermissionCode.REQUEST_CODE_CAMERA){
                Intent intent = new Intent(LoginWiFIActivity.this, MipcaActivityCapture.class);
                LoginWiFIActivity.this.startActivityForResult(intent, REQUEST_CODE_MIP);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions)
        {
            // Only a permanent denial leads to the settings dialog; an ordinary denial does
            // nothing here.
            if (AndPermission.hasAlwaysDeniedPermission(LoginWiFIActivity.this, deniedPermissions)){
                PermissionUtil.showDefineSettingDialog(LoginWiFIActivity.this);
            }
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not read. The dialog appears only when the scan request returns,
        // WifiConnect.ERROR_TYPE is non-zero and isSsidConnected is false; for example, ERROR_TYPE
        // 0 or a connected SSID leaves the page silent.
        if (requestCode == REQUEST_CODE_MIP && WifiConnect.ERROR_TYPE != 0 && !wifi.isSsidConnected())
        {
            showAlertDialog();
        }
    }
    
    /**
     * 连接wifi手动设置
     * 
     * @param view
     *            view
     */
    public void loginWifiSet(final View view) {
        // Opens the system Wi-Fi list for a manual connection; on return, onResume reruns the
        // initialization check.
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
    
    /**
     * 连接wifi扫描设置
     * 
     * @param view
     *            view
     */
    public void startWifi(final View view) {
        // From Q onward, the platform's Wi-Fi QR scanner replaces the in-app one and is started
        // without a result, so onActivityResult and the error dialog play no part on that path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                startActivity(new Intent("android.settings.WIFI_DPP_ENROLLEE_QR_CODE_SCANNER"));
            } catch (ActivityNotFoundException e) {
                // If no activity handles that action, the exception is only printed and the tap
                // has no visible effect.
                e.printStackTrace();
            }
        } else {
            // Below Q, camera access is requested first; the rationale listener handles
            // explanation prompts, and permissionListener opens the scanner on success.
            AndPermission.with(this)
                    .requestCode(PermissionCode.REQUEST_CODE_CAMERA)
                    .permission(Manifest.permission.CAMERA)
                    .callback(permissionListener)
                    .rationale(PermissionUtil.createRationaleListener(this))
                    .start();
        }
    }
    
    private void showAlertDialog(){

        Log.d("zxllog", "showAlertDialog errorType: " + WifiConnect.ERROR_TYPE);
        String message = mContext.getResources().getString(R.string.rescan_qrcode_alert);
        // Message choice by ERROR_TYPE: 1 puts WifiConnect.SSID_SCAN between two string parts, 5
        // uses the invalid-code text, and any other non-zero value keeps the default rescan text.
        if (WifiConnect.ERROR_TYPE == 1){
            message = mContext.getResources().getString(R.string.qrcode_valid_need_del_alert_pre) + WifiConnect.SSID_SCAN
                    + mContext.getResources().getString(R.string.qrcode_valid_need_del_alert_after);
        } else if (WifiConnect.ERROR_TYPE == 5) {
            message = mContext.getResources().getString(R.string.qrcode_invalid_alert);
        }
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only for ERROR_TYPE 1 does OK go on to the system Wi-Fi settings; the
                        // field is read through the instance but is the same static field.
                        if (wifi.ERROR_TYPE == 1) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                        }

                        // Resetting to 0 on both buttons means the next onActivityResult sees no
                        // error unless WifiConnect sets one again.
                        wifi.ERROR_TYPE = 0;
                    }
                })
                .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only clears the error and does not open settings.
                        wifi.ERROR_TYPE = 0;
                    }
                })
                .show();
    }

}
