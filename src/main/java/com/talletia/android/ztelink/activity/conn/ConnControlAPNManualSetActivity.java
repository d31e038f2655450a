/*
 * Shows the manually configured APN profiles fetched through PppManager, with the device's current
 * default preselected, and lets the user either choose a new default or open the profile editor to
 * create one. Each onResume reloads the list, which refreshes count and ipStateList and rewires
 * the confirm button to the new adapter. On confirm, the APN version decides the path: version "1"
 * sets the default at once through the one-shot call, while any other version first checks PPP
 * status and proceeds only when not connected. Both setters finish the activity on success or when
 * building the request throws; SDK failure callbacks do nothing, so the screen stays open.
 */
package com.talletia.android.ztelink.activity.conn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.DeviceConfigBiz;
import com.talletia.android.ztelink.component.ListViewAdapter;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.ppp.APNConfigItem;
import com.talletia.ztelink.bean.ppp.APNVer;
import com.talletia.ztelink.bean.ppp.ApnProfile;
import com.talletia.ztelink.bean.ppp.data.PdpType;
import com.talletia.ztelink.bean.ppp.data.PppStatus;
import com.talletia.ztelink.reserved.manager.PppManager;

import java.util.ArrayList;
import java.util.List;

public class ConnControlAPNManualSetActivity extends AbstractActivity {
    private ListView listView;
    private Button newFileButton;
    private Button confirmButton;
    /**
     * Number of manual profiles from the last successful load; it stays 0 until the first load
     * returns, so creation is allowed whenever the device maximum is above zero.
     */
    private int count = 0;

    /**
     * PDP type names in the same order as the displayed profile names, so a checked row position
     * also selects that profile's PDP type.
     */
    private List<String> ipStateList = new ArrayList<String>();
    /**
     * This value and ipv6Support are only forwarded to the editor screen; nothing in this class
     * changes them.
     */
    private int defaultApnSize = 1;
    private String ipv6Support = "ipv4";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conn_apn_manualsettingfile);
        bindControl();
        newFileButton.setOnClickListener(new NewFileClickListener());
        setTitle(R.string.apn_profile);
    }

    private void bindControl() {
        listView = (ListView) findViewById(R.id.listView);
        newFileButton = (Button) findViewById(R.id.apn_button_newfile);
        confirmButton = (Button) findViewById(R.id.apn_button_confirm);
    }

    class NewFileClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // The limit is checked against the count from the last load, e.g. a maximum of 4 with
            // 4 loaded profiles shows the error instead of opening the editor.
            if (count < DeviceConfigBiz.getInstance().getMaxApnSize()) {
                jumpToCreateNewProfile();
            } else {
                UIUtils.showErrorMessage(R.string.no_more_apn, ConnControlAPNManualSetActivity.this);
            }
        }

        private void jumpToCreateNewProfile() {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("type", "create_new_file");
            // The current profile count is passed along with the creation mode.
            bundle.putInt("count", count);
            bundle.putInt("defaultApnSize", defaultApnSize);
            bundle.putString("ipv6Support", ipv6Support);
            intent.putExtras(bundle);
            intent.setClass(ConnControlAPNManualSetActivity.this, ConnControlAPNSettingfileActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate makes the list refresh after returning from the
        // editor, so a newly created profile appears.
        loadDefaultValue();
    }

    @Override
    public void loadDefaultValue() {
        SdkCallback<ApnProfile> sdkCallback = new SdkCallback<ApnProfile>() {
            @Override
            public void onSuccess(final ApnProfile apnProfile) {
                showManualProfileList(apnProfile);
            }
            @Override
            public void onFailure(final int errCode) {
            }
        };
        PppManager.getInstance().getApnProfileInfo(sdkCallback);
    }

    private List<String> getManualProfileName(final ApnProfile apnProfile) {
        List<String> listName = new ArrayList<String>();
        for (APNConfigItem profile : apnProfile.getApnManualProfileList()) {
            listName.add(profile.getProfileName());
        }
        return listName;
    }

    private List<String> getManualPdpType(final ApnProfile apnProfile) {
        List<String> pdpList = new ArrayList<String>();
        for (APNConfigItem profile : apnProfile.getApnManualProfileList()) {
            pdpList.add(profile.getPdpType().name());
        }
        return pdpList;
    }

    private String getCurrentDefaultApnProfileName(final ApnProfile apnProfile) {
        List<APNConfigItem> manualProfileList = apnProfile.getApnManualProfileList();
        // Falls back to the first profile when the reported index is not a number or is out of
        // range, e.g. "3" with two profiles gives index 0.
        int currentIndex = 0;
        try {
            currentIndex = Integer.parseInt(apnProfile.getCurrentIndex());
            if (currentIndex < 0 || currentIndex >= manualProfileList.size()) {
                currentIndex = 0;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Only an empty profile list reaches the empty-string result, because the index has
        // already been clamped into range.
        if (manualProfileList.size() > currentIndex) {
            return manualProfileList.get(currentIndex).getProfileName();
        }
        return "";
    }

    /**
     * 显示manual列表.
     * @param apnProfile apnProfile
     */
    private void showManualProfileList(final ApnProfile apnProfile) {
        ipStateList.clear();
        List<String> listName = getManualProfileName(apnProfile);
        count = listName.size();
        int defaultPos;
        // The default is found by name rather than by index, so with duplicate names the first
        // match is selected; an empty list gives position 0.
        if (listName.indexOf(getCurrentDefaultApnProfileName(apnProfile)) >= 0) {
            defaultPos = listName.indexOf(getCurrentDefaultApnProfileName(apnProfile));
        } else {
            defaultPos = 0;
        }
        doShowProfileNameList(listName, defaultPos);
        // Reassigned after the adapter is built; the confirm handler reads this list only when
        // clicked, so it sees these PDP types.
        ipStateList = getManualPdpType(apnProfile);
    }

    private void doShowProfileNameList(final List<String> data, final int defaultPos) {
        final ListViewAdapter adapter = new ListViewAdapter(this, data, defaultPos);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        // The listener is replaced on every load so that it reads the checked row from the current
        // adapter, not from an earlier one.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The checked id is used both as the profile index sent to the device and as the
                // position into ipStateList.
                setDefaultAccordingToApnVersion(adapter.getCheckedId());
            }
        });
    }

    private void setDefaultAccordingToApnVersion(final int checkedId) {
        SdkCallback<APNVer> sdkCallback = new SdkCallback<APNVer>() {
            @Override
            public void onSuccess(final APNVer version) {
                // 版本号为1直接设置为默认
                if ("1".equals(version.getApnVersion())) {
                    setManualDefaultApnIgnorePppConnected(checkedId);
                } else {
                    // Other versions must not change the default while a PPP connection is up.
                    promptOnPppConnected(checkedId);
                }
            }
            @Override
            public void onFailure(final int errCode) {
            }
        };
        PppManager.getInstance().getAPNVersion(sdkCallback);
    }

    private void promptOnPppConnected(final int checkedId) {
        SdkCallback<PppStatus> sdkCallback = new SdkCallback<PppStatus>() {
            // Keeps the chosen row for use when the status arrives.
            private int savedCheckedId = checkedId;
            @Override
            public void onSuccess(final PppStatus pppStatus) {
                // When connected, the error is shown and the activity stays open so the user can
                // retry after disconnecting.
                if (pppStatus.isConnected()) {
                    // 已连接时不能设置
                    UIUtils.showErrorMessage(R.string.apn_cant_delete_current, ConnControlAPNManualSetActivity.this);
                } else {
                    setManualDefaultApnAndQuit(savedCheckedId);
                }
            }
            @Override
            public void onFailure(final int errCode) {
            }
        };
        PppManager.getInstance().getPppStatus(sdkCallback);
    }

    private void setManualDefaultApnIgnorePppConnected(final int checkedId) {
        SdkCallback<Result> sdkCallback = new SdkCallback<Result>() {
            @Override
            public void onSuccess(final Result result) {
                finish();
            }
            @Override
            public void onFailure(final int errCode) {
            }
        };
        try {
            // This path skips the PPP connection check; an out-of-range checked id or an
            // unparsable PDP type throws before the request is sent and simply closes the screen.
            PppManager.getInstance().setManualDefaultApnOneShot(checkedId,
                    PdpType.fromStringValue(ipStateList.get(checkedId)), sdkCallback);
        } catch (Exception e) {
            finish();
        }
    }

    private void setManualDefaultApnAndQuit(final int checkedId) {
        SdkCallback<Result> sdkCallback = new SdkCallback<Result>() {
            @Override
            public void onSuccess(final Result result) {
                finish();
            }
            @Override
            public void onFailure(final int errCode) {
            }
        };
        try {
            // Reached only after PPP is reported disconnected; the same lookup rules apply, and
            // any exception while building the request closes the screen without changing the
            // default.
            PppManager.getInstance().setManualDefaultApn(checkedId, PdpType.fromStringValue(ipStateList.get(checkedId)),
                    sdkCallback);
        } catch (Exception e) {
            finish();
        }
    }

}
