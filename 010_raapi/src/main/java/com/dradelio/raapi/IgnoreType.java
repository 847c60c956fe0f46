package com.dradelio.raapi;

/**
 * The three kinds of command that a device can be told to ignore: those sent to it directly,
 * to its group and to the whole house.
 */
public enum IgnoreType {
    DIRECT, GROUP, HOUSE
}
