/*
 * Two constants, RAK and DIN, naming kinds of link item.
 */
package com.dradelio.deviceeditor.components;

public enum LinkItemType {

    RAK, DIN

}
