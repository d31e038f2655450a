/*
 * Builds the labels and the matching device values for the network-type picker, index by index.
 * The MF90G model gets three entries with no 2G choice; any other model, including a null one,
 * gets four.
 */
package com.talletia.android.ztelink.utils;

import android.content.Context;

import com.talletia.android.ztelink.R;

public class ModelUtil {
	private static String MODEL_MF90G = "MF90G";

	public static String[] createNetworkTypeOptions(final Context context, final String deviceModel) {
		String[] options;
		// equals is called on the constant, so a null deviceModel falls through to the four-entry
		// branch.
		if (MODEL_MF90G.equals(deviceModel)) {
			options = new String[] {context.getString(R.string.network_auto), context.getString(R.string.only_4g),
					context.getString(R.string.only_3g)};
		} else {
			options = new String[] {context.getString(R.string.network_auto), context.getString(R.string.only_4g),
					context.getString(R.string.only_3g), context.getString(R.string.only_2g)};
		}
		return options;
	}

	public static String[] createNetworkTypeValues(final Context context, final String deviceModel) {
		String[] values;
		// These values line up by position with createNetworkTypeOptions for the same model; the
		// automatic entry is "Global_mode" on MF90G and "NETWORK_auto" elsewhere.
		if (MODEL_MF90G.equals(deviceModel)) {
			values = new String[] {"Global_mode", "Only_LTE", "Only_WCDMA"};
		} else {
			values = new String[] {"NETWORK_auto", "Only_LTE", "Only_WCDMA", "Only_GSM"};
		}
		return values;
	}
}
