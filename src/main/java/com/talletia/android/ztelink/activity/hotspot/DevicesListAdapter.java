/*
 * Adapts the list of connected devices to rows from the cpe_hotspotaccesslist layout, and treats
 * position 0 as the phone's own device. getView inflates or reuses a row, with its child views
 * cached in a HashMap tag, and handleData binds one ConnectedDeviceInfo to it. Row 0 gets the
 * own-device style from setMyself and an image looked up with Build.MANUFACTURER. Every other row
 * gets setOther's style and a lookup with a null manufacturer.
 */
package com.talletia.android.ztelink.activity.hotspot;

import android.content.Context;
import android.os.Build;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DevicesListAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor argument, so setData writes into the caller's list.
     */
    private List<ConnectedDeviceInfo> list = new ArrayList<ConnectedDeviceInfo>();
    private LayoutInflater mInflater;
    private MacManufactureUtil macutil;
    private Context context;

    public DevicesListAdapter(Context context, List<ConnectedDeviceInfo> list, MacManufactureUtil macutil) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.macutil = macutil;
    }

    /**
     * Refills the shared list in place and does not notify the view; the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setData(List<ConnectedDeviceInfo> hostItemsList) {
        list.clear();
        list.addAll(hostItemsList);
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

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, View> view = null;
        if (convertView == null) {
            view = new HashMap<String, View>();
            // The row's child views are looked up once here and cached in the tag map, so recycled
            // rows skip findViewById.
            convertView = mInflater.inflate(R.layout.cpe_hotspotaccesslist, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            view.put("hostName", convertView.findViewById(R.id.hotspot_accesslist_hostname));
            view.put("hotSpotWifiItem", convertView.findViewById(R.id.hotSpotWifiItem));
            view.put("session_imaglinearlayout", convertView.findViewById(R.id.device_imaglinearlayout));
            view.put("deviceImageView", convertView.findViewById(R.id.device_image));
            view.put("deviceTextView", convertView.findViewById(R.id.device_image_text));
            convertView.setTag(view);
        } else {
            view = (HashMap<String, View>) convertView.getTag();
        }

        handleData(view, position);
        return convertView;

    }

    private void handleData(HashMap<String, View> view, int position) {
        TimeRelativeLayout linearlayout = (TimeRelativeLayout) view.get("hotSpotWifiItem");
        TimeRelativeLayout powLay = (TimeRelativeLayout) view.get("session_imaglinearlayout");
        // Position must be below getCount(); list.get throws otherwise.
        ConnectedDeviceInfo item = list.get(position);
        ImageView deviceImageView = (ImageView) view.get("deviceImageView");
        TextView name = (TextView) view.get("hostName");
        name.setText(item.getHostname());

        // Edges are reset on every bind because the row may be recycled. The first row then drops
        // its upper edge and the last row drops its lower edge; a one-item list drops both.
        linearlayout.initDraw();
        powLay.initDraw();
        if (position == 0) {
            linearlayout.setDrawUp(false);
            powLay.setDrawUp(false);
            // Only position 0 passes Build.MANUFACTURER, so the own device's image can come from
            // this phone's maker rather than only from its MAC.
            setMyself(view);

            String mac = item.getMacAddr();
            deviceImageView.setImageResource(FileShareBiz.getInstance().getDeviceImageIntByMac(
                    Build.MANUFACTURER, mac, macutil));

        } else {
            // setOther must run for every non-zero row, because a recycled row may still carry row
            // 0's bold text and colour.
            setOther(view);
            String mac = item.getMacAddr();
            deviceImageView.setImageResource(FileShareBiz.getInstance().getDeviceImageIntByMac(null, mac, macutil));
        }
        if (position == getCount() - 1) {
            linearlayout.setDrawdown(false);
            powLay.setDrawdown(false);
        }
        linearlayout.startInvalidate();
        powLay.startInvalidate();

    }

    /**
     * Styles the host name of the own-device row; a missing hostName view is skipped.
     */
    private void setMyself(HashMap<String, View> view) {
        TextView deviceName = (TextView) view.get("hostName");
        if (deviceName != null) {
            deviceName.setTextColor(context.getResources().getColor(R.color.dialog_text));
            // the own device is shown in bold, all others are not
            deviceName.getPaint().setFakeBoldText(true);
        }
    }
    
    /**
     * Undoes setMyself for recycled rows: blue text and bold turned off.
     */
    private void setOther(HashMap<String, View> view) {
        TextView deviceName = (TextView) view.get("hostName");
        if (deviceName != null) {
            deviceName.setTextColor(context.getResources().getColor(R.color.blue));
            deviceName.getPaint().setFakeBoldText(false);
        }
    }

}
