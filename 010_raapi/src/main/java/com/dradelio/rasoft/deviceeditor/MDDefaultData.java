package com.dradelio.rasoft.deviceeditor;

/**
 * A record panel that shows default values for a blank record.
 */
public interface MDDefaultData {

    void setDefaultData();
}
