/*
 * Describes the network bridge type. It extends EthernetDevice instead of BusDevice, so isType and
 * isCapable are answered from its own constants. Its location table maps the bridge's room,
 * channel, scene, event, mapping, macro and wireless-mapping tables. It also keeps a version type,
 * which callers set directly or fill through updateVersionType by asking the real bridge over the
 * bus.
 */
package com.dradelio.raapi.devices;

import com.dradelio.action.RActionAk;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.ControlDevice;
import com.dradelio.raapi.ControlDeviceException;
import com.dradelio.raapi.ControlDeviceWired;
import com.dradelio.raapi.DeviceVersionType;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.TcpControlDevice;
import com.dradelio.raapi.structures.BridgeMap;
import com.dradelio.raapi.structures.BridgeMacro;
import com.dradelio.raapi.structures.BridgeEvent;
import com.dradelio.raapi.EthernetDevice;
import com.dradelio.raapi.structures.RoomEnables;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

/**
 * The bridge on the network: it holds the installation's rooms, channels and scenes and
 * its own events, mappings and macros, and is set up through its own connection.
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class EthernetBridge extends EthernetDevice implements DeviceVersionType {

    private static final long serialVersionUID = 1L;

    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.CONTROL_DEVICE_TRANSFER, Ability.TCP_TRANSFER,
            Ability.BRIDGE_FIRMWARE, Ability.BRIDGE_ADVANCED, Ability.ROOM_ENABLES, Ability.ROOMCHANNELSCENE, Ability.EVENTS, Ability.MACROS,
            Ability.COMMAND_MAPPING, Ability.DATA_TRANSFER, Ability.NO_CHANNEL_CHANGE);
    /**
     * Reading the third argument as the record size and the fourth as the count, the tables pack
     * end to end. For example, RoomData is 64 × 20 = 0x500 bytes, ChannelData is 256 × 20 = 0x1400
     * bytes and ends exactly at SceneData's 0x2A00, and WirelessMapping is 64 × 16 = 0x400 bytes
     * from 0x5C00 and ends at BRIDGE_INFO's 0x6000. Resizing one table moves the end of every
     * later one.
     */
    private static final EEPROMloc[] LOCATIONS = {
        new EEPROMloc(0x0030, "Name", 16, 1),
        new EEPROMloc(0x1000, "RoomData", 20, 64),
        new EEPROMloc(0x1600, "ChannelData", 20, 256),
        new EEPROMloc(0x2A00, "SceneData", 20, 256),
        new EEPROMloc(0x3E00, "ChannelScene", 16, 256),
        new EEPROMloc(0x4E00, "ChannelSceneInfo", 4, 256),
        new EEPROMloc(0x5200, "RoomEnables", 128, 1, RoomEnables.class),
        new EEPROMloc(0x5280, "Events", 16, 32, BridgeEvent.class),
        new EEPROMloc(0x5480, "Mappings", 8, 64),
        new EEPROMloc(0x5680, "Macros", BridgeMacro.class, 8),
        new EEPROMloc(0x5C00, "WirelessMapping", 16, 64, BridgeMap.class),
        new EEPROMloc(0x6000, "BRIDGE_INFO", 16, 1)};

    /**
     * Holds null until setVersionType is called or a successful updateVersionType finds a matching
     * answer.
     */
    private Integer versionType;

    @Override
    public String getDisplayType() {
        return "Bridge";
    }

    @Override
    public boolean isType(String type) {
        // The type string is compared with an enum constant's name, so only "WIRED_BRIDGE"
        // matches.
        return CanType.WIRED_BRIDGE.name().equals(type);
    }

    @Override
    public boolean isCapable(Ability ability) {
        return ABILITIES.contains(ability);
    }

    @Override
    public EEPROMloc[] getEPROMlocs() {
        return LOCATIONS.clone();
    }

    /** The bridge's hardware version: the sub-type it answers with on the bus, or null before it was read. */
    @Override
    public Integer getVersionType() {
        return versionType;
    }

    @Override
    public void setVersionType(Integer versionType) {
        this.versionType = versionType;
    }

    /** Asks the real bridge of this one (its MAC address) at its own bus address which sub-type it is. */
    @Override
    public void updateVersionType() {
        // If no RacomInterface is registered in the default lookup, cd stays null and the method
        // returns below without a query.
        RacomInterface racom = Lookup.getDefault().lookup(RacomInterface.class);
        ControlDevice cd = racom == null ? null : racom.findRealDevice(this);
        // The real device must be both wired (for areYouThere) and TCP (for its device info).
        // Missing device info also ends the method, leaving versionType unchanged.
        if (!(cd instanceof ControlDeviceWired) || !(cd instanceof TcpControlDevice) || ((TcpControlDevice) cd).getDeviceInfo() == null) {
            return;
        }
        TcpControlDevice bridge = (TcpControlDevice) cd;
        try {
            // The query goes to the room and device numbers the bridge reports about itself, and
            // every answer received is checked.
            for (RActionAk ak : ((ControlDeviceWired) cd).areYouThere(bridge.getDeviceInfo().getCanRoom(), bridge.getDeviceInfo().getCanDevice())) {
                // Only answers from a bridge-type device count. If several match, the last one's
                // sub-type is kept.
                if (ak.getDevType() == CanType.WIRED_BRIDGE.getType()) {
                    setVersionType(ak.getDevSubType());
                }
            }
        } catch (ControlDeviceException ex) {
            // not read: stays as it was
        }
    }
}
