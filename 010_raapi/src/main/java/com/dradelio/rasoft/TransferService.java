package com.dradelio.rasoft;

import com.dradelio.raapi.RoomChannel;
import com.dradelio.raapi.TransferLocation;

import java.util.List;

/**
 * Checks that the data transfer module makes on what is sent to the devices. A service:
 * {@code Lookup.getDefault().lookup(TransferService.class)}.
 */
public interface TransferService {

    /** Tells the user when the device can't be sent to now; true when so. */
    boolean alertInvalid(RoomChannel device);

    /** The locations to upload to the device, with any that must go with them. */
    List<TransferLocation> checkUploadExtras(RoomChannel device, List<TransferLocation> locations);
}
