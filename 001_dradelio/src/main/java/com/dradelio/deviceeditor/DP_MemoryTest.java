package com.dradelio.deviceeditor;

/**
 * The memory test of a device tester.
 */
public class DP_MemoryTest extends DP_Locations {

    public DP_MemoryTest() {
        super("MEMORY_TEST");
    }
}
