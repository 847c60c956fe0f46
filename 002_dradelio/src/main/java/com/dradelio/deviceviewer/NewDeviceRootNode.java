/*
 * Parent node of the new-device list, offering one action that imports every listed device in a
 * single batch.
 */
package com.dradelio.deviceviewer;

import com.dradelio.action.CanAcknowledgeRoomChannel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class NewDeviceRootNode extends AbstractNode {

    /**
     * Kept so that the action can read the current child nodes when it runs.
     */
    private final Children children;

    public NewDeviceRootNode(Children children) {
        super(children);
        this.children = children;
    }

    @Override
    public Action[] getActions(boolean popup) {
        return new Action[]{new ImportDeviceAction()};
    }

    private class ImportDeviceAction extends AbstractAction {

        public ImportDeviceAction() {
            putValue("Name", ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle").getString("IMPORT ALL"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            List<CanAcknowledgeRoomChannel> items = new ArrayList<>();
            // Only NewDeviceNode children are collected, in node order; an empty list still starts
            // an import, which then has nothing to download.
            for (Node n : children.getNodes()) {
                if (n instanceof NewDeviceNode) {
                    NewDeviceNode ndn = (NewDeviceNode) n;
                    items.add(ndn.getRoomAk());
                }
            }

            ImportDevice id = new ImportDevice(items);
            id.start();
        }
    }
}
