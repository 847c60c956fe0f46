package com.dradelio.rasoft;

import java.beans.PropertyChangeListener;

/**
 * A room that tells its listeners of its changes: "PROP_ID", "PROP_TITLE", "PROP_TYPE",
 * "PROP_MODE", "newChannel", "removeChannel", "newScene", "removeScene".
 */
public interface RasoftRoom {

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
