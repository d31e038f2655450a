/*
 * Screen for update settings and a manual version check. On resume it looks up the auto-update
 * checkbox and, when launched with a true "update" extra, opens a download dialog. The cancel
 * button on that dialog asks for confirmation; on confirm it replaces the timer and builds the
 * download dialog again. The auto-update settings view is filled from the stored strings
 * UpgRoamPermission and UpgIntervalDay: the roaming box is checked for "1", and the spinner
 * selects every day, 15 days or 30 days. Accepting that dialog records the roaming choice in
 * roamchecked. Declining it unchecks the main checkbox without firing its listener.
 */
package com.talletia.android.ztelink.activity.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.component.ZteAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Update
 */
public class Update extends AbstractActivity {
    
    private String UpgMode;
    
    private String UpgIntervalDay;
    
    private String roamchecked;
    
    private String UpgRoamPermission;
    
    /**
     * Spinner labels, filled once on first use and kept for later openings of the settings view.
     */
    private List<String> list = new ArrayList<String>();
    
    CheckBox checkBox = null;
    
    /**
     * Interval day values in the same order as the spinner labels: index 0 is every day, 1 is 15
     * days, 2 is 30 days.
     */
    private String[] result = {
            "1", "15", "30"
    };
    
    protected ProgressBar progressBar = null;
    
    protected TextView percent = null;
    
    private AlertDialog downloadingdlg = null;
    
    private boolean autoUpdateFlg = false;
    
    /**
     * Replaced with a new Timer when the user confirms stopping the download.
     */
    private Timer timer = new Timer();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set up the content view
        setContentView(R.layout.update);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        loadDefaultValue();
        // Runs on every resume, so returning to the screen with a true "update" extra opens the
        // download dialog again.
        checkUpdate();
    }
    
    /**
     * Click&Modify Auto Update
     * 
     * @param v
     */
    public void onClickAutoUpdate(View v) {
        popAutoUpdateDalog();
    }
    
    @Override
    public void loadDefaultValue() {
        checkBox = (CheckBox) findViewById(R.id.update_checkBox);
    }
    
    /**
     * Prepare the auto-update settings view
     */
    private void popAutoUpdateDalog() {
        View updateLayout = LayoutInflater.from(Update.this).inflate(R.layout.update_autocheck_dialog, null);
        final CheckBox roamCheckBox = (CheckBox)updateLayout.findViewById(R.id.roam_checkBox);
        // Only the exact string "1" checks the roaming box; null or any other value leaves it
        // unchecked.
        if("1".equals(UpgRoamPermission)) {
            roamCheckBox.setChecked(true);
        } else {
            roamCheckBox.setChecked(false);
        }
        Spinner spinner = (Spinner)updateLayout.findViewById(R.id.update_spinner_time);
        // Labels are added only while the list is empty, so opening the view again does not
        // duplicate them.
        if(0 == list.size()) {
            list.add(getResources().getString(R.string.ota_update_every_day));
            list.add(getResources().getString(R.string.ota_update_15_day));
            list.add(getResources().getString(R.string.ota_update_30_day));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, list);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Any value other than "1" or "15", including null, selects index 2, the 30-day entry.
        if ("1".equals(UpgIntervalDay)) {
            spinner.setSelection(0, true);
        }else if ("15".equals(UpgIntervalDay)) {
            spinner.setSelection(1, true);
        } else {
            spinner.setSelection(2, true);
        }
        
    }
    
    /**
     * Builds the same settings view as popAutoUpdateDalog and then shows it in a confirm dialog.
     */
    private void checkBoxPopAutoUpdateDalog() {
        View updateLayout = LayoutInflater.from(Update.this).inflate(R.layout.update_autocheck_dialog, null);
        final CheckBox roamCheckBox = (CheckBox)updateLayout.findViewById(R.id.roam_checkBox);
        if("1".equals(UpgRoamPermission)) {
            roamCheckBox.setChecked(true);
        } else {
            roamCheckBox.setChecked(false);
        }
        Spinner spinner = (Spinner)updateLayout.findViewById(R.id.update_spinner_time);
        if(0 == list.size()) {
            list.add(getResources().getString(R.string.ota_update_every_day));
            list.add(getResources().getString(R.string.ota_update_15_day));
            list.add(getResources().getString(R.string.ota_update_30_day));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, list);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);
        if ("1".equals(UpgIntervalDay)) {
            spinner.setSelection(0, true);
        }else if ("15".equals(UpgIntervalDay)) {
            spinner.setSelection(1, true);
        } else {
            spinner.setSelection(2, true);
        }

        ZteAlertDialog.showConfirmDialog(Update.this, R.string.auto_update_switch, 0, updateLayout, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // roamchecked records the choice as "1" when checked and "0" when not.
                if(roamCheckBox.isChecked()) {
                    roamchecked = "1";
                } else {
                    roamchecked = "0";
                }
            }
            
        }, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is detached before unchecking so setChecked(false) does not reach
                // onCheckedChanged and stopAutoUpdate; a new listener is attached afterwards.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(false);
                checkBox.setOnCheckedChangeListener(new MyCheckedChangeListener());
            }
        });
    }
    
    /**
     * Start the update process if the caller asked for it
     */
    private void checkUpdate() {
        Intent intentBack = getIntent();
        // Obtain the data sent previously
        Bundle b = intentBack.getExtras();
        if (b != null) {
            // getBoolean gives false when the key is absent, so only an explicit true opens the
            // download dialog.
            autoUpdateFlg = b.getBoolean("update");
            if (autoUpdateFlg == true) {
                updateProcess();
            }
        }
    }
    
    /**
     * Check for a new version, asking for confirmation first when roaming
     */
    public void CheckNewVersion(View v) {
        Button btn = (Button) findViewById(R.id.apn_button_confirm);
        btn.setClickable(false);
        
        // While roaming, getDealWith runs only after the user accepts the roaming prompt;
        // otherwise it runs at once.
        if (HomeBiz.getInstance().getCurrStatus().getPppInfo().isRoam()) {
            // Roaming permissions prompts
            ZteAlertDialog.showConfirmDialog(Update.this, R.string.update_roammessage,
                    new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getDealWith();
                        }
                    });
        } else {
            getDealWith();
        }
        
        btn.setClickable(true);
    }
    
    public void getDealWith() {
        // Display is in the process
        ProgressDialog progressDialog = new ProgressDialog(Update.this);
        // Set the style of the progress dialog
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.ota_new_version_checking));
        // The spinner style shows an indeterminate animation; with cancelable true and outside
        // touches ignored, only Back closes it.
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true); // Set the user can press the "Back"
                                            // button to cancel the progress
                                            // dialog
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        
    }
    
    /**
     * Update process
     */
    private void updateProcess() {
        Updataexcute();
    }
    
    /**
     * Show the download update dialog
     */
    private void Updataexcute() {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View layout = inflater.inflate(R.layout.update_download_dialog, null);
        // The cancel button opens a second confirmation; its first button does nothing, and its
        // second stops the download and rebuilds this dialog.
        downloadingdlg = ZteAlertDialog.showWarningDialog(Update.this, R.string.update_downloading,
                R.string.cancel, layout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirmation of the update to stop
                        ZteAlertDialog.showConfirmDialog(Update.this,
                                R.string.prompt,
                                getResources().getString(R.string.update_cancelmessage),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Do nothing
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A cancelled java.util.Timer cannot schedule tasks again,
                                        // so a new Timer is created after the old one is cancelled
                                        // and purged.
                                        timer.cancel(); // Cancel the timer task
                                        timer.purge();  // Empty the timer's task queue
                                        timer = null;   // Release resources
                                        timer = new Timer();
                                        dialog.dismiss(); // Close the dialog
                                        // Builds a fresh download dialog with a new layout,
                                        // replacing downloadingdlg and the progressBar field.
                                        Updataexcute();
                                    }
                                });
                    }
                });
        
        progressBar = (ProgressBar) layout.findViewById(R.id.download_progressbar);
        TextView percent = (TextView) layout.findViewById(R.id.download_update_percent);
        TextView percentsize = (TextView) layout.findViewById(R.id.download_update_percentsize);
    }
    
    private void stopAutoUpdate() {
    }
    
    /**
     * Checking the box opens the auto-update settings confirm dialog; unchecking it calls
     * stopAutoUpdate.
     */
    class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // enable auto-update
                checkBoxPopAutoUpdateDalog();
            } else {
                // stop auto-update
                stopAutoUpdate();
            }
        }
    }
}
