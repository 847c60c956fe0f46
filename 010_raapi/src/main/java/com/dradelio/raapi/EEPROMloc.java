package com.dradelio.raapi;

import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.raapi.structures.RaStructureImpl;

import java.io.Serializable;
import java.util.Objects;

/**
 * A location in a device's memory. Two locations are equal when their description,
 * address, length, count and source are.
 */
public class EEPROMloc implements TransferLocation, Serializable {

    private static final long serialVersionUID = 1L;

    private final int address;
    private final String description;
    private final int length;
    private final int count;
    private final Class<? extends RaStructure> dataClass;
    private EEPROMSource source = EEPROMSource.Internal;
    private boolean requireRestart;
    private boolean downloadWhenAdded;

    public EEPROMloc(int address, String description) {
        this(address, description, 1, 1);
    }

    public EEPROMloc(int address, String description, int length, int count) {
        this(address, description, length, count, RaStructureImpl.class);
    }

    /** A location whose records read as the given structure, each as long as it declares. */
    public EEPROMloc(int address, String description, Class<? extends RaStructure> dataClass, int count) {
        this(address, description, lengthOf(dataClass), count, dataClass);
    }

    public EEPROMloc(int address, String description, int length, int count, Class<? extends RaStructure> dataClass) {
        this.address = address;
        this.description = description;
        this.length = length;
        this.count = count;
        this.dataClass = dataClass;
    }

    private static int lengthOf(Class<? extends RaStructure> dataClass) {
        try {
            return ((RaStructureImpl) dataClass.getDeclaredConstructor().newInstance()).getLength();
        } catch (ReflectiveOperationException | ClassCastException ex) {
            throw new IllegalArgumentException(dataClass + " declares no record length", ex);
        }
    }

    /** Marks the location as in the given memory. */
    public EEPROMloc source(EEPROMSource source) {
        this.source = source;
        return this;
    }

    /** Marks the location as one that the device only takes after a restart. */
    public EEPROMloc requireRestart() {
        requireRestart = true;
        return this;
    }

    /** Marks the location as one that is read from the device when the device is added. */
    public EEPROMloc downloadWhenAdded() {
        downloadWhenAdded = true;
        return this;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getAddress() {
        return address;
    }

    @Override
    public Integer getLength() {
        return length;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public EEPROMSource getSource() {
        return source;
    }

    @Override
    public Class<? extends RaStructure> getDataClass() {
        return dataClass;
    }

    public boolean isRequireRestart() {
        return requireRestart;
    }

    public boolean isDownloadWhenAdded() {
        return downloadWhenAdded;
    }

    @Override
    public boolean isDescription(String description) {
        return this.description != null && this.description.equals(description);
    }

    @Override
    public boolean isDescriptionType(String description, Class<?> dataClass) {
        return isDescription(description) && this.dataClass == dataClass;
    }

    /** The total size in bytes: the record length times the count. */
    public int getTotalLength() {
        return length * count;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EEPROMloc)) {
            return false;
        }
        EEPROMloc other = (EEPROMloc) obj;
        return address == other.address && length == other.length && count == other.count
                && Objects.equals(description, other.description) && source == other.source;
    }

    @Override
    public int hashCode() {
        return Objects.hash(address, description, length, count, source);
    }

    @Override
    public String toString() {
        return description;
    }
}
