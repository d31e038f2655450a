package com.talletia.ztelink.bean.extra.data;

/**
 * Switch Status enumeration definition .
 */
public enum SwitchStatus {
    /** ON. */
    SWITCH_ON,
    /** OFF. */
    SWITCH_OFF;

    /**
     * To string value.
     * @return the string value corresponding to enum value.
     */
    public String toStringValue() {
        // Every value other than SWITCH_ON maps to "off".
        switch (this) {
            case SWITCH_ON:
                return "on";
            default:
                return "off";
        }
    }

    /**
     * Gets the enum value according to its string value.
     * @param stringValue the string value.
     * @return the corresponding enum value.
     */
    public static SwitchStatus fromStringValue(String stringValue) {
        // Unknown strings fall back to SWITCH_OFF. A null argument throws NullPointerException,
        // because a switch on a String dereferences it.
        switch (stringValue) {
            case "on":
                return SWITCH_ON;
            case "off":
                return SWITCH_OFF;
            default:
                return SWITCH_OFF;
        }
    }
}
