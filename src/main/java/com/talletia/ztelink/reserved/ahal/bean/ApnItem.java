package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.ppp.APNConfigItem;
import com.talletia.ztelink.bean.ppp.data.ApnAuthMode;
import com.talletia.ztelink.bean.ppp.data.PdpType;

/**
 * One APN entry in the form APN_PROC_EX sends it. APNConfigItem carries no DNS settings, so both
 * families use automatic DNS.
 */
public class ApnItem extends BeanBase {

    /**
     * The name is sent as dns_mode / ipv6_dns_mode.
     */
    public enum DnsMode {
        auto, manual
    }

    public int index;
    public String profileName;
    public PdpType pdpType;
    public String wanApn;
    public ApnAuthMode pppAuthMode;
    public String pppUsername;
    public String pppPasswd;
    public DnsMode dnsMode = DnsMode.auto;
    public String priDNS = "";
    public String secDNS = "";
    public String ipv6WanApn;
    public ApnAuthMode ipv6PppAuthMode;
    public String ipv6PppUsername;
    public String ipv6PppPasswd;
    public DnsMode ipv6DNSMode = DnsMode.auto;
    public String ipv6PriDNS = "";
    public String ipv6SecDNS = "";

    /**
     * An index that is no number gives -1, the index of a new entry.
     */
    public ApnItem(APNConfigItem item) {
        try {
            index = Integer.parseInt(item.getIndex());
        } catch (NumberFormatException e) {
            index = -1;
        }
        profileName = item.getProfileName();
        pdpType = item.getPdpType();
        wanApn = item.getIpv4WanApn();
        pppAuthMode = item.getIpv4PppAuthMode();
        pppUsername = item.getIpv4PppUsername();
        pppPasswd = item.getIpv4PppPassword();
        ipv6WanApn = item.getIpv6WanApn();
        ipv6PppAuthMode = item.getIpv6PppAuthMode();
        ipv6PppUsername = item.getIpv6PppUsername();
        ipv6PppPasswd = item.getIpv6PppPassword();
    }
}
