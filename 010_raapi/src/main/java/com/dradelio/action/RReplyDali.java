package com.dradelio.action;

import com.dradelio.raapi.structures.RaStructureImpl;
import com.dradelio.raapi.structures.StructureAnnotation;

/**
 * The reply of a DALI interface: a status byte (bits: transmitter busy, receiver busy,
 * reception started, collision, transmission done) and the backward frame, the answer of
 * the DALI gear.
 */
@StructureAnnotation(length = 2)
public class RReplyDali extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    public boolean isTxIsBusy() {
        return getBit(0, 0);
    }

    public boolean isRxIsBusy() {
        return getBit(0, 1);
    }

    public boolean isRxStart() {
        return getBit(0, 2);
    }

    public boolean isRxCollision() {
        return getBit(0, 3);
    }

    public boolean isTxTransmitDone() {
        return getBit(0, 4);
    }

    public int getBckFrame() {
        return getInt(1);
    }

    @Override
    public String toString() {
        return "DALI reply: tx busy " + isTxIsBusy() + ", rx busy " + isRxIsBusy() + ", rx start " + isRxStart()
                + ", collision " + isRxCollision() + ", tx done " + isTxTransmitDone() + ", frame " + getBckFrame();
    }
}
