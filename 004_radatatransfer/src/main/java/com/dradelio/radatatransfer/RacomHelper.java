package com.dradelio.radatatransfer;

import com.dradelio.raapi.RacomInterface;

import org.openide.util.Lookup;

public class RacomHelper {

    private static RacomInterface cache = null;

    /**
     * Gets the RacomInterface from the Lookup, caching the result.
     *
     * @return The RacomInterface
     */
    public static RacomInterface get() {
        // A null lookup result is not kept, so the lookup is tried again on the next call; the
        // first non-null result is reused.
        if (cache == null) {
            cache = Lookup.getDefault().lookup(RacomInterface.class);
        }
        return cache;
    }

}
