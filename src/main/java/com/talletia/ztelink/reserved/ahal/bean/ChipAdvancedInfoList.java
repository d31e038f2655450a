/*
 * Keeps the raw ResponseList JSON text and parses it again on each getChipAdvancedInfoList call,
 * giving one ChipAdvancedInfo per array element.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.hotspot.ChipAdvancedInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer to queryWiFiChipAdvancedInfo, one entry per chip with the keys setWiFiChipAdvancedInfo
 * sends plus the band: {"ResponseList":[{"ChipIndex":"0","Band":..,"CountryCode":"CN",
 * "WirelessMode":"4","Channel":"0","BandWidth":"0"}]};
 * Band is "2.4G" or "5G".
 */
public class ChipAdvancedInfoList extends BeanBase {
    /**
     * The field is package-private and non-final, so BeanBase still counts it as a query key.
     */
    String ResponseList = "";

    public void setResponseList(String jsonArray) {
        this.ResponseList = jsonArray;
    }

    public List<ChipAdvancedInfo> getChipAdvancedInfoList() {
        List<ChipAdvancedInfo> list = new ArrayList<ChipAdvancedInfo>();
        // Any parse failure is printed and ends the loop, and this includes the default "", which
        // is not a JSON array. The list then holds the chips read before the failure.
        try {
            JSONArray array = new JSONArray(ResponseList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ChipAdvancedInfo info = new ChipAdvancedInfo(obj.optInt("ChipIndex"));
                info.setBand(obj.optString("Band"))
                        .setCountryCode(obj.optString("CountryCode"))
                        .setWirelessMode(obj.optInt("WirelessMode", info.getWirelessMode()))
                        .setChannel(obj.optInt("Channel"))
                        .setBandWidth(obj.optInt("BandWidth"));
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
