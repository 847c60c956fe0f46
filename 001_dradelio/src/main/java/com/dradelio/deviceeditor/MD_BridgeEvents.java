/*
 * Edits one BridgeEvent: a tick box for whether it is active, and hour and minute spinners for its
 * time. setData copies the event into the controls, getData writes them back, and getQuickText
 * gives a one-line summary starting with the time.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckBox;
import com.dradelio.components.RSpinner;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.Template_Type;
import com.dradelio.raapi.structures.BridgeEvent;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.deviceeditor.MDData;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

/**
 * A timed event of a bridge: whether it is active and the time of day it runs at (its action
 * is shown beside it).
 */
public class MD_BridgeEvents extends JPanel implements MDData {

    private static final long serialVersionUID = 1L;
    private final RCheckBox activeCheck = new RCheckBox();
    private final RSpinner hourSpinner = new RSpinner();
    private final RSpinner minuteSpinner = new RSpinner();

    public MD_BridgeEvents() {
        setLayout(new FlowLayout(FlowLayout.LEADING));
        activeCheck.setText(NbBundle.getMessage(MD_BridgeEvents.class, "MD_BridgeEvents.activeCheck.text"));
        // Hours 0 to 23 and minutes 0 to 59, both starting at 0.
        hourSpinner.setModel(new SpinnerNumberModel(0, 0, 23, 1));
        minuteSpinner.setModel(new SpinnerNumberModel(0, 0, 59, 1));
        add(activeCheck);
        add(new JLabel(NbBundle.getMessage(MD_BridgeEvents.class, "MD_BridgeEvents.timeLabel.text")));
        add(hourSpinner);
        add(new JLabel(":"));
        add(minuteSpinner);
    }

    @Override
    public boolean setDevice(Device d) {
        return true;
    }

    @Override
    public boolean getData(RaStructure data) {
        // The structure passed in must be a BridgeEvent, as in setData and getQuickText.
        BridgeEvent event = (BridgeEvent) data;
        event.setHour((Integer) hourSpinner.getValue());
        event.setMinutes((Integer) minuteSpinner.getValue());
        event.setActive(activeCheck.isSelected());
        // Ticking active also clears the deleted flag; leaving it unticked keeps the deleted flag
        // as it was.
        if (activeCheck.isSelected()) {
            event.setDeleted(false);
        }
        return true;
    }

    @Override
    public boolean setData(RaStructure data) {
        BridgeEvent event = (BridgeEvent) data;
        activeCheck.setSelected(event.isActive());
        // Larger stored values are cut to the top of each range, so an hour of 30 shows as 23.
        hourSpinner.setValue(Math.min(event.getHour(), 23));
        minuteSpinner.setValue(Math.min(event.getMinutes(), 59));
        return true;
    }

    @Override
    public Template_Type getTemplateType() {
        return null;
    }

    @Override
    public String getQuickText(RaStructure ras, int rowIndex, boolean html) {
        BridgeEvent event = (BridgeEvent) ras;
        // Uses the stored values without clamping, zero-padded: 7 and 5 give "07:05 ", followed by
        // the event's own text with no room.
        StringBuilder sb = new StringBuilder(String.format("%02d:%02d ", event.getHour(), event.getMinutes()));
        event.getQuickTextWithRoom(sb, null, html);
        return sb.toString();
    }

    @Override
    public boolean saveRequirements(RaStructure data) {
        return true;
    }

    @Override
    public boolean isIndexed() {
        return true;
    }
}
