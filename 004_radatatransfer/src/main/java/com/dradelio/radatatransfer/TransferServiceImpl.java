/*
 * Decides whether a room channel is ready for transfer and reports why not. alertInvalid runs the
 * device check in manual mode and shows any reason in a popup. checkValidDevice accepts
 * control-device-transfer devices once connected. Other devices need a room and channel unless
 * they are NFC-only or hold an NFC UID; wired ones must also have a CAN bus connection and answer
 * a ping on their room and channel with a matching type. checkUploadExtras passes the list through
 * unchanged.
 */
package com.dradelio.radatatransfer;

import com.dradelio.action.RActionAk;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CAN;
import com.dradelio.raapi.ControlDevice;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.ControlDeviceException;
import com.dradelio.raapi.ControlDeviceNfc;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.NfcAdopter;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.RoomChannel;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.rasoft.TransferService;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;

import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;
import org.openide.windows.WindowManager;

/**
 * Implants custom logic into the base rasoft transfer code
 */
@ServiceProvider(service = TransferService.class)
public class TransferServiceImpl implements TransferService {

	@Override
	public boolean alertInvalid(RoomChannel instance) {
		if (!(instance instanceof Device))
			return false;

		String message = checkValidDevice((Device) instance, true);
		if (message != null) {
			RMessagePopup.showMessageDialog(null, message);
			return true;
		}

		return false;
	}

	/**
	 * Checks that the room channel has an assigned room and channel
	 *
	 * @param device
	 * @param no
	 * @return the reason it is invalid, or null if valid
	 */
	public static String checkValidRoomChannel(RoomChannel device, boolean no) {
		if (device.getRoom() == null) {
			return "There must be an assigned room";
		}

		if (device.getChannel() == null) {
			return "There must be an assigned channel";
		}

		return null;
	}

	/**
	 * Returns null when valid, or a message naming the first failed condition. isManual decides
	 * how the CAN bus connection is checked and whether the user may confirm when several devices
	 * reply.
	 */
	public static String checkValidDevice(Device device, boolean isManual) {
		if (device.isCapable(Ability.CONTROL_DEVICE_TRANSFER)) {
			if (RacomHelper.get().notConnectedToDevice(device)) {
				return "Not connected to control device";
			}
			return null;
		} else {
			String message = null;

			boolean useComm = device.isCapable(Ability.WIRED);
			boolean hasNfc = device.isCapable(Ability.NFC);
			// NFC-only means the device has the NFC ability but neither the wired nor the wireless
			// ability.
			boolean nfcOnly = hasNfc && (!useComm && !device.isCapable(Ability.WIRELESS));
			boolean isNfc = false;

			// detect if device has nfc since u can have an NFC device assigned
			// by the ui without it having the nfc ability
			if (device instanceof NfcAdopter) {
				isNfc = ((NfcAdopter) device).getNfcUid() != null;
			}

			// Example: an NFC-only device with no room, channel or UID skips both checks here and
			// then fails below with "There must be an assigned NFC ID".
			if ((device.getRoom() == null) && (!nfcOnly) && (!isNfc)) {
				message = "There must be an assigned room";
				return message;
			}

			if ((device.getChannel() == null) && (!nfcOnly) && (!isNfc)) {
				message = "There must be an assigned channel";
				return message;
			}

			// if user has not currently got an NFC ID assigned the device
			if ((!isNfc) && (nfcOnly)) {
				message = "There must be an assigned NFC ID";
				return message;
			}

			// check connected to comm device
			RacomInterface racom = RacomHelper.get();
			ControlDeviceNfc nfcWireless = null;
			ControlDevice cd = racom.getCapableConnectedDevice(ControlDeviceAbility.SEND_NFC);
			if ((null != cd) && (cd instanceof ControlDeviceNfc)) {
				nfcWireless = (ControlDeviceNfc) cd;
			}

			boolean noCheck = false;

			// When a connected NFC sender already holds a UID, the wired presence and type checks
			// are skipped entirely.
			if (null != nfcWireless) {
				noCheck = nfcWireless.getCurrentUid() != null;
			}

			if (useComm) {
				if (!device.isCapable(Ability.SUB_DEVICE_ONLY)) {

					if (!noCheck) {
						if (isManual) {
							if (racom.notConnected(ControlDeviceAbility.CAN_BUS)) {
								message = "Not Connected to Wired Communication Device";
								return message;
							}
						} else {
							if (null == racom.getCapableConnectedDevice(ControlDeviceAbility.CAN_BUS)) {
								message = "Not Connected to Wired Communication Device";
								return message;
							}
						}

						List<RActionAk> list;
						try {
							// A ControlDeviceException is turned into its own message, or into a
							// default text when it has none.
							list = RacomHelper.get().getConnectedWiredDevice().areYouThere(device.getRoom(), device.getChannel());
						} catch (ControlDeviceException ex) {
							if (ex.getMessage() == null) {
								return "Failed to get Acknowledgement";
							} else {
								return ex.getMessage();
							}
						}
						// Several replies fail automatic checks. In manual mode the user may
						// choose to continue, and the dialog is parented to the named top
						// component when a window manager is found. An empty reply list is tested
						// only after this.
						if (list.size() > 1) {
							if (!isManual) {
								return "There are multiple devices detected";
							}
							Component top = null;
							WindowManager mgr = Lookup.getDefault().lookup(WindowManager.class);
							if (mgr != null) {
								top = mgr.findTopComponent("RDTTopComponent");
							}
							int result = RMessagePopup.showConfirmDialog(top, "There are multiple devices detected\n Continue?", "Warning",
									JOptionPane.YES_NO_OPTION);

							if (result != JOptionPane.YES_OPTION) {
								return "There are multiple devices detected";
							}
						}
						if (list.isEmpty()) {
							message = "Device not detected";
							return message;
						}

						// Only the first reply's type is compared, and a match on the parent
						// device also passes.
						RActionAk ack = list.get(0);
						String str = CAN.translateTypeString(ack.getDevType(), ack.getDevSubType());

						if ((!device.isType(str))
								&& ((device.getParentDevice() == null) || (!device.getParentDevice().isType(str)))) {
							message = "The device type found did not match";
							return message;
						}
					}
				}
			}
		}

		return null;
	}

	@Override
	public List<TransferLocation> checkUploadExtras(RoomChannel rc, List<TransferLocation> trs) {
		return trs;
	}
}
