/*
 * Static helpers that find the device implementations registered in the global Lookup for a CAN
 * type and create instances of them by reflection. getDevicesForType chains the two steps and
 * keeps only classes that can be instantiated, keyed by display type.
 */
package com.dradelio.deviceviewer;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openide.util.Lookup;

public class DeviceHelper {

    /**
     * Matches each registered instance by the enum constant's name and collects its runtime class;
     * a null type gives an empty list.
     */
    public static List<Class<? extends Device>> getDeviceClass (CanType type) {
        List<Class<? extends Device>> classes = new ArrayList<Class<? extends Device>> ();
        if (type == null) return classes;
        Collection<? extends Device> lookupAll = Lookup.getDefault().lookupAll(Device.class);
        for (Device dl : lookupAll) {
            if (dl.isType(type.name())) {
                Class<? extends Device> c = dl.getClass();
                classes.add(c);
            }
        }
        return classes;
    }
    
    /**
     * Needs a public no-argument constructor. Returns null for a null class, for a failed
     * instantiation, or for a device marked NO_CREATE.
     */
    public static Device createDeviceFromClass (Class<? extends Device> deviceClass) {
        Device d = null;
        if (deviceClass != null) {
           try {
            d = deviceClass.newInstance();
           if (d.isCapable(Ability.NO_CREATE)) {
               System.out.println(d.getDisplayType() + " is set as No Create");
               return null;
           }
           } catch (InstantiationException ex) {
            System.out.println ("Failed to create device class");
            return null;
            } catch (IllegalAccessException ex) {
            System.out.println ("Failed to create device class");
            return null;
            }
        }
        return d;
    }
    
    /**
     * Returns null, not an empty map, when no class matches the type. If two classes share a
     * display type, only the later one in iteration order is kept.
     */
    public static Map<String,Class<? extends Device>> getDevicesForType (CanType type) {
        Map<String,Class<? extends Device>> result = new HashMap<String,Class<? extends Device>>();
        List<Class<? extends Device>> deviceClasses = getDeviceClass(type);
            if (deviceClasses != null && !deviceClasses.isEmpty()) {
                for (Class<? extends Device> dc : deviceClasses) {
                            Device newInstance = createDeviceFromClass(dc);
                            if (newInstance == null) continue;
                            result.put(newInstance.getDisplayType(), dc);
                            }
            } else {
                return null;
            }
        
        return result;
    }
}
