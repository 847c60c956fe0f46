package com.dradelio.components;

/**
 * A push button of the device panels. It holds no value, so the panel holding it does not
 * listen to it.
 */
public class RButton extends javax.swing.JButton {

    /**
     * Serial version fixed because JButton is Serializable; this class adds no state.
     */
    private static final long serialVersionUID = 1L;
}
