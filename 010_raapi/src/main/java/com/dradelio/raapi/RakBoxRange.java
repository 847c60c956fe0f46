package com.dradelio.raapi;

/**
 * The families of box a link device takes: the four circuit boxes, the RAK8 motherboard,
 * and the DIN rail modules.
 */
public enum RakBoxRange {
    RAK4, RAK8, DIN
}
