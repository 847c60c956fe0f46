/*
 * Edits one ActionStructure as a panel. setDevice keeps the device and hands it to the
 * WiredAction. setData loads the step's active flag and action into the form, and getData writes
 * the form back into the same structure. Call setDevice before setData, because setData passes the
 * kept device to the action and the field is null until setDevice has run.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckBox;
import com.dradelio.components.WiredAction;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.Template_Type;
import com.dradelio.raapi.structures.ActionStructure;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.deviceeditor.MDData;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A step of a bridge macro: whether it is active, and its wired action.
 */
public class MD_BridgeMacrosStep extends JPanel implements MDData {

    private static final long serialVersionUID = 1L;
    private final RCheckBox activeCheck = new RCheckBox();
    private final WiredAction action = new WiredAction();
    /**
     * Kept only so setData can pass it to action.setData; null until setDevice is called.
     */
    private Device d;

    public MD_BridgeMacrosStep() {
        setLayout(new BorderLayout());
        activeCheck.setText("Active");
        add(activeCheck, BorderLayout.NORTH);
        add(action, BorderLayout.CENTER);
    }

    @Override
    public boolean setDevice(Device d) {
        this.d = d;
        action.setDevice(d);
        return true;
    }

    @Override
    public boolean getData(RaStructure data) {
        ActionStructure step = (ActionStructure) data;
        action.getData(step);
        // The active flag is written after the action has written its own data into the step.
        step.setActive(activeCheck.isSelected());
        // Ticking active also clears the deleted mark. Unticking leaves that mark as it was, so
        // this code never marks a step deleted.
        if (activeCheck.isSelected()) {
            step.setDeleted(false);
        }
        return true;
    }

    @Override
    public boolean setData(RaStructure data) {
        ActionStructure step = (ActionStructure) data;
        activeCheck.setSelected(step.isActive());
        action.setData(step, d, null);
        return true;
    }

    @Override
    public Template_Type getTemplateType() {
        return null;
    }

    @Override
    public String getQuickText(RaStructure ras, int rowIndex, boolean html) {
        StringBuilder sb = new StringBuilder();
        ((ActionStructure) ras).getQuickTextWithRoom(sb, null, html);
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
