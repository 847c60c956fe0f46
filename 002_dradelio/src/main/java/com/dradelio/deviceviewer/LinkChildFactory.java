/*
 * Lists the boxes of one link device as child nodes and nests each box's sub-devices under it.
 * Keys are rebuilt from the device's sixteen box slots. The factory listens to the device, so a
 * change to the box layout rebuilds the list at once.
 */
package com.dradelio.deviceviewer;

import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.LinkDevice;
import com.dradelio.raapi.RakBox;
import com.dradelio.raapi.RakBoxType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.WeakListeners;

class LinkChildFactory extends ChildFactory<RakBox> implements PropertyChangeListener {

    private final LinkDevice ld;

    LinkChildFactory(LinkDevice device) {
        // Wrapped weakly so that the device's listener list does not keep this factory alive.
        device.addPropertyChangeListener(WeakListeners.propertyChange(this, this));
        ld = device;
    }

    public void refreshMe() {
        refresh(false);
    }

    @Override
    protected boolean createKeys(List<RakBox> list) {

        // Covers slots 0 to 15. Empty slots are skipped but numbering is kept, so types in slots 0
        // and 2 yield boxes 0 and 2.
        for (int i = 0; i < 16; i++) {
            RakBoxType box = ld.getBoxType(i);

            if (box == null) {
                continue;
            }

            RakBox lditi = new RakBox();
            lditi.setBoxNumber(i);
            lditi.setLinkDevice(ld);
            lditi.setType(box);

            list.add(lditi);
        }

        return true;
    }

    @Override
    protected Node createNodeForKey(RakBox key) {
        int box = key.getBoxNumber();

        List<DeviceBasic> boxDevices = new ArrayList<>();

        // Sub-devices from every circuit of this box are flattened into one list; a box with none
        // becomes a leaf node.
        Map<Integer, Device[]> subDevices = ld.getSubDevices(box);
        for (Integer circuitNumber : subDevices.keySet()) {
            boxDevices.addAll(Arrays.asList(subDevices.get(circuitNumber)));
        }

        if (boxDevices.isEmpty()) {
            return new LinkBoxNode(Children.LEAF, key);
        } else {
            return new LinkBoxNode(Children.create(new DeviceBasicChildFactory(boxDevices, true), false), key);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only changes to the box layout rebuild the keys, and refresh(true) does so right away.
        if (evt.getPropertyName().equals("PROP_BOX") || evt.getPropertyName().equals("PROP_BOX_USE_EIGHT") || evt.getPropertyName().equals("PROP_BOX_TYPE")) {
            refresh(true);
        }
    }
}
