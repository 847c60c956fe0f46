/*
 * Records one step of a device's macro that acts on the room, for display in a list. The setters
 * supply the device, the macro structure, the macro's ID and the step's index, and toString reads
 * the room from that step.
 */
package com.dradelio.roomeditor;

import com.dradelio.raapi.Device;
import com.dradelio.raapi.structures.MacroStructure;

/**
 * A step of a device's macro that acts on the room, as the diagnostics list it.
 */
public class MacroLink {

    private Device device;
    private MacroStructure map;
    private int mapID;
    private int macroStep;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setMap(MacroStructure map) {
        this.map = map;
    }

    public int getMapID() {
        return mapID;
    }

    public void setMapID(int mapID) {
        this.mapID = mapID;
    }

    public int getMacroStep() {
        return macroStep;
    }

    public void setMacroStep(int macroStep) {
        this.macroStep = macroStep;
    }

    @Override
    public String toString() {
        if (map == null) {
            return "INVALID";
        }
        // Both indexes are zero-based and shown plus one, so a mapID of 0 and a macroStep of 2
        // print as "ID: 1 Step: 3".
        return String.format("ID: %d Step: %d Room: %d", mapID + 1, macroStep + 1, map.getStep(macroStep).getRoom());
    }
}
