package com.dradelio.raapi;

import com.dradelio.raapi.structures.RaStructure;

import java.nio.charset.StandardCharsets;

/**
 * Reads the rooms, channels and scenes that a bridge holds, from its RoomData, ChannelData
 * and SceneData, and hands each to the callbacks: all rooms first, then the channels and
 * scenes. A record is: byte 0 the room number (0 or 0xFF: an empty record), byte 1 the
 * channel or scene number (rooms: none), byte 2 the type (RoomType position, ChannelType
 * or RoomMode value), bytes 3 on the name (zero padded). RoomData's record 0 is its header.
 */
public abstract class BridgeDataProcess {

    public abstract void addRoom(int roomNumber, String roomName, RoomType type);

    public abstract void addChannel(int roomNumber, int channelNumber, String channelName, int channelType);

    public abstract void addScene(int roomNumber, int sceneNumber, String sceneName, int sceneType);

    /** Reads the device's data of the three locations (a missing one is left out). */
    public void process(Device d, TransferLocation roomEEPROM, TransferLocation channelEEPROM, TransferLocation sceneEEPROM) {
        if (roomEEPROM != null) {
            for (int i = 1; i < roomEEPROM.getCount(); i++) {
                byte[] r = record(d, roomEEPROM, i);
                if (r != null) {
                    RoomType[] types = RoomType.values();
                    int type = r[2] & 0xFF;
                    addRoom(r[0] & 0xFF, name(r), type < types.length ? types[type] : RoomType.LIGHT);
                }
            }
        }
        if (channelEEPROM != null) {
            for (int i = 0; i < channelEEPROM.getCount(); i++) {
                byte[] r = record(d, channelEEPROM, i);
                if (r != null) {
                    addChannel(r[0] & 0xFF, r[1] & 0xFF, name(r), r[2] & 0xFF);
                }
            }
        }
        if (sceneEEPROM != null) {
            for (int i = 0; i < sceneEEPROM.getCount(); i++) {
                byte[] r = record(d, sceneEEPROM, i);
                if (r != null) {
                    addScene(r[0] & 0xFF, r[1] & 0xFF, name(r), r[2] & 0xFF);
                }
            }
        }
    }

    /** The record, or null when the device holds none there or it is empty. */
    private static byte[] record(Device d, TransferLocation loc, int index) {
        if (!d.isDataExist(loc, index)) {
            return null;
        }
        RaStructure data = d.getDataRaw(loc, index, false);
        byte[] r = data == null ? null : data.getData();
        return r == null || r.length < 3 || r[0] == 0 || r[0] == (byte) 0xFF ? null : r;
    }

    private static String name(byte[] r) {
        int end = 3;
        while (end < r.length && r[end] != 0) {
            end++;
        }
        return new String(r, 3, end - 3, StandardCharsets.US_ASCII).trim();
    }
}
