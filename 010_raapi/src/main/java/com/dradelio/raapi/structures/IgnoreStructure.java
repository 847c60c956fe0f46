/*
 * Reads and writes single flags in a three-byte record of the commands a device ignores, one byte
 * per source: direct, group and house. A bit position means the same thing in each of those bytes,
 * so scene 3 is bit 3 of byte 0, 1 or 2. Devices with basic ignores skip bytes 1 and 2 and use the
 * two top bits of byte 0 instead. The accessors share only the record's bytes and need no call
 * order.
 */
package com.dradelio.raapi.structures;

/**
 * The commands a device ignores. Byte 0 those sent to it directly, byte 1 those sent to its
 * group, byte 2 those sent to the house: off (bit 0), scenes 1 to 4 (bits 1-4), fades
 * (bit 5), all of them (bit 6, group and house). Devices with basic ignores use only byte 0
 * bit 6 (ignore the group) and bit 7 (ignore the house).
 */
@StructureAnnotation(length = 3)
public class IgnoreStructure extends RaStructureImpl {

    private static final long serialVersionUID = 1L;

    /**
     * Direct commands sit in byte 0; its bits 0 to 5 line up with bits 0 to 5 of the group and
     * house bytes.
     */
    public boolean isIgnoreDirectOff() {
        return getBit(0, 0);
    }

    public void setIgnoreDirectOff(boolean ignore) {
        setBit(0, 0, ignore);
    }

    public boolean isIgnoreDirectSc1() {
        return getBit(0, 1);
    }

    public void setIgnoreDirectSc1(boolean ignore) {
        setBit(0, 1, ignore);
    }

    public boolean isIgnoreDirectSc2() {
        return getBit(0, 2);
    }

    public void setIgnoreDirectSc2(boolean ignore) {
        setBit(0, 2, ignore);
    }

    public boolean isIgnoreDirectSc3() {
        return getBit(0, 3);
    }

    public void setIgnoreDirectSc3(boolean ignore) {
        setBit(0, 3, ignore);
    }

    public boolean isIgnoreDirectSc4() {
        return getBit(0, 4);
    }

    public void setIgnoreDirectSc4(boolean ignore) {
        setBit(0, 4, ignore);
    }

    /**
     * Bit 5 is the fade bit of the layout, here named up/down; the group and house bytes keep
     * theirs at bit 5 too.
     */
    public boolean isIgnoreDirectUpDown() {
        return getBit(0, 5);
    }

    public void setIgnoreDirectUpDown(boolean ignore) {
        setBit(0, 5, ignore);
    }

    /**
     * Direct commands have no "all" bit, so bit 6 means "all" only in the group and house bytes.
     */
    public boolean isIgnoreGroupAll() {
        return getBit(1, 6);
    }

    public void setIgnoreGroupAll(boolean ignore) {
        setBit(1, 6, ignore);
    }

    /**
     * Group commands sit in byte 1.
     */
    public boolean isIgnoreGroupOff() {
        return getBit(1, 0);
    }

    public void setIgnoreGroupOff(boolean ignore) {
        setBit(1, 0, ignore);
    }

    public boolean isIgnoreGroupSc1() {
        return getBit(1, 1);
    }

    public void setIgnoreGroupSc1(boolean ignore) {
        setBit(1, 1, ignore);
    }

    public boolean isIgnoreGroupSc2() {
        return getBit(1, 2);
    }

    public void setIgnoreGroupSc2(boolean ignore) {
        setBit(1, 2, ignore);
    }

    public boolean isIgnoreGroupSc3() {
        return getBit(1, 3);
    }

    public void setIgnoreGroupSc3(boolean ignore) {
        setBit(1, 3, ignore);
    }

    public boolean isIgnoreGroupSc4() {
        return getBit(1, 4);
    }

    public void setIgnoreGroupSc4(boolean ignore) {
        setBit(1, 4, ignore);
    }

    public boolean isIgnoreGroupUpDown() {
        return getBit(1, 5);
    }

    public void setIgnoreGroupUpDown(boolean ignore) {
        setBit(1, 5, ignore);
    }

    public boolean isIgnoreHouseAll() {
        return getBit(2, 6);
    }

    public void setIgnoreHouseAll(boolean ignore) {
        setBit(2, 6, ignore);
    }

    /**
     * House commands sit in byte 2.
     */
    public boolean isIgnoreHouseOff() {
        return getBit(2, 0);
    }

    public void setIgnoreHouseOff(boolean ignore) {
        setBit(2, 0, ignore);
    }

    public boolean isIgnoreHouseSc1() {
        return getBit(2, 1);
    }

    public void setIgnoreHouseSc1(boolean ignore) {
        setBit(2, 1, ignore);
    }

    public boolean isIgnoreHouseSc2() {
        return getBit(2, 2);
    }

    public void setIgnoreHouseSc2(boolean ignore) {
        setBit(2, 2, ignore);
    }

    public boolean isIgnoreHouseSc3() {
        return getBit(2, 3);
    }

    public void setIgnoreHouseSc3(boolean ignore) {
        setBit(2, 3, ignore);
    }

    public boolean isIgnoreHouseSc4() {
        return getBit(2, 4);
    }

    public void setIgnoreHouseSc4(boolean ignore) {
        setBit(2, 4, ignore);
    }

    public boolean isIgnoreHouseUpDown() {
        return getBit(2, 5);
    }

    public void setIgnoreHouseUpDown(boolean ignore) {
        setBit(2, 5, ignore);
    }

    /**
     * For basic devices, ignoring the group is byte 0 bit 6, not the byte 1 bit 6 that
     * isIgnoreGroupAll uses; such devices use only byte 0, so set this pair for them rather than
     * the All pair.
     */
    public boolean isIgnoreGroupBasic() {
        return getBit(0, 6);
    }

    public void setIgnoreGroupBasic(boolean ignore) {
        setBit(0, 6, ignore);
    }

    /**
     * Byte 0 bit 7 is used by this pair alone; no other accessor reads or writes it.
     */
    public boolean isIgnoreHouseBasic() {
        return getBit(0, 7);
    }

    public void setIgnoreHouseBasic(boolean ignore) {
        setBit(0, 7, ignore);
    }
}
