/*
 * A leaf tree node for one discovered Device, named by its display type and carrying the device in
 * its lookup. It listens to the device through a weak listener and refires its display name on any
 * property change. It offers an action that opens the new-device wizard and builds a property
 * sheet from the device's accessors.
 */
package com.dradelio.deviceviewer;

import com.dradelio.devicewizard.NDWizardIterator;
import com.dradelio.raapi.Device;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.ErrorManager;
import org.openide.WizardDescriptor;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.Lookups;

class FoundDeviceNode extends AbstractNode  implements PropertyChangeListener {

    private final Device device;

        public FoundDeviceNode (Device device) {
           super(Children.LEAF,Lookups.singleton(device));
           this.device = device;
           // WeakListeners ties the registration to this node's reachability, so the device's
           // listener list does not keep the node alive.
           device.addPropertyChangeListener(WeakListeners.propertyChange(this, device));
           setDisplayName(device.getDisplayType());
        }
        
        @Override
        public Action[] getActions(boolean popup) {
            MyAction myAction = new MyAction();
            return new Action[]{myAction};
        }
        
        @Override
        public void propertyChange(PropertyChangeEvent pce) {
            // something in a device has changed: redo visual stuff
            fireDisplayNameChange(null, getDisplayName());
        }

    private class MyAction extends AbstractAction {

        
        public MyAction() {
           putValue(NAME, ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle").getString("ADD DEVICE"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
         // The wizard gets null together with the same 0 and false values the root node's action
         // passes, not this node's device.
         WizardDescriptor createWizard = NDWizardIterator.createWizard(null, 0, false);
         NDWizardIterator.completeWizard(createWizard);
        }
    }
 

            // Create a property sheet--------------------------------
            @Override
            protected Sheet createSheet() {
                Sheet sheet = Sheet.createDefault();
                Sheet.Set set = Sheet.createPropertiesSet();

                try {
                    // The room property is read-only through getRoomId, while the title property
                    // resolves its bean accessors from the name Title.
                    Property<Integer> indexProp = new PropertySupport.Reflection<Integer>(device, Integer.class, "getRoomId", null);
                    Property<String> nameProp = new PropertySupport.Reflection<String>(device, String.class, "Title");
                    
                    indexProp.setName(ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle").getString("ROOM NUMBER"));
                    nameProp.setName(ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle").getString("TITLE"));

                    set.put(indexProp);
                    set.put(nameProp);
                } catch (NoSuchMethodException ex) {
                    ErrorManager.getDefault();
                }
                sheet.put(set);

                return sheet;
            }


}
