/*
 * Downloads every transfer location of a transfer item from each of its room channels, reporting
 * progress through the handle and setting the success flag it inherits from TransferRunnable. run
 * sizes a determinate progress bar, then calls downloadSections once per room channel and combines
 * the per-channel results. Each section is read through the RacomInterface from RacomHelper.
 * cancel marks the item as user-cancelled and sets a flag that is checked before each section and
 * passed into each download call.
 */
package com.dradelio.radatatransfer;

import com.dradelio.raapi.Device;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.RoomChannel;
import com.dradelio.raapi.SkippedTranferException;
import com.dradelio.raapi.TransferFailException;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferOption;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.openide.util.Cancellable;
import org.openide.util.Exceptions;

public class RDTDownloadRunnable extends TransferRunnable implements Cancellable {

    /**
     * Passed into every download call, so a cancel can reach a section that is already running,
     * not only the next one.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    RDTDownloadRunnable(TransferItem item) {
        super(item);
    }

    private void downloadSections(RoomChannel rc, List<TransferLocation> eeUse) throws Exception {
        final RacomInterface racom = RacomHelper.get();
        final Device d;
        //can use cast, as device is only room channel used
        if (rc instanceof Device) {
            d = (Device) rc;
        } else {
            throw new IllegalArgumentException("RoomChannel must be Device");
        }
        if (eeUse.isEmpty()) {
            throw new IllegalArgumentException("TransferLocations must be filled in");
        }
        List<TransferLocation> successList = new ArrayList<>();
        for (TransferLocation ee : eeUse) {
            // Cancellation is checked before each section and leaves the loop with success false.
            if (cancelled.get()) {
                success = false;
                break;
            }
            try {
                handle.progress("Downloading section: " + ee.getDescription());
                // NFC transfers get an extra prompt telling the user to hold the device near the
                // reader.
                if (item.getTransferOption() == TransferOption.NFC) {
                    handle.progress("Hold device near the NFC reader");
                }
                racom.downloadDevice(d, ee, item.getTransferOption(), cancelled);
                successList.add(ee);
            } catch (TransferFailException te) {
                if (te.getEEPROMloc()!= null) {
                    handle.progress(te.getEEPROMloc().getDescription() + ": " + te.getMessage());
                }
                else {
                    handle.progress(te.getMessage());
                }
                Thread.sleep(500);
            } catch (SkippedTranferException te) {
                handle.progress(te.getMessage());
                Thread.sleep(500);
            } catch (IOException te) {
                handle.progress(te.getMessage());
                Thread.sleep(500);
                success = false;
                return;
            }
            // True only once every section has succeeded; with three sections and one failure the
            // count is 2 against 3, so success stays false.
            success = (successList.size() == eeUse.size());
        }
    }

    @Override
    public void run() {
        long timeDiff;
        long startTime = System.currentTimeMillis();
        final RacomInterface racom = RacomHelper.get();
        try {
            racom.setProgressMonitor(RProgressHelper.convertFromProgressHandle(handle));
            int totalSize = 0;
            for (TransferLocation ee : item.getLocations()) {
                // Progress units per location are count times length times the number of channels;
                // count 2 and length 64 over 3 channels adds 384.
                totalSize += ee.getCount() * ee.getLength().intValue() * item.getRoomChannels().size();
            }
            handle.start();
            handle.switchToDeterminate(totalSize);
            boolean anyFailed = false;
            for (RoomChannel rc : item.getRoomChannels()) {
                downloadSections(rc, item.getLocations());
                // success is overwritten for each channel, so anyFailed keeps an earlier failure
                // from being hidden by a later success.
                anyFailed = anyFailed || !success;
            }
            if (anyFailed) {
                success = false;
            }
        } catch (Exception e) {
            Exceptions.printStackTrace(e);
            item.setFailureReason("Download Run Failed", e);
        }
        handle.finish();
        timeDiff = (System.currentTimeMillis() - startTime);
        // A run shorter than 450 ms is padded to 500 ms; finishing in 100 ms sleeps another 400
        // ms.
        if (timeDiff < 450) {
            try {
                /*
                 * Need to give at least 500 ms 
                 */
                Thread.sleep(500 - timeDiff);
            } catch (InterruptedException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    @Override
    public boolean cancel() {
        item.userCancelled();
        cancelled.set(true);
        return true;
    }

}
