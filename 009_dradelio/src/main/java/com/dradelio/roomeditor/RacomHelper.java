package com.dradelio.roomeditor;

import com.dradelio.raapi.RacomInterface;

import org.openide.util.Lookup;

/**
 * The comms service of the program, looked up once.
 */
public class RacomHelper {
    /**
     * The first non-null lookup result is kept for good. A null result is looked up again on the
     * next call.
     */
    private static RacomInterface cache = null;

    public static RacomInterface get(){
        if (cache==null){
            cache = Lookup.getDefault().lookup(RacomInterface.class);
        }
        return cache;
    }
}
