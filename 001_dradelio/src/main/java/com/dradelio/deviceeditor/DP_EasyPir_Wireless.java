package com.dradelio.deviceeditor;

/**
 * The PIR setup of a wireless PIR: the one of a wired PIR.
 */
public class DP_EasyPir_Wireless extends DP_EasyPir_Wired {
}
