package com.dradelio.raapi;

/**
 * A named area of a device's memory that is transferred as a whole: its address, the
 * length of one record, the number of records and the structure that reads a record.
 */
public interface TransferLocation {

    String getDescription();

    int getAddress();

    /** The length of one record in bytes. */
    Integer getLength();

    /** The number of records. */
    int getCount();

    EEPROMSource getSource();

    /** The structure class that reads one record of this location. */
    @SuppressWarnings("rawtypes")
    Class getDataClass();

    boolean isDescription(String description);

    /** True when this is the named location and its records read as the given structure. */
    boolean isDescriptionType(String description, Class<?> dataClass);
}
