/*
 * Gives seconds since the epoch as text, because integer division drops leftover milliseconds.
 */
package com.zk.chameleon.channel.utils;

public class TimeUtil {

    /**
     * Unix time in seconds, as the servers expect it in "time".
     */
    public static String unixTimeString() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
