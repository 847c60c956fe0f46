/*
 * Orders devices for display: ethernet devices first, then wired before wireless, then room from
 * highest to lowest, then channel from lowest to highest.
 */
package com.dradelio.deviceviewer;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.EthernetDevice;

import java.util.Comparator;

public class DeviceSorter implements Comparator<DeviceBasic> {

    @Override
    public int compare(DeviceBasic lhs, DeviceBasic rhs) {
        // ethernet and wired devices sort first, rooms in descending order
        // 1st are any ethernet devices listed first?
        boolean ethLhs = lhs instanceof EthernetDevice;
        boolean ethRhs = rhs instanceof EthernetDevice;
        int val = (ethLhs == ethRhs ? 0 : (ethRhs ? 1 : -1));
        if (val != 0) return val;
        
        // 2nd wired or wireless
        boolean wiredLhs = lhs.isCapable(Ability.WIRED);
        boolean wiredRhs = rhs.isCapable(Ability.WIRED);
        val = (wiredLhs == wiredRhs ? 0 : (wiredRhs ? 1 : -1));
        if (val != 0) return val;
        
        // 3rd rooms
        Integer l = Integer.MAX_VALUE;
        Integer r = Integer.MAX_VALUE;
        if (lhs.getRoom() != null) l = lhs.getRoom();
        if (rhs.getRoom() != null) r = rhs.getRoom();
        val = r.compareTo(l);
        if (val != 0) return val;
        
        // 4th channels
        l = Integer.MAX_VALUE;
        r = Integer.MAX_VALUE;
        if (lhs.getChannel() != null) l = lhs.getChannel();
        if (rhs.getChannel() != null) r = rhs.getChannel();
        val = l.compareTo(r);
        return val;
    }
    
    
}
