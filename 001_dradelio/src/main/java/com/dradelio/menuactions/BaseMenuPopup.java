package com.dradelio.menuactions;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.openide.windows.WindowManager;

/**
 * A panel of the Devices menu that opens in a dialog of its own over the main window. Its
 * components are made when it is first shown.
 */
public abstract class BaseMenuPopup extends JPanel {

    private static final long serialVersionUID = 1L;
    private boolean initialized;

    /** Makes the components of the panel. */
    protected abstract void initComponentsCore();

    /** Shows the panel in a dialog; a modal one returns when the dialog is closed. */
    public void display(boolean modal) {
        if (!initialized) {
            initComponentsCore();
            initialized = true;
        }
        Frame owner = WindowManager.getDefault().getMainWindow();
        JDialog dialog = new JDialog(owner, modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setContentPane(this);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }
}
