/*
 * Turns a list of devices that answered on the bus into child nodes, one per acknowledgement, each
 * labelled with the device types that could represent it.
 */
package com.dradelio.deviceviewer;

import com.dradelio.action.CanAcknowledgeRoomChannel;
import com.dradelio.raapi.CAN;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.Device;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

class NewDeviceChildFactory extends ChildFactory<CanAcknowledgeRoomChannel> {

    private final List<CanAcknowledgeRoomChannel> newobjs;

    NewDeviceChildFactory(List<CanAcknowledgeRoomChannel> newdevices) {
        // Keeps the caller's list, so refreshMe picks up later changes to it.
        newobjs = newdevices;
    }

    public void refreshMe() {
        refresh(false);
    }

    @Override
    protected boolean createKeys(List<CanAcknowledgeRoomChannel> list) {
        list.addAll(newobjs);
        return true;
    }

    @Override
    protected Node createNodeForKey(CanAcknowledgeRoomChannel type) {
        CanType ctype = CAN.translateType(type.getCanAK().getDevType(), type.getCanAK().getDevSubType());
        
        List<Class<? extends Device>> cts = DeviceHelper.getDeviceClass(ctype);
        // Builds a comma-separated label from the display type of each class that instantiates,
        // e.g. "Dimmer, Relay"; classes that fail to instantiate are left out.
        StringBuilder sb = new StringBuilder();
        if (cts != null) {
            boolean first = true;
            for (Class<? extends Device> ct : cts) {
                Device newInstance = DeviceHelper.createDeviceFromClass(ct);
                if (newInstance == null) {
                    continue;
                }
                String displayType = newInstance.getDisplayType();
                if (first) {
                    first = false;
                } else {
                    sb.append(", ");
                }
                sb.append(displayType);
            }
        }
        // With no usable class, the CAN type's own name becomes the label.
        if (sb.length() == 0) {
            sb.append(ctype.toString());
        }
        return new NewDeviceNode(type, sb.toString(), ctype);
    }
}
