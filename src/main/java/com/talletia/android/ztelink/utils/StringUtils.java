/*
 * Validates user-entered settings strings, mostly with whole-string regular expressions, and
 * offers small IPv4 helpers for octet range, netmask shape and same-subnet checks. Most validators
 * call methods on their argument directly and so throw NullPointerException on null.
 * isIpaddressEmpty is the only one that handles null as a case.
 */
package com.talletia.android.ztelink.utils;

import java.util.List;

public class StringUtils {

    /**
     * Leading and trailing spaces are rejected before the regex, which then allows 1 to 32
     * characters, including inner spaces. An empty string is rejected at the trailing check,
     * because lastIndexOf returns -1, which equals length - 1.
     */
    public static boolean isSsidValid(String ssid) {
        if (ssid.indexOf(" ") == 0) {
            return false;
        }
        if (ssid.lastIndexOf(" ") == ssid.length() - 1) {
            return false;
        }
        /* only support printable characters */
        return ssid.matches("^[0-9a-zA-Z!#\\(\\)\\+\\-\\.\\/%=\\?@\\^_\\{|\\}~\\x20]{1,32}$");
    }

    public static boolean isFileNameValid(String fileName) {
        return fileName.matches("^[^\\/:*?\"<>|]+$");
    }

    /**
     * Requires 8 to 63 characters from the listed set. Spaces are not allowed.
     */
    public static boolean isHotspotPasswordValid(String password) {
        return password.matches("^[0-9a-zA-Z!#\\(\\)\\+\\-\\.\\/%=\\?@\\^_\\{|\\}~]{8,63}$");
    }

    public static boolean isApnProfileNameValid(String apnProfileName) {
        //$ is un-used sign.
        return apnProfileName.matches("^[0-9a-zA-Z\\.!#\\(\\)\\*\\+%\\-=\\?@\\[\\]\\^_\\{\\}\\|~:, ]{1,30}$")
                && apnProfileName.indexOf("($)") == -1;
    }

    /**
     * maxLength is spliced into the quantifier, so it must be at least 1 for the pattern to
     * compile.
     */
    public static boolean isApnProfileNameValid(String apnProfileName, int maxLength) {
        //$ is un-used sign.
        return apnProfileName.matches(
                "^[0-9a-zA-Z\\.!#\\(\\)\\*\\+%\\-=\\?@\\[\\]\\^_\\{\\}\\|~:, ]{1," + maxLength +
                        "}$");
    }

    /**
     * Rejects a leading or trailing dot or hyphen. The empty string fails the first trailing
     * check, since lastIndexOf gives -1, which equals length - 1.
     */
    public static boolean isApnValid(String apn) {
        return apn.indexOf(".") != 0 && apn.lastIndexOf(".") != apn.length() - 1
                && apn.indexOf("-") != 0 && apn.lastIndexOf("-") != apn.length() - 1 &&
                apn.matches("^[0-9a-zA-Z\\.-]{1,64}$");
    }

    /**
     * The * quantifier accepts an empty username. isPppoeInputValid uses + and so requires at
     * least one character.
     */
    public static boolean isPppUsernameValid(String apnProfileName) {
        return apnProfileName.matches(
                "^[0-9a-zA-Z!#$&()*\\+,\\-\\.\\/%:;<=>?@\\[\\]^_\\{|\\}~ ]*$")
                && apnProfileName.indexOf("($)") == -1;
    }

    public static boolean isPppoeInputValid(String input) {
        return input.matches("^[0-9a-zA-Z!#$&()*\\+,\\-\\.\\/%:;<=>?@\\[\\]^_\\{|\\}~ ]+$") && input.indexOf(
                "($)") == -1;
    }

    public static boolean isPppPasswordValid(String apnProfileName) {
        return apnProfileName.matches(
                "^[0-9a-zA-Z!#$&()*\\+,\\-\\.\\/%:;<=>?@\\[\\]^_\\{|\\}~ ]*$")
                && apnProfileName.indexOf("($)") == -1;
    }

    public static boolean isHostNameValid(String hostName) {
        return hostName.matches("^[^+\\\\;\"]{1,20}$");
    }

    /**
     * Requires 4 to 8 ASCII digits. isPukValid below requires exactly 8.
     */
    public static boolean isPinValid(String pin) {
        return pin.matches("^[0-9]{4,8}$");
    }

    public static boolean isPukValid(String puk) {
        return puk.matches("^[0-9]{8}$");
    }


    /**
     * '+' is allowed only as the first character. Lowercase p and e are accepted anywhere, and at
     * least one character is required.
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        return phoneNumber.matches("^[0-9#\\*\\+pe\\?][0-9#\\*pe\\?]{0,}$");
    }

    public static boolean isEmailValid(String email) {
        return email.matches("^\\w+(-\\w+)*(\\.\\w+)*@\\w+(-\\w+)*(\\.[\\da-zA-Z]{2,3})+$");
    }

    /**
     * A separator follows every element, the last one included. Example: [a, b] with ',' gives
     * "a,b,". An empty list gives "".
     */
    public static String ListToString(List list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i)).append(separator);
        }
        return sb.toString();
    }

    /**
     * Null, the empty string, and the listed unspecified IPv4 and IPv6 forms all count as empty.
     */
    public static boolean isIpaddressEmpty(String addrString) {
        if (addrString == null) {
            return true;
        }
        switch (addrString) {
            case "::":
            case "0::0":
            case "0.0.0.0":
                return true;
            default:
                return addrString.isEmpty();
        }
    }

    public static boolean isIpValid(String str) {
        if (!str.matches("^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]" +
                "|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$")) {
            return false;
        }
        String[] ips = str.split("\\.");
        if (!checkRange(ips[0], 1, 223)) {
            return false;
        }

        if (!checkRange(ips[1], 0, 255)) {
            return false;
        }

        if (!checkRange(ips[2], 0, 255)) {
            return false;
        }
        if (!checkRange(ips[3], 1, 254)) {
            return false;
        }
        return true;
    }

    /**
     * Same as isIpValid, except that the first octet may also be 224 to 255.
     */
    public static boolean isDmzIpValid(String str) {
        if (!str.matches("^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]" +
                "|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$")) {
            return false;
        }
        String[] ips = str.split("\\.");
        if (!checkRange(ips[0], 1, 255)) {
            return false;
        }

        if (!checkRange(ips[1], 0, 255)) {
            return false;
        }

        if (!checkRange(ips[2], 0, 255)) {
            return false;
        }
        if (!checkRange(ips[3], 1, 254)) {
            return false;
        }
        return true;
    }

    public static boolean isLanIpValid(String str) {
        if (!str.matches("^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]" +
                "|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$")) {
            return false;
        }
        String[] ips = str.split("\\.");
        if (!checkRange(ips[0], 1, 223)) {
            return false;
        }

        // Adds a rejection of the 127 loopback range on top of the isIpValid rules.
        if (checkRange(ips[0], 127, 127)) {
            return false;
        }

        if (!checkRange(ips[1], 0, 255)) {
            return false;
        }

        if (!checkRange(ips[2], 0, 255)) {
            return false;
        }
        if (!checkRange(ips[3], 1, 254)) {
            return false;
        }
        return true;
    }


    /**
     * Both bounds are inclusive. Text that is not a base-10 integer gives false.
     */
    private static boolean checkRange(String num, int from, int to) {
        try {
            int parsedInt = Integer.parseInt(num, 10);
            if (parsedInt > to || parsedInt < from) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    public static boolean isGatewayValid(String ipAddr, String netmask, String gateway) {
        try {
            String currNet = myConcat(ipAddr, netmask);
            String gatewayNet = myConcat(netmask, gateway);
            return currNet.equals(gatewayNet);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    /**
     * Returns each pair of parts ANDed, each result followed by a dot. The longer input sets the
     * loop length, so mismatched lengths throw ArrayIndexOutOfBoundsException.
     */
    private static String myConcat(String ip, String netmask) throws NumberFormatException {
        String[] ipNums = ip.split("\\.");
        String[] netMasks = netmask.split("\\.");
        int arrayLength = Math.max(ipNums.length, netMasks.length);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < arrayLength; ++i) {
            try {
                builder.append(String.valueOf(Integer.parseInt(ipNums[i]) & Integer.parseInt(
                        netMasks[i]))).append('.');
            } catch (NumberFormatException e) {
                e.printStackTrace();
                throw e;
            }
        }
        return builder.toString();

    }

    public static boolean isNetmaskValid(String netmask) {
        int arrayLength = 4;
        String[] netMasks = netmask.split("\\.");
        if (netMasks.length != arrayLength) {
            return false;
        }
        int addr[] = new int[4];
        try {
            addr[0] = Integer.parseInt(netMasks[0]);
            addr[1] = Integer.parseInt(netMasks[1]);
            addr[2] = Integer.parseInt(netMasks[2]);
            addr[3] = Integer.parseInt(netMasks[3]);
        } catch (NumberFormatException e) {
            return false;
        }
        long ip = 0;
        ip = (long) addr[0] * 256 * 256 * 256 + addr[1] * 256 * 256 + addr[2] * 256 + addr[3];
        String binString = Long.toBinaryString(ip);
        // A 32-digit binary string needs the top bit set. With the other parts in 0 to 255, any
        // first part below 128 fails, including 0.0.0.0.
        if (binString.length() != 32) {
            return false;
        }

        return (binString).matches("1{1,63}0{1,63}$");

    }

    /**
     * Allows an empty password but no spaces.
     */
    public static boolean isApstationPasswordValid(String password) {
        return password.matches("^[0-9a-zA-Z!#\\(\\)\\+\\-\\./%=\\?@\\^_\\{|}~]*$");
    }

    /**
     * Lower-cases the input before matching, so either case is accepted. The second hex digit must
     * be even, which clears the lowest bit of the first octet and so rejects multicast addresses.
     * The all-zero address is rejected explicitly.
     */
    public static boolean isMacValid(String macAddress) {
        boolean result = false;
        if (!macAddress.equals("00:00:00:00:00:00")) {
            if (macAddress.toLowerCase().matches("[0-9a-f][02468ace](:[0-9a-f]{2}){5}")) {
                result = true;
            }
        }
        return result;
    }
}
