package com.dradelio.action;

import com.dradelio.raapi.CAN;
import com.dradelio.raapi.CanType;

/**
 * One device that answered a discovery of the wired bus: its acknowledgement, its room and
 * channel (-1 when it has none yet) and its unique ID.
 */
public class CanAcknowledgeRoomChannel {

    private final RActionAk canAK;
    private final int room;
    private final int channel;

    public CanAcknowledgeRoomChannel(RActionAk canAK, int room, int channel) {
        this.canAK = canAK;
        this.room = room;
        this.channel = channel;
    }

    public RActionAk getCanAK() {
        return canAK;
    }

    public int getRoom() {
        return room;
    }

    public int getChannel() {
        return channel;
    }

    public int getUniqueid() {
        return canAK.getUniqueId();
    }

    /** The device type, or null when the type is not known. */
    public CanType getDecodedType() {
        return CAN.translateType(canAK.getDevType(), canAK.getDevSubType());
    }
}
