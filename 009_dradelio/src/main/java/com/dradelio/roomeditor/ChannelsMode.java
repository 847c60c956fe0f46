/*
 * Modes of a channel row; ident only offers the device wizard in STANDARD.
 */
package com.dradelio.roomeditor;

public enum ChannelsMode {
    STANDARD,
    DISCOVERY,
    SCENE_SETTING;

}
