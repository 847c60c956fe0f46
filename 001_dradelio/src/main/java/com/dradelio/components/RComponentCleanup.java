package com.dradelio.components;

/**
 * A component that lets go of what it listens to (the project, rooms) when its panel goes.
 */
public interface RComponentCleanup {

    void cleanup();
}
