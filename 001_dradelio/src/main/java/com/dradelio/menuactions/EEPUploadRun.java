package com.dradelio.menuactions;

import com.dradelio.deviceeditor.RProgressHelper;
import com.dradelio.deviceeditor.RacomHelper;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.House;
import com.dradelio.raapi.Racom;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.RoomChannel;
import com.dradelio.raapi.RoomChannelBasic;
import com.dradelio.raapi.RoomSorter;
import com.dradelio.raapi.SkippedTranferException;
import com.dradelio.raapi.TransferFailException;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferOption;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressRunnable;
import org.openide.util.Cancellable;

class EEPUploadRun implements ProgressRunnable<Boolean>, Cancellable {

	private final TransferLocation[] eproMloc;
	private final byte[][] rData;
	private final AtomicBoolean cancelled;
	private final DBAccess dba;
	private final RoomChannel roomChannel;
	private final boolean wired;
	
	private TransferFailException error;

	protected EEPUploadRun(int room, int channel, boolean wired, TransferLocation[] eproMloc, byte[][] rData, AtomicBoolean cancelled) {
		this.eproMloc = eproMloc;
		this.rData = rData;
		this.cancelled = cancelled;
		this.dba = null;
		this.wired = wired;
		this.roomChannel = new RoomChannelBasic(room, channel);
	}

	@Override
	public Boolean run(ProgressHandle handle) {

		int length = 0;
		for (TransferLocation iee : eproMloc) {
			length += iee.getLength();
		}
		RacomInterface racom = RacomHelper.get();

		handle.switchToDeterminate(length);
		racom.setProgressMonitor(RProgressHelper.convertFromProgressHandle(handle));

		try {
			if (dba != null) {
				House h = dba.getHouse();
				int dataSize = 0;
				for (byte[] dat : rData) {
					dataSize += dat.length;
				}
				
				if (roomChannel != null && roomChannel.getRoom() != -1) {
					handle.switchToDeterminate(dataSize);
				} else {
					handle.switchToDeterminate(h.getRoomList().size() * dataSize);
				}
				
				// Do house first
				RoomChannelBasic wholeHouseRoom = new RoomChannelBasic(0, 0);

				for (int i = 0; i < eproMloc.length; i++) {
					try {
						racom.uploadData(wholeHouseRoom, eproMloc[i], rData[i], TransferOption.WIRELESS, cancelled);
					} catch (SkippedTranferException ex) {
						// Just catch and skip
					}

				}

				// Now do all rooms
				Racom.currentProgress = 0;

				List<? extends Room> roomList = h.getRoomList();
				Room[] roomSorted = roomList.toArray(new Room[roomList.size()]);
				Arrays.sort(roomSorted, new RoomSorter());

				for (Room r : roomSorted) {
					RoomChannel rc = new RoomChannelBasic(r.getRoomId(), 0);

					if (r.getRoomId() != null) {
						for (int i = 0; i < eproMloc.length; i++) {
							try {
								racom.uploadData(rc, eproMloc[i], rData[i], TransferOption.WIRELESS, cancelled);
							} catch (SkippedTranferException ex) {
								// Just catch and skip
							}
						}
					}
				}

			} else {

				for (int i = 0; i < eproMloc.length; i++) {
					try {
						if (wired) {
							racom.uploadData(roomChannel, eproMloc[i], rData[i], TransferOption.WIRED, cancelled);
						} else {
							racom.uploadData(roomChannel, eproMloc[i], rData[i], TransferOption.WIRELESS, cancelled);
						}
					} catch (SkippedTranferException ex) {
						// Just catch and skip
					}
				}

			}

		} catch (TransferFailException ex) {
			error = ex;
			return false;
		}

		WriteToDevices.updateDevice(roomChannel, eproMloc, rData);

		return true;
	}

	@Override
	public boolean cancel() {
		cancelled.set(true);
		return true;
	}

	public TransferFailException getError() {
		return error;
	}

};
