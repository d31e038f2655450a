/*
 * Stores the ResponseList JSON text and parses it again on each call, giving one ChipCapability
 * per array element.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.hotspot.ChipCapability;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer to queryWiFiChipCapacity:
 * {"ResponseList":[{"ChipIndex":"0","ApNumber":"2","ApMaxStationNumber":"10"}]}
 */
public class ChipCapabilityList extends BeanBase {
    /**
     * The field is package-private and non-final, so BeanBase still counts it as a query key.
     */
    String ResponseList = "";

    public void setResponseList(String jsonArray) {
        this.ResponseList = jsonArray;
    }

    /**
     * A missing station limit gives ChipCapability.DefaultMaxStationNumber and a missing AP
     * count 1. Malformed JSON gives the chips parsed before it.
     */
    public List<ChipCapability> getChipCapabilityList() {
        List<ChipCapability> list = new ArrayList<ChipCapability>();
        // The default "" is not a JSON array, so an answer without the key gives an empty list
        // after the stack trace is printed.
        try {
            JSONArray array = new JSONArray(ResponseList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // Arguments go to the constructor in the order station limit, AP count, chip
                // index; a missing ChipIndex gives 0.
                list.add(new ChipCapability(obj.optInt("ApMaxStationNumber", ChipCapability.DefaultMaxStationNumber),
                        obj.optInt("ApNumber", 1), obj.optInt("ChipIndex")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
