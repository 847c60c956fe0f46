package com.dradelio.raapi;

/**
 * What {@code RakHelper.readChannel} reads of a box circuit: its identity or its dim
 * request status.
 */
public enum ReadChannelSource {
    ID,
    DIM_REQ
}
