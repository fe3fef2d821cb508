/*
 * Fetches health statistics for the current user. It posts the stat type, the uid, the duration
 * and a fixed DurationCount of 6, parses the reply with Gson, and on success stores the bean in
 * one of three MyApplication slots. Any exception, including a null statType or statDuration at
 * the comparisons, is printed and nothing is stored.
 */
package com.fenronix.one.custom;

import com.google.gson.Gson;
import com.fenronix.lib.support.http.HttpHelper;
import com.fenronix.lib.support.http.HttpMethod;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanPersonalHealthData;

import java.util.HashMap;
import java.util.Map;

public class HealthStatFetcher {

    public static void queryHealthStat(String statType, String statDuration) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Stattype", statType);
            params.put("Uid", MyApplication.getUid());
            params.put("Statduration", statDuration);
            params.put("DurationCount", String.valueOf(6));

            String healthStatResultText = HttpHelper.getInstance().request(
                    HttpMethod.Post,
                    "https://203.0.113.10:443/app/healthstat/query", params);
            JsonBeanPersonalHealthData healthDataBean = new Gson().fromJson(healthStatResultText,
                    JsonBeanPersonalHealthData.class);

            if (healthDataBean == null) {
                // error occurred
            } else if (healthDataBean.isSuccessful()) {
                // Both comparisons ignore case. For example, ("one", "WEEK") goes to the weekly
                // slot and ("One", "Month") to the period slot. Any other statType goes to the
                // non-personal slot, whatever the duration.
                if (statType.equalsIgnoreCase("One")) {
                    if (statDuration.equalsIgnoreCase("Week")) {
                        MyApplication.setWeeklyHealthData(healthDataBean);
                    } else {
                        MyApplication.setPeriodHealthData(healthDataBean);
                    }
                } else {
                    MyApplication.setNonPersonalHealthData(healthDataBean);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
