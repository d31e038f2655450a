/*
 * Holds the connected-device list with the device whose MAC equals HostWifiBiz's local MAC moved
 * to the front. The two-argument constructor can first drop devices whose MAC is on the blacklist,
 * then calls sortData. clone rebuilds through that constructor with no filter, so a copy is
 * reordered again. MAC comparisons here ignore case.
 */
package com.talletia.android.ztelink.business.hotspot.common;

import android.util.Log;

import com.talletia.android.ztelink.business.BusinessHelp;
import com.talletia.android.ztelink.business.HostWifiBiz;
import com.talletia.ztelink.bean.hotspot.ConnectedDeviceInfo;
import com.talletia.ztelink.bean.hotspot.HostItem;
import com.talletia.ztelink.bean.hotspot.MacFilterInfo;

import java.util.ArrayList;
import java.util.List;

public class AttachInformation extends BusinessHelp
{
    private List<ConnectedDeviceInfo> list;

    public AttachInformation()
    {
        list = new ArrayList<ConnectedDeviceInfo>();
    }

    public AttachInformation(List<ConnectedDeviceInfo> list, MacFilterInfo filterInfo)
    {
        // The given list is kept and edited in place, so blacklisted entries are also removed from
        // the caller's list.
        this.list = list;
        if (null != filterInfo)
        {
            // filter mode 2: drop blacklisted devices
            if (filterInfo.getFilterMode() == 2)
            {
                // Walks backwards so removing index i does not shift entries not yet visited.
                for (int i = this.list.size() - 1; i > -1; i--)
                {
                    ConnectedDeviceInfo connectedInfo = list.get(i);
                    for (HostItem deviceUnderService : filterInfo.getBlackList())
                    {
                        if (connectedInfo.getMacAddr().equalsIgnoreCase(deviceUnderService.getMac()))
                        {
                            this.list.remove(i);
                            break;
                        }
                    }
                }
            }
        }
        sortData();
    }

    public List<ConnectedDeviceInfo> getConnectedDeviceInfoList()
    {
        return list;
    }

    public ConnectedDeviceInfo findConnectedDeviceInfoByMac(String mac) throws Exception
    {
        for (ConnectedDeviceInfo connectedDeviceInfo : list)
        {
            if (connectedDeviceInfo.getMacAddr().equalsIgnoreCase(mac))
            {
                return connectedDeviceInfo;
            }
        }
        throw new Exception(
                "AttachInformation findConnectedDeviceInfoByMac error with mac : " + mac);
    }

    /**
     * Removes and returns only the first match, or null when the MAC is absent.
     */
    public ConnectedDeviceInfo remove(String mac)
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).getMacAddr().equalsIgnoreCase(mac))
            {
                return list.remove(i);
            }
        }
        return null;
    }

    public void clear()
    {
        this.list.clear();
    }

    @Override
    public Object clone()
    {
        List<ConnectedDeviceInfo> list = new ArrayList<ConnectedDeviceInfo>();
        for (int i = 0; i < this.list.size(); i++)
        {
            list.add((ConnectedDeviceInfo)this.list.get(i).clone());
        }
        return new AttachInformation(list, null);
    }

    private void sortData()
    {
        // Returning early on an empty list avoids asking HostWifiBiz for the local MAC.
        if (list.isEmpty())
        {
            return;
        }
        // Example: for [A, L, B] where L has the local MAC, remove leaves [A, B] and returns L,
        // and the result is [L, A, B]; if no entry matches, the order stays and an error is
        // logged.
        ConnectedDeviceInfo localInfo = remove(HostWifiBiz.getInstance().getLocalMacAddress());
        if (null != localInfo)
        {
            List<ConnectedDeviceInfo> newList = new ArrayList<ConnectedDeviceInfo>();
            newList.add(localInfo);
            newList.addAll(list);
            list = newList;
        }
        else
        {
            Log.e("AttachInformation", "sortData error, not find the localInfo");
        }
    }
}
