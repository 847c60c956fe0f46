package com.dradelio.raapi;

/**
 * The DALI commands the editor sends, with their codes from the DALI standard. A command
 * to a DALI address sends its data byte, plus an addition (a scene number) up to its range;
 * a special command sends its own address byte with a data byte.
 */
public enum DaliCommand {
    DALI_IMMEDIATE_OFF(0x00),
    DALI_RECALL_MAX_LEVEL(0x05),
    DALI_GO_TO_SCENE(0x10, 15),
    DALI_STORE_ACTUAL_DIM_LEVEL_IN_DTR(0x21),
    DALI_STORE_THE_DTR_AS_MAX_LEVEL(0x2A),
    DALI_STORE_THE_DTR_AS_MIN_LEVEL(0x2B),
    DALI_STORE_THE_DTR_AS_SYSTEM_FAILURE_LEVEL(0x2C),
    DALI_STORE_THE_DTR_AS_POWER_ON_LEVEL(0x2D),
    DALI_STORE_THE_DTR_AS_FADE_TIME(0x2E),
    DALI_STORE_THE_DTR_AS_FADE_RATE(0x2F),
    DALI_STORE_THE_DTR_AS_EXTENDED_FADE_TIME(0x30),
    DALI_STORE_THE_DTR_AS_SCENE(0x40, 15),
    DALI_QUERY_STATUS(0x90),
    DALI_QUERY_CONTENT_DTR(0x98),
    DALI_QUERY_ACTUAL_LEVEL(0xA0),
    DALI_QUERY_MAX_LEVEL(0xA1),
    DALI_QUERY_MIN_LEVEL(0xA2),
    DALI_QUERY_POWER_ON_LEVEL(0xA3),
    DALI_QUERY_SYSTEM_FAILURE_LEVEL(0xA4),
    DALI_QUERY_FADE(0xA5),
    DALI_QUERY_EXTENDED_FADE_TIME(0xA8),
    DALI_QUERY_SCENE_LEVEL(0xB0, 15),
    DALI_QUERY_GROUPS_0_7(0xC0),
    DALI_QUERY_GROUPS_8_15(0xC1),
    DALI_QUERY_RANDOM_ADDRESS_L(0xC4),
    /** Device type 8 (colour): the commands after DALI_ENABLE_DEVICE_TYPE_X with 8. */
    DALI_ACTIVATE(0xE2),
    DALI_SELECT_DIMMING_CURVE(0xE3),
    DALI_SET_TEMPORARY_COLOR_TEMPERATURE(0xE7),
    DALI_SET_TEMPORARY_RGB_DIMLEVEL(0xEB),
    DALI_SET_TEMPORARY_WAF_DIMLEVEL(0xEC),
    DALI_COPY_REPORT_TO_TEMPORARY(0xEE),
    DALI_QUERY_DIMMING_CURVE(0xEE),
    DALI_QUERY_COLORTYPE_FEATURES(0xF9),
    DALI_QUERY_COLOR_VALUE(0xFA),
    DALI_DATA_TRANSFER_REGISTER((byte) 0xA3),
    DALI_ENABLE_DEVICE_TYPE_X((byte) 0xC1),
    DALI_DATA_TRANSFER_REGISTER1((byte) 0xC3),
    DALI_DATA_TRANSFER_REGISTER2((byte) 0xC5);

    private final int generalDataByte;
    private final int range;
    private final byte extendedAddressByte;

    DaliCommand(int generalDataByte) {
        this(generalDataByte, 0);
    }

    DaliCommand(int generalDataByte, int range) {
        this.generalDataByte = generalDataByte;
        this.range = range;
        this.extendedAddressByte = 0;
    }

    /** A special command: its own address byte. */
    DaliCommand(byte extendedAddressByte) {
        this.generalDataByte = 0;
        this.range = 0;
        this.extendedAddressByte = extendedAddressByte;
    }

    /** The data byte of a command to an address. */
    public int getGeneralDataByte() {
        return generalDataByte;
    }

    /** The largest addition to the data byte (a scene number). */
    public int getRange() {
        return range;
    }

    /** The address byte of a special command. */
    public byte getExtendedAddressByte() {
        return extendedAddressByte;
    }
}
