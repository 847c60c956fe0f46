/*
 * Works out which route a transfer to or from some devices may take. getPossibleOptions is the
 * entry point. It rejects live-status locations and asks optionFor for each device's own route.
 * The first device's route is the default, and allows checks a route the caller asked for against
 * every device. optionToControlDeviceAbility then turns the chosen route into the ability a
 * connected control device must have to carry it.
 */
package com.dradelio.raapi;

import java.util.List;

import org.openide.util.lookup.ServiceProvider;

/**
 * Picks the route of a transfer from the devices' abilities and the location's memory:
 * a control device's own memory through the control device, NFC memory through an NFC
 * reader, wired devices over the bus, wireless devices over the air (upload only).
 */
@ServiceProvider(service = RacomTransfer.class)
public class RacomTransferImpl implements RacomTransfer {

    @Override
    public TransferOption getPossibleOptions(boolean isUpload, List<? extends RoomChannel> roomChannels,
            TransferLocation location, TransferOption requested) throws SkippedTranferException {
        // This is checked before any device is looked at, so even an empty list fails here.
        if (location.getSource() == EEPROMSource.ReadChannelStatus) {
            throw new SkippedTranferException(location.getDescription() + " is a live status, not a setting");
        }
        // the first device decides the route; a device that has none leaves the location none
        TransferOption best = null;
        for (RoomChannel rc : roomChannels) {
            // Entries that are not a Device, such as a bare room and channel, are taken to be
            // wireless.
            TransferOption option = rc instanceof Device ? optionFor((Device) rc, isUpload, location) : TransferOption.WIRELESS;
            if (option == null) {
                // One device with no route makes the whole list unusable, even if earlier devices
                // had one.
                return null;
            }
            if (best == null) {
                best = option;
            }
        }
        // An empty list leaves best null, so the result is null whatever was requested.
        if (requested == null || requested == TransferOption.AUTO || best == null) {
            return best;
        }
        // For example, with a wired first device and a requested WIRELESS upload, the first device
        // lacks WIRELESS, so the result is null rather than falling back to WIRED.
        return allows(roomChannels, requested, isUpload) ? requested : null;
    }

    private static TransferOption optionFor(Device d, boolean isUpload, TransferLocation location) throws SkippedTranferException {
        boolean nfcMemory = location.getSource() == EEPROMSource.NFCInternal || location.getSource() == EEPROMSource.NFCReal;
        // This check comes first, so a control device or Ethernet device goes through itself even
        // for NFC memory.
        if (d.isCapable(Ability.CONTROL_DEVICE_TRANSFER) || d instanceof EthernetDevice) {
            return TransferOption.CONTROL;
        }
        if (nfcMemory) {
            if (!d.isCapable(Ability.NFC)) {
                // NFC memory has no other route, so a device without NFC is skipped rather than
                // given null.
                throw new SkippedTranferException(location.getDescription() + " needs NFC");
            }
            return TransferOption.NFC;
        }
        if (d.isCapable(Ability.WIRED) || d.isCapable(Ability.RAK_TRANSFER)) {
            return TransferOption.WIRED;
        }
        if (d.isCapable(Ability.WIRELESS)) {
            if (isUpload) {
                return TransferOption.WIRELESS;
            }
            // There is no wireless download, so NFC is the only fallback.
            return d.isCapable(Ability.NFC) ? TransferOption.NFC : null;
        }
        // This device is neither wired nor wireless.
        return d.isCapable(Ability.NFC) ? TransferOption.NFC : null;
    }

    private static boolean allows(List<? extends RoomChannel> roomChannels, TransferOption option, boolean isUpload) {
        for (RoomChannel rc : roomChannels) {
            if (!(rc instanceof Device)) {
                continue;
            }
            Device d = (Device) rc;
            boolean ok;
            switch (option) {
                case WIRED:
                    ok = d.isCapable(Ability.WIRED) || d.isCapable(Ability.RAK_TRANSFER);
                    break;
                case WIRELESS:
                    ok = isUpload && d.isCapable(Ability.WIRELESS);
                    break;
                case NFC:
                    ok = d.isCapable(Ability.NFC);
                    break;
                // This covers CONTROL and any other option that reaches here.
                default:
                    ok = d.isCapable(Ability.CONTROL_DEVICE_TRANSFER) || d instanceof EthernetDevice;
                    break;
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null or unmapped option gives null.
     */
    @Override
    public ControlDeviceAbility optionToControlDeviceAbility(TransferOption option) {
        if (option == null) {
            return null;
        }
        switch (option) {
            case WIRED:
                return ControlDeviceAbility.CAN_BUS;
            case WIRELESS:
                return ControlDeviceAbility.SEND_COMMAND;
            case NFC:
                return ControlDeviceAbility.SEND_NFC;
            case CONTROL:
                return ControlDeviceAbility.RAW_DATA;
            default:
                return null;
        }
    }
}
