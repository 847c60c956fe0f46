/*
 * Checks devices against their in-memory section data by downloading each section through the
 * Racom interface and comparing the bytes. run() sizes the progress bar, then walks the item's
 * devices and calls verifySections on each. It stops at the first device that reports a mismatch
 * and records the failed section names on the item. A cancelled flag set by cancel() is checked
 * before each section and passed to the download call.
 */
package com.dradelio.radatatransfer;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.Racom;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.RoomChannel;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferOption;
import com.dradelio.raapi.structures.RaStructure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.openide.util.Cancellable;
import org.openide.util.Exceptions;

public class RDTVerifyRunnable extends TransferRunnable implements Cancellable {

    /**
     * Atomic so that a cancel() from another thread is seen before the next section.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    RDTVerifyRunnable(TransferItem item) {
        super(item);
    }

    /**
     * Verify the given sections of a device against the data in memory
     *
     * @param device device to download data from
     * @return The sections that failed to verify
     */
    private List<TransferLocation> verifySections(Device device, List<TransferLocation> locationsToUse) throws Exception {

        RacomInterface racom = RacomHelper.get();
        List<TransferLocation> failedLocations = new ArrayList<>();

        // Check the device can be read from
        if (!device.isCapable(Ability.NFC)
                && !device.isCapable(Ability.CONTROL_DEVICE_TRANSFER)
                && !device.isCapable(Ability.WIRED)
                && !device.isCapable(Ability.RAK_TRANSFER)) {

            throw new IllegalArgumentException("You can not download data from wireless devices");
        }
        if (locationsToUse.isEmpty()) {
            throw new IllegalArgumentException("TransferLocations must be filled in");
        }

        for (TransferLocation tl : locationsToUse) {

            if ("name".equalsIgnoreCase(tl.getDescription())) {
                // The name section is not verified
                continue;
            }

            // Sections the device holds no data for are skipped rather than failed.
            if (!device.isDataExist(tl, -1)) {
                continue;
            }

            if (cancelled.get()) {
                // A cancel stops the loop and clears success, and the sections checked so far keep
                // their result.
                success = false;
                break;
            }

            handle.progress("Downloading section: " + tl.getDescription());
            if (item.getTransferOption() == TransferOption.NFC) {
                handle.progress("Hold device near the NFC reader");
            }

            // The expected bytes come from memory, read with the true flag; a section with no
            // stored bytes is not downloaded at all.
            RaStructure sectionData = device.getData(tl, -1, true);

            if (sectionData == null || sectionData.getData() == null) {
                continue;
            }

            byte[] downloadData = racom.downloadData(device, tl, item.getTransferOption(), cancelled);

            // Verify downloaded against in memory (from file)
            if (!Arrays.equals(downloadData, sectionData.getData())) {
                // Checking stops at the first mismatch, so the returned list holds at most one
                // section.
                failedLocations.add(tl);
                break;
            }

        }

        return failedLocations;
    }

    @Override
    public void run() {

        long startTime = System.currentTimeMillis();
        RacomInterface racom = RacomHelper.get();

        try {
            racom.setProgressMonitor(RProgressHelper.convertFromProgressHandle(handle));
            // Compute the total bytes
            int totalSize = 0;
            for (TransferLocation location : item.getLocations()) {
                // Every section counts once per channel, even if it is later skipped: count 2,
                // length 16 and three channels give 96.
                totalSize += location.getCount() * location.getLength() * (item.getRoomChannels().size());
            }
            handle.start();
            handle.switchToDeterminate(totalSize);
            // The static progress counter in Racom is reset before the downloads start.
            Racom.currentProgress = 0;

            boolean failed = false;

            for (RoomChannel rc : item.getRoomChannels()) {
                if (!(rc instanceof Device)) {
                    continue;
                }

                List<TransferLocation> verifySections = verifySections((Device) rc, item.getLocations());
                if (!verifySections.isEmpty()) {
                    failed = true;
                    StringBuilder failureReason = new StringBuilder();
                    failureReason.append("Sections failed to verify: ");
                    boolean first = true;
                    // Builds text such as "Sections failed to verify: A, B", though the early
                    // break in verifySections leaves a single name.
                    for (TransferLocation section : verifySections) {
                        if (!first) {
                            failureReason.append(", ");
                        }
                        failureReason.append(section.getDescription());
                        first = false;
                    }
                    // TODO: Maybe save this so on any failure we can retry it easily
                    item.setFailed(failureReason.toString(), null);
                    // Once one device has failed, the later devices are not checked.
                    break;
                }
            }

            // success is set only here, and only when no device failed and no cancel came in.
            if (!failed && !cancelled.get()) {

                success = true;
            }

        } catch (Exception e) {
            // Any exception, including the ability and empty-list checks, ends the run with this
            // reason.
            item.setFailureReason("Download Run Failed", e);
        }
        handle.finish();

        long timeDiff = System.currentTimeMillis() - startTime;
        // Pause just long enough for swing to update
        if (timeDiff < 450) {
            try {
                Thread.sleep(500 - timeDiff);
            } catch (InterruptedException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

    }

    @Override
    public boolean cancel() {
        cancelled.set(true);
        item.userCancelled();
        return true;
    }

}
