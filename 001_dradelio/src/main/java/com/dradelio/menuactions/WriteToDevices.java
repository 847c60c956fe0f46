package com.dradelio.menuactions;

import com.dradelio.deviceeditor.RacomHelper;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.RoomChannel;
import com.dradelio.raapi.TransferFailException;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.api.progress.ProgressUtils;
import org.openide.util.Lookup;

/**
 * This takes the EEPROM information and writes it to the devices selected by room/channel,
 * and updates the stored device data to reflect what was written.
 */
public class WriteToDevices {
    
    public static void write(Container parent, Integer roomNumber, Integer channelNumber, TransferLocation[] locations, byte[][] values) {
        RacomInterface racom = RacomHelper.get();
        if (racom.notConnected(ControlDeviceAbility.SEND_COMMAND)) {
            return;
        }
        if ((roomNumber != null) && (channelNumber != null)) {
            //Okay to write
            ProgressHandle handle = ProgressHandleFactory.createHandle("Uploading...");
            AtomicBoolean cancelled = new AtomicBoolean(false);
            EEPUploadRun eepRun = new EEPUploadRun(roomNumber, channelNumber, false, locations, values, cancelled);
            ProgressUtils.showProgressDialogAndRunLater(eepRun, handle, true);
            if (parent instanceof Window) {
                ((Window)parent).toFront();
            }
            TransferFailException error = eepRun.getError();
            if (error != null) {
                if (error.getMessage() == null) {
                    RMessagePopup.showMessageDialog(null, "Error Uploading");
                } else {
                    RMessagePopup.showMessageDialog(null, "Error " + error.getMessage());
                }
            }
        } else {
            RMessagePopup.showMessageDialog(null, "Room or Channel not set");
        }
    }
    
    public static void updateDevice(RoomChannel rc, TransferLocation[] locations, byte[][] values) {
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        List<Device> findDevices;
        if (rc.getRoom() == 0) {
            findDevices = dba.getDevices();
        } else {
            findDevices = dba.findDevices(rc.getRoom(), rc.getChannel(), true);
        }
        
        for (int i = 0; i < locations.length; i++) {
            for (Device d : findDevices) {
                TransferLocation eproMloc = locations[i];
                if ((eproMloc == null) || (d.getRoom() == null) || (d.getChannel() == null)) {
                    //skip
                } else {
                    List<? extends Device> subDevices = d.getSubDevices();
                    if (subDevices != null) {
                        for (Device sd : subDevices) {
                            if (sd.hasEPROMloc(eproMloc)) {
                                if (sd.getEPROMloc(eproMloc.getDescription()) != null) {
                                    sd.setData(eproMloc, values[i]);
                                }
                            }
                        }
                    }
                    if (d.hasEPROMloc(eproMloc)) {
                        if (d.getEPROMloc(eproMloc.getDescription()) != null) {
                            d.setData(eproMloc, values[i]);
                        }
                    }
                }
            }
        }
    }
    
}
