/*
 * Binds a list of access points to rows that show each SSID and its security description, and lets
 * the user open a detail screen or edit the name and password in place. getView reuses rows
 * through a HolderView tag, then displayData fills them and bindListener attaches click handlers
 * for the same position. A row whose auth and encryption count as WEP is disabled and shows a
 * not-supported message. The edit icon is greyed and inert when the access point's switch is off
 * or setAllDisabled(true) was called. Saving validates input, builds a WiFiSetPageData and hands
 * it to HotSpotNewBiz after marking the activity busy.
 */
package com.talletia.android.ztelink.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.hotspot.HotSpotSSIDActivity;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.business.hotspot.common.WiFiSetPageData;
import com.talletia.android.ztelink.utils.StringUtils;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.hotspot.data.AuthMode;
import com.talletia.ztelink.bean.hotspot.data.HotspotSecurityMode;

import java.util.List;

public class WiFiSettingSsidAdapter extends BaseAdapter {
    /**
     * Holds the dialog from the most recent edit click; saveWiFi dismisses whichever dialog this
     * holds.
     */
    private AlertDialog ssidEditdialog;
    private Context mContext;
    private List<AccessPointInfo> wifiInfoList;
    /**
     * Read only in displayData and the edit click, so rows already drawn change only when getView
     * runs for them again.
     */
    private boolean allDisabled;

    public WiFiSettingSsidAdapter(Context context, List<AccessPointInfo> list) {
        mContext = context;
        wifiInfoList = list;
        allDisabled = false;
    }

    public void setAllDisabled(boolean allDisabled) {
        this.allDisabled = allDisabled;
    }

    @Override
    public int getCount() {
        return wifiInfoList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return wifiInfoList.get(position);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup arg2) {
        View mRowView = contentView;
        HolderView mHolderView = null;
        // A null contentView means no recycled row is available, so a new one is inflated and its
        // child views are cached in a HolderView tag to skip later lookups.
        if (mRowView == null) {
            mHolderView = new HolderView();
            mRowView = LayoutInflater.from(mContext).inflate(R.layout.wifi_setting_ssid_item, null);

            mHolderView.mainLayout = ((LinearLayout) mRowView.findViewById(R.id.wifisetting_item_layout));
            mHolderView.ssidName = ((TextView) mRowView.findViewById(R.id.wifisetting_item_ssidname));
            mHolderView.ssidInfo = ((TextView) mRowView.findViewById(R.id.wifisetting_item_ssidinfo));
            mHolderView.editWifi = ((LinearLayout) mRowView.findViewById(R.id.wifisetting_item_editwifi));
            mHolderView.divider = mRowView.findViewById(R.id.wifisetting_item_divider);

            mRowView.setTag(mHolderView);
        } else {
            mHolderView = (HolderView) mRowView.getTag();
        }

        // Both run on every call, so a recycled row is refilled and re-bound to the new position
        // instead of keeping its old data or listeners.
        displayData(mHolderView, position);
        bindListener(mHolderView, position);

        return mRowView;
    }

    private void displayData(HolderView mHolderView, int position) {

        mHolderView.ssidName.setText(wifiInfoList.get(position).getSsidInfo().getSSID());
        boolean enabled = wifiInfoList.get(position).isEnableHotSpotSwitch();
        ImageView editWifiImg = (ImageView) mHolderView.editWifi.findViewById(R.id.wifisetting_item_editwifi_img);
        // The edit icon looks active only if this access point's switch is on and the adapter is
        // not globally disabled.
        if (enabled && !allDisabled) {
            editWifiImg.setImageResource(R.drawable.edit_wifi);
        } else {
            editWifiImg.setImageResource(R.drawable.edit_wifi_disabled);
        }

        boolean isWEP = isWep(wifiInfoList.get(position).getSsidInfo().getAuthMode(),
                wifiInfoList.get(position).getSsidInfo().getEncrypType());
        // WEP rows cannot be clicked, lose the divider and edit icon, and show a fixed message in
        // place of the description.
        mHolderView.mainLayout.setEnabled(!isWEP);
        mHolderView.ssidName.setTextColor(!isWEP ? mContext.getResources().getColor(R.color.black) : mContext.getResources().getColor(R.color.blun));

        mHolderView.divider.setVisibility(isWEP ? View.GONE : View.VISIBLE);
        mHolderView.editWifi.setVisibility(isWEP ? View.GONE : View.VISIBLE);

        if (isWEP) {
            mHolderView.ssidInfo.setText(R.string.not_support_wep);
        } else {
            mHolderView.ssidInfo.setText(UIUtils.getSsidDescription(wifiInfoList.get(position)));
        }
    }

    private boolean isWep(AuthMode authMode, HotspotSecurityMode secMode) {
        // && binds tighter than ||, so this is true for any SHARED auth, or for OPEN auth with Wep
        // encryption; OPEN with any other mode gives false.
        return AuthMode.SHARED == authMode || AuthMode.OPEN == authMode
                && HotspotSecurityMode.Wep == secMode;
    }

    private void bindListener(HolderView mHolderView, int position) {
        // Captured once per bind so both listeners act on the access point at this position.
        final AccessPointInfo info = wifiInfoList.get(position);
        //name
        mHolderView.mainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HotSpotSSIDActivity.class);
                intent.putExtra("chipIndex", info.getChipIndex());
                intent.putExtra("accessPointIndex", info.getAccessPointIndex());
                mContext.startActivity(intent);
            }
        });
        //edit
        mHolderView.editWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, HotSpotSSIDActivity.class);
                intent.putExtra("chipIndex", info.getChipIndex());
                intent.putExtra("accessPointIndex", info.getAccessPointIndex());
                intent.putExtra("ssidname", info.getSsidInfo().getSSID());

                // A disabled access point, or a globally disabled adapter, gets no dialog.
                if (!info.isEnableHotSpotSwitch() || allDisabled)
                    return;
                final int location[] = {0, 0};
                v.getLocationOnScreen(location);
                Rect rect = new Rect();
                v.getWindowVisibleDisplayFrame(rect);
                int StatusBarHeight = rect.top;
                int top = location[1] + v.getHeight() / 2;

                // An OPEN access point starts with an empty password field instead of its stored
                // password.
                String passwd = AuthMode.OPEN == info.getSsidInfo().getAuthMode() ? "" : info.getSsidInfo().getPassword();

                View content = LayoutInflater.from(mContext).inflate(R.layout.wifi_setting_ssid_eidt, null);

                final EditText ssidEdit = (EditText) content.findViewById(R.id.edit_ssid);
                final EditText passwordEdit = (EditText) content.findViewById(R.id.edit_pwd);
                ssidEdit.setText(info.getSsidInfo().getSSID());
                passwordEdit.setText(passwd);
                // Puts the cursor after the last character of the current SSID.
                ssidEdit.setSelection(info.getSsidInfo().getSSID().length());

                ssidEditdialog = ZteAlertDialog.showConfirmDialog(mContext, R.string.setting, content, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads both fields when confirm is pressed, not when the dialog opens.
                        saveWiFi(info, ssidEdit.getText().toString(), passwordEdit.getText().toString());
                    }
                });

                ssidEditdialog.show();
            }
        });
    }

    private void saveWiFi(AccessPointInfo info, String ssid, String pwd) {
        AuthMode authMode = AuthMode.WPAPSKWPA2PSK;

        // An invalid SSID stops the save before the password is looked at.
        if (!StringUtils.isSsidValid(ssid)) {
            UIUtils.showErrorMessage(R.string.ssid_invalid, mContext);
            return;
        }

        // Password length picks the auth mode: 8 or more characters must also pass
        // isHotspotPasswordValid and keep WPA/WPA2-PSK, 1 to 7 are rejected, and an empty password
        // switches to OPEN. For example "abc" fails, while "" saves an open network.
        if (pwd.length() >= 8) {
            if (!StringUtils.isHotspotPasswordValid(pwd)) {
                UIUtils.showErrorMessage(R.string.password_invalid, mContext);
                return;
            }
        } else if (pwd.length() > 0 && pwd.length() < 8) {
            UIUtils.showErrorMessage(R.string.passworddigiterr, mContext);
            return;
        } else {
            authMode = AuthMode.OPEN;
        }

        WiFiSetPageData data = new WiFiSetPageData();
        // The hidden and forwarding booleans become 1 or 0, and the other settings are copied from
        // the current SSID info.
        data.setBroadcast(info.getSsidInfo().isHideHotSpot() ? 1 : 0)
                .setMaxAccessNum(info.getSsidInfo().getMaxConnectedCount())
                .setNoForwarding(info.getSsidInfo().isNoForwarding() ? 1 : 0)
                .setAuthMode(authMode)
                .setSsidName(ssid)
                .setPassphrase(pwd);

        ((AbstractActivity) mContext).busy();
        // The context is cast to AbstractActivity and marked busy just before this call, so the
        // adapter must be built with such an activity.
        HotSpotNewBiz.getInstance().saveAccessPoint(data, info.getChipIndex(), info.getAccessPointIndex());

        // Reached only after validation passes; each error path returns before this explicit
        // dismiss.
        ssidEditdialog.dismiss();
    }

    private class HolderView {
        LinearLayout mainLayout;
        TextView ssidName;
        TextView ssidInfo;
        LinearLayout editWifi;
        View divider;
    }
}
