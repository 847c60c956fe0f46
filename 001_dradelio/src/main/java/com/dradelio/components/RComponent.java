package com.dradelio.components;

/**
 * A value component of the device panels: its change listeners hear the changes of its value
 * (made by the user, or forced), and the panel holding it listens to them.
 */
public interface RComponent extends RListenerChange {
}
