/*
 * Declares an empty final class with no members.
 */
package com.talletia.android.ztelink.activity.conn;

public final class ConnControlAPNSettingfileActivity$$ExternalSyntheticBackport0 {
}
