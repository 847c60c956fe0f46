/*
 * Builds an action pane for one command that edits two bytes of an action record at a given start.
 * init adds a number spinner when maxNumber is above 0, and an on/off radio pair when onKey is
 * given. pullData writes these controls into the data and setData reads them back. The spinner
 * counts from 1 while the byte counts from 0. init must run before pullData and setData, because
 * they test which controls exist.
 */
package com.dradelio.deviceeditor.actions;

import com.dradelio.components.RRadioButton;
import com.dradelio.components.RSpinner;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.structures.ActionStructure;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.SpinnerNumberModel;

/**
 * An action on something numbered that a device holds (a macro, an event, a mapping, a
 * string), and whether to switch it on or off: byte 4 holds 1 for on, byte 5 the number
 * (from 0). A pane without numbers or without the choice leaves that byte 0.
 */
public abstract class ControlActionPane extends SimpleActionPane {

    private static final long serialVersionUID = 1L;
    private final int maxNumber;
    private final String onKey;
    private final String offKey;
    private RSpinner numberSpinner;
    private RRadioButton onRadio;
    private RRadioButton offRadio;

    protected ControlActionPane(String titleKey, int command, Ability ability, int maxNumber, String onKey, String offKey) {
        super(titleKey, new int[]{command}, 3, ability, ActionPaneSelector.BRIDGE);
        this.maxNumber = maxNumber;
        this.onKey = onKey;
        this.offKey = offKey;
    }

    @Override
    public void init() {
        if (maxNumber > 0) {
            numberSpinner = new RSpinner();
            numberSpinner.setModel(new SpinnerNumberModel(1, 1, maxNumber, 1));
            add(new JLabel(BUNDLE.getString("NUMBER")));
            add(numberSpinner);
        }
        // offKey is read only when onKey is set, so the two must be given together.
        if (onKey != null) {
            onRadio = new RRadioButton();
            offRadio = new RRadioButton();
            onRadio.setText(BUNDLE.getString(onKey));
            offRadio.setText(BUNDLE.getString(offKey));
            ButtonGroup group = new ButtonGroup();
            group.add(onRadio);
            group.add(offRadio);
            // On is chosen by default.
            onRadio.setSelected(true);
            add(onRadio);
            add(offRadio);
        }
    }

    @Override
    public byte[] pullData(byte[] data, int start) {
        // Byte 4 is 1 only when on is chosen; a pane without radios always writes 0.
        data[start + 4] = (byte) (onRadio != null && onRadio.isSelected() ? 1 : 0);
        // The shown number n is stored as n-1, so number 1 writes 0 and number 256 writes 255.
        data[start + 5] = (byte) (numberSpinner == null ? 0 : (Integer) numberSpinner.getValue() - 1);
        return data;
    }

    @Override
    public boolean setData(ActionStructure as, int start) {
        byte[] data = as.getData();
        // Masking reads the byte as unsigned, so 0xFF gives number 256, not 0.
        int number = (data[start + 5] & 0xFF) + 1;
        if (numberSpinner != null) {
            // A stored number beyond maxNumber fails the load before the spinner or radios change.
            // With maxNumber 16, byte 16 gives 17 and returns false.
            if (number > maxNumber) {
                return false;
            }
            numberSpinner.setValue(number);
        }
        // Any nonzero byte 4 selects on.
        if (onRadio != null) {
            (data[start + 4] != 0 ? onRadio : offRadio).setSelected(true);
        }
        return true;
    }
}
