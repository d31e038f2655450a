/*
 * Receives the device's twenty IPv4 and twenty IPv6 APN slot strings, the two auto lists and the
 * mode through setters, and toApnConfigInformation then turns them into one ApnProfile. slot reads
 * a slot back by its field name through reflection. toConfigItem splits each IPv4/IPv6 pair into
 * an APNConfigItem, and field guards against strings with too few fields. The manual and auto
 * lists are built independently of each other, and Current_index is passed on as text without
 * checks.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.ppp.APNConfigItem;
import com.talletia.ztelink.bean.ppp.ApnProfile;
import com.talletia.ztelink.bean.ppp.data.ApnAuthMode;
import com.talletia.ztelink.bean.ppp.data.ApnModeType;
import com.talletia.ztelink.bean.ppp.data.PdpType;
import com.talletia.ztelink.bean.ppp.data.SerialInApnString;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's APN entries. APN_configN holds slot N's IPv4 settings and ipv6_APN_configN its
 * IPv6 ones, each as fields joined by "($)" in SerialInApnString order, the values APN_PROC_EX
 * saves: profile_name, wan_apn, ppp_auth_mode, ppp_username, ppp_passwd, pdp_type, dns_mode,
 * prefer_dns_manual, standby_dns_manual (the ipv6_ values in the IPv6 string). An empty slot is "".
 * apn_auto_config / ipv6_apn_auto_config hold the auto-mode entries in the same form, entries
 * separated by ';'. apn_mode is "auto" or "manual"; Current_index is the default manual slot.
 */
public class ApnSetting extends BeanBase {
    /**
     * This is a regex, since String.split takes one: the parentheses and dollar sign are escaped,
     * so the literal three-character "($)" separates the fields.
     */
    private static final String SEPARATOR = "\\(\\$\\)";

    /**
     * These names must stay exactly APN_config0..19, because slot looks each one up as
     * "APN_config" + i; a renamed field would read as an empty slot.
     */
    private String APN_config0 = "";
    private String APN_config1 = "";
    private String APN_config2 = "";
    private String APN_config3 = "";
    private String APN_config4 = "";
    private String APN_config5 = "";
    private String APN_config6 = "";
    private String APN_config7 = "";
    private String APN_config8 = "";
    private String APN_config9 = "";
    private String APN_config10 = "";
    private String APN_config11 = "";
    private String APN_config12 = "";
    private String APN_config13 = "";
    private String APN_config14 = "";
    private String APN_config15 = "";
    private String APN_config16 = "";
    private String APN_config17 = "";
    private String APN_config18 = "";
    private String APN_config19 = "";
    /**
     * Looked up as "ipv6_APN_config" + i. A filled IPv4 slot whose IPv6 string is "" still yields
     * an item: "" splits to one empty field, so the IPv6 APN, user name and password come out
     * empty, and the auth mode is whatever ApnAuthMode.fromStringValue gives for "".
     */
    private String ipv6_APN_config0 = "";
    private String ipv6_APN_config1 = "";
    private String ipv6_APN_config2 = "";
    private String ipv6_APN_config3 = "";
    private String ipv6_APN_config4 = "";
    private String ipv6_APN_config5 = "";
    private String ipv6_APN_config6 = "";
    private String ipv6_APN_config7 = "";
    private String ipv6_APN_config8 = "";
    private String ipv6_APN_config9 = "";
    private String ipv6_APN_config10 = "";
    private String ipv6_APN_config11 = "";
    private String ipv6_APN_config12 = "";
    private String ipv6_APN_config13 = "";
    private String ipv6_APN_config14 = "";
    private String ipv6_APN_config15 = "";
    private String ipv6_APN_config16 = "";
    private String ipv6_APN_config17 = "";
    private String ipv6_APN_config18 = "";
    private String ipv6_APN_config19 = "";
    /**
     * Any case of "auto" selects AUTO; the default "" and any other text select MANUAL.
     */
    private String apn_mode = "";
    /**
     * Handed to ApnProfile as text, unparsed; it stays "0" when the device omits the key.
     */
    private String Current_index = "0";
    /**
     * Fed to splitList, so a trailing ';' adds no entry, while an empty entry in between still
     * becomes an item with empty fields.
     */
    private String apn_auto_config = "";
    private String ipv6_apn_auto_config = "";

    public void setAPN_config0(String v) {
        APN_config0 = v;
    }

    public void setAPN_config1(String v) {
        APN_config1 = v;
    }

    public void setAPN_config2(String v) {
        APN_config2 = v;
    }

    public void setAPN_config3(String v) {
        APN_config3 = v;
    }

    public void setAPN_config4(String v) {
        APN_config4 = v;
    }

    public void setAPN_config5(String v) {
        APN_config5 = v;
    }

    public void setAPN_config6(String v) {
        APN_config6 = v;
    }

    public void setAPN_config7(String v) {
        APN_config7 = v;
    }

    public void setAPN_config8(String v) {
        APN_config8 = v;
    }

    public void setAPN_config9(String v) {
        APN_config9 = v;
    }

    public void setAPN_config10(String v) {
        APN_config10 = v;
    }

    public void setAPN_config11(String v) {
        APN_config11 = v;
    }

    public void setAPN_config12(String v) {
        APN_config12 = v;
    }

    public void setAPN_config13(String v) {
        APN_config13 = v;
    }

    public void setAPN_config14(String v) {
        APN_config14 = v;
    }

    public void setAPN_config15(String v) {
        APN_config15 = v;
    }

    public void setAPN_config16(String v) {
        APN_config16 = v;
    }

    public void setAPN_config17(String v) {
        APN_config17 = v;
    }

    public void setAPN_config18(String v) {
        APN_config18 = v;
    }

    public void setAPN_config19(String v) {
        APN_config19 = v;
    }

    public void setIpv6_APN_config0(String v) {
        ipv6_APN_config0 = v;
    }

    public void setIpv6_APN_config1(String v) {
        ipv6_APN_config1 = v;
    }

    public void setIpv6_APN_config2(String v) {
        ipv6_APN_config2 = v;
    }

    public void setIpv6_APN_config3(String v) {
        ipv6_APN_config3 = v;
    }

    public void setIpv6_APN_config4(String v) {
        ipv6_APN_config4 = v;
    }

    public void setIpv6_APN_config5(String v) {
        ipv6_APN_config5 = v;
    }

    public void setIpv6_APN_config6(String v) {
        ipv6_APN_config6 = v;
    }

    public void setIpv6_APN_config7(String v) {
        ipv6_APN_config7 = v;
    }

    public void setIpv6_APN_config8(String v) {
        ipv6_APN_config8 = v;
    }

    public void setIpv6_APN_config9(String v) {
        ipv6_APN_config9 = v;
    }

    public void setIpv6_APN_config10(String v) {
        ipv6_APN_config10 = v;
    }

    public void setIpv6_APN_config11(String v) {
        ipv6_APN_config11 = v;
    }

    public void setIpv6_APN_config12(String v) {
        ipv6_APN_config12 = v;
    }

    public void setIpv6_APN_config13(String v) {
        ipv6_APN_config13 = v;
    }

    public void setIpv6_APN_config14(String v) {
        ipv6_APN_config14 = v;
    }

    public void setIpv6_APN_config15(String v) {
        ipv6_APN_config15 = v;
    }

    public void setIpv6_APN_config16(String v) {
        ipv6_APN_config16 = v;
    }

    public void setIpv6_APN_config17(String v) {
        ipv6_APN_config17 = v;
    }

    public void setIpv6_APN_config18(String v) {
        ipv6_APN_config18 = v;
    }

    public void setIpv6_APN_config19(String v) {
        ipv6_APN_config19 = v;
    }

    public void setApn_mode(String v) {
        apn_mode = v;
    }

    public void setCurrent_index(String v) {
        Current_index = v;
    }

    public void setApn_auto_config(String v) {
        apn_auto_config = v;
    }

    public void setIpv6_apn_auto_config(String v) {
        ipv6_apn_auto_config = v;
    }

    /**
     * The manual list holds every non-empty slot in slot order, each item indexed by its slot;
     * the auto list the auto entries in order, indexed from 0.
     */
    public ApnProfile toApnConfigInformation() {
        // The bound 20 must match the number of APN_config fields, because slot returns "" for a
        // name it cannot find, and that slot would then be skipped.
        List<APNConfigItem> manualList = new ArrayList<APNConfigItem>();
        for (int i = 0; i < 20; i++) {
            String ipv4 = slot("APN_config" + i);
            // Emptiness is judged by the IPv4 string alone, so a slot that holds only an IPv6
            // string is skipped.
            if (!ipv4.isEmpty()) {
                // The item index is the slot number, not the position in manualList: with slots 0
                // and 3 filled, the list holds items indexed "0" and "3".
                manualList.add(toConfigItem(i, ipv4, slot("ipv6_APN_config" + i)));
            }
        }
        List<APNConfigItem> autoList = new ArrayList<APNConfigItem>();
        List<String> ipv4Auto = splitList(apn_auto_config);
        List<String> ipv6Auto = splitList(ipv6_apn_auto_config);
        // The IPv4 list drives the loop, so IPv6 entries beyond its length are dropped. Two IPv4
        // entries with one IPv6 entry give a second item whose IPv6 fields are empty.
        for (int i = 0; i < ipv4Auto.size(); i++) {
            autoList.add(toConfigItem(i, ipv4Auto.get(i), i < ipv6Auto.size() ? ipv6Auto.get(i) : ""));
        }
        ApnModeType mode = "auto".equalsIgnoreCase(apn_mode) ? ApnModeType.AUTO : ApnModeType.MANUAL;
        return new ApnProfile(mode, Current_index, manualList, autoList);
    }

    /**
     * getDeclaredField searches ApnSetting itself, so private fields are found. Any
     * ReflectiveOperationException, such as an unknown name, yields "", which then behaves like an
     * empty slot.
     */
    private String slot(String name) {
        try {
            return (String) ApnSetting.class.getDeclaredField(name).get(this);
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    private static APNConfigItem toConfigItem(int index, String ipv4, String ipv6) {
        // Limit -1 keeps trailing empty fields, so "a($)b($)" gives [a, b, ""] rather than [a, b].
        String[] v4 = ipv4.split(SEPARATOR, -1);
        String[] v6 = ipv6.split(SEPARATOR, -1);
        APNConfigItem item = new APNConfigItem();
        // The index travels as a string; ApnItem parses it back and turns non-numeric text into
        // -1.
        item.setIndex(String.valueOf(index));
        item.setProfileName(field(v4, SerialInApnString.ProfileName));
        item.setPdptype(PdpType.fromStringValue(field(v4, SerialInApnString.PDPType)));
        item.setIpv4WanApn(field(v4, SerialInApnString.APN));
        item.setIpv4PppAuthMode(ApnAuthMode.fromStringValue(field(v4, SerialInApnString.Authentication)));
        item.setIpv4PppUsername(field(v4, SerialInApnString.UserName));
        item.setIpv4PppPassword(field(v4, SerialInApnString.Password));
        // From the IPv6 string only the APN, auth mode, user name and password are taken; its
        // profile name, PDP type and DNS fields are ignored.
        item.setIpv6WanApn(field(v6, SerialInApnString.APN));
        item.setIpv6PppAuthMode(ApnAuthMode.fromStringValue(field(v6, SerialInApnString.Authentication)));
        item.setIpv6PppUsername(field(v6, SerialInApnString.UserName));
        item.setIpv6PppPassword(field(v6, SerialInApnString.Password));
        return item;
    }

    private static String field(String[] fields, SerialInApnString position) {
        // Fields are indexed by enum ordinal, so the order of the SerialInApnString constants must
        // match the device's field order. A position past the end, e.g. ordinal 5 of a three-field
        // string, gives "".
        return position.ordinal() < fields.length ? fields[position.ordinal()] : "";
    }
}
