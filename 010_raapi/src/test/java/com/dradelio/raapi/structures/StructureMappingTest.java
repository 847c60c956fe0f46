package com.dradelio.raapi.structures;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.IgnoreType;
import com.dradelio.raapi.TriStatePin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The rules of the shared byte mapping, through the structures that rest on them.
 */
public class StructureMappingTest {

    /** A device with one location of three PIR mappings. */
    private static final EEPROMloc MAPPINGS = new EEPROMloc(0x40, "Mappings", WAPIRStructure.class, 3);

    private static Device device() {
        return new Device() {
            @Override
            public String getDisplayType() {
                return "Test";
            }

            @Override
            public boolean isType(String type) {
                return false;
            }

            @Override
            public boolean isCapable(Ability ability) {
                return false;
            }

            @Override
            public EEPROMloc[] getEPROMlocs() {
                return new EEPROMloc[]{MAPPINGS};
            }
        };
    }

    @Test
    public void fieldsKeepToTheirWidthAndBits() {
        CycleMode cm = new CycleMode();
        cm.setEnable(true);
        cm.setAllowFadeDown(true);
        cm.setSceneLimit(12);
        assertEquals(0xC9, cm.getInt(0));
        cm.setSceneLimit(16); // the panel stores 16 scenes as 0: the 4 bit field wraps
        assertEquals(0, cm.getSceneLimit());
        assertTrue(cm.isEnable() && cm.isAllowFadeDown() && !cm.isMaster());

        // the wired action's 10 bit room spans bytes 0 and 1 and leaves the record's flags alone
        ActionStructure as = new ActionStructure();
        as.setData(new byte[]{(byte) 0xC3, (byte) 0xFF, 5, 0x31, 0, 2});
        assertEquals(1023, as.getActionRoom());
        assertTrue(as.isActive() && as.isDeleted());
        as.setDeleted(false);
        assertEquals(1023, as.getActionRoom());

        // words are high byte first and keep to 16 bits
        WAPIRStructure pir = new WAPIRStructure();
        pir.setOffsetTime(0x1234F);
        assertEquals(0x23, pir.getInt(1));
        assertEquals(0x4F, pir.getInt(2));
        assertEquals(0x234F, pir.getOffsetTime());

        // seconds held in one word, read back as hours, minutes and seconds
        ShortHHMMSS t = new ShortHHMMSS();
        t.setHour(17);
        t.setMin(59);
        t.setSec(30);
        assertEquals(17 * 3600 + 59 * 60 + 30, t.getRawSeconds());
        assertEquals(59, t.getMin());
    }

    @Test
    public void structureRoundTripsThroughTheDeviceBytes() {
        Device d = device();
        WAPIRStructure pir = (WAPIRStructure) d.getData(MAPPINGS, 1, true);
        pir.setActive(true);
        pir.setExitDelay(true);
        pir.setLightLev(1024);
        pir.setActionNoByteCount(0xFF);
        d.setData(MAPPINGS, 1, pir);

        byte[] section = d.getDataRaw(MAPPINGS, -1, false).getData();
        assertEquals(3 * 16, section.length);
        assertEquals((byte) 0x88, section[16]);
        assertEquals(0, section[0]);
        WAPIRStructure back = (WAPIRStructure) d.getData(MAPPINGS, 1, false);
        assertTrue(back.isActive() && back.isExitDelay() && !back.isOnlyIfOff());
        assertEquals(1024, back.getLightLev());
        assertEquals(0xFF, back.getAction());
        // the raw bytes and the typed view of the same record are equal
        assertEquals(d.getDataRaw(MAPPINGS, 1, false), back);

        // three-state inputs, blocks and macro steps are copied in and out whole
        VFRStructure vfr = new VFRStructure();
        TriStatePin[] pins = {TriStatePin.NORMAL, TriStatePin.INVERTED, TriStatePin.IGNORE, TriStatePin.INVERTED,
            TriStatePin.IGNORE, TriStatePin.IGNORE, TriStatePin.IGNORE, TriStatePin.IGNORE, TriStatePin.IGNORE,
            TriStatePin.NORMAL};
        vfr.setOutputs(pins);
        assertArrayEquals(pins, vfr.getOutputs());

        IgnoreBlockTripple tripple = new IgnoreBlockTripple();
        IgnoreBlock group = new IgnoreBlock();
        group.setScene(15, true);
        group.setAllGroup(true);
        tripple.setBlock(IgnoreType.GROUP, group);
        assertTrue(tripple.getBlock(IgnoreType.GROUP).getScene(15));
        assertFalse(tripple.getBlock(IgnoreType.HOUSE).isAllGroup());

        NfcMacro macro = new NfcMacro();
        NfcMacroStep step = (NfcMacroStep) macro.getStep(2);
        step.setGoto(true);
        step.setMacroControlState(4);
        step.setMacroStep(15);
        macro.setStep(2, step);
        NfcMacroStep read = (NfcMacroStep) macro.getStep(2);
        assertTrue(read.isGoto() && !read.isCommand());
        assertEquals(4, read.getMacroControlState());
        assertEquals(15, read.getMacroStep());
        assertEquals(0, macro.getStep(1).getData()[0]);
    }

    @Test
    public void shortImageReadsZeroAndDropsWritesPastItsEnd() {
        WAPIRStructure pir = new WAPIRStructure();
        pir.setData(new byte[]{(byte) 0x80, 0, 7});
        assertTrue(pir.isActive());
        assertEquals(7, pir.getOffsetTime());
        assertEquals(0, pir.getLightLev());
        assertEquals(0, pir.getAction());
        pir.setLightLev(500);
        pir.setOnlyIfOff(true);
        assertEquals(3, pir.getData().length);
        assertTrue(pir.isOnlyIfOff());

        // a short macro reads blank steps; a step past the macro's count is an error the list relies on
        NfcMacro macro = new NfcMacro();
        macro.setData(new byte[4]);
        assertFalse(macro.getStep(15).isActive());
        try {
            macro.getStep(16);
            fail("a step past the macro");
        } catch (ArrayIndexOutOfBoundsException expected) {
            // the step list treats this as no step
        }
    }
}
