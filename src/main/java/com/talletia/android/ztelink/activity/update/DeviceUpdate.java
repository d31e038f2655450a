/*
 * Shows the device firmware version and walks the user through a firmware update of the device: it
 * checks that the device is online, asks the update manager to look for a package, then follows
 * the device's update status through polling. onPolling compares the previous and current update
 * status held by HomeBiz and opens or closes the checking dialog, the package confirmation, the
 * download progress dialog and the install prompt. The dialogs are created once and reused across
 * calls. bUserCancel silences the check-failed warning after the user declines a package, and
 * bInstallTipShowed limits the install prompt to once per manual check. When launched with a true
 * "update" extra, a single polling request reopens the download dialog if a download is under way.
 */
package com.talletia.android.ztelink.activity.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.business.apstation.ApStationBiz;
import com.talletia.android.ztelink.component.SysApplication;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.extra.PollingData;
import com.talletia.ztelink.bean.internetwifi.InternetWifiConnectStatus;
import com.talletia.ztelink.bean.ppp.data.PppStatus;
import com.talletia.ztelink.bean.update.DownloadProgress;
import com.talletia.ztelink.bean.update.PackageInfo;
import com.talletia.ztelink.bean.update.data.UpdateStatusCode;
import com.talletia.ztelink.bean.update.data.UserChoice;
import com.talletia.ztelink.reserved.manager.ExtraManager;
import com.talletia.ztelink.reserved.manager.PppManager;
import com.talletia.ztelink.reserved.manager.UpdateManager;

/**
 * Device Update
 */
public class DeviceUpdate extends AbstractActivity {
    
    /**
     * checking version pop window
     */
    private AlertDialog checkingDlg;
    
    /**
     * downloading update pop window
     */
    private AlertDialog downloadingDlg;
    
    /**
     * progress bar
     */
    private ProgressBar progressBar;
    
    /**
     * download percentage
     */
    private TextView tvDownloadUpdatePercent;
    
    /**
     * downloaded/total size
     */
    private TextView tvDownloadUpdatePercentsize;
    
    /**
     * User cancel operation
     */
    private boolean bUserCancel = false;
    
    /**
     * installation prompt window
     */
    AlertDialog installTipDlg;
    
    /**
     * whether the installation prompt has been shown
     */
    boolean bInstallTipShowed = false;
    
    /**
     * current version
     */
    TextView tvFirmwareVersion;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_device);
        tvFirmwareVersion = (TextView) findViewById(R.id.textView_FirmVersion);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the version text and the "update" extra are
        // both checked again each time, not only at creation.
        loadDefaultValue();
    }
    
    @Override
    public void loadDefaultValue() {
        // Read from the device info cached in DeviceBiz, so no request is made here.
        tvFirmwareVersion.setText(
                DeviceBiz.getInstance().getExtendDeviceInfo().getFirmwareVersion());
        checkUpdateFlag();
    }
    
    /**
     * check update flag
     */
    private void checkUpdateFlag() {
        Intent intentBack = getIntent();
        Bundle b = intentBack.getExtras();
        if (b != null) {
            // getBoolean gives false when the key is absent, so only an explicit true from the
            // caller starts the check.
            boolean bUpdate = b.getBoolean("update");
            if (bUpdate) {
                checkUpdating();
            }
        }
    }
    
    /**
     * check whether updating
     */
    private void checkUpdating() {
        // Only the downloading status is acted on here; any other status leaves the screen as it
        // is and is left to onPolling.
        ZTECallback<PollingData> updateCheckCallback = new ZTECallback<PollingData>() {
            @Override
            public void onSuccess(PollingData pollingData) {
                // downloading
                if (UpdateStatusCode.UPDATE_DOWNLOAD_DOWNLOADING == pollingData
                        .getUpdateInfo().getUpdateStatus()) {
                    showDownloadProgress();
                }
            }
        };
        ExtraManager.getInstance().getPollingData(updateCheckCallback);
    }
    
    /**
     * Check version event
     * 
     * @param view
     */
    public void updateDeviceClickHandler(View view) {
        // With the AP station switch on, connectivity is judged by the station link instead of
        // PPP, and the return skips the PPP query entirely.
        if (ApStationBiz.getInstance().getSwitch()) {
            boolean connected = InternetWifiConnectStatus.connect == ApStationBiz
                    .getInstance().getConnectInfo().getConnectedStatus();
            if (connected) {
                startManualCheck();
            }
            else {
                UIUtils.showErrorMessage(R.string.update_notconnected, this);
            }
            return;
        }
        
        // PPP status arrives asynchronously; the check starts only if PPP is connected, and while
        // roaming only after the user accepts the roaming confirmation.
        ZTECallback<PppStatus> pppStatusCallback = new ZTECallback<PppStatus>() {
            
            @Override
            public void onSuccess(PppStatus pppStatus) {
                if (pppStatus.isConnected()) {
                    if (HomeBiz.getInstance().getCurrStatus().getPppInfo().isRoam()) {
                        ZteAlertDialog.showConfirmDialog(DeviceUpdate.this,
                                R.string.update_roaming, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startManualCheck();
                                    }
                                });
                    }
                    else {
                        startManualCheck();
                    }
                }
                else {
                    UIUtils.showErrorMessage(R.string.update_notconnected, DeviceUpdate.this);
                }
            }
            
        };
        PppManager.getInstance().getPppStatus(pppStatusCallback);
    }
    
    private void startManualCheck() {
        // onSuccess does nothing because the outcome of the check is read from the polled update
        // status; only a failed request is handled here, by closing the checking dialog and
        // warning.
        ZTECallback<Result> result = new ZTECallback<Result>() {
            
            @Override
            public void onSuccess(Result result) {
            }
            
            @Override
            public void onFailure(int errorCode) {
                dismissDialog(checkingDlg);
                ZteAlertDialog.showWarningDialog(DeviceUpdate.this, R.string.update_title,
                        R.string.update_checkversionfailed, null);
            }
            
        };
        // Both flags are reset before each new check, so a later check failure warns again and the
        // install prompt can show again.
        bUserCancel = false;
        bInstallTipShowed = false;
        UpdateManager.getInstance().selectOperation(UserChoice.CHECK_FOR_UPDATE, result);
        // The checking dialog stays up until onPolling sees a status that dismisses it or the
        // request fails.
        showCheckingDlg();
    }
    
    private void showCheckingDlg() {
        // Created on first use and reused afterwards; a later call only re-shows it when hidden,
        // so repeated CHECKING polls never stack dialogs.
        if (null == checkingDlg) {
            View layout = LayoutInflater.from(this.getApplicationContext()).inflate(
                    R.layout.loading_dialog, null);
            checkingDlg = ZteAlertDialog.showCheckingDialog(this, R.string.update_title, layout);
        }
        else {
            if (!checkingDlg.isShowing()) {
                checkingDlg.show();
            }
        }
    }
    
    @Override
    protected void onPolling() {
        // The status from the previous poll and the current one are both kept in HomeBiz, which
        // lets each status change be handled once.
        UpdateStatusCode oldStatus = HomeBiz.getInstance().getPrevStatus().getUpdateInfo()
                .getUpdateStatus();
        UpdateStatusCode newStatus = HomeBiz.getInstance().getCurrStatus().getUpdateInfo()
                .getUpdateStatus();
        // Unchanged statuses are ignored, except downloading, which passes on every poll so
        // progress keeps refreshing; e.g. CHECKING then CHECKING returns here, while DOWNLOADING
        // then DOWNLOADING fetches progress again.
        if ((oldStatus == newStatus) && (UpdateStatusCode.UPDATE_DOWNLOAD_DOWNLOADING != newStatus)) {
            return;
        }
        
        switch (newStatus) {
        case UPDATE_IDLE:
            dismissDialog(checkingDlg);
            break;
        case UPDATE_CHECK_CHECKING:
            showCheckingDlg();
            break;
        case UPDATE_CHECK_NO_NEW_PACKAGE:
            dismissDialog(checkingDlg);
            ZteAlertDialog.showWarningDialog(DeviceUpdate.this, R.string.update_nonewversion, null);
            break;
        case UPDATE_CHECK_FAILED:
            dismissDialog(checkingDlg);
            // bUserCancel is set when the user declines the offered package, so a failure status
            // that follows shows no warning.
            if (!bUserCancel) {
                ZteAlertDialog.showWarningDialog(DeviceUpdate.this,
                        R.string.update_checkversionfailed, null);
            }
            break;
        // Optional and critical packages are treated the same way: the user is asked to confirm
        // either one.
        case UPDATE_CHECK_OPTIONAL_PACKAGE:
        case UPDATE_CHECK_CRITICAL_PACKAGE:
            dismissDialog(checkingDlg);
            doOptionPackage();
            break;
        case UPDATE_DOWNLOAD_DOWNLOADING:
            dismissDialog(checkingDlg);
            showDownloadProgress();
            // The return skips the final dismiss so the download dialog stays open; every other
            // case, including default, reaches the dismiss below.
            return;
        case UPDATE_DOWNLOAD_FAILED:
            ZteAlertDialog.showWarningDialog(this, R.string.update_failed, null);
            break;
        case UPDATE_DOWNLOAD_VERIFY_FAILED:
            ZteAlertDialog.showWarningDialog(this, R.string.update_failed, null);
            break;
        // Low battery also closes the install prompt and calls unbusy, undoing the busy state set
        // when the install prompt was acknowledged.
        case UPDATE_LOW_BATTARY:
            dismissDialog(checkingDlg);
            dismissDialog(installTipDlg);
            unbusy();
            ZteAlertDialog.showWarningDialog(this, R.string.update_batterylow, null);
            break;
        case UPDATE_PACKAGE_DOWNLOADED:
            dismissDialog(checkingDlg);
            break;
        case UPDATE_INSTALLING:
            dismissDialog(checkingDlg);
            dismissDialog(downloadingDlg);
            // Shown at most once per check, because showInstallTip checks bInstallTipShowed.
            showInstallTip();
            break;
        case UPDATE_RESULT_SUCCESS:
            ZteAlertDialog.showWarningDialog(this, R.string.update_success, null);
            break;
        case UPDATE_RESULT_FAIL:
            ZteAlertDialog.showWarningDialog(this, R.string.update_failed, null);
            break;
        default:
            break;
        }
        // Closes the download dialog for every status except downloading, which returned above.
        dismissDialog(downloadingDlg);
    }
    
    /**
     * No new-version prompt here: this screen offers the package itself (doOptionPackage).
     */
    @Override
    protected void popupUpdateVersion() {
    }
    
    private void dismissDialog(AlertDialog dlg) {
        // Needed because each dialog field stays null until its dialog has first been shown.
        if (dlg != null) {
            dlg.dismiss();
        }
    }
    
    private void showInstallTip() {
        // Called from both onPolling and the download progress callback, so this flag keeps the
        // prompt to one showing until startManualCheck clears it.
        if (bInstallTipShowed) {
            return;
        }
        bInstallTipShowed = true;
        if (null == installTipDlg) {
            // Pressing the prompt's button calls busy(); the low-battery status later reverses
            // this with unbusy().
            installTipDlg = ZteAlertDialog.showWarningDialog(DeviceUpdate.this,
                    R.string.update_title, R.string.update_installTip,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            busy();
                        }
                    });
        }
        else if (!installTipDlg.isShowing()) {
            installTipDlg.show();
        }
    }
    
    /**
     * option upgrade pack
     */
    private void doOptionPackage() {
        // One result callback is shared by the confirm and cancel choices; it does nothing on
        // success.
        final ZTECallback<Result> result = new ZTECallback<Result>() {
            @Override
            public void onSuccess(Result result) {
            }
        };
        ZTECallback<PackageInfo> callback = new ZTECallback<PackageInfo>() {
            @Override
            public void onSuccess(PackageInfo packageInfo) {
                String commonMsg = SysApplication.getInstance().getResources()
                        .getString(R.string.update_userconfirm);
                String strContinue = SysApplication.getInstance().getResources()
                        .getString(R.string.update_continue);
                final String ungerUpgrade = SysApplication.getInstance().getResources()
                        .getString(R.string.update_new_tips_info);
                // With an empty version code the message is only the confirm text plus the
                // continue text; otherwise the version code and description are formatted into
                // update_new_tips_info and placed between them.
                String version = "";
                if (packageInfo.getVersionCode().length() > 0) {
                    version = String.format(ungerUpgrade, packageInfo.getVersionCode(),
                            packageInfo.getDescription());
                }
                commonMsg += version;
                commonMsg += strContinue;
                ZteAlertDialog
                        .showConfirmDialog(DeviceUpdate.this, R.string.update_title, commonMsg,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        UpdateManager.getInstance().selectOperation(
                                                UserChoice.CONFIRM_UPDATE, result);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        UpdateManager.getInstance().selectOperation(
                                                UserChoice.CANCEL_UPDATE, result);
                                        // Set after sending the cancel choice so a later
                                        // UPDATE_CHECK_FAILED status does not warn the user.
                                        bUserCancel = true;
                                    }
                                });
            }
        };
        UpdateManager.getInstance().getPackageInfo(callback);
    }
    
    /**
     * show the download progress pop-up window
     */
    private void showDownloadProgress() {
        // The dialog and its three views are built once and kept in fields so each progress
        // callback can update them; on later calls the dialog is only shown again.
        if (null == downloadingDlg) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View layout = inflater.inflate(R.layout.update_download_dialog, null);
            downloadingDlg = ZteAlertDialog.showUpdatingDialog(DeviceUpdate.this,
                    R.string.update_title, layout, null);
            progressBar = (ProgressBar) layout.findViewById(R.id.download_progressbar);
            tvDownloadUpdatePercent = (TextView) layout.findViewById(R.id.download_update_percent);
            tvDownloadUpdatePercentsize = (TextView) layout
                    .findViewById(R.id.download_update_percentsize);
        }
        else {
            downloadingDlg.show();
        }
        // Progress is fetched once per call; onPolling calls this method on every downloading
        // poll, which is what keeps the figures moving.
        ZTECallback<DownloadProgress> downloadCallback = new ZTECallback<DownloadProgress>() {
            @Override
            public void onSuccess(DownloadProgress progress) {
                Log.w("Update",
                        "Download progress: " + progress.getProgress() + " % \nDownloaded/total: "
                                + progress.getDownloadSize() + "/" + progress.getTotalSize());
                // Reaching the total switches to the install prompt instead of updating the bar. A
                // total of 0 means the size is not yet known, so it updates the bar instead.
                if (progress.getTotalSize() > 0
                        && progress.getDownloadSize() >= progress.getTotalSize()) {
                    showInstallTip();
                }
                else {
                    tvDownloadUpdatePercent.setText(progress.getProgress() + "%");
                    // The unit is chosen from the total, and both figures use integer division in
                    // that unit; e.g. 2,621,440 of 5,242,880 bytes shows "2MB/5MB", a 512,000-byte
                    // total shows KB, and an 800-byte total shows "…B/800B".
                    if (progress.getTotalSize() / (1024 * 1024) >= 1) {
                        tvDownloadUpdatePercentsize.setText(progress.getDownloadSize()
                                / (1024 * 1024) + "MB/" + progress.getTotalSize() / (1024 * 1024)
                                + "MB");
                    }
                    else if (progress.getTotalSize() / 1024 >= 1) {
                        tvDownloadUpdatePercentsize.setText(progress.getDownloadSize() / 1024
                                + "KB/" + progress.getTotalSize() / 1024 + "KB");
                    }
                    else {
                        tvDownloadUpdatePercentsize.setText(progress.getDownloadSize() + "B/"
                                + progress.getTotalSize() + "B");
                    }
                    updateProgress(progress);
                }
            }
        };
        UpdateManager.getInstance().getDownloadProgress(downloadCallback);
    }
    
    private void updateProgress(DownloadProgress progress) {
        // The progress bar is only set once the download dialog has been built, so a call before
        // that does nothing.
        if (null == progressBar) {
            return;
        }
        progressBar.setProgress(progress.getProgress());
        @SuppressWarnings("unused")
        int p = progressBar.getProgress();
    }
    
    @Override
    public boolean isNeedLogin() {
        // Always returns true for this screen.
        return true;
    }
    
}
