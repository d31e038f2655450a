/*
 * Holds one APN profile as plain strings for its IPv4 and IPv6 settings and converts it between a
 * flat string list, an APNConfigItem and this object. Each factory starts from the defaults set by
 * clear(). It then copies the IPv4 fields and, for dual-stack profiles, the IPv6 fields, passing
 * every value through preventNullString so that null or empty input falls back to a default.
 * exportApnConfigItem goes the other way. It may reuse the IPv4 APN and credentials for IPv6,
 * depending on the device support type read from DeviceConfigBiz and on pdpString. All fields are
 * public and can be changed between these calls.
 */
package com.talletia.android.ztelink.activity.conn;

import com.talletia.android.ztelink.business.DeviceConfigBiz;
import com.talletia.ztelink.bean.ppp.APNConfigItem;
import com.talletia.ztelink.bean.ppp.data.ApnAuthMode;
import com.talletia.ztelink.bean.ppp.data.ApnSupportType;
import com.talletia.ztelink.bean.ppp.data.PdpType;
import com.talletia.ztelink.bean.ppp.data.SerialInApnString;

import java.util.List;

public class ProfileInfo {
    
    public ProfileInfo()
    {
        // Every field gets its value from clear(), so a new instance holds no null strings until a
        // caller assigns one to a public field.
        clear();
    }
    
    public void clear()
    {
        // Defaults are PDP type "IP", authentication "none", DNS mode "auto" and empty strings
        // elsewhere. A factory that skips a block, for example because the list is too short for
        // the IPv6 part, leaves that block at these values.
        this.pdpString = "IP";
        this.mFileName = "";
        
        this.ipv4ChapString = "none";
        this.ipv4ApnName = "";
        this.ipv4UserName = "";
        this.ipv4Password = "";
        this.ipv4DnsMode = "auto";
        this.ipv4PrimaryDns = "";
        this.ipv4SecondaryDns = "";
        
        this.ipv6ChapString = "none";
        this.ipv6ApnName = "";
        this.ipv6UserName = "";
        this.ipv6Password = "";
        this.ipv6DnsMode = "auto";
        this.ipv6PrimaryDns = "";
        this.ipv6SecondaryDns = "";
    }
    
    public APNConfigItem exportApnConfigItem()
    {
        APNConfigItem apnItem = new APNConfigItem();
        
        // An empty IPv4 authentication is rewritten in the field itself, so exporting also changes
        // this object; a null value is left as it is.
        if ( "".equals(ipv4ChapString) )
        {
            ipv4ChapString = "none";
        }
        PdpType pdpType = PdpType.fromStringValue(this.pdpString);
        
        apnItem.setPdptype(     pdpType                    );
        apnItem.setProfileName( this.mFileName             );
        apnItem.setIpv4WanApn(  this.ipv4ApnName          );
        apnItem.setIpv4PppAuthMode( ApnAuthMode.fromStringValue(this.ipv4ChapString)     );
        apnItem.setIpv4PppUsername( this.ipv4UserName     );
        apnItem.setIpv4PppPassword( this.ipv4Password     );
        // Only the APN, authentication and credentials are carried into the item; the DNS mode and
        // server fields are not exported.
        appendIpv6Info(apnItem);
        
        return apnItem;
    }
    
    private void appendIpv6Info(APNConfigItem apnItem)
    {
        if (null == apnItem) {
            return;
        }
        if( "".equals(ipv6ChapString) )
        {
            ipv6ChapString = "none";
        }
        
        // IPv4 values are reused for IPv6 only when both tests hold and pdpString is exactly
        // "IPv4v6" (a case-sensitive match). For example, pdpString "IPv6" on an IPV4V6 device
        // still takes the ipv6 fields.
        boolean bIsIpv6ApnEqualsIpv4Apn =  ApnSupportType.IPV4V6 == DeviceConfigBiz.getInstance().getIpV6SupportType() && "IPv4v6".equals(this.pdpString); 
                
        if ( bIsIpv6ApnEqualsIpv4Apn )
        {   
            apnItem.setIpv6WanApn(this.ipv4ApnName);
            // ipv4ChapString has already been turned from empty into "none" by exportApnConfigItem
            // before this method runs.
            apnItem.setIpv6PppAuthMode( ApnAuthMode.fromStringValue(this.ipv4ChapString) );
            apnItem.setIpv6PppUsername( this.ipv4UserName );
            apnItem.setIpv6PppPassword( this.ipv4Password );
        }
        else
        {
            apnItem.setIpv6WanApn(this.ipv6ApnName);
            apnItem.setIpv6PppAuthMode( ApnAuthMode.fromStringValue(this.ipv6ChapString) );
            apnItem.setIpv6PppUsername( this.ipv6UserName );
            apnItem.setIpv6PppPassword( this.ipv6Password );
        }
    }

    /**
     * Ipv4 Only
     */
    public static ProfileInfo createIpv4ProfileInfoFromStringArray(List<String> apnItem) {
        ProfileInfo profileInfo = new ProfileInfo();
        
        // If the list does not reach the SecDNS position, nothing is copied and the profile keeps
        // all defaults, including an empty profile name.
        transferStringArrayToIpv4Profile(apnItem, profileInfo);
        
        return profileInfo;
    }

	/**
     * Ipv4 Only
     */
    public static ProfileInfo createIpv4ProfileInfoFromAPNConfigItem(APNConfigItem apnItem) {
        ProfileInfo profileInfo = new ProfileInfo();
        
        transferAPNConfigItemToIpv4Profile(apnItem, profileInfo);
        
        return profileInfo;
    }
    
    public static ProfileInfo createIpv4v6ProfileInfoFromStringArray(List<String> apnItem)
    {
        ProfileInfo ret = new ProfileInfo();
        
        // Each transfer checks the list length on its own, so a list holding only the IPv4 block
        // gives IPv6 defaults. The "IP" set by the IPv4 transfer is replaced by the PDP type
        // chosen below.
        transferStringArrayToIpv4Profile(apnItem, ret);
        transferStringArrayToIpv6Profile(apnItem, ret);
        
        // The PDP type is read from the IPv4 block and, when empty, from the same slot in the IPv6
        // block 13 entries later. The second read is made only when the list reaches that
        // index. Any value other than "IP" or "IPv4v6", including an empty one, becomes "IPv6".
        String strPdpType = apnItem.get(SerialInApnString.PDPType.ordinal());
        
        if ( "".equals(strPdpType) && apnItem.size() > SerialInApnString.PDPType.ordinal()+13 )
        {
           strPdpType = apnItem.get(SerialInApnString.PDPType.ordinal()+13);
        }
           
        if ( "IP".equals(strPdpType) )
        {
           ret.pdpString = "IP";
        } else if ( "IPv4v6".equals(strPdpType) )
        {
              ret.pdpString = "IPv4v6";
        }
        else {
            ret.pdpString = "IPv6";
        }

        return ret;
    }

    public static ProfileInfo createIpv4v6ProfileInfoFromAPNConfigItem(APNConfigItem apnItem)
    {
        ProfileInfo profileInfo = new ProfileInfo();
        transferAPNConfigItemToIpv4Profile(apnItem, profileInfo);
        transferAPNConfigItemToIpv6Profile(apnItem, profileInfo);
        // The IPv4 transfer sets pdpString to "IP", so this assignment must come after it. Here
        // pdpString takes the enum constant's name().
        profileInfo.pdpString = apnItem.getPdpType().name();
        return profileInfo;
    }
   
    private static void transferStringArrayToIpv4Profile(List<String> apnItem, ProfileInfo ret)
    {
        // The guard checks only that the SecDNS position exists; when it does not, the profile is
        // left untouched rather than partly filled.
        if (apnItem.size() <= SerialInApnString.SecDNS.ordinal())
        {
            return;
        }
        
        ret.pdpString           = "IP";

        ret.mFileName           = preventNullString(apnItem.get(SerialInApnString.ProfileName.ordinal()), "");
        ret.ipv4ApnName         = preventNullString(apnItem.get(SerialInApnString.APN.ordinal()), "");
        // A null or empty authentication becomes "none" and a null or empty DNS mode becomes
        // "auto"; every other null or empty field becomes "".
        ret.ipv4ChapString      = preventNullString(apnItem.get(SerialInApnString.Authentication.ordinal()), "none");
        ret.ipv4UserName        = preventNullString(apnItem.get(SerialInApnString.UserName.ordinal()), "");
        ret.ipv4Password        = preventNullString(apnItem.get(SerialInApnString.Password.ordinal()), "");
        ret.ipv4DnsMode         = preventNullString(apnItem.get(SerialInApnString.DNS.ordinal()), "auto");
        ret.ipv4PrimaryDns      = preventNullString(apnItem.get(SerialInApnString.PriDNS.ordinal()), "");
        ret.ipv4SecondaryDns    = preventNullString(apnItem.get(SerialInApnString.SecDNS.ordinal()), "");
    }
    
    private static void transferAPNConfigItemToIpv4Profile(APNConfigItem apnItem, ProfileInfo ret) {
        ret.pdpString           = "IP";

        ret.mFileName           = preventNullString(apnItem.getProfileName(), "");
        ret.ipv4ApnName         = preventNullString(apnItem.getIpv4WanApn(), "");
        // The auth mode is turned into its string form first, and the same null or empty
        // defaulting then applies to that result.
        ret.ipv4ChapString      = preventNullString(ApnAuthMode.toStringValue(apnItem.getIpv4PppAuthMode()), "none");
        ret.ipv4UserName        = preventNullString(apnItem.getIpv4PppUsername(), "");
        ret.ipv4Password        = preventNullString(apnItem.getIpv4PppPassword(), "");
        
        // DNS settings are not read from the item but reset to the defaults, so turning a profile
        // into an item and back resets its DNS fields.
        ret.ipv4DnsMode         = preventNullString("auto", "auto");
        ret.ipv4PrimaryDns      = preventNullString("", "");
        ret.ipv4SecondaryDns    = preventNullString("", "");
    }
    
    private static void transferAPNConfigItemToIpv6Profile(APNConfigItem apnItem, ProfileInfo ret) {
        ret.ipv6ApnName        = preventNullString(apnItem.getIpv6WanApn(), "");
        ret.ipv6ChapString     = preventNullString(ApnAuthMode.toStringValue(apnItem.getIpv6PppAuthMode()), "none");
        ret.ipv6UserName       = preventNullString(apnItem.getIpv6PppUsername(), "");
        ret.ipv6Password       = preventNullString(apnItem.getIpv6PppPassword(), "");
        ret.ipv6DnsMode        = preventNullString("auto", "auto");
        ret.ipv6PrimaryDns     = preventNullString("", "");
        ret.ipv6SecondaryDns   = preventNullString("", "");
    }
    
    private static void transferStringArrayToIpv6Profile(List<String> apnItem, ProfileInfo ret)
    {
        // The IPv6 block follows the IPv4 layout shifted by 13 positions; for example, the APN is
        // read at APN.ordinal() + 13. The profile name is taken from the IPv4 block only.
        if (apnItem.size() <= SerialInApnString.SecDNS.ordinal() + 13)
        {
            return;
        }

            ret.ipv6ApnName         = 
                    preventNullString(apnItem.get(SerialInApnString.APN.ordinal() + 13), "");
            ret.ipv6ChapString      = 
                    preventNullString(apnItem.get(SerialInApnString.Authentication.ordinal() + 13), "none");
            ret.ipv6UserName        = 
                    preventNullString(apnItem.get(SerialInApnString.UserName.ordinal() + 13), "");
            ret.ipv6Password        = 
                    preventNullString(apnItem.get(SerialInApnString.Password.ordinal() + 13), "");
            ret.ipv6DnsMode         = 
                    preventNullString(apnItem.get(SerialInApnString.DNS.ordinal() + 13), "auto");
            ret.ipv6PrimaryDns      = 
                    preventNullString(apnItem.get(SerialInApnString.PriDNS.ordinal() + 13), "");
            ret.ipv6SecondaryDns    = 
                    preventNullString(apnItem.get(SerialInApnString.SecDNS.ordinal() + 13), "");        
    }

    /**
     * Both null and "" return defaultString, so an empty input never survives. For example, ("",
     * "none") gives "none", while (" ", "none") keeps " " because isEmpty does not trim.
     */
    private static String preventNullString(String originString, String defaultString)
    {
        String ret = originString;
        if (null == ret)
        {
            ret = defaultString;
        }
        else if ( ret.isEmpty() )
        {
            ret = defaultString;
        }
        return ret;
    }   
    

    private static int findIpv6InfoStartIndex(String[] infos, String defaultIpv6ProfileSymbol)
    {
        int beginIpv6InfoIndex = 0;
        
        for (int i = 7; i < infos.length; ++i)
        {
            if (defaultIpv6ProfileSymbol.equals(infos[i]))
            {
                beginIpv6InfoIndex = i;   
                break;
            }
        }
        
        return beginIpv6InfoIndex;
    }
    /**
     * Holds "IP", "IPv4v6" or "IPv6" when built from a string list, or an enum constant name when
     * built from an APNConfigItem.
     */
    public String    pdpString;
    public String    mFileName;

    public String    ipv4ChapString;
    public String    ipv4ApnName;
    public String    ipv4UserName;
    public String    ipv4Password;
    
    public String    ipv4DnsMode;
    public String    ipv4PrimaryDns;
    public String    ipv4SecondaryDns;    
    
    public String    ipv6ChapString;
    public String    ipv6ApnName;
    public String    ipv6UserName;
    public String    ipv6Password;
    
    public String    ipv6DnsMode;
    public String    ipv6PrimaryDns;
    public String    ipv6SecondaryDns;
}
