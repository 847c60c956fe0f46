/*
 * Represents one newly answered device that is not yet set up, as a leaf node. Its HTML name shows
 * the candidate types and, when known, the device's place on the bus. Its actions set the device
 * up through the new-device wizard, import it from the hardware, or send it an identify command.
 */
package com.dradelio.deviceviewer;

import com.dradelio.action.CanAcknowledgeRoomChannel;
import com.dradelio.devicewizard.NDWizardIterator;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.Racom;
import com.dradelio.raapi.RakomDeviceAddress;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.WizardDescriptor;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.Exceptions;
import org.openide.windows.WindowManager;

public class NewDeviceNode extends AbstractNode {

    /**
     * CAN type handed to the wizard when setting the device up.
     */
    private final CanType type;
    private final String displayName;
    /**
     * The acknowledgement that supplies room, channel and decoded type for the name and for every
     * action.
     */
    private final CanAcknowledgeRoomChannel ak;

    public NewDeviceNode(CanAcknowledgeRoomChannel ak, String displayName, CanType type) {
        super(Children.LEAF, null);

        this.type = type;
        this.ak = ak;
        this.displayName = displayName;

        setIconBaseWithExtension("com/dradelio/deviceviewer/newdevice.png");
    }

    @Override
    public String getHtmlDisplayName() {
        // Mini PIR sensors instead show a single address derived from room and channel; %S
        // upper-cases the label.
        if (ak.getDecodedType() == CanType.WIRED_PIR_MINI) {
            long id = RakomDeviceAddress.toAddress(ak.getRoom(), ak.getChannel());
            return String.format("<font color='#FF3300'>New Device</font> <font color='#AAAAAA'><i>%S (ID: %d)</i></font></font>", displayName, id);
        } else if ((ak.getRoom() == -1) || (ak.getChannel() == -1)) {
            return String.format(ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle").getString("<FONT COLOR='#FF3300'>NEW DEVICE</FONT> <FONT COLOR='#AAAAAA'><I>%S</I></FONT>"), displayName);

        } else {
            return String.format(ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle").getString("<FONT COLOR='#FF3300'>NEW DEVICE</FONT> <FONT COLOR='#AAAAAA'><I>%S (ROOM: %D CHAN: %D)</I></FONT>"), displayName, ak.getRoom(), ak.getChannel());
        }
    }

    @Override
    public Action[] getActions(boolean popup) {
        // Order matters: the first action, setup, is also the preferred action used on
        // double-click.
        return new Action[]{new CreateDeviceAction(), new ImportDeviceAction(), new IdentAction()};
    }

    @Override
    public Action getPreferredAction() {
        return getActions(false)[0];
    }

    public void propertyChange(PropertyChangeEvent pce) {
        fireDisplayNameChange(null, getDisplayName());
    }

    /**
     * Lets the root node gather the acknowledgements of all its children for a batch import.
     */
    public CanAcknowledgeRoomChannel getRoomAk() {
        return ak;
    }

    private class IdentAction extends AbstractAction {

        public IdentAction() {
            putValue("Name", ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle").getString("IDENT DEVICE"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                // Sends the identify command to this room and channel; an I/O failure is only
                // reported, not retried.
                RacomHelper.get().sendCommand(ak.getRoom(), ak.getChannel(), Racom.CMD_IDENT);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    private class ImportDeviceAction extends AbstractAction {

        public ImportDeviceAction() {
            putValue("Name", ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle").getString("IMPORT DEVICE"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Imports just this device, so the lone-bridge notice and the single-item add flag
            // apply.
            ImportDevice id = new ImportDevice(ak);
            id.start();
        }
    }

    private class CreateDeviceAction extends AbstractAction {

        public CreateDeviceAction() {
            putValue("Name", ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle").getString("SETUP DEVICE"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            DVTopComponent dtc = (DVTopComponent) WindowManager.getDefault().findTopComponent("DVTopComponent");

            // The wizard runs only when the device viewer window exists.
            if (dtc != null) {
                WizardDescriptor createWizard = NDWizardIterator.createWizard(type, false);
                // The wizard receives the decoded type and subtype as properties, beside the CAN
                // type given when it was created.
                createWizard.putProperty("devType", ak.getDecodedType().getType());
                createWizard.putProperty("devSubType", ak.getDecodedType().getSubType());
                NDWizardIterator.completeWizard(createWizard);
            }
        }
    }
}
