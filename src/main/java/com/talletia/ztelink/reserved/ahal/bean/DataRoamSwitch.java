/*
 * Holds the roaming switch parsed from text, starting at SWITCH_OFF, and reports it as a boolean
 * or as a DataRoamSwitchStatus.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.extra.data.SwitchStatus;
import com.talletia.ztelink.bean.ppp.DataRoamSwitchStatus;

public class DataRoamSwitch extends BeanBase {
	    SwitchStatus roam_setting_option = SwitchStatus.SWITCH_OFF;

		public SwitchStatus getRoam_setting_option() {
			return roam_setting_option;
		}
		public void setRoam_setting_option(String roam_setting_option) {
			this.roam_setting_option =  SwitchStatus.fromStringValue(roam_setting_option);
		}

		/**
		 * True only for SWITCH_ON; enum identity makes == enough.
		 */
		public boolean isDataRoamSwitchOn(){
			return this.roam_setting_option==SwitchStatus.SWITCH_ON;
		}

		public DataRoamSwitchStatus toDataRoamSwitchStatus() {
			return new DataRoamSwitchStatus(roam_setting_option);
		}
}
