/*
 * Parses a network-search reply, a semicolon-separated list of comma-separated fields, into
 * NetworkData entries. While parsing, it records the index of the entry whose status is 2.
 * toScanNetworkResult re-runs that parse and converts each entry to the public NetworkData type
 * with enum-typed status and network type. getCurrent is only meaningful after getData has been
 * called.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.network.ScanNetworkResult;
import com.talletia.ztelink.bean.network.data.NetworkDataStatus;
import com.talletia.ztelink.bean.network.data.NetworkDataType;

import java.util.ArrayList;

public class SearchNetworkResult extends BeanBase {
    /**
     * Semicolon-separated network item string
     * <p>
     * The status of the current network is 2
     * Example:
     * 0,799E,79930,2;
     * 2,799D,79931,3;
     * 1,799C,79932,4;
     */
    String m_netselect_contents;
    /**
     * Index into the list that getData returns. It is updated only as a side effect of getData, so
     * before the first call it is 0, and an entry with status 2 does not reset it.
     */
    int current;

    public SearchNetworkResult() {
        this.m_netselect_contents = "";
        this.current = 0;
    }

    //Example: 0,799E,79930,2;2,799D,79931,3;1,799C,79932,4;
    public ArrayList<NetworkData> getData() {
        // Malformed items are skipped, so indices count only the kept entries. If several entries
        // report status 2, the last one wins. For "0,A,1,2;2,B,2,3", the second entry has status 2
        // and current becomes 1. An empty string splits to a single empty item, which is rejected,
        // giving an empty list.
        ArrayList<NetworkData> ScanNetworkResult = new ArrayList<>();

        String[] ScanNetworkItems = this.m_netselect_contents.split(";");
        for (int i = 0; i < ScanNetworkItems.length; ++i) {
            String networkItemStr = ScanNetworkItems[i];
            if (isNetworkDataValid(networkItemStr)) {
                ScanNetworkResult.add(getNetworkData(networkItemStr));
                int lastIndex = ScanNetworkResult.size() - 1;
                if (ScanNetworkResult.get(lastIndex).getIntegerStatus() == 2)
                    this.current = lastIndex;
            }
        }

        return ScanNetworkResult;
    }

    public int getCurrent() {
        return current;
    }

    public void setM_netselect_contents(String m_netselect_contents) {
        this.m_netselect_contents = m_netselect_contents;
    }

    private boolean isNetworkDataValid(String netItemStr) {
        // Needs at least four fields. String.split drops trailing empty fields, so "a,b,c," counts
        // as 3 and is rejected.
        return netItemStr.split(",").length >= 4;
    }

    private NetworkData getNetworkData(String netItemStr) {
        String[] netItemStrArray = netItemStr.split(",");
        NetworkData data = new NetworkData();
        data.setNetworkStatus(netItemStrArray[0]);
        data.setOperator(netItemStrArray[1]);
        data.setMccmnc(netItemStrArray[2]);

        data.setNetworkType(netItemStrArray[3]);
        // A fifth field becomes the scan index only when there are exactly five fields. Four
        // fields, or more than five, give "-1".
        if (netItemStrArray.length == 5) {
            data.setWan_scan_index(netItemStrArray[4]);
        } else {
            data.setWan_scan_index("-1");
        }

        return data;
    }

    public ScanNetworkResult toScanNetworkResult() {
        ArrayList<com.talletia.ztelink.bean.network.NetworkData> networkDataList = new ArrayList<>();
        // Calling getData here also refreshes current. The scan index is not carried into the
        // converted entries.
        for (NetworkData networkData : getData()) {
            networkDataList.add(new com.talletia.ztelink.bean.network.NetworkData(
                    NetworkDataStatus.fromStringValue(networkData.getNetworkStatus()),
                    networkData.getOperator(),
                    networkData.getMccmnc(),
                    NetworkDataType.fromStringValue(networkData.getNetworkType())
            ));
        }

        return new ScanNetworkResult(networkDataList);
    }
}
