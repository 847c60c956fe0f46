/*
 * Works on a progress thread and sorts the discovery results between the project and the
 * new-device list. Each found device becomes a candidate unless it is a bridge acknowledgement and
 * the connected control device belongs to the project. A candidate whose room and channel match an
 * offline project device marks that device online and leaves the list. Scan results are then
 * published and both tree branches are refreshed on the event thread. The cancelled flag set by
 * cancel is read by the discovery call and by the matching loop.
 */
package com.dradelio.deviceviewer;

import com.dradelio.action.CanAcknowledgeRoomChannel;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.ControlDeviceException;
import com.dradelio.raapi.ControlDeviceWired;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceStatusType;
import com.dradelio.raapi.RActionAkBridge;
import com.dradelio.rmessages.RMessagePopup;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressRunnable;
import org.openide.explorer.view.BeanTreeView;
import org.openide.util.Cancellable;

/**
 * Runs a cancellable wired bus discovery and matches the found devices
 * against the project's devices.
 */
public class FindDevicesProgressRunnable implements ProgressRunnable, Cancellable {

    /**
     * newDevices is cleared and refilled in place, so any holder of the same list sees the new
     * candidates.
     */
    private final List<Device> devices;
    private final List<CanAcknowledgeRoomChannel> newDevices;
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    private final DeviceChildFactory dcf;
    private final BeanTreeView btv;
    private final boolean extended;
    
    FindDevicesProgressRunnable(List<Device> devices, List<CanAcknowledgeRoomChannel> newDevices,
            DeviceChildFactory dcf, BeanTreeView btv, boolean extended) {
        this.devices = devices;
        this.newDevices = newDevices;
        this.dcf = dcf;
        this.btv = btv;
        this.extended = extended;
    }

    

    @Override
    public Void run(ProgressHandle x) {
        // Old candidates and the project devices' scan status are reset before discovery, and the
        // project branch is refreshed on the event thread after the reset.
        newDevices.clear();
        WiredScanStatus.clear(devices);
        SwingUtilities.invokeLater(() -> dcf.refreshProject());

        RacomHelper.get().setProgressMonitor(RProgressHelper.convertFromProgressHandle(x));
        ControlDeviceWired cdw = (ControlDeviceWired) RacomHelper.get().getCapableConnectedDevice(ControlDeviceAbility.CAN_BUS);
        List<CanAcknowledgeRoomChannel> findNewDevices = null;
        try {
            // The cancelled flag is passed to discovery. On a communications failure, the cause's
            // message is shown when there is one, otherwise the exception's own message.
            findNewDevices = cdw.performDiscovery(extended, cancelled);
        } catch (ControlDeviceException ex) {
            if (ex.getCause() != null) {
                RMessagePopup.showMessageDialog(null, "Communications Error\n" + ex.getCause().getMessage());
            } else {
                RMessagePopup.showMessageDialog(null, "Communications Error\n" + ex.getMessage());
            }
            return null;
        }
        if (findNewDevices == null) {
            return null;
        }
        // Cancellation after discovery drops the results: nothing is added, matched or published.
        if (cancelled.get()) return null; // if we got cancelled then the returned results don't matter
        for (CanAcknowledgeRoomChannel foundDevice : findNewDevices) {
            // A found device is dropped only when both conditions hold: its acknowledgement is a
            // bridge action and the connected control device belongs to the project.
            if (!isControlDeviceDiscovery(foundDevice) || !isInProject(cdw)) {
                newDevices.add(foundDevice);
            }
        }
        Map<Device, DeviceStatusType> scanResults = WiredScanStatus.createResults(devices);
        Device[] deviceArray = devices.toArray(new Device[devices.size()]);
        if (!newDevices.isEmpty()) {
            Iterator<CanAcknowledgeRoomChannel> it = newDevices.iterator();
            while (it.hasNext()) {
                CanAcknowledgeRoomChannel cp = it.next();

                // Each candidate takes the first offline project device with an equal room and
                // channel. For example, a candidate with room 5 and channel 2 that finds such a
                // device marks it ONLINE and is removed from newDevices. The array slot is then
                // nulled, so no later candidate can claim the same device.
                for (int i = 0; i < deviceArray.length; i++) {
                    if (cancelled.get()) return null;
                    Device d = deviceArray[i];
                    if (d == null) continue;
                    if (scanResults.get(d) == DeviceStatusType.OFFLINE) {
                        if (d.getRoom() != null && d.getRoom().intValue() == cp.getRoom()
                                && d.getChannel() != null && d.getChannel().intValue() == cp.getChannel()) {
                            scanResults.put(d, DeviceStatusType.ONLINE);
                            // this was a discovered device
                            it.remove();
                            deviceArray[i] = null;
                            break;
                        }
                    }
                    
                }
            }
        }
        WiredScanStatus.publish(scanResults);
        

        // UI updates run on the event thread; the 500 ms sleep also runs there, before the
        // new-devices branch is expanded.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                dcf.refreshProject();
                //also results of scan may include devices in the dialog or devices not in the dialog
                //i.e. the list of devices might have changed
                dcf.refreshNew();
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ex) {
                }
                // expand the "new devices"
                btv.expandNode(dcf.getNewDevicesRootNode());
            }
        });
        return null;
    }

    static boolean isControlDeviceDiscovery(CanAcknowledgeRoomChannel found) {
        return found.getCanAK() instanceof RActionAkBridge;
    }

    // the control device is in the project when a bridge of the project has its MAC address (the new device wizard's bridge step)
    private boolean isInProject(ControlDeviceWired cdw) {
        for (Device d : devices) {
            if (RacomHelper.get().findRealDevice(d) == cdw) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean cancel() {
        cancelled.set(true);
        return true;
    }
}
