/*
 * Collects the dial mode and the roaming switch as parsed enums and turns them into a
 * ConnectionMode; until the setters run, they stay AUTO_DIAL and SWITCH_OFF.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.extra.data.SwitchStatus;
import com.talletia.ztelink.bean.ppp.ConnectionMode;
import com.talletia.ztelink.bean.ppp.data.DialMode;

public class ConnectionMode_get extends BeanBase {

	    SwitchStatus roam_setting_option = SwitchStatus.SWITCH_OFF;
	    DialMode dial_mode = DialMode.AUTO_DIAL;

		public SwitchStatus getRoam_setting_option() {
			return roam_setting_option;
		}
		/**
		 * The text is mapped by SwitchStatus.fromStringValue, not stored raw.
		 */
		public void setRoam_setting_option(String roam_setting_option) {
			this.roam_setting_option =  SwitchStatus.fromStringValue(roam_setting_option);
		}
		public DialMode getDial_mode() {
			return dial_mode;
		}
		public void setDial_mode(String dial_mode) {
			this.dial_mode = DialMode.fromStringValue(dial_mode);
		}

		/**
		 * Roaming becomes true only for SWITCH_ON; any other parsed status gives false.
		 */
		public ConnectionMode toConnectionMode(){
			return new ConnectionMode(this.dial_mode,this.roam_setting_option==SwitchStatus.SWITCH_ON?true:false);
		}
	    
	    
	    
	    
	    
	    
	    
	
}
