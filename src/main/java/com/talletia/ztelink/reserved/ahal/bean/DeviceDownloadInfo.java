package com.talletia.ztelink.reserved.ahal.bean;

import java.io.Serializable;

public class DeviceDownloadInfo extends BeanBase implements Serializable {

	private static final long serialVersionUID = -4582283574940043510L;

	/**download_size
	 * response is like.
	 * 			"<download_size>17</download_size>"
	 * 			"<pack_total_size>17</pack_total_size>"
	 */
	private Integer download_size;
	/**
	 * An unset size reads as 0.
	 */
	public Integer getDownload_size() {
		return download_size == null ? 0 : download_size;
	}
	public void setDownload_size(Integer download_size) {
		this.download_size = download_size;
	}
	public Integer getPack_total_size() {
		return pack_total_size == null ? 0 : pack_total_size;
	}
	public void setPack_total_size(Integer pack_total_size) {
		this.pack_total_size = pack_total_size;
	}

	/**pack_total_size*/
	private Integer pack_total_size;

	/**
	 * downloadPercent
	 */
	public int getProgress() {

		// Rounds the percentage to the nearest whole number. For example, 8 of 17 gives
		// 47, and 17 of 17 gives 100.
		if ((download_size != null && download_size > 0) && (pack_total_size != null && pack_total_size > 0)) {
			return (int) (100.0 * download_size / pack_total_size + 0.5);
		}

		return 0;
	}

}
