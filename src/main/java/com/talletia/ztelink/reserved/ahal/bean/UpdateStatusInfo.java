/*
 * Holds the raw status strings reported for an update and maps them to one UpdateStatusCode in
 * getStatusCode. The mapping is layered: a final result of success or fail wins, a result of error
 * defers to the current upgrade state, and an idle upgrade state defers to the version check state
 * and the package-exists flag. The default constructor sets the idle values, which map to
 * UPDATE_IDLE.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import android.util.Log;

import com.talletia.ztelink.bean.update.data.UpdateStatusCode;

public class UpdateStatusInfo extends BeanBase {
    
    private String current_upgrade_state;
    private String new_version_state;
    private String upgrade_result;
    /**
     * Compared exactly with "1"; any other value, including null, means no downloaded package.
     */
    private String dm_update_package_file_exist;
    
    public UpdateStatusInfo() {
        current_upgrade_state = "fota_idle";
        new_version_state = "version_idle";
        upgrade_result = "error";
        dm_update_package_file_exist = "0";
    }
    
    public UpdateStatusInfo(String upgradeResult, String currentUpgradeState, String newVersionState, String dmUpdatePackageFileExist) {
        current_upgrade_state = currentUpgradeState;
        new_version_state = newVersionState;
        upgrade_result = upgradeResult;
        dm_update_package_file_exist = dmUpdatePackageFileExist;        
    }
    
    public String getDm_update_package_file_exist() {
        return dm_update_package_file_exist;
    }

    public void setDm_update_package_file_exist(String dmUpdatePackageFileExist) {
        this.dm_update_package_file_exist = dmUpdatePackageFileExist;
    }
    
    public String getCurrent_upgrade_state() {
        return current_upgrade_state;
    }

    public void setCurrent_upgrade_state(String currentUpgradeState) {
        this.current_upgrade_state = currentUpgradeState;
    }
    
    public String getNew_version_state() {
        return new_version_state;
    }

    public void setNew_version_state(String newVersionState) {
        this.new_version_state = newVersionState;
    }
    
    public String getUpgrade_result() {
        return upgrade_result;
    }

    public void setUpgrade_result(String upgradeResult) {
        this.upgrade_result = upgradeResult;
    }
    
    public UpdateStatusCode getStatusCode() throws Exception {
        
        // Calls toString on every field, so a null field throws NullPointerException before any
        // mapping is attempted.
        Log.v("UpdateStatusCode", "upgrade_result:" + upgrade_result.toString()
                               + ",current_upgrade_state:" + current_upgrade_state.toString()
                               + ",new_version_state:" + new_version_state.toString() 
                               + ",update_package_file_exist:" + dm_update_package_file_exist.toString());

        // The three state strings are matched case-insensitively through toLowerCase, while the
        // package flag is compared exactly.
        switch (upgrade_result.toLowerCase()) {
        
        // A final result decides the code on its own, whatever the upgrade and version states
        // hold.
        case "success":
            return UpdateStatusCode.UPDATE_RESULT_SUCCESS;
            
        case "fail":
            return UpdateStatusCode.UPDATE_RESULT_FAIL;
            
        case "error":
            // No result yet: the status depends on the current upgrade state
            switch (current_upgrade_state.toLowerCase()) {
            case "low_battery":
                return UpdateStatusCode.UPDATE_LOW_BATTARY;
                
            case "download_failed":
                return UpdateStatusCode.UPDATE_DOWNLOAD_FAILED;
                
            case "verify_failed":
                return UpdateStatusCode.UPDATE_DOWNLOAD_VERIFY_FAILED;
                
            case "upgrade_prepare_install":
                return UpdateStatusCode.UPDATE_INSTALLING;
                
            case "downloading":
                return UpdateStatusCode.UPDATE_DOWNLOAD_DOWNLOADING;
                
            case "fota_idle":                
                // Idle: the status depends on the version check state
                switch (new_version_state.toLowerCase()) {  
                
                case "version_idle":
                    // Example: ("error", "fota_idle", "version_idle", "1") gives
                    // UPDATE_PACKAGE_DOWNLOADED; with the flag "0" it gives UPDATE_IDLE.
                    if ("1".equals(dm_update_package_file_exist)) {
                            // A package has already been downloaded
                            return UpdateStatusCode.UPDATE_PACKAGE_DOWNLOADED;                        
                    } else{ 
                        return UpdateStatusCode.UPDATE_IDLE;
                    }
                    
                // Four in-progress check states all map to UPDATE_CHECK_CHECKING.
                case "version_start":   
                    return UpdateStatusCode.UPDATE_CHECK_CHECKING;                    
                    
                case "version_roaming":
                    return UpdateStatusCode.UPDATE_CHECK_CHECKING;
                    
                case "version_checking":
                    return UpdateStatusCode.UPDATE_CHECK_CHECKING;
                    
                case "version_processing":
                    return UpdateStatusCode.UPDATE_CHECK_CHECKING;
                    
                case "version_has_new_optional_software":
                    return UpdateStatusCode.UPDATE_CHECK_OPTIONAL_PACKAGE;
                    
                case "version_has_new_critical_software":
                    return UpdateStatusCode.UPDATE_CHECK_CRITICAL_PACKAGE;
                    
                case "version_no_new_software":
                    return UpdateStatusCode.UPDATE_CHECK_NO_NEW_PACKAGE;
                    
                case "version_checking_failed":
                    return UpdateStatusCode.UPDATE_CHECK_FAILED;
                    
                default:
                    // Leaves only the innermost switch; control then falls through the enclosing
                    // defaults, which also break, and reaches the throw below.
                    break;    
                }
            // Reached both for an unmatched upgrade state and by fall-through from the fota_idle
            // case, which has no return after its inner switch.
            default:  
                break;                   
            }  
            
        default:
            break;
        }
        
        // Every combination not matched above ends here, such as result "pending" or result
        // "error" with an unlisted upgrade state, so callers must handle the checked Exception.
        throw (new Exception("unkown status"));
    }   
}
