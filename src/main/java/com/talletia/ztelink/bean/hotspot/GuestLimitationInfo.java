/*
 * Keeps the guest access limits: an on/off flag, an expiry span that defaults to 1 and a list of
 * blocked HostItem entries. Setters return this for chaining, and clear restores the defaults.
 * equals and hashCode cover all three fields, and list equality depends on HostItem.equals.
 */
package com.talletia.ztelink.bean.hotspot;

import com.talletia.ztelink.bean.BeanBase;

import java.util.ArrayList;
import java.util.List;

public class GuestLimitationInfo extends BeanBase {
    private List<HostItem> guestBlockList = new ArrayList<>();
    private boolean guestLimitationEnabled = false;
    private int guestAccessExpireSpan = 1;

    public boolean isGuestLimitationEnabled() {
        return guestLimitationEnabled;
    }

    public GuestLimitationInfo setGuestLimitationEnabled(boolean guestLimitationEnabled) {
        this.guestLimitationEnabled = guestLimitationEnabled;
        return this;
    }

    public int getGuestAccessExpireSpan() {
        return guestAccessExpireSpan;
    }

    public GuestLimitationInfo setGuestAccessExpireSpan(int guestAccessExpireSpan) {
        this.guestAccessExpireSpan = guestAccessExpireSpan;
        return this;
    }

    /**
     * Stores the list reference without copying it, so later changes to the caller's list show up
     * here, and changes made here show up in the caller's list.
     */
    public GuestLimitationInfo setGuestBlockList(List<HostItem> guestBlockList) {
        this.guestBlockList = guestBlockList;
        return this;
    }

    public List<HostItem> getGuestBlockList() {
        return guestBlockList;
    }

    /**
     * Empties the current list in place rather than replacing it, so a list passed to
     * setGuestBlockList is emptied for its owner too. A null list makes this throw
     * NullPointerException, and an unmodifiable list throws UnsupportedOperationException.
     */
    public void clear() {
        guestBlockList.clear();
        guestLimitationEnabled = false;
        guestAccessExpireSpan = 1;
    }

    @Override
    public String toString() {
        return "GuestLimitationInfo{" +
                "guestBlockList=" + guestBlockList +
                ", guestLimitationEnabled=" + guestLimitationEnabled +
                ", guestAccessExpireSpan=" + guestAccessExpireSpan +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GuestLimitationInfo info = (GuestLimitationInfo) o;

        if (guestLimitationEnabled != info.guestLimitationEnabled) {
            return false;
        }
        if (guestAccessExpireSpan != info.guestAccessExpireSpan) {
            return false;
        }
        // Lists compare element by element in order, so the same hosts in a different order are
        // unequal.
        return guestBlockList != null ? guestBlockList.equals(info.guestBlockList)
                : info.guestBlockList == null;
    }

    @Override
    public int hashCode() {
        int result = guestBlockList != null ? guestBlockList.hashCode() : 0;
        result = 31 * result + (guestLimitationEnabled ? 1 : 0);
        result = 31 * result + guestAccessExpireSpan;
        return result;
    }
}
