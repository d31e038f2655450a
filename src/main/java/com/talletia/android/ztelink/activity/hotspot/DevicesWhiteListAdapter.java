/*
 * Shows one combined device list: connected devices first, then saved entries that are not
 * currently connected. updateConnectedInfo rebuilds both internal lists and leaves out any saved
 * entry whose MAC, ignoring case, matches a connected device, so no device is listed twice.
 * Positions below getConnectedCount() map to connectedList, and later positions map to
 * notConnectList shifted by that count. getView and handleView inflate, cache and bind rows as in
 * the other adapters, with the host-name colour depending on which part a row falls in.
 */
package com.talletia.android.ztelink.activity.hotspot;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.FileShareBiz;
import com.talletia.android.ztelink.component.TimeRelativeLayout;
import com.talletia.android.ztelink.utils.MacManufactureUtil;
import com.talletia.ztelink.bean.hotspot.ConnectedDeviceInfo;
import com.talletia.ztelink.bean.hotspot.HostItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DevicesWhiteListAdapter extends BaseAdapter {
    /**
     * Holds copies of the entries, filled only by updateConnectedInfo, unlike the other adapters,
     * which share the caller's list.
     */
    private List<HostItem> notConnectList = new ArrayList<HostItem>();
    private List<ConnectedDeviceInfo> connectedList = new ArrayList<ConnectedDeviceInfo>();
    private LayoutInflater mInflater;
    private MacManufactureUtil macutil;
    private Context mContext;
    /**
     * The layout's own host-name colours, captured when a row is inflated and used to restore
     * not-connected rows after a recycled row was coloured.
     */
    private ColorStateList mDefaultHostNameColor;

    public DevicesWhiteListAdapter(Context context, MacManufactureUtil macutil) {
        mInflater = LayoutInflater.from(context);
        this.macutil = macutil;
        this.mContext = context;
    }

    /**
     * For example, connected [AA, BB] and saved [bb, CC]: bb matches BB, so only CC is kept,
     * giving 3 rows with CC at position 2. A matched HostItem is changed in the caller's list,
     * taking the connected device's MAC spelling.
     */
    public void updateConnectedInfo(List<HostItem> notConnectList,
            List<ConnectedDeviceInfo> connectedList) {
        this.connectedList.clear();
        this.connectedList.addAll(connectedList);
        this.notConnectList.clear();
        for (HostItem item : notConnectList) {
            // i lives outside the loop so the check below can tell whether the loop ended by break
            // (match) or by running out (no match).
            int i = 0;
            for (i = 0; i < connectedList.size(); i++) {
                if (connectedList.get(i).getMacAddr().equalsIgnoreCase(item.getMac())) {
                    // take the MAC as reported by the connected device
                    item.setMac(connectedList.get(i).getMacAddr());
                    break;
                }
            }
            // i equals the size only when no connected MAC matched, including when connectedList
            // is empty, so then every saved entry is kept.
            if (i == connectedList.size()) {
                this.notConnectList.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return connectedList.size() + notConnectList.size();
    }

    /**
     * Tells callers where the connected part of the list ends.
     */
    public int getConnectedCount() {
        return connectedList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a two-element String array, MAC first and host name second, from whichever list
        // the position falls in.
        String[] info = {"", ""};
        if (position < connectedList.size()) {
            info[0] = connectedList.get(position).getMacAddr();
            info[1] = connectedList.get(position).getHostname();
        } else {
            info[0] = notConnectList.get(position - connectedList.size()).getMac();
            info[1] = notConnectList.get(position - connectedList.size()).getHostname();
        }
        return info;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change when the lists are rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, View> view = null;
        if (convertView == null) {
            view = new HashMap<String, View>();
            convertView = mInflater.inflate(R.layout.cpe_hotspotblacklist, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            view.put("hostName", convertView.findViewById(R.id.hotspot_blacklist_hostname));
            // Read right after inflation, before any colour is set on the view, so it holds the
            // layout's default.
            mDefaultHostNameColor = ((TextView) view.get("hostName")).getTextColors();
            view.put("hotSpotWifiItem", convertView.findViewById(R.id.hotSpotWifiItem));
            view.put("session_imaglinearlayout", convertView.findViewById(R.id.device_imaglinearlayout));
            view.put("deviceImageView", convertView.findViewById(R.id.blacklist_imageView));
            view.put("deviceTextView", convertView.findViewById(R.id.blacklist_image_text));
            convertView.setTag(view);
        } else {
            view = (HashMap<String, View>) convertView.getTag();
        }
        handleView(view, position);
        return convertView;
    }

    private void handleView(HashMap<String, View> view, int position) {
        TimeRelativeLayout linearlayout = (TimeRelativeLayout) view.get("hotSpotWifiItem");
        TimeRelativeLayout powLay = (TimeRelativeLayout) view.get("session_imaglinearlayout");
        // Edges are reset on every bind; then the first row drops its upper edge and the last row
        // of the combined list drops its lower edge.
        linearlayout.initDraw();
        powLay.initDraw();
        if (position == 0) {
            linearlayout.setDrawUp(false);
            powLay.setDrawUp(false);
        }
        if (position == getCount() - 1) {
            linearlayout.setDrawdown(false);
            powLay.setDrawdown(false);
        }
        linearlayout.startInvalidate();
        powLay.startInvalidate();

        // Positions below the connected count are connected devices.
        if (position < connectedList.size()) {
            String mac = connectedList.get(position).getMacAddr();
            ImageView deviceImageView = (ImageView) view.get("deviceImageView");
            deviceImageView.setImageResource(FileShareBiz.getInstance().getDeviceImageIntByMac(null, mac, macutil));
            ((TextView) view.get("hostName")).setText(connectedList.get(position).getHostname());
            // Only the first connected row, the own device, gets dialog_text. Other connected rows
            // get blue, and not-connected rows get the layout's default colour.
            if (position != 0) {
                ((TextView) view.get("hostName")).setTextColor(mContext.getResources().getColor(R.color.blue));
            } else {
                ((TextView) view.get("hostName")).setTextColor(mContext.getResources().getColor(R.color.dialog_text));
            }
        } else {
            // Shifts into notConnectList; with 2 connected devices, position 2 becomes index 0.
            int filterPosition = position - connectedList.size();
            HostItem item = notConnectList.get(filterPosition);
            ImageView deviceImageView = (ImageView) view.get("deviceImageView");
            deviceImageView.setImageResource(FileShareBiz.getInstance().getDeviceImageIntByMac(null, item
                    .getMac(), macutil));
            // A saved entry with an empty host name shows its MAC instead.
            String hostName = item.getHostname().isEmpty() ? item.getMac() : item.getHostname();
            ((TextView) view.get("hostName")).setText(hostName);
            ((TextView) view.get("hostName")).setTextColor(mDefaultHostNameColor);
        }

    }

}
