package com.dradelio.deviceeditor.actions;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.structures.ActionStructure;

import java.awt.FlowLayout;
import java.util.ResourceBundle;

import javax.swing.JPanel;

/**
 * The common part of the plain action panes: an instruction (the first of the pane's
 * instructions, unless the pane writes another), the count of its bytes, the ability the
 * device needs, and where the action is carried out. The instruction's data starts at the
 * action's byte 4; byte 5 holds its value.
 */
public abstract class SimpleActionPane extends JPanel implements ActionPane {

    protected static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceeditor/actions/Bundle");
    private static final long serialVersionUID = 1L;
    private final String titleKey;
    private final int[] commands;
    private final int byteCount;
    private final Ability ability;
    private final ActionPaneSelector selector;

    protected SimpleActionPane(String titleKey, int[] commands, int byteCount, Ability ability, ActionPaneSelector selector) {
        this.titleKey = titleKey;
        this.commands = commands;
        this.byteCount = byteCount;
        this.ability = ability;
        this.selector = selector;
        setLayout(new FlowLayout(FlowLayout.LEADING));
    }

    @Override
    public String getTitle() {
        return BUNDLE.getString(titleKey);
    }

    @Override
    public int[] getCommands() {
        return commands.clone();
    }

    @Override
    public Integer getByteCount() {
        return byteCount;
    }

    /** The instruction of the action. */
    protected static int instruction(byte[] data, int start) {
        return data[start + 3] & 0xFF;
    }

    @Override
    public ActionAbility[] getAbilities() {
        return ability == null ? null : new ActionAbility[]{new ActionAbility(ability, false, true)};
    }

    @Override
    public ActionPaneSelector setDevice(Device d, Class<? extends ActionStructure> structureClass) {
        return selector;
    }

    /** The pane's data is read when the action is shown: an instruction alone has none. */
    @Override
    public boolean setData(ActionStructure as, int start) {
        return true;
    }

    @Override
    public byte[] pullData(byte[] data, int start) {
        return data;
    }
}
