/*
 * Pairs a bridge device and a zero-based index with one BridgeMap, and renders it as a label of
 * source room and channel mapped to action room and channel.
 */
package com.dradelio.roomeditor;

import com.dradelio.raapi.Device;
import com.dradelio.raapi.structures.BridgeMap;

public class BridgeMapLink {

    private Device bridge;
    private BridgeMap map;
    private int mapID;

    public Device getBridge() {
        return bridge;
    }

    public void setBridge(Device bridge) {
        this.bridge = bridge;
    }

    public BridgeMap getMap() {
        return map;
    }

    public void setMap(BridgeMap map) {
        this.map = map;
    }

    public int getMapID() {
        return mapID;
    }

    public void setMapID(int mapID) {
        this.mapID = mapID;
    }

    @Override
    public String toString() {
        // Reads the map getters directly, so map must be set first; index 4 prints as ID: 5.
        return String.format("ID: %d Room: %d Ch: %d -> Room: %d Ch: %d", mapID + 1, map.getMapRoom(), map.getMapChannel(), map.getActionRoom(), map.getActionChannel());
    }
}
