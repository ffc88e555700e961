package com.solririo.helper.statistic;

import com.alralia.ccdata.CCDataSDK;

import java.util.Map;

/**
 * The game's own events go out through the data SDK (CCDataSDK must be initialised).
 */
public class StatisticHelper {

    public static void statistic(String eventKey, Map<String, String> eventData) {
        CCDataSDK.INSTANCE.report(eventKey, eventData);
    }
}
