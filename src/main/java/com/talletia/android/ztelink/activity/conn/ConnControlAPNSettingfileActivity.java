/*
 * Shows one APN profile of a connected device and lets the user create, edit, save or delete it.
 * onCreate reads the caller's extras into _parameters and binds the views. The first onResume with
 * a caller-supplied name fetches the device's profile lists and fills the views from the named
 * manual entry or the positioned auto entry; later resumes only refresh the PDP text and the
 * spacer height. The edit dialogs write into the shared _profile and its matching TextView, and
 * every row handler opens a dialog only while buttonLayout is visible. Saving validates the
 * displayed texts, queries the APN version, then either saves-and-sets-default or creates the
 * entry.
 */
package com.talletia.android.ztelink.activity.conn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.DeviceConfigBiz;
import com.talletia.android.ztelink.component.RightArrow;
import com.talletia.android.ztelink.component.ShowPasswdEditText;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.utils.StringUtils;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.ppp.APNConfigItem;
import com.talletia.ztelink.bean.ppp.APNVer;
import com.talletia.ztelink.bean.ppp.ApnProfile;
import com.talletia.ztelink.bean.ppp.data.ApnSupportType;
import com.talletia.ztelink.reserved.manager.PppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConnControlAPNSettingfileActivity extends AbstractActivity {
    private static final String TAG = "APNSettingfileActivity";
    /**
     * Extras from the starting intent. These defaults stay in place only when the intent carries
     * no extras bundle at all.
     */
    private ParamFromCaller _parameters = new ParamFromCaller();
    private Button _deleteButton;
    /**
     * Labels for the PDP choice dialog, indexed 0 = IPv4, 1 = IPv6, 2 = dual, matching the ids
     * mapPdpCheckId returns, so the current type preselects the right item and onPdpChanged can
     * map the chosen index back.
     */
    private String[] _pdpOptions;
    private TextView _textViewIpv4Apn, _textViewIpv4Authentication, _textViewProfileName,
            _textViewPdp, _textViewIpv6Apn, _textViewIpv6Authentication, _textViewIpv4Username,
            _textViewIpv6Username, _textViewIpv4Passwd, _textViewIpv6Passwd, _labelIpv4Apn,
            _labelIpv6Apn, _labelIpv4Authentication, _labelIpv4Username, _labelIpv4Passwd,
            _labelProfileName;
    /**
     * Names of the device's manual APN profiles, refilled asynchronously on every resume. A name's
     * index here is compared with _parameters.position to tell the edited profile apart from a
     * real duplicate.
     */
    private List<String> _profileNameList = new ArrayList<>();
    /**
     * Working copy of the profile that the dialogs edit. It is replaced when manual-mode data
     * arrives from the device, and saveAPN exports it.
     */
    private ProfileInfo _profile = new ProfileInfo();
    private DialogInterface.OnClickListener _pdpDialogClickListener = new PdpDialogClickListener();
    private LinearLayout pdpLinearLayout, mfileLinearLayout, ipv4ApnLinearLayout,
            ipv4ChapLinearLayout, ipv4UsernameLinearLayout, ipv4PwdLinearLayout,
            ipv6ApnLinearLayout, ipv6ChapLinearLayout, ipv6UsernameLinearLayout,
            ipv6PwdLinearLayout, buttonLayout, contentLayout, ipv4Layout, ipv6Layout;
    private RightArrow pdpImageButton, filenameImageButton, ipv4ApnImageButton,
            ipv4ChapImageButton, ipv4UsernameImageButton, ipv4PwdImageButton, ipv6ApnImageButton,
            ipv6ChapImageButton, ipv6UsernameImageButton, ipv6PwdImageButton;
    /**
     * Counts loads from the device. It stays 0 until the first resume that has a caller-supplied
     * profile name, so that load happens once and later resumes take the refresh path.
     */
    private int contentFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conn_apn_settingfile);
        readActivityParameters();
        // The third option's label depends on how the device supports IPv6: "IPv4v6" for a single
        // dual-stack APN, otherwise "IPv4&IPv6". getPdpDisplayString uses the same rule.
        if (ApnSupportType.IPV4V6 == DeviceConfigBiz.getInstance().getIpV6SupportType()) {
            _pdpOptions = new String[]{"IPv4", "IPv6", "IPv4v6"};
        } else {
            _pdpOptions = new String[]{"IPv4", "IPv6", "IPv4&IPv6"};
        }

        // Must run before anything touches the view fields, since onResume and the dialog handlers
        // dereference them directly.
        bindControl();
        // The title is the caller's profile name, which is null when the intent has no "name"
        // extra.
        setTitle(_parameters.profileNameFromCaller);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When creating a profile the caller sends no name, so profileNameFromCaller is null and
        // every resume takes the refresh branch without loading from the device.
        if (_parameters.profileNameFromCaller != null && contentFlag == 0) {
            loadDefaultValue();
            contentFlag += 1;
        } else {
            // Refresh PDP
            this._textViewPdp.setText(getPdpDisplayString());
            // A Handler built with no looper binds to the current thread's looper, which is the
            // main thread here, so loadContentSpace runs on the UI thread 200 ms after the resume.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadContentSpace();
                }
            }, 200);
        }
        // Reloads the names used by the duplicate check on every resume. checkExistSameNameProfile
        // sees whatever list arrived last.
        getApnNameList();
    }

    public void cancelButtonClickHandler(View v) {
        finish();
    }

    public void saveButtonClickHandler(View v) {
        // checkInput shows its own error message when it fails, so nothing further is done here.
        if (checkInput()) {
            saveAndSetDefaultAPNByAPNVersion();
        }
    }

    private void saveAndSetDefaultAPNByAPNVersion() {
        SdkCallback<APNVer> callback = new SdkCallback<APNVer>() {

            @Override
            public void onSuccess(APNVer result) {
                // Version "1" saves and sets the default in one call; any other version only
                // creates the entry. If the version query fails, nothing is saved and an error
                // message is shown.
                if (result.getApnVersion().equals("1")) {
                    saveAPN(1);
                } else {
                    saveAPN(0);
                }
            }

            @Override
            public void onFailure(int error) {
                UIUtils.showErrorMessage(getString(R.string.operation_fail),
                        ConnControlAPNSettingfileActivity.this);
            }
        };

        // The request is asynchronous: nothing is saved until the callback runs, and the activity
        // closes only when saveAPN's callback reports success.
        PppManager.getInstance().getAPNVersion(callback);
    }

    private boolean checkInput() {
        // Validation follows the PDP type held in _profile, so only the fields of the visible
        // layouts are required.
        int pdpType = mapPdpCheckId(_profile.pdpString);
        switch (pdpType) {
            case 0:
                return checkInputForIpv4();
            case 1:
                return checkInputForIpv6();
            case 2: {
                return checkInputForIpv4v6();
            }
            // mapPdpCheckId returns only 0, 1 or 2, so this branch is not reached with the current
            // mapping.
            default:
                Log.e(TAG, "checkInput  unknown pdp type");
                return true;
        }
    }

    private boolean checkInputForIpv4() {
        // Reads the displayed text, not _profile. The "unset" placeholder string counts the same
        // as an empty field.
        String ipv4ApnString = _textViewIpv4Apn.getText().toString();
        String unset = getResources().getString(R.string.unset);
        // The profile name is checked first, so at most one error message is shown per save
        // attempt.
        if (!checkProfileName()) {
            return false;
        }
        if (unset.equals(ipv4ApnString) || ipv4ApnString.isEmpty()) {
            UIUtils.showErrorMessage(R.string.apn_notnull, this);
            return false;
        }
        return true;
    }


    private boolean checkInputForIpv6() {
        String ipv6ApnString = _textViewIpv6Apn.getText().toString();
        String unset = getResources().getString(R.string.unset);
        if (!checkProfileName()) {
            return false;
        }
        if (unset.equals(ipv6ApnString) || ipv6ApnString.isEmpty()) {
            UIUtils.showErrorMessage(R.string.apn_notnull, this);
            return false;
        }
        return true;
    }

    /**
     * Dual-stack needs a name and an IPv4 APN. The IPv6 APN may be left empty only under the rule
     * in checkForIpv6.
     */
    private boolean checkInputForIpv4v6() {
        String ipv4ApnString = _textViewIpv4Apn.getText().toString();
        String ipv6ApnString = _textViewIpv6Apn.getText().toString();
        String unset = getResources().getString(R.string.unset);
        if (!checkProfileName()) {
            return false;
        }
        if (unset.equals(ipv4ApnString) || ipv4ApnString.isEmpty()) {
            UIUtils.showErrorMessage(R.string.apn_notnull, this);
            return false;
        }
        // An empty IPv6 APN is only accepted when the device uses a single IPv4v6 APN
        if (unset.equals(ipv6ApnString) || ipv6ApnString.isEmpty()) {
            return checkForIpv6();
        }
        return true;
    }

    /**
     * Returns true only when the device reports a single IPv4v6 APN type. Any other type shows the
     * "APN required" error and returns false.
     */
    private boolean checkForIpv6() {
        if (ApnSupportType.IPV4V6 == DeviceConfigBiz.getInstance().getIpV6SupportType()) {
            return true;
        }
        UIUtils.showErrorMessage(R.string.apn_notnull, this);
        return false;
    }

    /**
     * Rejects an empty or placeholder name first, then a name already used by a different profile
     * in _profileNameList.
     */
    private boolean checkProfileName() {
        String filenameString = _textViewProfileName.getText().toString();
        String unset = getResources().getString(R.string.unset);
        if (unset.equals(filenameString) || filenameString.isEmpty()) {
            UIUtils.showErrorMessage(R.string.profile_notnull, this);
            return false;
        }
        if (checkExistSameNameProfile(filenameString)) {
            UIUtils.showErrorMessage(R.string.profilename_repeated, this);
            return false;
        }
        return true;
    }

    /**
     * Protected, and run on each resume. A failed request leaves the previous list unchanged, so
     * the duplicate check then uses stale or empty data.
     */
    protected void getApnNameList() {
        SdkCallback<ApnProfile> callback = new SdkCallback<ApnProfile>() {
            @Override
            public void onSuccess(ApnProfile result) {
                // Replaces the names in _profileNameList; list positions are compared with
                // _parameters.position in checkExistSameNameProfile.
                List<APNConfigItem> apnManualProfileList = result.getApnManualProfileList();
                _profileNameList.clear();
                for (APNConfigItem apnConfigItem : apnManualProfileList) {
                    _profileNameList.add(apnConfigItem.getProfileName());
                }
            }

            @Override
            public void onFailure(int error) {
                // no callback need.
            }
        };
        PppManager.getInstance().getApnProfileInfo(callback);

    }

    /**
     * When creating, any match is a duplicate. When editing, a match counts only at an index other
     * than the edited one. Example: list ["a","b"] with position 1: the name "b" passes, but "a"
     * matches at index 0 and is rejected.
     */
    protected boolean checkExistSameNameProfile(String name) {
        for (int i = 0; i < _profileNameList.size(); i++) {
            if (name.equals(_profileNameList.get(i))) {
                if ("create_new_file".equals(_parameters.type)) {
                    return true;
                } else if (_parameters.position != i) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * defaultFlag 1 selects the combined save-and-set-default call; any other value creates the
     * entry. The activity finishes only on success, and a failure shows an error and stays open.
     */
    private void saveAPN(int defaultFlag) {
        SdkCallback<Result> callback = new SdkCallback<Result>() {

            @Override
            public void onSuccess(Result t) {
                finish();
            }

            @Override
            public void onFailure(int error) {
                UIUtils.showErrorMessage(getString(R.string.operation_fail),
                        ConnControlAPNSettingfileActivity.this);
            }
        };
        APNConfigItem apnConfigItem = _profile.exportApnConfigItem();
        // The index sent to the device is the caller's count, or its position when count is 0.
        // Example: count 5 gives index "5"; count 0 with position 3 gives "3".
        apnConfigItem.setIndex(String.valueOf(_parameters.count));
        if (_parameters.count == 0) {
            apnConfigItem.setIndex(String.valueOf(_parameters.position));
        }
        if (defaultFlag == 1) {
            PppManager.getInstance().saveAndSetDefaultAPNOneShot(apnConfigItem, callback);
        } else {
            PppManager.getInstance().createApn(apnConfigItem, callback);
        }
    }


    public void deleteButtonClickHandler(View v) {
        // Deletion waits for the user to confirm. Only a successful delete closes the activity; a
        // failure leaves it open with no message.
        ZteAlertDialog.showConfirmDialog(this, R.string.delete_confirm,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    SdkCallback<Result> callback = new SdkCallback<Result>() {
                        @Override
                        public void onSuccess(Result t) {
                            finish();
                        }

                        @Override
                        public void onFailure(int error) {
                            // no callback need.
                        }
                    };
                    // Deletes by the caller's position as received, not by a position looked up
                    // from the current list.
                    PppManager.getInstance().deleteApn(_parameters.position, callback);
                }
            }
        );
    }

    @Override
    protected void loadDefaultValue() {
        SdkCallback<ApnProfile> callback = new SdkCallback<ApnProfile>() {
            @Override
            public void onSuccess(ApnProfile result) {
                showProfileInfo(result);
            }

            @Override
            public void onFailure(int error) {
                // no callback need.
            }
        };
        PppManager.getInstance().getApnProfileInfo(callback);
    }

    /**
     * A mode other than "manual" or "auto", including null when the extra is missing, fills no
     * fields, but the spacer height is still recomputed.
     */
    private void showProfileInfo(ApnProfile apnProfileInfo) {
        if ("manual".equals(_parameters.mode)) {
            showProfileInfoForManulMode(apnProfileInfo);
        } else if ("auto".equals(_parameters.mode)) {
            showProfileInfoForAutoMode(apnProfileInfo);
        }
        loadContentSpace();
    }

    /**
     * Returns the index of the first entry whose name equals profileName, or -1 when none does.
     * profileName must be non-null because equals is called on it.
     */
    private int getIndexByProfileNameInList(List<APNConfigItem> profileInfoList, String profileName) {
        for (int i = 0; i < profileInfoList.size(); i++) {
            if (profileName.equals(profileInfoList.get(i).getProfileName())) {
                return i;
            }
        }
        return -1;
    }

    private void showProfileInfoForManulMode(ApnProfile apnProfileInfo) {
        List<APNConfigItem> apnManualProfileList = apnProfileInfo.getApnManualProfileList();
        int index = getIndexByProfileNameInList(apnManualProfileList,
            _parameters.profileNameFromCaller);
        // If the named profile is not on the device, nothing is shown and the button and arrow
        // state is left as the layout defines it.
        if (index == -1) {
            return;
        }
        // IPv4-only devices get the single-stack view. IPV4V6 and every other support type go
        // through the dual-stack fillers, which differ only in spacing; their labels and layouts
        // vary through changeTitle and showPdpLayout.
        if (ApnSupportType.IPV4 == DeviceConfigBiz.getInstance().getIpV6SupportType()) {
            showIpv4InfoForManualMode(apnManualProfileList.get(index));
        } else if (ApnSupportType.IPV4V6 == DeviceConfigBiz.getInstance().getIpV6SupportType()) {
            showIpv4v6InfoForManulMode(apnManualProfileList.get(index));
        } else {
            showIpv4Andv6InfoForManulMode(apnManualProfileList.get(index));
        }
    }


    private void showProfileInfoForAutoMode(ApnProfile apnProfileInfo) {
        List<APNConfigItem> apnAutoProfileList = apnProfileInfo.getApnAutoProfileList();
        // Position is treated as 1-based into the auto list. Example: position 2 reads element 1,
        // and a position past the list's end shows nothing.
        if (_parameters.position - 1 < apnAutoProfileList.size()) {
            APNConfigItem autoConfigItem = apnAutoProfileList.get(_parameters.position - 1);
            doShowProfileInfoForAutoMode(autoConfigItem);
        }
        // disable all the operation
        buttonLayout.setVisibility(View.INVISIBLE);
        setItemUnclickable();
    }


    private void doShowProfileInfoForAutoMode(APNConfigItem autoConfigItem) {
        // The device's "IP" type is shown as "IPv4", and any other PDP type name is shown as-is.
        // Only IPv4 fields are filled for auto entries.
        if ("IP".equals(autoConfigItem.getPdpType().name())) {
            _textViewPdp.setText("IPv4");
        } else {
            _textViewPdp.setText(autoConfigItem.getPdpType().name());
        }
        _textViewProfileName.setText(autoConfigItem.getProfileName());
        _textViewIpv4Apn.setText(autoConfigItem.getIpv4WanApn());
        _textViewIpv4Authentication.setText(autoConfigItem.getIpv4PppAuthMode().name());
        _textViewIpv4Username.setText(autoConfigItem.getIpv4PppUsername());
    }

    private void showIpv4InfoForManualMode(APNConfigItem apnConfigItem) {
        // Replaces the working copy, so later edits and the save start from the device's values.
        _profile = ProfileInfo.createIpv4ProfileInfoFromAPNConfigItem(apnConfigItem);
        _textViewPdp.setText(getPdpDisplayString());
        ipv4Layout.setVisibility(View.VISIBLE);
        ipv6Layout.setVisibility(View.GONE);
        _textViewProfileName.setText(_profile.mFileName);
        _textViewIpv4Apn.setText(_profile.ipv4ApnName);
        _textViewIpv4Authentication.setText(getChapDisplayString(mapChapCheckId(
                _profile.ipv4ChapString)));
        _textViewIpv4Username.setText(_profile.ipv4UserName);
        // The field shows one asterisk per character of the stored password, never the password
        // itself. Example: a 6-character password shows "******".
        _textViewIpv4Passwd.setText(String.join("", Collections.nCopies(_profile.ipv4Password
                .length(), "*")));
        // 0x81 is InputType TYPE_CLASS_TEXT (0x1) combined with TYPE_TEXT_VARIATION_PASSWORD
        // (0x80).
        _textViewIpv4Passwd.setInputType(0x81);
        displayButton();
    }

    private void displayButton() {
        // The profile is read-only when its position is below the device's default APN count, or
        // when it is the caller's checked entry. Example: with 2 default APNs, positions 0 and 1
        // cannot be edited or deleted.
        if (_parameters.position < DeviceConfigBiz.getInstance().getDefaultApnSize()
                || _parameters.checkedId == _parameters.position) {
            buttonLayout.setVisibility(View.INVISIBLE);
            setItemUnclickable();
        } else {
            // Editable profiles show the delete button and the edit arrows. buttonLayout itself is
            // made visible in loadContentSpace.
            _deleteButton.setVisibility(View.VISIBLE);
            setArrowVisibility();
        }
    }

    /**
     * Maps an auth string without regard to case: null or "none" gives 0, "chap" gives 1, and
     * anything else gives 2, which is shown as PAP.
     */
    private int mapChapCheckId(String chapString) {
        if (chapString == null) {
            return 0;
        }
        int chapCheckId;
        switch (chapString.toLowerCase()) {
            case "none":
                chapCheckId = 0;
                break;
            case "chap":
                chapCheckId = 1;
                break;
            default:
                chapCheckId = 2;
        }
        return chapCheckId;
    }

    private String getPdpDisplayString() {
        String pdpStringDisplay;
        // Example: pdpString "IPv4v6" on an IPV4_AND_IPV6 device shows "IPv4&IPv6". "IP" and any
        // unknown value fall back to "IPv4".
        switch (mapPdpCheckId(_profile.pdpString)) {
            case 1:
                pdpStringDisplay = "IPv6";
                break;
            case 2:
                pdpStringDisplay = (ApnSupportType.IPV4_AND_IPV6 == DeviceConfigBiz.getInstance()
                        .getIpV6SupportType()) ? "IPv4&IPv6" : "IPv4v6";
                break;
            default:
                pdpStringDisplay = "IPv4";
                break;
        }
        return pdpStringDisplay;
    }

    private String getChapDisplayString(int chapCheckedId) {
        String chapStringDisplay;
        switch (chapCheckedId) {
            case 1:
                chapStringDisplay = getString(R.string.apn_chap);
                break;
            case 0:
                chapStringDisplay = getString(R.string.apn_none);
                break;
            default:
                chapStringDisplay = getString(R.string.apn_pap);
                break;
        }
        return chapStringDisplay;
    }

    private void showIpv4v6InfoForManulMode(APNConfigItem apnConfigItem) {
        // Same filling as the IPv4 view plus the IPv6 fields. changeTitle and showPdpLayout run
        // after _profile is replaced because both read its pdpString.
        _profile = ProfileInfo.createIpv4v6ProfileInfoFromAPNConfigItem(apnConfigItem);
        _textViewPdp.setText(getPdpDisplayString());
        changeTitle();
        showPdpLayout();
        _textViewProfileName.setText(_profile.mFileName);
        _textViewIpv4Apn.setText(_profile.ipv4ApnName);
        _textViewIpv4Authentication.setText(getChapDisplayString(mapChapCheckId(
                _profile.ipv4ChapString)));
        _textViewIpv4Username.setText(_profile.ipv4UserName);
        _textViewIpv4Passwd.setText(String.join("", Collections.nCopies(_profile.ipv4Password
                .length(), "*")));
        _textViewIpv4Passwd.setInputType(0x81);
        _textViewIpv6Apn.setText(_profile.ipv6ApnName);
        _textViewIpv6Authentication.setText(getChapDisplayString(mapChapCheckId(
                _profile.ipv6ChapString)));
        _textViewIpv6Username.setText(_profile.ipv6UserName);
        _textViewIpv6Passwd.setText(String.join("", Collections.nCopies(_profile.ipv6Password
                .length(), "*")));
        _textViewIpv6Passwd.setInputType(0x81);
        displayButton();
    }

    /**
     * pdpString must be non-null, because a switch on a null String throws NullPointerException.
     * "IP" and any unmatched value map to 0, so the "IP" that onPdpChanged stores reads back as
     * IPv4.
     */
    private int mapPdpCheckId(String pdpString) {
        int pdpCheckId;
        switch (pdpString) {
            case "IPv6":
                pdpCheckId = 1;
                break;
            case "IPv4v6":
                pdpCheckId = 2;
                break;
            default:
                pdpCheckId = 0;
        }
        return pdpCheckId;
    }

    private void showIpv4Andv6InfoForManulMode(APNConfigItem apnConfigItem) {
        _profile = ProfileInfo.createIpv4v6ProfileInfoFromAPNConfigItem(apnConfigItem);
        _textViewPdp.setText(getPdpDisplayString());
        changeTitle();
        showPdpLayout();
        _textViewProfileName.setText(_profile.mFileName);
        _textViewIpv4Apn.setText(_profile.ipv4ApnName);
        _textViewIpv4Authentication.setText(getChapDisplayString(mapChapCheckId(
                _profile.ipv4ChapString)));
        _textViewIpv4Username.setText(_profile.ipv4UserName);
        _textViewIpv4Passwd.setText(String.join("", Collections.nCopies(_profile.ipv4Password
                .length(), "*")));
        _textViewIpv4Passwd.setInputType(0x81);
        _textViewIpv6Apn.setText(_profile.ipv6ApnName);
        _textViewIpv6Authentication.setText(getChapDisplayString(mapChapCheckId(
                _profile.ipv6ChapString)));
        _textViewIpv6Username.setText(_profile.ipv6UserName);
        _textViewIpv6Passwd.setText(String.join("", Collections.nCopies(_profile.ipv6Password
                .length(), "*")));
        _textViewIpv6Passwd.setInputType(0x81);

        displayButton();
    }

    public void choosePDPModeHandler(View v) {
        // Opens the chooser only while buttonLayout is visible, which is the condition every row
        // handler uses to decide whether editing is allowed.
        if (buttonLayout.getVisibility() == View.VISIBLE) {
            ZteAlertDialog.showSingleChoiceDialog(this, R.string.apn_pdp_type, _pdpOptions,
                mapPdpCheckId(_profile.pdpString), _pdpDialogClickListener);
        }
    }

    private void showPdpLayout() {
        // For the dual type the IPv6 block is shown only on IPV4_AND_IPV6 devices. On IPV4V6
        // devices one APN serves both, so only the IPv4 block stays visible.
        switch (mapPdpCheckId(_profile.pdpString)) {
            case 0:
                ipv4Layout.setVisibility(View.VISIBLE);
                ipv6Layout.setVisibility(View.GONE);
                break;
            case 1:
                ipv4Layout.setVisibility(View.GONE);
                ipv6Layout.setVisibility(View.VISIBLE);
                break;
            default:
                ipv4Layout.setVisibility(View.VISIBLE);
                boolean isNormalBand = ApnSupportType.IPV4_AND_IPV6 == DeviceConfigBiz
                        .getInstance().getIpV6SupportType();
                ipv6Layout.setVisibility(isNormalBand ? View.VISIBLE : View.GONE);
                break;
        }
    }

    public void chooseSettingfileNameHandler(View v) {
        if (buttonLayout.getVisibility() == View.VISIBLE) {
            // The dialog starts with the current name and the cursor at its end.
            final ShowPasswdEditText editText = createNormalEditText(_profile.mFileName);
            final AlertDialog dialog = ZteAlertDialog.showConfirmDialog(this,
                    R.string.apn_profile_name, editText, null);
            // Replacing this button's click listener stops the dialog from closing on its own, so
            // it stays open with an error until the entered value passes validation and dismiss is
            // called.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value = editText.getText().toString();
                        // Leading and trailing blanks are removed with deleteFirstAndEndEmpty
                        // before validation, so the stored name is the cleaned value.
                        String fileName = deleteFirstAndEndEmpty(value);
                        if (checkProfileNameValid(fileName)) {
                            _profile.mFileName = fileName;
                            _textViewProfileName.setText(_profile.mFileName);
                            dialog.dismiss();
                        }
                    }
                }
            );
        }
    }

    private boolean checkProfileNameValid(String fileName) {
        // Rejects an empty name first, then asks StringUtils whether the name is valid within the
        // device's maximum profile name length.
        if ("".equals(fileName)) {
            UIUtils.showErrorMessage(R.string.profile_notnull, this);
            return false;
        }
        if (!StringUtils.isApnProfileNameValid(fileName,
                DeviceConfigBiz.getInstance().getApnProfileNameMaxLength())) {
            UIUtils.showErrorMessage(R.string.profilename_invalid, this);
            return false;
        }
        return true;
    }

    public void settingIpv4APNHandler(View v) {
        if (buttonLayout.getVisibility() == View.VISIBLE) {
            final ShowPasswdEditText editText = createNormalEditText(_profile.ipv4ApnName);
            final AlertDialog dialog = ZteAlertDialog.showConfirmDialog(this, R.string.apn,
                    editText, null);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value = editText.getText().toString();
                        String apn = deleteFirstAndEndEmpty(value);
                        // Only a valid APN updates both _profile and the displayed text, keeping
                        // them in step for checkInput, which reads the text.
                        if (checkApnValid(apn)) {
                            _profile.ipv4ApnName = apn;
                            _textViewIpv4Apn.setText(_profile.ipv4ApnName);
                            dialog.dismiss();
                        }
                    }
                }
            );
        }
    }

    /**
     * An empty APN gets its own message before the format check in StringUtils.isApnValid runs.
     */
    private boolean checkApnValid(String apn) {
        if ("".equals(apn)) {
            UIUtils.showErrorMessage(R.string.apn_notnull, this);
            return false;
        }
        if (!StringUtils.isApnValid(apn)) {
            UIUtils.showErrorMessage(R.string.apn_invalid, this);
            return false;
        }
        return true;
    }

    public void settingIpv6APNHandler(View v) {
        if (buttonLayout.getVisibility() == View.VISIBLE) {
            final ShowPasswdEditText editText = createNormalEditText(_profile.ipv6ApnName);
            final AlertDialog dialog = ZteAlertDialog.showConfirmDialog(this, R.string.apn,
                    editText, null);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value = editText.getText().toString();
                        String apn = deleteFirstAndEndEmpty(value);
                        if (checkApnValid(apn)) {
                            _profile.ipv6ApnName = apn;
                            _textViewIpv6Apn.setText(_profile.ipv6ApnName);
                            dialog.dismiss();
                        }

                    }
                }
            );
        }
    }

    public void settingIpv4CHAPHandler(View v) {
        if (buttonLayout.getVisibility() == View.VISIBLE) {
            // The option order none, chap, pap lines up with the ids mapChapCheckId returns, so
            // the current mode is preselected.
            final int[] options = {R.string.apn_none, R.string.apn_chap, R.string.apn_pap
                    };
            ZteAlertDialog.showSingleChoiceDialog(this, R.string.apn_authentication,
                options, mapChapCheckId(_profile.ipv4ChapString), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the lowercased resource text of the chosen option, then
                        // re-derives the label through mapChapCheckId, so any text other than
                        // "none" or "chap" is shown as PAP.
                        _profile.ipv4ChapString = getString(options[which])
                                .toLowerCase();
                        _textViewIpv4Authentication.setText(
                                getChapDisplayString(
                                        mapChapCheckId(ConnControlAPNSettingfileActivity.this
                                                ._profile.ipv4ChapString))
                        );
                        dialog.dismiss();
                    }
                }
            );
        }
    }

    public void settingIpv6CHAPHandler(View v) {
        if (buttonLayout.getVisibility() == View.VISIBLE) {
            final int[] options = {R.string.apn_none, R.string.apn_chap, R.string.apn_pap
                    };
            ZteAlertDialog.showSingleChoiceDialog(this, R.string.apn_authentication,
                    options, mapChapCheckId(_profile.ipv6ChapString), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Mirrors the IPv4 handler for the IPv6 auth mode, using the same
                            // option order and mapping.
                            _profile.ipv6ChapString = getString(options[which])
                                    .toLowerCase();
                            _textViewIpv6Authentication.setText(
                                    getChapDisplayString(
                                            mapChapCheckId(ConnControlAPNSettingfileActivity.this
                                                    ._profile.ipv6ChapString))
                            );
                            dialog.dismiss();
                        }
                    }
            );
        }
    }

    public void settingIpv4UsernameHandler(View v) {
        if (buttonLayout.getVisibility() == View.VISIBLE) {
            final ShowPasswdEditText editText = createNormalEditText(_profile.ipv4UserName);
            final AlertDialog dialog = ZteAlertDialog.showConfirmDialog(this,
                    R.string.apn_user_name, editText, null);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the name and APN fields, the username is validated and stored
                        // exactly as typed, without removing leading or trailing blanks.
                        if (checkUserNameValid(editText.getText().toString())) {
                            _profile.ipv4UserName = editText.getText().toString();
                            _textViewIpv4Username.setText(_profile.ipv4UserName);
                            dialog.dismiss();
                        }
                    }
                }
            );
        }
    }

    public void settingIpv6UsernameHandler(View v) {
        if (buttonLayout.getVisibility() == View.VISIBLE) {
            final ShowPasswdEditText editText = createNormalEditText(_profile.ipv6UserName);
            final AlertDialog dialog = ZteAlertDialog.showConfirmDialog(this,
                    R.string.apn_user_name, editText, null);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkUserNameValid(editText.getText().toString())) {
                            _profile.ipv6UserName = editText.getText().toString();
                            _textViewIpv6Username.setText(_profile.ipv6UserName);
                            dialog.dismiss();
                        }
                    }
                }
            );
        }
    }

    /**
     * Rejects an empty username before the character rules in StringUtils.isPppUsernameValid are
     * applied.
     */
    private boolean checkUserNameValid(String username) {
        if ("".equals(username)) {
            UIUtils.showErrorMessage(R.string.username_notnull, this);
            return false;
        }
        if (!StringUtils.isPppUsernameValid(username)) {
            UIUtils.showErrorMessage(R.string.username_invalid, this);
            return false;
        }
        return true;
    }

    public void settingIpv4PWDHandler(View v) {
        if (buttonLayout.getVisibility() == View.VISIBLE) {
            final ShowPasswdEditText replacePwd = createPasswordEditText(_profile.ipv4Password);
            final AlertDialog dialog = ZteAlertDialog.showConfirmDialog(this, R.string.pass_phrase, replacePwd, null);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The raw password is kept only in _profile. The view receives an asterisk
                        // mask of the same length, so the view never holds the real text.
                        if (checkPasswordValid(replacePwd.getText().toString())) {
                            _profile.ipv4Password = replacePwd.getText().toString();
                            _textViewIpv4Passwd.setText(String.join("", Collections
                                    .nCopies(_profile.ipv4Password.length(), "*")));
                            _textViewIpv4Passwd.setInputType(0x81);
                            dialog.dismiss();
                        }
                    }
                }
            );
        }
    }

    public void settingIpv6PWDHandler(View v) {
        if (buttonLayout.getVisibility() == View.VISIBLE) {
            final ShowPasswdEditText replacePwd = createPasswordEditText(_profile.ipv6Password);
            final AlertDialog dialog = ZteAlertDialog.showConfirmDialog(this, R.string.pass_phrase, replacePwd, null);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkPasswordValid(replacePwd.getText().toString())) {
                            // IPv6 counterpart of the IPv4 password handler, with the same
                            // validation and masking.
                            _profile.ipv6Password = replacePwd.getText().toString();
                            _textViewIpv6Passwd.setText(String.join("",
                                    Collections.nCopies(_profile.ipv6Password.length(),
                                    "*")));
                            _textViewIpv6Passwd.setInputType(0x81);
                            dialog.dismiss();
                        }
                    }
                }
            );
        }
    }

    /**
     * Builds on the normal editor and switches it to password input (0x81). It also places the
     * see_off drawable at the right end, sized to its minimum bounds.
     */
    private ShowPasswdEditText createPasswordEditText(String inputText) {
        ShowPasswdEditText replacePwd = createNormalEditText(inputText);
        replacePwd.setInputType(0x81);
        Drawable drawable = getResources().getDrawable(R.drawable.see_off);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        replacePwd.setCompoundDrawables(null, null, drawable, null);
        replacePwd.showPassword(false);
        return replacePwd;
    }

    private ShowPasswdEditText createNormalEditText(String inputText) {
        ShowPasswdEditText replacePwd = new ShowPasswdEditText(this);
        replacePwd.setBackgroundResource(R.drawable.zte_dialog_edittext_border);
        replacePwd.setTextColor(getResources().getColor(R.color.black));
        // Input type 1 is TYPE_CLASS_TEXT, plain single-line text. The selection is set after the
        // text so the cursor starts at the end.
        replacePwd.setInputType(1);
        replacePwd.setText(inputText);
        replacePwd.setSingleLine(true);
        replacePwd.setSelection(replacePwd.length());
        return replacePwd;
    }

    /**
     * Empty passwords get their own message before StringUtils.isPppPasswordValid checks the
     * content.
     */
    private boolean checkPasswordValid(String password) {
        if ("".equals(password)) {
            UIUtils.showErrorMessage(R.string.pwd_notnull, this);
            return false;
        }
        if (!StringUtils.isPppPasswordValid(password)) {
            UIUtils.showErrorMessage(R.string.password_invalid, this);
            return false;
        }
        return true;
    }

    protected void loadContentSpace() {
        // Shows the buttons for a user-added manual profile that is not the checked one. When
        // creating a new profile it shows them along with the arrows. Otherwise the visibility is
        // left unchanged.
        if (_parameters.position >= DeviceConfigBiz.getInstance().getDefaultApnSize()
                && _parameters.checkedId != _parameters.position
                && !"auto".equals(_parameters.mode)) {
            buttonLayout.setVisibility(View.VISIBLE);
        } else if ("create_new_file".equals(_parameters.type)) {
            buttonLayout.setVisibility(View.VISIBLE);
            setArrowVisibility();
        }
        int contentHeight = UIUtils.getLayoutHeight(contentLayout);
        int buttonHeight = UIUtils.getLayoutHeight(buttonLayout);
        Point windowSize = getWindowSize();
        int displayHeigth = windowSize.y;
        int displayWidth = windowSize.x;
        View view = findViewById(R.id.apn_other_layout);
        // Gives the spacer whatever height remains below the content, buttons and action bar, less
        // 10 pixels. Example: 1920 − 1200 − 150 − 168 − 10 = 392. A negative result is clamped to
        // 0.
        int height = displayHeigth - contentHeight - buttonHeight - getActionBarHeight() - 10;
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(displayWidth, height);
        view.setLayoutParams(layoutParams);
    }

    public void setArrowVisibility() {
        // IPv4-only devices cannot change the PDP type, so that row's arrow is hidden and the row
        // is disabled. All other arrows are shown.
        if (ApnSupportType.IPV4 == DeviceConfigBiz.getInstance().getIpV6SupportType()) {
            pdpImageButton.setVisibility(View.INVISIBLE);
            pdpLinearLayout.setEnabled(false);
        } else {
            pdpImageButton.setVisibility(View.VISIBLE);
            pdpLinearLayout.setEnabled(true);
        }
        filenameImageButton.setVisibility(View.VISIBLE);
        ipv4ApnImageButton.setVisibility(View.VISIBLE);
        ipv4ChapImageButton.setVisibility(View.VISIBLE);
        ipv4UsernameImageButton.setVisibility(View.VISIBLE);
        ipv4PwdImageButton.setVisibility(View.VISIBLE);
        ipv6ApnImageButton.setVisibility(View.VISIBLE);
        ipv6ChapImageButton.setVisibility(View.VISIBLE);
        ipv6UsernameImageButton.setVisibility(View.VISIBLE);
        ipv6PwdImageButton.setVisibility(View.VISIBLE);
    }

    /**
     * Disables every editable row. Arrow visibility is not changed here.
     */
    public void setItemUnclickable() {
        pdpLinearLayout.setEnabled(false);
        mfileLinearLayout.setEnabled(false);
        ipv4ApnLinearLayout.setEnabled(false);
        ipv4ChapLinearLayout.setEnabled(false);
        ipv4UsernameLinearLayout.setEnabled(false);
        ipv4PwdLinearLayout.setEnabled(false);
        ipv6ApnLinearLayout.setEnabled(false);
        ipv6ChapLinearLayout.setEnabled(false);
        ipv6UsernameLinearLayout.setEnabled(false);
        ipv6PwdLinearLayout.setEnabled(false);
    }

    public void changeTitle() {
        // The dual type on an IPV4V6 device uses the generic labels because one APN covers both
        // stacks. The dual type on an IPV4_AND_IPV6 device keeps its current labels. IPv4 or IPv6
        // uses the IPv4-specific labels.
        if (2 == mapPdpCheckId(_profile.pdpString)) {
            if (ApnSupportType.IPV4V6 == DeviceConfigBiz.getInstance().getIpV6SupportType()) {
                _labelIpv4Apn.setText(getString(R.string.apn));
                _labelIpv4Authentication.setText(getString(R.string.apn_authentication));
                _labelIpv4Username.setText(getString(R.string.apn_user_name));
                _labelIpv4Passwd.setText(getString(R.string.pass_phrase));
            }
        } else {
            _labelIpv4Apn.setText(getString(R.string.apn_ipv4_apn));
            _labelIpv4Authentication.setText(getString(R.string.apn_authentication_ipv4));
            _labelIpv4Username.setText(getString(R.string.apn_user_name_ipv4));
            _labelIpv4Passwd.setText(getString(R.string.apn_password_ipv4));
        }
    }

    /**
     * Looks up every view this activity uses. The field names and view ids are paired here and
     * nowhere else, so adding a field means adding its lookup.
     */
    private void bindControl() {
        _labelProfileName = (TextView) findViewById(R.id.conn_filename);
        _labelIpv4Apn = (TextView) findViewById(R.id.ipv4conn_apn);
        _labelIpv4Authentication = (TextView) findViewById(R.id.ipv4conn_authentication);
        _labelIpv4Username = (TextView) findViewById(R.id.ipv4conn_username);
        _labelIpv4Passwd = (TextView) findViewById(R.id.ipv4conn_pwd);
        _labelIpv6Apn = (TextView) findViewById(R.id.ipv6conn_apn);
        _textViewIpv6Username = (TextView) findViewById(R.id.ipv6conn_textview_username);
        _textViewIpv6Passwd = (TextView) findViewById(R.id.ipv6conn_textview_pwd);
        _textViewIpv6Apn = (TextView) findViewById(R.id.ipv6conn_textview_currentapn);
        _textViewIpv6Authentication = (TextView) findViewById(R.id.ipv6conn_textview_rrcmode);
        _textViewIpv4Passwd = (TextView) findViewById(R.id.ipv4conn_textview_pwd);
        _textViewIpv4Username = (TextView) findViewById(R.id.ipv4conn_textview_username);
        _textViewIpv4Authentication = (TextView) findViewById(R.id.ipv4conn_textview_rrcmode);
        _textViewIpv4Apn = (TextView) findViewById(R.id.ipv4conn_textview_currentapn);
        _textViewProfileName = (TextView) findViewById(R.id.conn_textview_filename);
        _textViewPdp = (TextView) findViewById(R.id.conn_textview_pdpmode);


        // Marks the profile name and both APN labels, which are the fields checkInput can require.
        UIUtils.setAppendRedStar(_labelProfileName);
        UIUtils.setAppendRedStar(_labelIpv4Apn);
        UIUtils.setAppendRedStar(_labelIpv6Apn);

        pdpLinearLayout = (LinearLayout) findViewById(R.id.conn_pdpmode);
        mfileLinearLayout = (LinearLayout) findViewById(R.id.conn_mfile);
        ipv4ApnLinearLayout = (LinearLayout) findViewById(R.id.ipv4conncontrol_layout_apn);
        ipv4ChapLinearLayout = (LinearLayout) findViewById(R.id.ipv4conncontrol_layout_rrc);
        ipv4UsernameLinearLayout = (LinearLayout) findViewById(R.id.ipv4conncontrol_layout_username);
        ipv4PwdLinearLayout = (LinearLayout) findViewById(R.id.ipv4conncontrol_layout_pwd);
        ipv6ApnLinearLayout = (LinearLayout) findViewById(R.id.ipv6conncontrol_layout_apn);
        ipv6ChapLinearLayout = (LinearLayout) findViewById(R.id.ipv6conncontrol_layout_rrc);
        ipv6UsernameLinearLayout = (LinearLayout) findViewById(R.id.ipv6conncontrol_layout_username);
        ipv6PwdLinearLayout = (LinearLayout) findViewById(R.id.ipv6conncontrol_layout_pwd);
        buttonLayout = (LinearLayout) findViewById(R.id.apn_button_layout);
        contentLayout = (LinearLayout) findViewById(R.id.apn_content_layout);
        ipv4Layout = (LinearLayout) findViewById(R.id.ipv4_layout);
        ipv6Layout = (LinearLayout) findViewById(R.id.ipv6_layout);

        pdpImageButton = (RightArrow) findViewById(R.id.pdpArrow);
        filenameImageButton = (RightArrow) findViewById(R.id.filenameArrow);
        ipv4ApnImageButton = (RightArrow) findViewById(R.id.ipv4ApnArrow);
        ipv4ChapImageButton = (RightArrow) findViewById(R.id.ipv4ChapArrow);
        ipv4UsernameImageButton = (RightArrow) findViewById(R.id.ipv4UsernameArrow);
        ipv4PwdImageButton = (RightArrow) findViewById(R.id.ipv4PwdArrow);
        ipv6ApnImageButton = (RightArrow) findViewById(R.id.ipv6ApnArrow);
        ipv6ChapImageButton = (RightArrow) findViewById(R.id.ipv6ChapArrow);
        ipv6UsernameImageButton = (RightArrow) findViewById(R.id.ipv6UsernameArrow);
        ipv6PwdImageButton = (RightArrow) findViewById(R.id.ipv6PwdArrow);

        _deleteButton = (Button) findViewById(R.id.apn_button_delfile);


    }

    private void readActivityParameters() {
        // Missing int extras read as 0 and missing string extras as null, replacing the ""
        // defaults. A null mode then fills no fields in showProfileInfo.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            _parameters.position = bundle.getInt("position");
            _parameters.checkedId = bundle.getInt("checkedid");
            _parameters.mode = bundle.getString("mode");
            _parameters.count = bundle.getInt("count");
            _parameters.type = bundle.getString("type");
            _parameters.profileNameFromCaller = bundle.getString("name");
        }
    }

    /**
     * Applies SystemUtils.deleteFirstEmpty and then SystemUtils.deleteEndEmpty to the value.
     */
    private String deleteFirstAndEndEmpty(String value) {
        return SystemUtils.deleteEndEmpty(SystemUtils.deleteFirstEmpty(value));
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    /**
     * Applies a PDP choice from the single-choice dialog and closes the dialog.
     */
    private class PdpDialogClickListener implements android.content.DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            onPdpChanged(which, _pdpOptions);
            dialog.dismiss();
        }

        private void onPdpChanged(int which, String[] _pdpOptions) {
            // Index 2 stores "IPv4v6", index 0 stores "IP" and anything else stores "IPv6".
            // mapPdpCheckId maps these back to 2, 0 and 1.
            if (which == 2) {
                _profile.pdpString = "IPv4v6";
            } else if (which == 0) {
                _profile.pdpString = "IP";
            } else {
                _profile.pdpString = "IPv6";
            }
            // The shown text is the option label itself, so the dual label follows the
            // support-type wording chosen in onCreate.
            _textViewPdp.setText(_pdpOptions[which]);
            showPdpLayout();
            changeTitle();
            // Runs after the layout visibility and label changes above, so the spacer is
            // recomputed for the new set of visible rows.
            loadContentSpace();
        }
    }

    /**
     * Values read from the intent extras. position indexes the device's profile list, checkedId is
     * compared with it, and count is the index used for saving when it is non-zero.
     */
    private class ParamFromCaller {
        private int position = 0;
        private String mode = "";
        private String type = "";
        private String profileNameFromCaller = "";
        private int checkedId = 0;
        private int count = 0;
    }
}
