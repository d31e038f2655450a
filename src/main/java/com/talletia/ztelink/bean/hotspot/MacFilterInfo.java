package com.talletia.ztelink.bean.hotspot;

import com.talletia.ztelink.bean.BeanBase;

import java.util.ArrayList;
import java.util.List;

/**
 * MAC filter of the hotspot: the filter mode (2 = black list in force) and both host lists.
 */
public class MacFilterInfo extends BeanBase {
    private int filterMode = 0;
    private List<HostItem> blackList = new ArrayList<>();
    private List<HostItem> whiteList = new ArrayList<>();

    public int getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public List<HostItem> getBlackList() {
        return blackList;
    }

    public List<HostItem> getWhiteList() {
        return whiteList;
    }

    /**
     * The black list comes first. Both lists are stored as given.
     */
    public void setMacFilterList(List<HostItem> blackList, List<HostItem> whiteList) {
        this.blackList = blackList;
        this.whiteList = whiteList;
    }

    public void clear() {
        filterMode = 0;
        blackList = new ArrayList<>();
        whiteList = new ArrayList<>();
    }

    /**
     * The lists are copied, so changing a clone's lists leaves the original unchanged.
     */
    @Override
    public Object clone() {
        MacFilterInfo info = (MacFilterInfo) super.clone();
        info.blackList = new ArrayList<>(blackList);
        info.whiteList = new ArrayList<>(whiteList);
        return info;
    }
}
