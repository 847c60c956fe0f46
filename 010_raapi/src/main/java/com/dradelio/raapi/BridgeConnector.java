package com.dradelio.raapi;

import org.openide.modules.OnStart;
import org.openide.util.Lookup;

/**
 * At start, connects in the background to the bridge set by the rasoft.bridge system
 * property; the program starts the same without one.
 */
@OnStart
public class BridgeConnector implements Runnable {

    @Override
    public void run() {
        RacomInterface racom = Lookup.getDefault().lookup(RacomInterface.class);
        if (racom instanceof Racom) {
            ((Racom) racom).startConnecting();
        }
    }
}
