package com.dradelio.raapi;

import java.util.List;

/**
 * Picks the route of a transfer. A service.
 */
public interface RacomTransfer {

    /**
     * The route that the location takes to or from the devices: the requested one when
     * they allow it, the best one for AUTO, null when there is none. Throws
     * SkippedTranferException when the location is not transferred this way at all.
     */
    TransferOption getPossibleOptions(boolean isUpload, List<? extends RoomChannel> roomChannels,
            TransferLocation location, TransferOption requested) throws SkippedTranferException;

    /** The control device ability that the route needs; null for AUTO. */
    ControlDeviceAbility optionToControlDeviceAbility(TransferOption option);
}
