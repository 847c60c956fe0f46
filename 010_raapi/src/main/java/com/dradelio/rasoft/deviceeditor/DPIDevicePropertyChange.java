package com.dradelio.rasoft.deviceeditor;

import java.beans.PropertyChangeEvent;

/**
 * A device panel that follows the property changes of the edited device (room, channel, ...).
 */
public interface DPIDevicePropertyChange {

    void deviceValueChanged(PropertyChangeEvent pe);
}
