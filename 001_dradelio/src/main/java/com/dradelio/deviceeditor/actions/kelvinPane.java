package com.dradelio.deviceeditor.actions;

import com.dradelio.roomeditor.ColorTempSlider;
import com.dradelio.raapi.structures.ActionStructure;
import com.dradelio.util.KelvinMirek;

/**
 * Sets a room and channel to a colour temperature, sent in mirek (bytes 4 and 5, low byte
 * first).
 */
public class kelvinPane extends SimpleActionPane {

    private static final long serialVersionUID = 1L;
    private ColorTempSlider slider;

    public kelvinPane() {
        super("COLOUR TEMPERATURE", new int[]{0x3A}, 3, null, ActionPaneSelector.ROOM_CHAN);
    }

    @Override
    public void init() {
        slider = new ColorTempSlider();
        add(slider);
    }

    @Override
    public byte[] pullData(byte[] data, int start) {
        int mirek = KelvinMirek.kelvinToMirek(slider.getKelvinValue());
        data[start + 4] = (byte) (mirek & 0xFF);
        data[start + 5] = (byte) (mirek >> 8);
        return data;
    }

    @Override
    public boolean setData(ActionStructure as, int start) {
        byte[] data = as.getData();
        int mirek = (data[start + 4] & 0xFF) | ((data[start + 5] & 0xFF) << 8);
        if (slider != null && mirek != 0) {
            slider.setKelvinValue(KelvinMirek.mirekToKelvin(mirek));
        }
        return true;
    }
}
