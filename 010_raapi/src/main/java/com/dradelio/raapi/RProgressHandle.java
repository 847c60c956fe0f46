package com.dradelio.raapi;

/**
 * Where the comms code reports the progress of a transfer: the methods of a NetBeans
 * progress handle, so that one can be adapted to it.
 */
public interface RProgressHandle {

    void start();

    void start(int workunits);

    void progress(int workunit);

    void progress(String message);

    void progress(String message, int workunit);

    void switchToDeterminate(int workunits);

    void setDisplayName(String displayName);
}
