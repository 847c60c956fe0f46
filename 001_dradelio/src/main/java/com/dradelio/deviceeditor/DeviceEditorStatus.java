/*
 * Shows the online state of the single selected device as coloured text, and adds version-gated
 * tabs once the device's version is known. A selection change goes to updateDeviceStatusAsync,
 * which empties the queue of a one-thread scheduled executor and schedules a check 100 ms later.
 * When the check runs it drops itself if DeviceEditorTopComponent.currentDevices no longer holds
 * the same list object. Otherwise it queries RacomHelper, then on the Swing event thread works
 * through DeviceEditorHelper.loadPanelsWhenVersion and adds the matching tabs. NFC found/lost
 * events bypass the query and set the text directly, and every widget change is posted with
 * invokeLater.
 */
package com.dradelio.deviceeditor;

import com.dradelio.action.REventBase;
import com.dradelio.deviceeditor.components.AsyncVersionPanel;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.DeviceStatus;
import com.dradelio.raapi.DeviceStatusType;
import com.dradelio.raapi.NfcAdopter;
import com.dradelio.raapi.models.NfcFoundDevice;
import com.dradelio.raapi.models.NfcInfo;
import com.dradelio.raapi.models.NfcLostDevice;
import com.dradelio.rasoft.NfcInfoToDeviceStatusAdapter;
import com.dradelio.util.Versions;

import java.awt.Color;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.openide.util.Exceptions;

public class DeviceEditorStatus {

    /**
     * Text colours for each status category; the message and its colour are always applied
     * together in one event-thread task.
     */
    private final Color COLOR_SEARCHING = Color.GRAY;
    private final Color COLOR_ONLINE = new Color(0, 180, 0);
    private final Color COLOR_OFFLINE = Color.RED;
    private final Color COLOR_CONFLICT = new Color(150, 20, 60);
    private final Color COLOR_SUBDEVICE = Color.ORANGE;
    private final Color COLOR_VIRTUAL = new Color(255, 140, 0);
    private final Color COLOR_COMMS = Color.BLUE;
    private final Color COLOR_UNKNOWN = new Color(0, 0, 128);
    private final JLabel deviceStatusHolder;
    /**
     * A JButton used as the status display: its text is the message and its foreground is the
     * status colour.
     */
    private final JButton deviceStatusLabel;
    /**
     * Tab pane that receives the version-gated panels once a device's version is known.
     */
    private final JTabbedPane compPanel;

    public DeviceEditorStatus(JLabel deviceStatusHolder, JButton deviceStatusLabel, JTabbedPane compPanel) {
        this.deviceStatusHolder = deviceStatusHolder;
        this.deviceStatusLabel = deviceStatusLabel;
        this.compPanel = compPanel;
    }

    public void setVisible(final boolean b) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                deviceStatusHolder.setVisible(b);
                deviceStatusLabel.setVisible(b);
            }
        });
    }

    /**
     * Returns true when the device gets a fixed label and must not be queried. The virtual test
     * comes first, so a device with a null room and a parent shows "Virtual Device", not
     * "Subdevice".
     */
    private boolean deviceStatusCheck(Device dev) {
        if (dev.getRoom() == null || dev.getChannel() == null) {
            updateDeviceStatus("Virtual Device", COLOR_VIRTUAL);
            return true;
        } else {
            if (!dev.isCapable(Ability.DIN_BUS_WIRED) && dev.getParentDevice() != null) {
                updateDeviceStatus("Subdevice", COLOR_SUBDEVICE);
                return true;
            }
        }
        return false;
    }

    /**
     * ONLINE, OFFLINE and CONFLICT get their own colours; every other status type falls to
     * COLOR_UNKNOWN. The displayed text comes from the status itself.
     */
    private void updateDeviceStatus(DeviceStatus status) {
        Color color;
        switch (status.getStatus()) {
            case ONLINE:
                color = COLOR_ONLINE;
                break;
            case OFFLINE:
                color = COLOR_OFFLINE;
                break;
            case CONFLICT:
                color = COLOR_CONFLICT;
                break;
            default:
                color = COLOR_UNKNOWN;
                break;
        }
        updateDeviceStatus(status.getStatusMessage(), color);
    }

    /**
     * Safe to call from the executor thread, because both widget changes are posted together to
     * the event thread.
     */
    private void updateDeviceStatus(final String statusMessage, final Color color) {
        SwingUtilities.invokeLater(()-> {
                deviceStatusLabel.setForeground(color);
                deviceStatusLabel.setText(statusMessage);
        });
    }

    /**
     * Returns null for virtual devices, subdevices and failed queries. "Searching..." is shown
     * before the query, which runs on the caller's thread (the executor thread in the async path).
     */
    public DeviceStatus getDevicesStatus(Device dev) {
        if (deviceStatusCheck(dev)) {
            return null;
        }

        updateDeviceStatus("Searching...", COLOR_SEARCHING);

        DeviceStatus deviceOnline;
        try {
            deviceOnline = RacomHelper.get().getDeviceOnline(dev);
        } catch (IOException ex) {
            updateDeviceStatus("Comms Issue", COLOR_COMMS);
            Exceptions.printStackTrace(ex);
            return null;
        }

        updateDeviceStatus(deviceOnline);
        return deviceOnline;
    }

    /**
     * With a single thread, scheduled checks run one at a time in the order they were scheduled.
     */
    final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    // The check is delayed so that quick selection changes replace a pending check
    public void updateDeviceStatusAsync(List<DeviceBasic> currentDevices) {
        // Clear all queued tasks then add our own
        executor.getQueue().clear();
        // The queue is cleared before this test, so selecting a device that can't be checked still
        // cancels a pending check for the previous selection.
        if (!updateDeviceStatusVisibility(currentDevices)) {
            return;
        }

        
        Runnable updateDeviceStatusRunnable = new Runnable() {
            @Override
            public void run() {
                // This is a reference comparison, so a newly built list with the same devices
                // still counts as a different selection.
                if (DeviceEditorTopComponent.currentDevices!= currentDevices) {
                    // This task has been orphaned
                    return;
                }
                updateDeviceStatus(currentDevices);
            }
        };

        // For example, three selections within 100 ms leave only the last one queued. A check that
        // is already running is not removed by clear(), and is caught by the orphan test instead.
        executor.schedule(updateDeviceStatusRunnable, 100L, TimeUnit.MILLISECONDS);
    }

    /**
     * Also hides or shows the status widgets as a side effect. A list of zero or two devices hides
     * them and returns false.
     */
    private boolean updateDeviceStatusVisibility(List<DeviceBasic> currentDevices) {
        // Only a single selected device is checked
        if (currentDevices != null && currentDevices.size() == 1) {
            DeviceBasic dev = currentDevices.get(0);
            if (dev == null) {
                return false;
            }

            boolean canCheckOnline = false;

            if (!canCheckOnline && dev.isCapable(Ability.WIRED) && !dev.isCapable(Ability.CONTROL_DEVICE_TRANSFER)) {
                canCheckOnline = true;
            }
            
            if (!canCheckOnline && dev instanceof NfcAdopter && ((NfcAdopter)dev).isAssigned()) {
                canCheckOnline = true;
            }

            if (!canCheckOnline && dev.isCapable(Ability.NFC) && (!dev.isCapable(Ability.WIRED) && !dev.isCapable(Ability.WIRELESS))) {
                canCheckOnline = true;
            }

            // Anything that is not a Device is never checked, whatever the earlier rules decided.
            // This is what lets the (Device) cast further on succeed.
            if (!(dev instanceof Device) && dev instanceof DeviceBasic) {
                canCheckOnline = false;
            }

            setVisible(canCheckOnline);

            return canCheckOnline;
        }

        setVisible(false);
        return false;
    }

    private void updateDeviceStatus(List<DeviceBasic> currentDevices) {
        DeviceBasic dev = currentDevices.get(0);

        if (dev == null) {
            return;
        }

        if (!(dev instanceof DeviceBasic)) {
            return;
        }

        DeviceStatus deviceOnline = getDevicesStatus((Device) dev);

        if (deviceOnline == null) {
            return;
        }

        // Without a version no tabs are added, and the pending panel list is left untouched for a
        // later check.
        byte[] version = deviceOnline.getVersion();
        if (version == null) {
            return;
        }

        //now load new panels
        SwingUtilities.invokeLater(() -> {

            // The selection may have changed between the query and this event-thread task, so
            // staleness is tested a second time.
            if (DeviceEditorTopComponent.currentDevices != currentDevices) {
                // This task has been orphaned
                return;
            }

            // Check condition of all the remaining panels
            AsyncVersionPanel vp;
            Iterator<AsyncVersionPanel> it = DeviceEditorHelper.loadPanelsWhenVersion.iterator();
            while (it.hasNext()) {
                vp = it.next();
                boolean addPanel = false;
                // A panel qualifies if it requires no version or the device's version is high
                // enough, and it requires no ability or the device has that ability.
                addPanel = (vp.getVersionRequired() == null || Versions.isHighEnough(version, vp.getVersionRequired()));
                addPanel = addPanel && (vp.getAbility() == null || dev.isCapable(vp.getAbility()));

                if (addPanel) {
                    DeviceEditorHelper.addTab(vp.getTabName(), compPanel, currentDevices, vp.getDevicePanelCache(), vp.getTabPos());
                }

                // Each entry is removed whether or not its tab was added, so the first check that
                // reaches this loop empties the list.
                it.remove();
            }
        });
    }

    /**
     * Event path for NFC devices. A found event is converted to a status. A lost event shows "Not
     * Found" in the OFFLINE colour. Other event types change nothing.
     */
    public void updateDeviceStatusWithEvent(Device device, REventBase event) {
        if (deviceStatusCheck(device)) {
            return;
        }
        
        if (event instanceof NfcFoundDevice) {
            NfcFoundDevice nfcFoundEvent = (NfcFoundDevice) event;
            NfcInfo nfcInfo = nfcFoundEvent.getNfcInfo();
            DeviceStatus deviceStatus = NfcInfoToDeviceStatusAdapter.fromNfcInfo(nfcInfo);
            updateDeviceStatus(deviceStatus);
        } else if (event instanceof NfcLostDevice) {
            NfcLostDevice nfcLostEvent = (NfcLostDevice) event;
            DeviceStatus deviceStatus = new DeviceStatus();
            deviceStatus.setStatusMessage("Not Found");
            deviceStatus.setStatus(DeviceStatusType.OFFLINE);
            updateDeviceStatus(deviceStatus);
        }
    }

    /**
     * Resets the display to "Waiting..." in the searching colour.
     */
    void clearValue() {
        updateDeviceStatus("Waiting...", COLOR_SEARCHING);
    }
    
}
