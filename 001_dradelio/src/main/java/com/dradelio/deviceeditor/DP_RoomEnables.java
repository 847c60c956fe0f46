/*
 * Reuses the room-exclusion panel to edit the "RoomEnables" EEPROM structure instead. It turns the
 * inherited panel into an enable list by relabelling it and setting include to true.
 * getRoomExclude also sets the version and restart warnings, then reads the data from the device.
 */
package com.dradelio.deviceeditor;

import com.dradelio.raapi.Device;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.EthernetDevice;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.raapi.structures.RoomEnables;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.util.VersionHelper;

public class DP_RoomEnables extends DP_RoomExcludes
{

    @Override
    public CompatibleEeprom[] getCompatibleEeproms()
    {
        return CompatibleEeprom.requireds("RoomEnables");
    }

    @Override
    protected TransferLocation getTransferLocation(Device d)
    {
        return d.getEPROMloc("RoomEnables");
    }

    @Override
    protected RoomEnables getRoomExclude(Device d)
    {

        TransferLocation roomExclusion = getTransferLocation(d);
        // Relabels the inherited controls and flips include, so ticked rooms mean enabled rather
        // than excluded.
        jLabel2.setText("Only ticked items will be transmitted or received wirelessly.");
        include = true;
        jButton1.setText("Disable All");
        jButton2.setText("Enable All");
        if (!(d instanceof EthernetDevice))
        {
            warnLabel.setVisible(false);
        }
        else
        {
            // Only Ethernet devices go through a version check for the warning label; all other
            // devices have it hidden.
            VersionHelper.checkVersion(warnLabel, d, 2, 2, 1);
        }

        // A device that has no RoomEnables location yields null, which happens after the labels
        // are already set.
        if (roomExclusion == null)
        {
            return null;
        }

        // The cast assumes the location returned for RoomEnables is an EEPROMloc.
        warnRestart.setVisible(((EEPROMloc) roomExclusion).isRequireRestart());
        RaStructure data = d.getData(roomExclusion, -1, true);
        return (RoomEnables) data;
    }

    @Override
    public boolean setDevice(Device d)
    {
        super.setDevice(d);
        // Whatever visibility the superclass call left on warnLabel, it ends up hidden, and true
        // is returned whatever the superclass reported.
        warnLabel.setVisible(false);
        return true;
    }
}
