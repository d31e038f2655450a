package com.talletia.ztelink.reserved.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.security.MessageDigest;
import java.util.List;

/**
 * This class is a kind of util used for checking characters.
 */
public class StringUtils {

    /**
     * Check if ssid characters are valid.
     *
     * @param ssidStr The string to be checked.
     * @return True if characters are valid, false otherwise.
     */
    public static boolean isSsidValid(String ssidStr) {
        // Rejects a leading or trailing space. An empty string also returns false here, because
        // both indexes are -1 and equal length - 1.
        if (ssidStr.indexOf(" ") == 0
                || ssidStr.lastIndexOf(" ") == ssidStr.length() - 1) {
            return false;
        }
        // Allows 1 to 32 characters from the listed set, including inner spaces.
        return ssidStr
                .matches("^[0-9a-zA-Z!#\\(\\)\\+\\-\\.\\/%=\\?@\\^_\\{|\\}~\\x20]{1,32}$");
    }

    /**
     * Check if file name characters are valid.
     *
     * @param filename The string to be checked.
     * @return True if characters are valid, false otherwise.
     */
    public static boolean isFileNameValid(String filename) {
        return (filename.matches("^[^\\/:*?\"<>|]+$"));
    }

    /**
     * Check if hotspot password characters are valid.
     *
     * @param pwd The string to be checked.
     * @return True if characters are valid, false otherwise.
     */
    public static boolean isHotspotPasswordValid(String pwd) {
        // An empty password passes, and a space is not allowed.
        return pwd.matches("^[0-9a-zA-Z!#\\(\\)\\+\\-\\.\\/%=\\?@\\^_\\{|\\}~]*$");
    }

    /**
     * Check if APN string valid.
     *
     * @param apnProfilenameStr The string to be checked.
     * @return True if characters are valid, false otherwise.
     */
    public static boolean isApnProfileNameValid(String apnProfilenameStr) {
        // Allows 1 to 30 characters. Space, comma and colon are allowed here but not in an SSID.
        return apnProfilenameStr
                .matches("^[0-9a-zA-Z\\.!#\\(\\)\\*\\+%\\-=\\?@\\[\\]\\^_\\{\\}\\|~:, ]{1,30}$");
    }

    /**
     * Check if APN characters are valid.
     *
     * @param apn The string to be checked.
     * @return True if characters are valid, false otherwise.
     */
    public static boolean isApnValid(String apn) {
        // Rejects a leading or trailing "." or "-". The empty string fails here as well, because
        // -1 equals length - 1.
        if (apn.indexOf(".") == 0
                || apn.lastIndexOf(".") == apn.length() - 1) {
            return false;
        } else if ((apn.indexOf("-") == 0)
                || (apn.lastIndexOf("-") == apn.length() - 1)) {
            return false;
        }
        // Allows 1 to 64 letters, digits, dots and hyphens.
        return apn.matches("^[0-9a-zA-Z\\.-]{1,64}$");
    }

    /**
     * Check if PPP username characters are valid.
     *
     * @param pppUsernameStr The string to be checked.
     * @return True if characters are valid, false otherwise.
     */
    public static boolean isPppUsernameValid(String pppUsernameStr) {
        // The empty string passes. The sequence "($)" is refused even though each of its
        // characters is allowed.
        return pppUsernameStr
                .matches("^[0-9a-zA-Z!#$&()*\\+,\\-\\.\\/%:;<=>?@\\[\\]^_\\{|\\}~ ]*$")
                && pppUsernameStr.indexOf("($)") == -1;
    }

    /**
     * Check if PPP password characters are valid.
     *
     * @param pppPasswordStr The string to be checked.
     * @return True if characters are valid, false otherwise.
     */
    public static boolean isPppPasswordValid(String pppPasswordStr) {
        // Uses the same rule as the PPP username: empty passes and "($)" is refused.
        return pppPasswordStr
                .matches("^[0-9a-zA-Z!#$&()*\\+,\\-\\.\\/%:;<=>?@\\[\\]^_\\{|\\}~ ]*$")
                && pppPasswordStr.indexOf("($)") == -1;
    }

    /**
     * Check if hostname characters are valid.
     *
     * @param temp The string to be checked.
     * @return True if characters are valid, false otherwise.
     */
    public static boolean isHostNameValid(String temp) {
        // Rejects a leading or trailing space. It then allows 1 to 24 characters of anything
        // except the listed ones and U+FFE5.
        if (temp.indexOf(" ") == 0
                || temp.lastIndexOf(" ") == temp.length() - 1) {
            return false;
        }
        return temp.matches("^[^\\*$/\\[&:,;<>'\"\\\\`\\]\uffe5]{1,24}$");
    }

    /**
     * Check if PIN characters are valid.
     *
     * @param pinCode The string to be checked.
     * @return True if characters are valid, false otherwise.
     */
    public static boolean isPinValid(String pinCode) {
        return pinCode.matches("^[0-9]{4,8}$");
    }

    /**
     * Check if PUK characters are valid.
     *
     * @param pukCode The string to be checked.
     * @return True if characters are valid, false otherwise.
     */
    public static boolean isPukValid(String pukCode) {
        return pukCode.matches("^[0-9]{8}$");
    }

    /**
     * Check if phone number characters are valid.
     *
     * @param phone The string to be checked.
     * @return True if characters are valid, false otherwise.
     */
    public static boolean isPhoneNumberValid(String phone) {
        // Only the first character may be "+". For example, "+123" passes, while "1+23" and ""
        // fail.
        return phone.matches("^[0-9#\\*\\+pe\\?][0-9#\\*pe\\?]{0,}$");
    }

    /**
     * Check if E-mail characters are valid.
     *
     * @param email The string to be checked.
     * @return True if characters are valid, false otherwise.
     */
    public static boolean isEmailValid(String email) {
        // The last label after a dot must be 2 or 3 letters or digits. \w also admits "_".
        return email.matches("^\\w+(-\\w+)*(\\.\\w+)*@\\w+(-\\w+)*(\\.[\\da-zA-Z]{2,3})+$");
    }

    /**
     * Transfer list to string by using specify separator
     *
     * @param arrlist   The list instance.
     * @param separator The separator used for string concat.
     * @return The result string.
     */
    public static String ListToString(List arrlist, char separator) {
        // The separator follows every element, including the last. For example, [a, b] with ','
        // gives "a,b,", and an empty list gives "".
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < arrlist.size(); i++) {
            str.append(arrlist.get(i));
            str.append(separator);
        }
        String result = str.toString();
        return result;
    }

    /**
     * Check whether IP address is empty
     *
     * @param ipStr The ip address string
     * @return True if is empty,false otherwise
     */
    public static boolean isIpaddressEmpty(String ipStr) {
        if (ipStr == null) {
            return true;
        }
        if (ipStr.isEmpty()) {
            return true;
        }

        // Only these three spellings count as empty. Other zero IPv6 forms such as
        // "0:0:0:0:0:0:0:0" do not.
        switch (ipStr) {
            case "0.0.0.0":
            case "::":
            case "0::0":
                return true;
            default:
                return false;
        }
    }

    /**
     * Check if IP string is valid.
     *
     * @param ip The string to be checked.
     * @return True if characters are valid, false otherwise.
     */
    public static boolean isIpValid(String ip) {
        if (!ip.matches("^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}"
                + "([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$")) {
            return false;
        }
        String[] parts = ip.split("\\.");
        return checkRange(parts[0], 1, 223) && checkRange(parts[1], 0, 255)
                && checkRange(parts[2], 0, 255)
                && checkRange(parts[3], 1, 254);
    }

    /**
     * Check if DMZ IP string is valid.
     *
     * @param ip The string to be checked.
     * @return True if characters are valid, false otherwise.
     */
    public static boolean isDmzIpValid(String ip) {
        if (!ip.matches("^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}"
                + "([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$")) {
            return false;
        }
        String[] parts = ip.split("\\.");
        // Same as isIpValid, except the first octet may go up to 255.
        return checkRange(parts[0], 1, 255) && checkRange(parts[1], 0, 255) &&
                checkRange(parts[2], 0, 255)
                && checkRange(parts[3], 1, 254);
    }

    /**
     * Check if LAN IP string is valid.
     *
     * @param ip The string to be checked.
     * @return True if characters are valid, false otherwise.
     */
    public static boolean isLanIpValid(String ip) {
        if (!ip.matches("^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}" +
                "([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$")) {
            return false;
        }
        String[] parts = ip.split("\\.");
        // Same as isIpValid, except that any 127.x.x.x address is also refused.
        return checkRange(parts[0], 1, 223) && !checkRange(parts[0], 127, 127) &&
                checkRange(parts[1], 0, 255) &&
                checkRange(parts[2], 0, 255) && checkRange(parts[3], 1, 254);
    }

    /**
     * Returns false for text that is not a base-10 int.
     */
    private static boolean checkRange(String number, int min, int max) {
        try {
            int num = Integer.parseInt(number, 10);
            return num >= min && num <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Check whether the gateway is valid
     *
     * @param ipAddress The ip address string
     * @param netmask   The netmask string
     * @param gateway   The gateway string
     * @return True if the gateway is ok,false otherwise
     */
    public static boolean isGatewayValid(String ipAddress, String netmask, String gateway) {
        String ipa = myConcat(ipAddress, netmask);
        String gta = myConcat(netmask, gateway);
        return ipa.equals(gta);
    }

    /**
     * Concat two strings,but we have to do some format parse.
     *
     * @param ip      The ip address string
     * @param netmask The netmask string
     * @return The concated result
     */
    private static String myConcat(String ip, String netmask) {
        String[] ips = ip.split("\\.");
        String[] nets = netmask.split("\\.");

        int length = Math.min(ips.length, nets.length);

        StringBuilder res = new StringBuilder();
        for (int i = 0; i < length; i++) {
            try {
                // A non-numeric octet is left out of the result.
                res.append("" + (Integer.parseInt(ips[i]) & Integer.parseInt(nets[i])) + ".");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return res.toString();
    }

    /**
     * Check if the netmask string is valid.
     *
     * @param nmStr The netmask string
     * @return True if the netmask string is ok,false otherwise
     */
    public static boolean isNetmaskValid(String nmStr) {
        String[] segs = nmStr.split("\\.");
        if (segs.length != 4) {
            return false;
        }
        // 依次取出四个段的掩码值
        int[] segaddr = new int[4];
        // 检查每个段是否合法
        try {
            segaddr[0] = Integer.parseInt(segs[0]);
            segaddr[1] = Integer.parseInt(segs[1]);
            segaddr[2] = Integer.parseInt(segs[2]);
            segaddr[3] = Integer.parseInt(segs[3]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
        // 0的情况
        if (0 != segaddr[3]) {
            if (255 == segaddr[2] && 255 == segaddr[1] && 255 == segaddr[0]) {
                if (!isNetmaskIPValid(segaddr[3])) {
                    return false;
                }
            } else {
                return false;
            }
        }
        if (0 != segaddr[2]) {
            if (255 == segaddr[1] && 255 == segaddr[0]) {
                if (!isNetmaskIPValid(segaddr[2])) {
                    return false;
                }
            } else {
                return false;
            }
        }
        if (0 != segaddr[1]) {
            if (255 == segaddr[0]) {
                if (!isNetmaskIPValid(segaddr[1])) {
                    return false;
                }
            } else {
                return false;
            }
        }
        if (255 != segaddr[0]) {
            return false;
        }

        return !"0.0.0.0".equals(nmStr) && !"255.255.255.255".equals(nmStr);
    }

    /**
     * Check if netmask IP is valid.
     *
     * @param ipSeg The value to be checked.
     * @return True if IP is valid, false otherwise.
     */
    private static boolean isNetmaskIPValid(int ipSeg) {
        // These are the nine octet values whose set bits are contiguous from the top, with 0 to 8
        // ones.
        return ipSeg == 255 || ipSeg == 254 || ipSeg == 252 || ipSeg == 248 || ipSeg == 240
                || ipSeg == 224 || ipSeg == 192 || ipSeg == 128 || ipSeg == 0;

    }

    /**
     * Do MD5 on the specific string.
     *
     * @param code The encoded string to be checked.
     * @return The result's md5 value.
     */
    public static String getMD5(String code) {
        // Returns 32 lowercase hex characters of the UTF-8 bytes, or "" if hashing fails.
        MessageDigest md5 = null;
        byte[] digesttemp = null;

        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(code.getBytes("UTF-8"));
            digesttemp = md5.digest();
        } catch (Exception e) {
            return "";
        }
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < digesttemp.length; i++) {
            // toHexString drops the leading zero, so byte 0x0a is padded to "0a" to keep two
            // characters per byte.
            if (Integer.toHexString(0xFF & digesttemp[i]).length() == 1) {
                sBuffer.append("0").append(
                        Integer.toHexString(0xFF & digesttemp[i]));
            } else {
                sBuffer.append(Integer.toHexString(0xFF & digesttemp[i]));
            }
        }
        return sBuffer.toString();
    }
    /**
     * Stays "" until initAgentInfo succeeds.
     */
    private static String agentInfo = "";

    /**
     * Builds the last package segment, a "/", the versionName and then the fixed SDK suffix. For
     * example, package a.b.app at 1.2 gives "app/1.2/" plus the suffix. On failure the previous
     * value is kept.
     */
    public static void initAgentInfo(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String agentClass = packageInfo.packageName
                    .substring(packageInfo.packageName.lastIndexOf(".") + 1);
            String versionName = packageInfo.versionName;
            agentInfo = agentClass + "/" + versionName + "/ZTELinkSDK";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAgentInfo() {
        return agentInfo;
    }

    private static final String GSM_BASIC = "@£$¥èéùìòÇ\nØø\rÅåΔ_ΦΓΛΩΠΨΣΘΞÆæßÉ !\"#¤%&'()*+,-./0123456789:;<=>?"
            + "¡ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÑÜ§¿abcdefghijklmnopqrstuvwxyzäöñüà";
    private static final String GSM_EXTENDED = "^{}\\[~]|€\f";

    /**
     * SMS length of the text: {units used, units of a single part, units per part of a long
     * message}. GSM 7-bit text takes 160 septets in one part or 153 per part (characters of the
     * extension table take two); any other text is UCS-2 with 70 or 67 characters.
     */
    public static int[] measureSms(String text) {
        int septets = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (GSM_BASIC.indexOf(c) >= 0) {
                septets++;
            } else if (GSM_EXTENDED.indexOf(c) >= 0) {
                septets += 2;
            } else {
                return new int[] { text.length(), 70, 67 };
            }
        }
        return new int[] { septets, 160, 153 };
    }

    /** UCS-2 hex (four hex digits per UTF-16 unit) decoded; text that is not such hex is returned unchanged. */
    public static String decodeUcs2(String hex) {
        if (hex == null || hex.length() % 4 != 0) {
            return hex;
        }
        StringBuilder builder = new StringBuilder();
        try {
            for (int i = 0; i < hex.length(); i += 4) {
                builder.append((char) Integer.parseInt(hex.substring(i, i + 4), 16));
            }
        } catch (NumberFormatException e) {
            return hex;
        }
        return builder.toString();
    }

}
