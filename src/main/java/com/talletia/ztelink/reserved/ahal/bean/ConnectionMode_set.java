/*
 * Turns a ConnectionMode into its dial mode and roaming switch by rendering each as text and
 * parsing it back through the setters.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.extra.data.SwitchStatus;
import com.talletia.ztelink.bean.ppp.ConnectionMode;
import com.talletia.ztelink.bean.ppp.data.DialMode;

public class ConnectionMode_set extends BeanBase {

	    public ConnectionMode_set(ConnectionMode connectionMode) {
	    	super();
	    	this.setConnectionMode(DialMode.toStringValue(connectionMode.getConnectionDialMode()));
	    	// A true roaming flag becomes "on" and false becomes "off"; a null Boolean here throws
	    	// NullPointerException from booleanValue.
	    	this.setRoam_setting_option(connectionMode.getIsEnableDialOnRoaming().booleanValue()?"on":"off");
		}

		/**
		 * These initializers run right after super() and before the constructor body, so the
		 * constructor's setter calls replace them.
		 */
		DialMode ConnectionMode = DialMode.AUTO_DIAL;
	    SwitchStatus roam_setting_option = SwitchStatus.SWITCH_OFF;

		public DialMode getConnectionMode() {
			return ConnectionMode;
		}

		public SwitchStatus getRoam_setting_option() {
			return roam_setting_option;
		}

		public void setConnectionMode(String connectionMode) {
			this.ConnectionMode = DialMode.fromStringValue(connectionMode);
		}

		public void setRoam_setting_option(String roam_setting_option) {
			this.roam_setting_option = SwitchStatus.fromStringValue(roam_setting_option);
		} 
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
}
