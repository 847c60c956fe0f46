package com.dradelio.raapi.structures;

import com.dradelio.action.REventBase;
import com.dradelio.raapi.CanType;

/**
 * The type information a wireless device keeps in its memory: byte 0 its device type, byte 1
 * its sub type (both 0xFF when missing). Read from a device that enters setup mode, it is
 * also passed on as that event.
 */
@StructureAnnotation(length = 2)
public class NfcDeviceInfo extends RaStructureImpl implements REventBase {

    private static final long serialVersionUID = 1L;

    public int getDeviceType() {
        return getInt(0);
    }

    public int getDeviceSubType() {
        return getInt(1);
    }

    /** The bus type that the type and sub type name, or null when none does. */
    public CanType getTranslatedType() {
        for (CanType type : CanType.values()) {
            if (type.matches(getDeviceType(), getDeviceSubType())) {
                return type;
            }
        }
        return null;
    }

    /** The name of the translated type, as {@code Device.isType} takes it; null when none. */
    public String getTranslatedTypeString() {
        CanType type = getTranslatedType();
        return type == null ? null : type.name();
    }
}
