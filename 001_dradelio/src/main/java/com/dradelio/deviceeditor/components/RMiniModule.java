package com.dradelio.deviceeditor.components;

import com.dradelio.raapi.MiniModuleState;
import com.dradelio.raapi.RakCircuitType;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The picture of a mini module (a circuit card) of a box: its kind and state. A module that
 * can be driven (a subclass) tells its action listeners, with the command "level", when its
 * level is set; getValue gives the level (0-255).
 */
public class RMiniModule extends JPanel {

    private static final long serialVersionUID = 1L;
    private MiniModuleState miniModuleState = MiniModuleState.UNKNOWN;
    private RakCircuitType miniModuleType;
    private int box;
    private int circuit;
    private boolean wired;

    public RMiniModule() {
        showTitle();
    }

    public MiniModuleState getMiniModuleState() {
        return miniModuleState;
    }

    /** Shows the state: green when good, red when it does not answer. */
    public void setMiniModuleState(MiniModuleState state) {
        miniModuleState = state;
        showTitle();
    }

    public RakCircuitType getMiniModuleType() {
        return miniModuleType;
    }

    public void setMiniModuleType(RakCircuitType type) {
        miniModuleType = type;
        showTitle();
    }

    /** The box and circuit the module is at (from 0). */
    public void setBoxCircuit(int box, int circuit) {
        this.box = box;
        this.circuit = circuit;
        showTitle();
    }

    public int getBox() {
        return box;
    }

    public int getCircuit() {
        return circuit;
    }

    /** Whether the link is on the wired bus (then the module can be driven). */
    public void setIsWired(boolean wired) {
        this.wired = wired;
    }

    public boolean isWired() {
        return wired;
    }

    /** The level the module is set to (0-255). */
    public int getValue() {
        return 0;
    }

    /** The border names the circuit and its kind, in the colour of its state. */
    private void showTitle() {
        Color color = miniModuleState == MiniModuleState.GOOD ? Color.GREEN.darker()
                : miniModuleState == MiniModuleState.COMMS ? Color.RED : Color.GRAY;
        String kind = miniModuleType == null ? "" : " " + miniModuleType.name().substring(3);
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color, 2), "Circuit " + (circuit + 1) + kind));
    }

    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    /** Tells the listeners that the module's level was set. */
    protected void fireLevel() {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "level");
        for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
            l.actionPerformed(e);
        }
    }
}
