/*
 * Stores the guest-limitation answer and turns it into a GuestLimitationInfo. It splits the two
 * ';'-lists with splitList and pairs them into HostItem entries, one per MAC.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.hotspot.GuestLimitationInfo;
import com.talletia.ztelink.bean.hotspot.HostItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to queryGuestHotspotAccessLimitation: GuestLimitationSwitch (1 = on),
 * GuestAccessExpireSpan (minutes) and the blocked guests as ';'-lists GuestBlockMacList and
 * GuestBlockNameList.
 */
public class GuestHotspotAccessLimitation extends BeanBase {
    /**
     * Until set, the limitation is off and the expire span is 1.
     */
    private Integer GuestLimitationSwitch = 0;
    private Integer GuestAccessExpireSpan = 1;
    private String GuestBlockMacList = "";
    private String GuestBlockNameList = "";

    public void setGuestLimitationSwitch(Integer guestLimitationSwitch) {
        GuestLimitationSwitch = guestLimitationSwitch;
    }

    public void setGuestAccessExpireSpan(Integer guestAccessExpireSpan) {
        GuestAccessExpireSpan = guestAccessExpireSpan;
    }

    public void setGuestBlockMacList(String guestBlockMacList) {
        GuestBlockMacList = guestBlockMacList;
    }

    public void setGuestBlockNameList(String guestBlockNameList) {
        GuestBlockNameList = guestBlockNameList;
    }

    /**
     * Names pair with MACs by position; a missing name leaves the host name empty.
     */
    public GuestLimitationInfo toGuestLimitationInfo() {
        List<String> macs = splitList(GuestBlockMacList);
        List<String> names = splitList(GuestBlockNameList);
        List<HostItem> blockList = new ArrayList<HostItem>();
        // The MAC list alone drives the loop, so names beyond the MAC count are dropped. For
        // example, MACs "a;b;c" with names "x;y;z;w" give three hosts, and "w" is ignored.
        for (int i = 0; i < macs.size(); i++) {
            HostItem item = new HostItem();
            item.setMac(macs.get(i));
            if (i < names.size()) {
                item.setHostname(names.get(i));
            }
            blockList.add(item);
        }
        // Only the value 1 turns the limitation on; 0 or any other number reads as off. The span
        // is passed on unchanged.
        return new GuestLimitationInfo()
                .setGuestLimitationEnabled(GuestLimitationSwitch == 1)
                .setGuestAccessExpireSpan(GuestAccessExpireSpan)
                .setGuestBlockList(blockList);
    }
}
