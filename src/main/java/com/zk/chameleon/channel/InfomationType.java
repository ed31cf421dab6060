/*
 * Passed to ChannelAPI.logReport together with the event's JSON details.
 */
package com.zk.chameleon.channel;

/**
 * Role events that a game reports through logReport.
 */
public enum InfomationType {
    CREATE_ROLE,
    ENTER_GAME,
    LEVEL_UP,
    EXIT_GAME
}
