/*
 * Wraps a list of StationItem that is empty until setStation_list replaces it with the given
 * reference, which may be null.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import java.util.ArrayList;
import java.util.List;

public class ConnectedDeviceList extends BeanBase {
	private List<StationItem> station_list = new ArrayList<StationItem>();

	public List<StationItem> getStation_list() {
		return station_list;
	}

	public void setStation_list(List<StationItem> station_list) {
		this.station_list = station_list;
	}
}
