package com.dradelio.raapi.structures;

/**
 * A record of a multi-record location that carries its own active and deleted flags.
 */
public interface MultiDataInterface {

    boolean isActive();

    void setActive(boolean active);

    boolean isDeleted();

    void setDeleted(boolean deleted);
}
