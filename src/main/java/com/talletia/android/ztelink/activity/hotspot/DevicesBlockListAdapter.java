/*
 * Adapts a list of HostItem entries to list rows built from the cpe_hotspotblacklist layout, each
 * showing a device image and host name. getView inflates a row, or reuses a recycled one, and
 * keeps its child views in a HashMap stored as the row's tag. handleView then sets the row's edge
 * drawing and fills in the image and name for that position. The list is shared with the caller:
 * setData refills the very list given to the constructor.
 */
package com.talletia.android.ztelink.activity.hotspot;

import android.content.Context;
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
import com.talletia.ztelink.bean.hotspot.HostItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DevicesBlockListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, so this initial instance is
     * only used if the constructor is bypassed.
     */
    private List<HostItem> hostItems = new ArrayList<HostItem>();
    private LayoutInflater mInflater;
    private MacManufactureUtil macutil = null;

    public DevicesBlockListAdapter(Context context, List<HostItem> aHostItems, MacManufactureUtil macutil) {
        hostItems = aHostItems;
        mInflater = LayoutInflater.from(context);
        this.macutil = macutil;
    }

    /**
     * Clears and refills the constructor's list in place, so the caller holding that list sees the
     * new contents. It does not call notifyDataSetChanged, so the caller must do so to redraw.
     */
    public void setData(List<HostItem> hostItemsList) {
        hostItems.clear();
        hostItems.addAll(hostItemsList);
    }

    @Override
    public int getCount() {
        return hostItems.size();
    }

    @Override
    public Object getItem(int position) {
        return hostItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, View> view = null;
        // A null convertView means no recycled row is available; otherwise the tag set below holds
        // the cached child views, so findViewById runs once per inflated row.
        if (convertView == null) {
            view = new HashMap<String, View>();
            convertView = mInflater.inflate(R.layout.cpe_hotspotblacklist, null);
            // Inflating with a null parent leaves the row without list layout params, so they are
            // set here explicitly.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            view.put("hostName", convertView.findViewById(R.id.hotspot_blacklist_hostname));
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
        // Every bind starts from initDraw before the edge checks, because a recycled row may come
        // from a different position. With 3 items, row 0 turns off its upper edge, row 2 its lower
        // edge and row 1 keeps both; a single item turns off both.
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
        String mac = hostItems.get(position).getMac();
        ImageView deviceImageView = (ImageView) view.get("deviceImageView");
        // The image is chosen from the MAC alone, with a null first argument, unlike the
        // own-device row in DevicesListAdapter.
        deviceImageView.setImageResource(FileShareBiz.getInstance().getDeviceImageIntByMac(null, mac, macutil));
        TextView name = (TextView) view.get("hostName");
        name.setText(hostItems.get(position).getHostname());
    }

}
