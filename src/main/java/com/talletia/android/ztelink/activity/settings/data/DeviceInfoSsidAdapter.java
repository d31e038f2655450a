/*
 * List adapter that shows, in rows that cannot be clicked, only the access points whose hotspot
 * switch is enabled. Each row's title joins a band label, looked up through HotSpotNewBiz, with a
 * name string picked from UIUtils.ssidSeqList by access point index; its content is the SSID.
 * updataData swaps in a new filtered list and tells the list view to redraw.
 */
package com.talletia.android.ztelink.activity.settings.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.component.SysApplication;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.hotspot.data.HotSpotBandCode;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoSsidAdapter extends BaseAdapter {

    /**
     * Holds only entries that passed the switch filter in addList; positions index into this list,
     * not into the list passed in.
     */
    private List<AccessPointInfo> list = new ArrayList<AccessPointInfo>();
    private Context context;

    /**
     * Filtering happens before context is stored; context is first read in getView.
     */
    public DeviceInfoSsidAdapter(List<AccessPointInfo> ssidList, Context context) {
        list.clear();
        addList(ssidList);
        this.context = context;
    }

    public void updataData(List<AccessPointInfo> ssidList) {
        list.clear();
        addList(ssidList);
        this.notifyDataSetChanged();
    };

    /**
     * Appends matching entries without clearing, so replacement goes through updataData, which
     * clears first; a null list throws NullPointerException in the loop.
     */
    public void addList(List<AccessPointInfo> ssidList) {
        for (AccessPointInfo per : ssidList) {
            if (per.isEnableHotSpotSwitch()) {
                list.add(per);
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row carries its holder in the tag, so findViewById runs only when a new row
        // is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.device_info_ssid_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.device_info_ssid_item_title);
            holder.content = (TextView) convertView.findViewById(R.id.device_info_ssid_item_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setUiData(holder, position);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // No click
        return false;
    }

    private class ViewHolder {
        private TextView title;
        private TextView content;
    }

    private void setUiData(ViewHolder holder, int position) {

        AccessPointInfo accessPointInfo = list.get(position);

        if (!accessPointInfo.isEnableHotSpotSwitch()) {
            return;
        }

        holder.content.setText(accessPointInfo.getSsidInfo().getSSID());
        try {
            // Defaults to 2.4G; only a chip reported as BAND_5_GHZ switches it. A failed lookup
            // throws into the catch below and leaves the title unset for this call.
            String band = "2.4G";
            if (HotSpotNewBiz.getInstance().getAdvancedInfoList()
                    .findChipAdvancedInfoByChip(accessPointInfo.getChipIndex()).getBand() == HotSpotBandCode.BAND_5_GHZ) {
                band = "5G";
            }

            // fall back to the first name when the index is out of range
            int index = accessPointInfo.getAccessPointIndex();
            // For example, with four names and an index of 4 or -1, the first name is used.
            if (index >= UIUtils.ssidSeqList.length || index < 0) {
                index = 0;
            }
            String res = SysApplication.getInstance().getResources().getString(UIUtils.ssidSeqList[index]);

            holder.title.setText(band + " " + res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
