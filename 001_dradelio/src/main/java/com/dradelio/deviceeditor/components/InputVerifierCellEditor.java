package com.dradelio.deviceeditor.components;

import javax.swing.DefaultCellEditor;
import javax.swing.InputVerifier;
import javax.swing.JTextField;

/**
 * Edits a table cell as text that an input verifier must accept before the edit ends.
 */
public class InputVerifierCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;
    private final InputVerifier verifier;

    public InputVerifierCellEditor(InputVerifier verifier) {
        super(new JTextField());
        this.verifier = verifier;
    }

    @Override
    public boolean stopCellEditing() {
        if (!verifier.verify((JTextField) getComponent())) {
            return false;
        }
        return super.stopCellEditing();
    }
}
