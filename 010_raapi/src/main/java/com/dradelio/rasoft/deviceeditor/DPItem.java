package com.dradelio.rasoft.deviceeditor;

/**
 * A tab of the Device editor, that other windows can ask the editor to bring to the front.
 */
public interface DPItem {
}
