package com.dradelio.raapi;

import java.util.Map;

/**
 * A link device: the boxes on its own bus (numbered 0-15) hold circuits, which are devices of
 * the project managed through the link. It tells its listeners of "PROP_BOX",
 * "PROP_BOX_USE_EIGHT" and "PROP_BOX_TYPE" changes.
 */
public abstract class LinkDevice extends Device {

    private static final long serialVersionUID = 1L;

    /** The kind of box at the number, or null when there is none. */
    public abstract RakBoxType getBoxType(int box);

    /** The circuits of the box: the devices at each circuit number (from 0). */
    public abstract Map<Integer, Device[]> getSubDevices(int box);
}
