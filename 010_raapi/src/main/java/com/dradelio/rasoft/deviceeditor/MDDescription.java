package com.dradelio.rasoft.deviceeditor;

/**
 * A record panel with a description of the record that the user names (kept with the
 * device, not in its memory).
 */
public interface MDDescription {

    void setDescription(String description);

    String getDescription();
}
