package com.talletia.ztelink.reserved.utils;

import com.talletia.ztelink.bean.hotspot.data.AuthMode;
import com.talletia.ztelink.bean.hotspot.data.HotspotSecurityMode;
import com.talletia.ztelink.bean.internetwifi.InternetWifiInfo;
import com.talletia.ztelink.reserved.ahal.bean.apstation.SavedProfileList;
import com.talletia.ztelink.reserved.ahal.bean.apstation.ScanedSurroundAp;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a kind of util used to transfer SDK data format,such as
 * converting CPE profile data to Java list etc.
 */
public class SdkDataTransferUtil {

    /**
     * Convert saved profile list object to java list.<br>
     *
     * @param profileList The saved profile list data
     * @return The java list which holds InternetWifiInfo
     */
    public static List<InternetWifiInfo> wifiProfilesToList(SavedProfileList profileList) {
        // The six fields are joined in order. A null or empty field adds nothing.
        List<InternetWifiInfo> infoList = new ArrayList<>();

        infoList.addAll(getProfileData(profileList.getWifi_profile()));
        infoList.addAll(getProfileData(profileList.getWifi_profile1()));
        infoList.addAll(getProfileData(profileList.getWifi_profile2()));
        infoList.addAll(getProfileData(profileList.getWifi_profile3()));
        infoList.addAll(getProfileData(profileList.getWifi_profile4()));
        infoList.addAll(getProfileData(profileList.getWifi_profile5()));

        return infoList;
    }

    /**
     * Get InternetWifiInfo data from the given raw profile data.<br>
     * The deliminator of the internet wifi info parts is "," which is used to split data<br>
     * The delimiter of the profile is ";" which is used to split profiles as a whole<br>
     *
     * @param rawData Raw profile data,InternetWifiInfos should be split
     * @return List holds InternetWifiInfo object
     */
    private static List<InternetWifiInfo> getProfileData(String rawData) {
        List<InternetWifiInfo> infoList = new ArrayList<>();
        // Null or empty input yields an empty list.
        if (rawData != null && !rawData.isEmpty()) {
            String[] profiles = rawData.split(";");

            for (String profileStr : profiles) {
                if (profileStr == null || profileStr.isEmpty()) {
                    continue;
                }
                String[] infos = profileStr.split(",");
                // name,agent set,connected,signal,ssid,auth mode,encrypt type,password,key id
                if (infos.length == 9) {
                    InternetWifiInfo wifiInfo = new InternetWifiInfo();
                    wifiInfo.setProfileName(infos[0]);
                    wifiInfo.setIsAgentSet("1".equals(infos[1]));
                    wifiInfo.setIsConnected("1".equals(infos[2]));
                    try {
                        // A non-numeric signal or key id is stored as 0 rather than dropping the
                        // record.
                        wifiInfo.setSignal(Integer.parseInt(infos[3]));
                    } catch (NumberFormatException e) {
                        wifiInfo.setSignal(0);
                    }
                    wifiInfo.setSsid(infos[4]);
                    wifiInfo.setAuthMode(AuthMode.fromStringValue(infos[5]));
                    wifiInfo.setEncrypType(HotspotSecurityMode.fromStringValue(infos[6]));
                    wifiInfo.setPassword(infos[7]);
                    try {
                        wifiInfo.setKeyId(Integer.parseInt(infos[8]));
                    } catch (NumberFormatException e) {
                        wifiInfo.setKeyId(0);
                    }
                    infoList.add(wifiInfo);
                }
            }
        }
        return infoList;
    }

    /**
     * Convert java list which contains InternetWifiInfo to cpe profile data.<br>
     * number range of the profile data is [0,29]<br>
     *
     * @param infoList Java list which contains InternetWifiInfo
     * @return CPE profile data object
     */
    public static SavedProfileList listToWifiProfiles(List<InternetWifiInfo> infoList) {
        SavedProfileList profileList = new SavedProfileList();
        // The count is the whole list size, taken before the 30-entry cap below.
        profileList.setWifi_profile_num(infoList.size());
        String[] profileStrs = {"", "", "", "", "", ""};
        // Entry i goes to group i / 5. For example, 12 entries fill groups 0 and 1 with five each
        // and put two in group 2, while groups 3 to 5 stay "".
        for (int i = 0; i < infoList.size(); i++) {
            // Five profiles per group
            int loc = i / 5;
            if (loc >= profileStrs.length) {
                // Only 6 profile groups are saved to cpe side
                break;
            }

            // Add original content to string builder
            StringBuilder builder = new StringBuilder(profileStrs[loc]);
            InternetWifiInfo wifiInfo = infoList.get(i);
            // Adds ";" unless this is the fifth entry of its group or the last entry overall. For
            // i = 4, (4 + 1) / 5 = 1 differs from loc 0, so no delimiter is added.
            if ((i + 1) / 5 == loc
                    && i < infoList.size() - 1) {
                // Same profile group,append delimiter field
                builder.append(wifiInfo.toProfileString()).append(";");
            } else {
                // Last member of the group, append the profile data without delimiter
                builder.append(wifiInfo.toProfileString());
            }
            // Save it back into the array located in the corresponding group
            profileStrs[loc] = builder.toString();
        }

        profileList.setWifi_profile(profileStrs[0]);
        profileList.setWifi_profile1(profileStrs[1]);
        profileList.setWifi_profile2(profileStrs[2]);
        profileList.setWifi_profile3(profileStrs[3]);
        profileList.setWifi_profile4(profileStrs[4]);
        profileList.setWifi_profile5(profileStrs[5]);

        return profileList;
    }

    /**
     * Convert scan result object to java list.<br>
     *
     * @param ap The scan result data
     * @return The java list which holds InternetWifiInfo
     */
    public static List<InternetWifiInfo> scanedWifiToList(ScanedSurroundAp ap) {
        List<InternetWifiInfo> infoList = new ArrayList<>();

        // Both scan fields are parsed the same way and joined in order.
        infoList.addAll(getSurroundWiFiProfile(ap.getEX_APLIST()));
        infoList.addAll(getSurroundWiFiProfile(ap.getEX_APLIST1()));

        return infoList;
    }

    /**
     * Convert scan result strings to java list.<br>
     * the delimiter is listed below:<br>
     * ";" is used to split data info,which stands for records count<br>
     * "," is used to split fields<br>
     *
     * @param originStr The origin scan result string
     * @return The java list which holds InternetWifiInfo
     */
    private static List<InternetWifiInfo> getSurroundWiFiProfile(String originStr) {
        List<InternetWifiInfo> infoList = new ArrayList<>();
        if (originStr != null && !originStr.isEmpty()) {
            String[] fulls = originStr.split(";");
            for (String full : fulls) {
                if (full == null || full.isEmpty()) {
                    continue;
                }
                String[] fields = full.split(",");
                // The field order is agent set, connected, ssid, signal, channel, auth mode,
                // encrypt type. Only records with exactly 7 fields are kept.
                if (fields.length == 7) {
                    InternetWifiInfo wiFiInfo = new InternetWifiInfo();
                    wiFiInfo.setIsAgentSet("1".equals(fields[0]));
                    wiFiInfo.setIsConnected("1".equals(fields[1]));
                    wiFiInfo.setSsid(fields[2]);
                    wiFiInfo.setAuthMode(AuthMode.fromStringValue(fields[5]));
                    wiFiInfo.setEncrypType(HotspotSecurityMode.fromStringValue(fields[6]));
                    try {
                        // A non-numeric channel or signal leaves that setter uncalled but still
                        // keeps the record.
                        wiFiInfo.setChannel(Integer.parseInt(fields[4]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        wiFiInfo.setSignal(Integer.parseInt(fields[3]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    infoList.add(wiFiInfo);
                }
            }
        }

        return infoList;
    }

}
