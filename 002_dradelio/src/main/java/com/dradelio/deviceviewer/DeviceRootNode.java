/*
 * The top node of the device tree; its children are the two branches built by a
 * DeviceChildFactory, which it keeps for refreshing. Its context menu offers adding a device
 * through the new-device wizard. It also offers a refresh that clears the wired scan status,
 * rebuilds both branches and reloads extra interface information.
 */
package com.dradelio.deviceviewer;

import com.dradelio.devicewizard.NDWizardIterator;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.RacomInterfaceExtra;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.WizardDescriptor;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.Lookup;
import org.openide.windows.WindowManager;

class DeviceRootNode extends AbstractNode {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle");
    private final DeviceChildFactory dcf;
    
    public DeviceRootNode(DeviceChildFactory dcf) {
        super(Children.create(dcf, false));
        this.dcf = dcf;

        setDisplayName(BUNDLE.getString("DEVICES"));
        setIconBaseWithExtension("com/dradelio/deviceviewer/devices.png");

    }
    
    public void refreshMe() {
        dcf.refreshMe();
    }

    @Override
    public Action[] getActions(boolean popup) {
        return new Action [] { new MyAction(), new MyRefrsh() };
    }

    private class MyAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    
        public MyAction() {
            putValue(NAME, BUNDLE.getString("ADD DEVICE"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            final int selectedLine = 0;
            final boolean selectedProjectTab = false;

            // The wizard opens only when the window manager finds the viewer top component;
            // otherwise the action does nothing.
            DVTopComponent dtc = (DVTopComponent) WindowManager.getDefault().findTopComponent("DVTopComponent");
            if (dtc != null) {
                WizardDescriptor createWizard = NDWizardIterator.createWizard(null, selectedLine, selectedProjectTab);
                NDWizardIterator.completeWizard(createWizard);
            }
        }
    }
    
    private class MyRefrsh extends AbstractAction {
        
        private static final long serialVersionUID = 1L;
        
        public MyRefrsh() {
            putValue(NAME, BUNDLE.getString("REFRESH"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Clearing the scan status first means the rebuild that follows runs against the reset
            // status.
            WiredScanStatus.clearAll();
            dcf.refreshMe();
            // The cast requires the RacomInterface registered in the default Lookup to also be a
            // RacomInterfaceExtra.
            RacomInterfaceExtra racom = (RacomInterfaceExtra) Lookup.getDefault().lookup(RacomInterface.class);
            racom.refreshExtraInformation();
        }
    }
}
