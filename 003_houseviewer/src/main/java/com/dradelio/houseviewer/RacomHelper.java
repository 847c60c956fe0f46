/*
 * Keeps the RacomInterface service from the default lookup after the first call; if none is found,
 * the lookup is retried on the next call.
 */
package com.dradelio.houseviewer;

import com.dradelio.raapi.RacomInterface;

import org.openide.util.Lookup;

public class RacomHelper {
    private static RacomInterface cache = null;

    public static RacomInterface get(){
        if (cache==null){
            cache = Lookup.getDefault().lookup(RacomInterface.class);
        }
        return cache;
    }
}
