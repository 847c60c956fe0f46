/*
 * Label whose UI is set to the shared RotatedLabelUI instance.
 */
package com.dradelio.deviceeditor.components;

public class JLabelRotated extends javax.swing.JLabel {

    public JLabelRotated() {
        setUI(RotatedLabelUI.INSTANCE);
    }
}
