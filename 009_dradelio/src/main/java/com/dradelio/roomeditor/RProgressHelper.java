/*
 * Wraps a NetBeans ProgressHandle in an RProgressHandle so that code written against
 * RProgressHandle can drive the NetBeans progress display. Each method of the returned object
 * passes its arguments unchanged to the ProgressHandle method with the same name and keeps no
 * state of its own.
 */
package com.dradelio.roomeditor;

import com.dradelio.raapi.RProgressHandle;

import org.netbeans.api.progress.ProgressHandle;

/**
 * Adapts a NetBeans progress handle to the RProgressHandle of the comms code.
 */
public class RProgressHelper {
    /**
     * The handle must not be null, since every call to the wrapper goes straight to it; the
     * wrapper only stays usable while that handle is.
     */
    public static RProgressHandle convertFromProgressHandle(final ProgressHandle handle) {
        return new RProgressHandle() {

            @Override
            public void start() {
                handle.start();
            }

            @Override
            public void start(int currentProgress) {
                handle.start(currentProgress);
            }

            @Override
            public void progress(int currentProgress) {
                handle.progress(currentProgress);
            }

            @Override
            public void progress(String value) {
                handle.progress(value);
            }

            @Override
            public void progress(String value, int currentProgress) {
                handle.progress(value, currentProgress);
            }

            @Override
            public void switchToDeterminate(int currentProgress) {
                handle.switchToDeterminate(currentProgress);
            }

            @Override
            public void setDisplayName(String displayName) {
                handle.setDisplayName(displayName);
            }
        };
    }
}
