/*
 * Holds the shared string keys used for JSON fields, the preferences name, and database column and
 * table names, plus a lookup that turns a network type number into a readable name.
 */
package com.talletia.feedback.exception.sdk.util;

public class Constants {
    public static final String PREF_NAME = "STATISTICS";

    /**
     * Keys used as JSON field names when building payloads.
     */
    public static final String APPVERSION = "app_version";
    public static final String APPVERNAME = "app_vername";
    public static final String OSVERSION = "os_version";
    public static final String DID = "did";
    public static final String MODEL = "model";
    public static final String MANUFACTURER = "manufacturer";
    public static final String BRAND = "brand";
    public static final String NETWORK = "network";
    public static final String WIFI = "wifi";
    public static final String CELL = "cell";
    public static final String RESOLUTIONS = "resolutions";
    public static final String CARRIER = "current_carrier";
    public static final String SDKVERSION = "sdk_version";
    public static final String APPID = "appid";
    public static final String OSID = "os_id";
    public static final String ZTEMARKET = "marketinfo";
    public static final String APPUID = "appuid";

    /**
     * Keys used for record structure and record types, such as the device and exception groups.
     */
    public static final String TIME = "time";
    public static final String DEVICE = "device";
    public static final String RECORD = "record";
    public static final String TYPE = "type";
    public static final String VALUE = "value";
    public static final String EXCEPTION = "exception";
    public static final String ITEMS = "items";
    public static final String ACTIVITY = "activity";
    public static final String CRYPT = "crypt";
    public static final String MULTI = "multi";

    /**
     * Keys for usage-time and page-view data.
     */
    public static final String INTIME = "in_time";
    public static final String OUTTIME = "out_time";
    public static final String TIMES = "times";
    public static final String PROP = "prop";
    public static final String PVARRAY = "pvArray";

    // fields name
    public static final String F_ID = "id";
    /**
     * Database column names. Several of these share a string with a JSON key above, such as
     * F_APPID and APPID, both "appid"; they are separate constants, so changing one leaves the
     * other as it is.
     */
    public static final String F_CONTENT = "content";
    public static final String F_APPID = "appid";
    public static final String F_DEVICE = "device";
    public static final String F_DID = "did";
    public static final String F_OSID = "os_id";
    public static final String F_OSVER = "os_version";
    public static final String F_BUILD = "os_build";
    public static final String F_NETWORK_TYPE = "network_type";
    public static final String F_MODEL = "model";
    public static final String F_MANU = "manufacturer";
    public static final String F_BRAND = "brand";
    public static final String F_TIME = "time";
    public static final String F_ACTIVITY = "activity";
    public static final String F_RESOLUT = "resolutions";
    public static final String F_EVENT = "event";
    public static final String F_PROP = "prop";
    public static final String F_VALUE = "value";
    public static final String F_APIVER = "api_version";

    // table name
    public static final String T_DEVICE = "device";
    /**
     * Database table names; T_EXCEPTIONS holds the same string as the table name ExceptDao sets
     * for itself.
     */
    public static final String T_EVENTS = "events";
    public static final String T_EXCEPTIONS = "exceptions";
    public static final String T_USETIMES = "usetimes";
    public static final String T_PV = "pv";

    /**
     * The position of each name is its lookup index, so 0 is "UNKNOWN" and 13 is "LTE". Inserting
     * or reordering entries changes the name returned for every later index.
     */
    private static final String[] networkTypeLookup = {
            "UNKNOWN",
            "GPRS",
            "EDGE",
            "UMTS",
            "CDMA",
            "EVDO_0",
            "EVDO_A",
            "1xRTT",
            "HSDPA",
            "HSUPA",
            "HSPA",
            "IDEN",
            "EVDO_B",
            "LTE",
            "EHRPD",
            "HSPAP",
    };

    public static String networkTypeAsString(int network){
            // The array index is the network number itself, with no range check before it.
            try {
                return networkTypeLookup[network];
            }catch (ArrayIndexOutOfBoundsException ex){
                // Any index outside the table, negative or too large, falls back to entry 0. For
                // example, 16 or -1 both give "UNKNOWN".
                return networkTypeLookup[0];
            }

    }
}
