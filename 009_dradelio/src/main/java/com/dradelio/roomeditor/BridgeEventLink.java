/*
 * Pairs a bridge device and a zero-based index with one event record, either an MB1Event or a
 * BridgeEvent, and renders them as a one-line label.
 */
package com.dradelio.roomeditor;

import com.dradelio.raapi.Device;
import com.dradelio.raapi.structures.BridgeEvent;
import com.dradelio.raapi.structures.MB1Event;

public class BridgeEventLink {

    private Device bridge;
    /**
     * Typed Object so that both setMap overloads can store into it; holds whichever event was set
     * last.
     */
    private Object event;
    private int mapID;

    public Device getBridge() {
        return bridge;
    }

    public void setBridge(Device bridge) {
        this.bridge = bridge;
    }

    public void setMap(MB1Event map) {
        event = map;
    }

    public void setMap(BridgeEvent map) {
        event = map;
    }

    public int getMapID() {
        return mapID;
    }

    public void setMapID(int mapID) {
        this.mapID = mapID;
    }

    @Override
    public String toString() {
        // The label shows mapID plus one, so index 0 prints as ID: 1.
        if (event instanceof BridgeEvent) {
            BridgeEvent ve = (BridgeEvent) event;
            return String.format("ID: %d HH: %d MM: %d Channel: %d", mapID + 1, ve.getHour(), ve.getMinutes(), ve.getActionChannel());
        }
        if (event instanceof MB1Event) {
            MB1Event ve = (MB1Event) event;
            return String.format("ID: %d HH: %d MM: %d Channel: %d", mapID + 1, ve.getHour(), ve.getMinutes(), ve.getChannel());
        }
        // Reached when no event was set, since instanceof is false for null.
        return "INVALID";
    }
}
