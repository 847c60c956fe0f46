package com.dradelio.deviceeditor;

/**
 * A button mapping of a wired plate: the mapping of a wireless plate, whose records it shares.
 */
public class MD_Plate extends MD_NFDPlate {

    private static final long serialVersionUID = 1L;
}
