package com.dradelio.deviceviewer;

import com.dradelio.raapi.RacomInterface;

import org.openide.util.Lookup;

public class RacomHelper {
    private static RacomInterface cache = null;
    
    /**
     * Returns the RacomInterface from the default lookup, cached after the first successful call.
     * @return the RacomInterface instance, or null if none is registered
     */
    public static RacomInterface get() {
        // Callers in this package use the result without a null check, so an implementation must
        // be registered before they run.
        if (cache == null) {
            cache = Lookup.getDefault().lookup(RacomInterface.class);
        }
        return cache;
    }
}
