/*
 * Record of one temperature reading. The static parseTemperature turns the "target" array of a
 * JSON response into a list, one entry per element. It returns an empty list rather than null when
 * the array is absent or empty.
 */
package com.norvonix.parent.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类功能描述: 体温信息实体类
 */
public class TemperatureInfo {
    public long temperatureid;
    public String temperatureTime;
    /**
     * Kept as the string sent by the server and never parsed into a number.
     */
    public String temperature;

    public static List<TemperatureInfo> parseTemperature(JSONObject json) {
        JSONArray array = json.optJSONArray("target");
        List<TemperatureInfo> temperatureInfos = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject temp = array.optJSONObject(i);
                TemperatureInfo temperatureInfo = new TemperatureInfo();
                // Missing keys give "" for both strings and 0 for temperatureid.
                temperatureInfo.temperatureTime = temp.optString("temperatureTime");
                temperatureInfo.temperature = temp.optString("temperature");
                temperatureInfo.temperatureid = temp.optLong("temperatureid");
                temperatureInfos.add(temperatureInfo);
            }
        }
        return temperatureInfos;

    }

}
