/*
 * Reads diagnostic values from a wired device through the connected wired control device. Each
 * public getter names a reading and passes it to the generic read. The generic read fills a fresh
 * structure from the bytes that the raw read fetched with readDiagnostic. getStatus picks the
 * structure subtype from the device's abilities, and getCanSerial decodes the bytes as text
 * instead.
 */
package com.dradelio.raapi;

import com.dradelio.raapi.structures.CanReq;
import com.dradelio.raapi.structures.CanReqAuxCanStatus;
import com.dradelio.raapi.structures.CanReqAuxVoltage;
import com.dradelio.raapi.structures.CanReqCan2Voltage;
import com.dradelio.raapi.structures.CanReqCanStatus;
import com.dradelio.raapi.structures.CanReqCanVoltage;
import com.dradelio.raapi.structures.CanReqStatus;
import com.dradelio.raapi.structures.CanReqStatusContacts;
import com.dradelio.raapi.structures.CanReqStatusDimmer;
import com.dradelio.raapi.structures.CanReqTemperature;
import com.dradelio.raapi.structures.CanReqUptime;
import com.dradelio.raapi.structures.CanReqVoltage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

/**
 * Asks a wired device for its diagnostic readings over the bus. Each returns null when
 * the caller's flag says stop, and fails with TransferFailException when the device
 * does not answer. A service.
 */
@ServiceProvider(service = ReadReqHelper.class)
public class ReadReqHelper {

    private byte[] read(Device device, AtomicBoolean stop, String reading) throws TransferFailException {
        // The stop flag is checked before the connection, so a stopped caller gets null even when
        // nothing is connected. A null flag never stops.
        if (stop != null && stop.get()) {
            return null;
        }
        // The comms service is looked up on every call. A missing service is treated like having
        // no wired device.
        RacomInterface racom = Lookup.getDefault().lookup(RacomInterface.class);
        ControlDeviceWired wired = racom == null ? null : racom.getConnectedWiredDevice();
        if (wired == null) {
            throw new TransferFailException(null, "Not connected to the wired bus");
        }
        // The bus address needs both parts, so a device missing either one fails before anything
        // is sent.
        if (device.getRoom() == null || device.getChannel() == null) {
            throw new TransferFailException(null, device.getTitle() + " has no room and channel");
        }
        try {
            return wired.readDiagnostic(device.getRoom(), device.getChannel(), reading);
        } catch (IOException ex) {
            // The reading name is put in front of the message, e.g. "VOLTAGE: " followed by the
            // IOException's message, so the caller can tell which reading failed.
            throw new TransferFailException(null, reading + ": " + ex.getMessage());
        }
    }

    /**
     * The generic type hands back the caller's own subtype, so each getter returns its exact
     * structure without a cast.
     */
    private <T extends CanReq> T read(Device device, AtomicBoolean stop, String reading, T req) throws TransferFailException {
        byte[] data = read(device, stop, reading);
        if (data == null) {
            return null;
        }
        // The structure is only filled here and is returned as passed in, so a new instance is
        // needed for each call.
        req.setData(data);
        return req;
    }

    public CanReqVoltage getVoltage(Device device, AtomicBoolean stop) throws TransferFailException {
        return read(device, stop, "VOLTAGE", new CanReqVoltage());
    }

    public CanReqCanVoltage getCanVoltage(Device device, AtomicBoolean stop) throws TransferFailException {
        return read(device, stop, "CANVOLTAGE", new CanReqCanVoltage());
    }

    public CanReqCan2Voltage getCan2Voltage(Device device, AtomicBoolean stop) throws TransferFailException {
        return read(device, stop, "CAN2VOLTAGE", new CanReqCan2Voltage());
    }

    public CanReqTemperature getTemperature(Device device, AtomicBoolean stop) throws TransferFailException {
        return read(device, stop, "TEMPERATURE", new CanReqTemperature());
    }

    public CanReqAuxVoltage getAuxVoltage(Device device, AtomicBoolean stop) throws TransferFailException {
        return read(device, stop, "AUXVOLTAGE", new CanReqAuxVoltage());
    }

    public CanReqCanStatus getCanStatus(Device device, AtomicBoolean stop) throws TransferFailException {
        return read(device, stop, "CANSTATUS", new CanReqCanStatus());
    }

    public CanReqAuxCanStatus getAuxCanStatus(Device device, AtomicBoolean stop) throws TransferFailException {
        return read(device, stop, "AUXCANSTATUS", new CanReqAuxCanStatus());
    }

    /** The live status, read as the device type reports it: a dimmer's levels or a contact device's inputs. */
    public CanReqStatus getStatus(Device device, AtomicBoolean stop) throws TransferFailException {
        CanReqStatus status;
        // Dimmer diagnostics are tested first, so a device that also has contact mapping or
        // partition control gets the dimmer form.
        if (device.isCapable(Ability.DIMMER_DIAGNOSTICS)) {
            status = new CanReqStatusDimmer();
        } else if (device.isCapable(Ability.CONTACT_MAPPING) || device.isCapable(Ability.PARTITION_CONTROL)) {
            status = new CanReqStatusContacts();
        } else {
            status = new CanReqStatus();
        }
        return read(device, stop, "STATUS", status);
    }

    public CanReqUptime getUptime(Device device, AtomicBoolean stop) throws TransferFailException {
        return read(device, stop, "UPTIME", new CanReqUptime());
    }

    /** The serial number the device reports. */
    public String getCanSerial(Device device, AtomicBoolean stop) throws TransferFailException {
        byte[] data = read(device, stop, "SERIAL");
        // The bytes are decoded as ASCII, and trim removes padding spaces and control characters
        // such as NUL at both ends. A null from a stopped read passes through as null.
        return data == null ? null : new String(data, StandardCharsets.US_ASCII).trim();
    }
}
