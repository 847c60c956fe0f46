/*
 * Supplies the child nodes of the device tree, in one of three modes set by the constructor used:
 * a fixed list of devices, the sub-devices of one device, or the devices of a house plus hub
 * devices not yet in it. createKeys collects and usually sorts the keys, and createNodeForKey
 * turns each one into a node. Devices that have sub-devices get a nested factory of this class,
 * which forms the deeper levels of the tree. In house mode the factory listens for device
 * additions, removals and replacements and refreshes its children.
 */
package com.dradelio.deviceviewer;

import com.dradelio.deviceviewer.hub.HubRasoftDevices;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.House;
import com.dradelio.raapi.LinkDevice;
import com.dradelio.rasoft.HubRasoftDevice;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.WeakListeners;
import org.openide.windows.WindowManager;

/**
 * Each instance uses only one source: d for sub-devices, objs for a fixed list, or house.
 */
class DeviceBasicChildFactory extends ChildFactory<DeviceBasic> implements PropertyChangeListener {

    private final DeviceBasic d;
    private final List<DeviceBasic> objs;
    /**
     * True for nested factories built for sub-devices, whose keys keep the device's own order
     * instead of being sorted.
     */
    private final boolean createdFromSubDevice;
    private House house = null;

    DeviceBasicChildFactory(List<DeviceBasic> devices, boolean createdFromSubDevice) {
        super();
        this.createdFromSubDevice = createdFromSubDevice;
        objs = devices;
        d = null;

    }

    DeviceBasicChildFactory(DeviceBasic d, boolean createdFromSubDevice) {
        super();
        this.createdFromSubDevice = createdFromSubDevice;
        this.d = d;
        this.objs = null;
    }

    DeviceBasicChildFactory(House h, boolean createdFromSubDevice) {
        super();
        this.createdFromSubDevice = createdFromSubDevice;
        objs = null;
        d = null;
        // The house field starts as null, so a non-null house is always stored and listened to,
        // while a null house leaves the factory without a source. The weak listener lets the
        // factory be collected while the house still exists.
        if (house != h) {
            house = h;
            h.addPropertyChangeListener(WeakListeners.propertyChange(this, h));
        }
    }

    public void refreshMe() {
        // Passing false asks ChildFactory for a non-immediate refresh of the keys.
        refresh(false);
    }

    @Override
    protected boolean createKeys(List<DeviceBasic> list) {
        // In sub-device mode only a Device contributes keys; any other DeviceBasic gives an empty
        // list.
        if (this.d != null) {
            // we are creating nodes for subdevices
            if (d instanceof Device) {
                for (Device dev : ((Device) d).getSubDevices()) {
                    list.add(dev);
                }
            }
        } else {
            if (objs == null && house != null) {

                // House devices come first, followed by hub devices that have no match among them.
                list.addAll(house.getDevices());
                addHubDevices(list);

            } else {
                list.addAll(objs);
            }
        }
        if (!createdFromSubDevice) {
            Collections.sort(list, new DeviceSorter());
        }
        return true;
    }

    @Override
    protected Node createNodeForKey(DeviceBasic key) {
        Node n;
        // LinkDevice is tested first, so such a key always gets link children, whatever other
        // types it also has.
        if (key instanceof LinkDevice) {
            LinkChildFactory lcf = new LinkChildFactory((LinkDevice) key);
            n = new DBDeviceNode(Children.create(lcf, false), (LinkDevice) key);
        } else {
            if (key instanceof Device) {
                Device device = (Device) key;

                // A null sub-device list makes a leaf node; any non-null list, even an empty one,
                // gets an expandable node backed by a nested factory.
                if (device.getSubDevices() == null) {
                    DBDeviceNode dbNode = new DBDeviceNode(Children.LEAF, device);
                    if (HubRasoftDevices.isHubDevice(device)) {
                        dbNode.setHubDevice(true);
                    }
                    n = dbNode;
                } else {
                    DeviceBasicChildFactory dbDeviceChildFactory = new DeviceBasicChildFactory(device, true);
                    DBDeviceNode dbNode = new DBDeviceNode(Children.create(dbDeviceChildFactory, false), device);
                    if (HubRasoftDevices.isHubDevice(device)) {
                        dbNode.setHubDevice(true);
                    }
                    n = dbNode;
                }
            } else if (key instanceof HubRasoftDevice) {
                n = new HubRasoftDeviceNode(Children.LEAF, (HubRasoftDevice) key);
            } else {
                n = new AbstractNode(Children.LEAF);
                n.setDisplayName(key.getTitle());
            }
        }
        return n;
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // An added device only needs a refresh; a removal or replacement also clears the viewer's
        // selection on the event thread, because the old nodes may be gone.
        if ("PROP_ADD_DEVICE".equals(pce.getPropertyName())) {
            refresh(false);
        }

        if ("PROP_REMOVE_DEVICE".equals(pce.getPropertyName()) || "PROP_REPLACE_DEVICE".equals(pce.getPropertyName())) {

            SwingUtilities.invokeLater(
                    () -> {
                        DVTopComponent dv = (DVTopComponent) WindowManager.getDefault().findTopComponent("DVTopComponent");
                        dv.clearSelection();
                    }
            );

            refresh(false);
        }
    }

    private void addHubDevices(List<DeviceBasic> list) {
        if (house == null) {
            return;
        }

        // add only the hub devices that are not already in the house
        for (HubRasoftDevice hubD : HubRasoftDevices.getRasoftDevices()) {
            boolean inHouse = false;
            for (DeviceBasic listD : house.getDevices()) {
                if (listD instanceof Device && HubRasoftDevices.isEquals(hubD, (Device) listD)) {
                    inHouse = true;
                    break;
                }
            }
            if (!inHouse) {
                list.add(hubD);
            }
        }
    }
}
