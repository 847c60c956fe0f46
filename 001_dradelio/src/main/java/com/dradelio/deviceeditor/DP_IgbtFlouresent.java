package com.dradelio.deviceeditor;

/**
 * The fluorescent output options of an IGBT dimmer.
 */
public class DP_IgbtFlouresent extends DP_Locations {

    public DP_IgbtFlouresent() {
        super("IGBT_FLOURESENT");
    }
}
