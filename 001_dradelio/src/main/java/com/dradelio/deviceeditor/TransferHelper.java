package com.dradelio.deviceeditor;

import com.dradelio.raapi.Device;
import com.dradelio.raapi.QueueException;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.openide.util.Exceptions;
import org.openide.util.Lookup;

/**
 * Utilities to aid with transferring data to and from the device.
 * All transfers are added to the transfer queue.
 */
public class TransferHelper {

    /**
     * Queue a normal upload of all EPROM locations of the device.
     * This method returns immediately regardless of the success of the transfer.
     * 
     * @param d The Device to upload from.
     */
    public static void uploadAllData(Device d){
        QueuedTransfer queueTransfer = Lookup.getDefault().lookup(QueuedTransfer.class);
        
        try {
            TransferItem ti = new TransferItem();
            ti.setRoomChannels(Collections.singletonList(d));        
            ti.setLocations(Arrays.asList(d.getEPROMlocs()));        
            ti.setTransferType(TransferType.UPLOAD_NORMAL);
            ti.setNoBackground(true);
            
            queueTransfer.addToQueue(ti);
        } catch (QueueException ex) {
            Exceptions.printStackTrace(ex);
        }        
    }    
    
    /**
     * Transfers data between the device provided and the transfer locations
     * provided. The result will be supplied to the on complete runnable on the
     * UI thread.
     *
     * @param d
     * @param transferType
     * @param locations
     * @param onComplete
     * @return the thread waiting for the transfer, or null if it could not be queued
     */
    public static Thread transferWithCallback(Device d, TransferType transferType, List<TransferLocation> locations, TransferRunnable onComplete){
        QueuedTransfer queueTransfer = Lookup.getDefault().lookup(QueuedTransfer.class);
        TransferItem ti = new TransferItem();
        try {
            ti.setRoomChannels(Collections.singletonList(d));
            ti.setLocations(locations);
            ti.setTransferType(transferType);
            ti.setNoBackground(true);
            queueTransfer.addToQueue(ti);
        } catch (QueueException ex) {
            ti.setFailed("Queue Error", ex);
            if(onComplete != null){
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        onComplete.run(ti);
                    }
                });
            }
            // No transfer will be initiated at this point, return null.
            return null;
        }
        Thread t = createCheckThread(ti, onComplete);
        t.start();
        // return the thread once started successfully.
        return t;
    }
    
    private static Thread createCheckThread(TransferItem ti, TransferRunnable onComplete){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
        
        
                long startTime = System.currentTimeMillis();
                int timeoutMillisec = 1000 * 25;//wait 25 seconds max.
        
                //loop till the transfer is complete or the timeout is reached.
                while (!ti.isComplete() && System.currentTimeMillis() - startTime < timeoutMillisec) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
                if(onComplete == null){
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        onComplete.run(ti);
                    }
                });
            }
        });
        
        return thread;
    
    }
    
}
