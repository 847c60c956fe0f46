package com.dradelio.raapi.structures;

/**
 * The special commands of an MB1 bridge mapping. A mapping stores one as its position in
 * this list (three bits).
 */
public enum MB1SpecialCommand {
    HOLIDAY_MODE, BEEP, ENABLE_ALL_TIMED_EVENTS, DISABLE_ALL_TIMED_EVENTS, ENABLED_ROOM_EVENTS,
    DISALBE_ROOM_EVENTS, ENABLED_MACRO, DISABLE_MACRO
}
