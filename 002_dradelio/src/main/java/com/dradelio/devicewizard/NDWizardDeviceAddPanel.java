package com.dradelio.devicewizard;

import com.dradelio.action.RActionSetupEntered;
import com.dradelio.action.REventBase;
import com.dradelio.raapi.models.NfcLostDevice;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Wizard step that adds the device: set up now, when the device is in setup mode (its
 * setup button was pressed, or its NFC chip is at the reader), or added as a virtual
 * device to be set up later.
 */
public class NDWizardDeviceAddPanel implements WizardDescriptor.Panel<WizardDescriptor> {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/devicewizard/Bundle");
    private JPanel component;
    private final JLabel message = new JLabel();
    private final JCheckBox virtual = new JCheckBox(BUNDLE.getString("ADD AS VIRTUAL DEVICE"));
    private WizardDescriptor wiz;

    @Override
    public JPanel getComponent() {
        if (component == null) {
            component = new JPanel(new BorderLayout());
            component.setName(BUNDLE.getString("ADD THE DEVICE"));
            component.add(message, BorderLayout.NORTH);
            component.add(virtual, BorderLayout.CENTER);
            virtual.addActionListener(e -> showSetupMode(!virtual.isSelected()));
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }

    @Override
    public void readSettings(WizardDescriptor wiz) {
        this.wiz = wiz;
        getComponent();
        showSetupMode(Boolean.TRUE.equals(wiz.getProperty("setupmode")));
    }

    @Override
    public void storeSettings(WizardDescriptor wiz) {
        wiz.putProperty("Virtual", virtual.isSelected());
    }

    /** The device entered setup mode: a wired device gives its unique ID. */
    public void setupPacket(REventBase pack) {
        if (pack instanceof RActionSetupEntered && wiz != null) {
            wiz.putProperty("deviceid", ((RActionSetupEntered) pack).getUniqueId());
        }
        showSetupMode(true);
    }

    /** The NFC device left the reader. */
    public void lostNfc(NfcLostDevice pack) {
        showSetupMode(false);
    }

    private void showSetupMode(boolean setupMode) {
        virtual.setSelected(!setupMode);
        message.setText(BUNDLE.getString(setupMode ? "DEVICE IN SETUP MODE" : "PUT DEVICE IN SETUP MODE"));
    }
}
