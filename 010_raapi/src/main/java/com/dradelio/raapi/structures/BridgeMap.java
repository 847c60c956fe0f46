package com.dradelio.raapi.structures;

/**
 * A command mapping of a bridge: a command heard for one room and channel runs the wired
 * action. Byte 0 the active and deleted flags, bytes 1-2 the heard room, byte 3 the heard
 * channel, the action from byte 4.
 */
@StructureAnnotation(length = 4 + ActionStructure.ACTION_LENGTH)
public class BridgeMap extends ActionStructure {

    private static final long serialVersionUID = 1L;

    @Override
    public int getActionStart() {
        return 4;
    }

    public int getMapRoom() {
        return getWord(1);
    }

    public int getMapChannel() {
        return getInt(3);
    }

    public void setMapRoom(int room) {
        setWord(1, room);
    }

    public void setMapChannel(int channel) {
        setInt(3, channel);
    }
}
