/*
 * Parses a JSON array string of device records into a map from upper-cased "mac" to "hostname".
 * Each setDevices call rebuilds the map at once, so the map always reflects the last string given.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostNameList  extends BeanBase{

    private String devices = "";
    private Map<String, String> hostNameMap = new HashMap<>();

    public Map<String, String> getHostNameMap() {
        return hostNameMap;
    }


    /**
     * Stores the string and then rebuilds the map, so the map never lags behind the devices value.
     */
    public void setDevices(String devices) {
       this.devices = devices;
        buildHostNameMap();
    }

    private void buildHostNameMap(){
        // Clearing first means a string that is not a JSON array leaves an empty map, not entries
        // from an earlier call. On success the field is replaced by a new map, so a reference
        // taken earlier from getHostNameMap sees the clear but not the new entries.
        hostNameMap.clear();
        try {
            JSONArray jsonArray = new JSONArray(devices);
            hostNameMap = parseJsonArrayToMap(jsonArray);
        }catch (JSONException exception){
            exception.printStackTrace();
        }
    }

    private Map<String, String> parseJsonArrayToMap(JSONArray jsonArray)
    {
        Map<String, String> tmpHostNameMap = new HashMap<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                // Keys are upper-cased, so lookups must use upper-case MACs. A repeated MAC keeps
                // the later hostname. If any element lacks "mac" or "hostname", the catch empties
                // the whole map, so the result is all entries or none.
                tmpHostNameMap.put(obj.getString("mac").toUpperCase(), obj.getString("hostname"));
            }
        } catch (JSONException e) {
            Log.e("hostNameList", e.toString());
            tmpHostNameMap.clear();
        }

        return tmpHostNameMap;
    }

}
