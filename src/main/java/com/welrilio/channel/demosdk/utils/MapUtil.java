/*
 * Copies a map into a TreeMap so that its entries iterate in ascending key order.
 */
package com.welrilio.channel.demosdk.utils;

import java.util.Map;
import java.util.TreeMap;

public class MapUtil {

    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        return new TreeMap<>(map);
    }
}
