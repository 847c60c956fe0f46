package com.dradelio.raapi.devices;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.EEPROMSource;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.KeypadDevice;
import com.dradelio.raapi.KeypadDeviceType;
import com.dradelio.raapi.KeypadMatrix;
import com.dradelio.raapi.NfcAdopter;
import com.dradelio.raapi.Template_Type;
import com.dradelio.raapi.structures.NfcRcmStructureRnc;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.lookup.ServiceProvider;

/**
 * A wireless plate: a battery button plate that sends over the air. Its address is the
 * house (0x10), room (0x11) and channel (0x12) bytes; it is set up over NFC: they and its button
 * mappings (which of its eight inputs send which action) are in its NFC memory; it shows
 * its inputs as lettered buttons.
 */
@ServiceProvider(service = com.dradelio.raapi.Device.class)
public class WirelessPlate extends BusDevice implements NfcAdopter, KeypadDevice {

    private static final long serialVersionUID = 1L;

    private static final Set<Ability> ABILITIES = EnumSet.of(Ability.WIRELESS, Ability.NFC, Ability.PLATE_MAPPING);
    private static final EEPROMloc[] LOCATIONS = {
        new EEPROMloc(0x10, "House").source(EEPROMSource.NFCInternal), new EEPROMloc(0x11, "Room").source(EEPROMSource.NFCInternal),
        new EEPROMloc(0x12, "Channel").source(EEPROMSource.NFCInternal),
        new EEPROMloc(0x40, "Mappings", NfcRcmStructureRnc.class, 8).source(EEPROMSource.NFCInternal)};

    private String nfcUid;
    private KeypadMatrix keypadLayout;

    @Override
    public String getDisplayType() {
        return "Wireless Plate";
    }

    @Override
    CanType getCanType() {
        return CanType.NFC_PLATE;
    }

    @Override
    Set<Ability> getAbilities() {
        return ABILITIES;
    }

    @Override
    public EEPROMloc[] getEPROMlocs() {
        return LOCATIONS.clone();
    }

    @Override
    public String getNfcUid() {
        return nfcUid;
    }

    @Override
    public void setNfcUid(String nfcUid) {
        String old = this.nfcUid;
        this.nfcUid = nfcUid;
        firePropertyChange("PROP_NFC_UID", old, nfcUid);
    }

    @Override
    public boolean isAssigned() {
        return nfcUid != null;
    }

    @Override
    public void setKeypadLayout(KeypadMatrix layout) {
        this.keypadLayout = layout;
    }

    @Override
    public KeypadMatrix getKeypadLayout() {
        return keypadLayout;
    }

    @Override
    public KeypadDeviceType getKeypadDeviceType() {
        return KeypadDeviceType.KEYPAD_RNC4L;
    }

    /** The plate's mappings load from no template. */
    @Override
    public Template_Type getTemplateType() {
        return null;
    }
}
