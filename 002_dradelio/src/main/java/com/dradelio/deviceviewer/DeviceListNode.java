/*
 * A node titled with the bundle's DEVICES string whose children come from a
 * DeviceBasicChildFactory created synchronously; its single context action shows a device-added
 * message.
 */
package com.dradelio.deviceviewer;

import com.dradelio.rmessages.RMessagePopup;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

class DeviceListNode extends AbstractNode {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle");



    public DeviceListNode (DeviceBasicChildFactory dcf) {
           super(Children.create(dcf,false));
           setDisplayName(BUNDLE.getString("DEVICES"));
    }

     @Override
    public Action[] getActions(boolean popup){
         return new Action[] {new MyAction ()};
    }

    private class MyAction extends AbstractAction {
        
        public MyAction() {
            putValue(NAME, BUNDLE.getString("ADD DEVICE"));
           putValue(NAME,BUNDLE.getString("DISCOVER NEW DEVICES"));
        }

        /**
         * Shows the DEVICE ADDED message with no parent component, so the dialog is not tied to
         * the tree's window.
         */
        public void actionPerformed(ActionEvent e) {
           DeviceListNode node = getLookup().lookup(DeviceListNode.class);
           RMessagePopup.showMessageDialog(null, (BUNDLE.getString("DEVICE ADDED")));
        }
    }   
}
