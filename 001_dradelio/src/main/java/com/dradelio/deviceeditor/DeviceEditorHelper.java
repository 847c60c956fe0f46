/*
 * Builds and drives the tabbed device editor: it decides which editor panels a selection of
 * devices gets, loads device memory data into them, and writes edited data back and queues
 * uploads. addDevicePanels chooses tabs from the selection's abilities, device types and the user
 * level, and routes each one through addTab, which can silently refuse a panel. It then calls
 * setData on every tab and adds a data-transfer tab built from the eeproms the earlier tabs
 * report. saveData runs later on the tabs the user changed: it copies panel values into the
 * devices' structures and queues changed memory locations on the QueuedTransfer service. The only
 * shared state is the static loadPanelsWhenVersion collection, which addDevicePanels clears and
 * refills with panels to be added later.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RPanel;
import com.dradelio.deviceeditor.components.AsyncVersionPanel;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.EthernetDevice;
import com.dradelio.raapi.QueueException;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.RaDimmer;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.TcpControlDevice;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferType;
import com.dradelio.raapi.UserLevel;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.VisibleChannels;
import com.dradelio.raapi.interfaces.TcpControlDeviceInfo;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.deviceeditor.CompatibleAbility;
import com.dradelio.rasoft.deviceeditor.CompatibleEeprom;
import com.dradelio.rasoft.deviceeditor.DPIAbilities;
import com.dradelio.rasoft.deviceeditor.DPICompatibleEeproms;
import com.dradelio.rasoft.deviceeditor.DPICompatibleEepromsUpload;
import com.dradelio.rasoft.deviceeditor.DPIConflictable;
import com.dradelio.rasoft.deviceeditor.DPIDeviceEdit;
import com.dradelio.rasoft.deviceeditor.DPIDeviceMultiOptional;
import com.dradelio.rasoft.deviceeditor.DPIDeviceOptional;
import com.dradelio.rasoft.deviceeditor.DPIMultiChange;
import com.dradelio.rasoft.deviceeditor.DPIPostSave;
import com.dradelio.rasoft.deviceeditor.DPIStructured;
import com.dradelio.rasoft.deviceeditor.DPIStructuredMulti;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless helper made up of static methods only; the capability interfaces a panel implements
 * (DPIAbilities, DPIStructured, DPIMultiChange and so on) decide which branches each method takes
 * for that panel.
 */
public class DeviceEditorHelper {

	/**
	 * Localised tab titles and labels are read from this bundle by key; a missing key makes
	 * getString throw, which stops addDevicePanels.
	 */
	private static final ResourceBundle BUNDLE = java.util.ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle"); //NOI18N
	private static final Logger LOG = LoggerFactory.getLogger(DeviceEditorHelper.class);

	public static void clearCachedPanels() {
	}

	/**
	 * Builds the panel through its public no-argument constructor. Any Throwable is printed and
	 * null is returned, and addTab treats null as a tab that is not shown.
	 */
	public static RPanel createPanel(Class<? extends RPanel> dpc) {
		try {
			return dpc.newInstance();
		} catch (Throwable ex) {
			Exceptions.printStackTrace(ex);
		}
		return null;
	}

	/**
	 * Appends the tab at the end of the pane; the panel is created from its class first.
	 */
	protected static boolean addTab(String title, JTabbedPane compPanel, List<DeviceBasic> devices, Class<? extends RPanel> dpc) {
		return addTab(title, compPanel, devices, dpc, null);
	}

	/**
	 * Creates a panel instance from its class and hands it to the main addTab; a null tabPosition
	 * appends the tab.
	 */
	protected static boolean addTab(String title, JTabbedPane compPanel, List<DeviceBasic> devices, Class<? extends RPanel> dpc, Integer tabPosition) {
		return addTab(title, compPanel, devices, createPanel(dpc), tabPosition);
	}


	/**
	 * Adds the panel as a tab only if it passes every filter, and returns whether it was added. A
	 * null pane or panel returns false, while a null or empty device list throws. A panel is
	 * refused when a required ability or required eeprom is missing, or when several devices are
	 * selected and the panel cannot show conflicts.
	 */
	protected static boolean addTab(String title, JTabbedPane compPanel, List<DeviceBasic> devices, RPanel rPanel, Integer tabPosition) {

		if (compPanel == null) {
			return false;
		}

		if (rPanel == null) {
			return false;
		}

		if (devices == null || devices.isEmpty()) {
			throw new IllegalArgumentException("Devices must be set");
		}
		// The title is set before any filter runs, so even a refused panel keeps it.
		rPanel.setTitle(title);
		// Check if the device has the right abilities
		if (rPanel instanceof DPIAbilities) {
			DPIAbilities abs = (DPIAbilities) rPanel;
			for (CompatibleAbility ab : abs.getCompatibleAbilites()) {
				boolean requireAll = ab.isRequireAllDeviecs();
				if (ab.isRequired()) {
					boolean showPanel = false;
					for (DeviceBasic d : devices) {
						// The XOR flips the test for negative abilities, so a device counts as
						// capable when it lacks the ability. Example: with requireAll false and
						// two devices where only the second is capable, the first is skipped, the
						// second sets showPanel and the loop breaks, so this ability passes.
						boolean isCapable = d.isCapable(ab.getAbility()) ^ ab.isNegative();
						if (!isCapable && requireAll) {
							return false;
						}
						if (isCapable) {
							showPanel = true;
							if (!requireAll) {
								break;
							}
						}
					}
					// Reached when requireAll is false and no device was capable, or when the list
					// had no capable device at all.
					if (showPanel == false) {
						return false;
					}
				}
			}
		}

		// Each Device in the selection must have a location for every required eeprom description.
		// Entries that are only DeviceBasic are not checked here.
		if (rPanel instanceof DPICompatibleEeproms) {
			DPICompatibleEeproms eeps = (DPICompatibleEeproms) rPanel;
			for (CompatibleEeprom eep : eeps.getCompatibleEeproms()) {
				if (eep.isRequired()) {
					for (DeviceBasic d : devices) {
						if (d instanceof Device) {
							if (((Device) d).getEPROMloc(eep.getDescription()) == null) {
								System.err.println("TAB NOT SHOWN: " + d.getDisplayType() + " " + eep.getDescription());

								return false;
							}
						}
					}
				}
			}
		}

		// Several devices can share one panel only if the panel implements DPIConflictable, so it
		// can flag values that differ between them.
		if (devices.size() > 1 && rPanel instanceof DPIConflictable == false) {
			System.err.println("TAB NOT SHOWN: " + title);
			return false;
		}

		// A given position inserts the tab before the tab currently at that index; otherwise the
		// tab goes to the end.
		if (tabPosition != null) {
			compPanel.insertTab(title, null, rPanel, "", tabPosition);
		} else {
			compPanel.addTab(title, rPanel);
		}
		return true;
	}

	/**
	 * Loads device data into one panel and returns readable issue strings, never null. Panels that
	 * edit a single device get the first device, multi-device panels get the whole list, and
	 * structured panels receive each device's eeprom structures in turn. An empty or null list
	 * returns an empty list without touching the panel.
	 */
	@SuppressWarnings("unchecked")
	public static List<String> setData(List<Device> devices, RPanel rPanel) {

		if (devices == null || devices.isEmpty()) {
			return Collections.EMPTY_LIST;
		}

		List<String> issues = new ArrayList<String>();

		// DPIDeviceEdit and DPIDeviceOptional are alternatives here: a panel implementing both
		// gets setDevice only once.
		if (rPanel instanceof DPIDeviceEdit) {
			DPIDeviceEdit rp = (DPIDeviceEdit) rPanel;
			Device firstDevice = devices.get(0);
			rp.setDevice(firstDevice);
		} else if (rPanel instanceof DPIDeviceOptional) {
			DPIDeviceOptional rp = (DPIDeviceOptional) rPanel;
			Device firstDevice = devices.get(0);
			rp.setDevice(firstDevice);
		}

		if (rPanel instanceof DPIDeviceMultiOptional) {
			DPIDeviceMultiOptional rp = (DPIDeviceMultiOptional) rPanel;
			rp.setDevices(devices);
		}

		// Conflicts are reset, then flagging is turned on while every device's data is pushed in
		// one after another, so the panel can mark fields whose values differ between devices.
		// Flagging is turned off once all devices are loaded.
		if (rPanel instanceof DPIStructured) {
			DPIStructured structured = (DPIStructured) rPanel;

			rPanel.resetConflicts();
			rPanel.startFlaggingConflicts();
			for (DeviceBasic d : devices) {

				if (!(d instanceof DeviceBasic)) {
					continue;
				}
				Device dd = (Device) d;
				for (CompatibleEeprom eep : structured.getCompatibleEeproms()) {
					// Only single-record eeproms are handled here; multi-record eeproms go through
					// the DPIStructuredMulti branch below.
					if (!eep.isMulti()) {
						TransferLocation eproMloc = dd.getEPROMloc(eep.getDescription());
						if (eproMloc != null) {
							// Index -1 asks for the whole non-indexed structure. Devices without
							// this eeprom, or with no data, are skipped without adding an issue.
							RaStructure data = dd.getData(eproMloc, -1, true);
							if (data != null) {
								boolean setData = structured.setData(data, eproMloc);
								if (!setData) {
									issues.add("Failed to set " + eep.getDescription() + " for " + d.getDisplayType());
								}
							}
						}
					}
				}
			}

			rPanel.stopFlaggingConflicts();
		}

		if (rPanel instanceof DPIStructuredMulti) {
			DPIStructuredMulti multi = (DPIStructuredMulti) rPanel;
			// Unlike the structured branch, conflicts are not reset here, so flags already raised
			// by the structured pass stay in place.
			rPanel.startFlaggingConflicts();
			for (DeviceBasic d : devices) {
				if (!(d instanceof DeviceBasic)) {
					continue;
				}
				Device dd = (Device) d;
				for (CompatibleEeprom eep : multi.getCompatibleEeproms()) {
					if (eep.isMulti()) {
						TransferLocation eproMloc = dd.getEPROMloc(eep.getDescription());
						// Indexed loading needs an EEPROMloc, so any other kind of
						// TransferLocation is skipped.
						if (eproMloc == null || eproMloc instanceof EEPROMloc == false) {
							continue;
						}
						for (int i = 0; i < eproMloc.getCount(); i++) {

							// Only the record indexes the panel asks for are read. Example: a
							// location with count 4 where the panel accepts only index 0 loads one
							// record per device.
							if (multi.isSetItemMulti(i)) {
								RaStructure data = dd.getData(eproMloc, i, true);
								if (data != null) {

									boolean setData = multi.setDataMulti(data, i, (EEPROMloc) eproMloc);
									if (!setData) {
										issues.add("Failed to set index " + i + " " + eep.getDescription() + " for " + d.getDisplayType());
									}
								}
							}
						}
					}
				}
			}
			rPanel.stopFlaggingConflicts();
		}

		return issues;
	}

	/**
	 * True only when every entry is a full Device with a location for the given eeprom name; an
	 * entry that is only DeviceBasic fails at once. An empty list returns true.
	 */
	private static boolean isDevicesHasEeprom(List<DeviceBasic> devices, String name) {
		for (DeviceBasic d : devices) {
			if (!(d instanceof Device)) {
				return false;
			}
			Device dd = (Device) d;
			if (dd.getEPROMloc(name) == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when every device has the ability, counting a device as capable when a capable sub
	 * device or parent of it is also in the selection. An empty list returns true, so every
	 * capability-guarded tab in addDevicePanels is attempted for an empty selection.
	 */
	private static boolean isDevicesCapable(List<DeviceBasic> devices, Ability ab) {
		boolean cap = true;
		AlutraDevices:
		for (DeviceBasic d : devices) {

			// Example: parent P lacks the ability and its sub device S has it. With both selected,
			// P continues through the sub-device check; with only P selected, cap becomes false.
			if (!d.isCapable(ab)) {
				// A capable sub device or parent device in the same selection counts
				if (d instanceof Device) {
					Device dd = (Device) d;
					List<? extends Device> subDevices = dd.getSubDevices();
					if (subDevices != null && !subDevices.isEmpty()) {
						for (Device sd : subDevices) {
							if (devices.contains(sd) && sd.isCapable(ab)) {
								continue AlutraDevices;
							}
						}
					}

					// The parent is checked only when it is part of the same selection; a capable
					// parent outside the selection does not help.
					dd = dd.getParentDevice();
					if (dd != null && devices.contains(dd)) {
						if (dd != null && dd.isCapable(ab)) {
							continue;
						}
					}
				}
				cap = false;
			}
		}
		return cap;
	}

	/**
	 * With orMode true this asks whether any device is an instance of the class; with it false,
	 * whether all are. For an empty list, the any-mode returns false and the all-mode returns
	 * true.
	 */
	private static boolean devicesInstanceof(List<DeviceBasic> devices, Class aClass, boolean orMode) {
		for (DeviceBasic d : devices) {
			if (orMode) {
				if (aClass.isInstance(d)) {
					return true;
				}
			} else {
				if (aClass.isInstance(d) == false) {
					return false;
				}
			}
		}
		return (orMode ? false : true);
	}

	/**
	 * Panels that addDevicePanels defers, each with the tab position it should take. The
	 * collection is static and shared, and it is cleared at the start of every addDevicePanels
	 * call, so it only describes the latest selection.
	 */
	protected static Collection<AsyncVersionPanel> loadPanelsWhenVersion = Collections.synchronizedCollection(new ArrayList<AsyncVersionPanel>());

	/**
	 * Fills the pane with editor tabs for the selection and returns the issues raised while
	 * loading their data. The order of the addTab calls is the order of the tabs. Any call may add
	 * nothing, because addTab applies its own ability, eeprom and multi-selection filters. All
	 * tabs get data and the change listener before the data-transfer tab is appended last.
	 */
	public static List<String> addDevicePanels(
		List<DeviceBasic> devices,
		JTabbedPane compPanel, ChangeListener listener) {

		UserPreferences up = Lookup.getDefault().lookup(UserPreferences.class);
		final UserLevel userLevel;
		// Without stored preferences or a user level the editor runs at EXPERT level, which shows
		// the most tabs.
		if (up == null || up.getUserLevel() == null) {
			userLevel = UserLevel.EXPERT;
		} else {
			userLevel = up.getUserLevel();
		}

		boolean virtual = false;
		for (DeviceBasic d : devices) {
			// A single device that is virtual, or has no room or channel, marks the whole
			// selection as virtual.
			if (d.isVirtual() || d.getRoom() == null || d.getChannel() == null) {
				virtual = true;
			}
		}

		loadPanelsWhenVersion.clear();

		// Title of the first device, or an empty string, used below to pick the production-testing
		// panels by exact name.
		String deviceTitleOrBlank = (devices.isEmpty() == false && devices.get(0).getTitle() != null ? devices.get(0).getTitle() : "");
		if (isDevicesCapable(devices, Ability.PRE_RELEASE)) {
			addTab("Prerelease", compPanel, devices, DP_PreRelease.class);
		}
		// The virtual-device tab is skipped for selections that are only sub devices.
		if (virtual == true && !isDevicesCapable(devices, Ability.SUB_DEVICE_ONLY)) {
			addTab(BUNDLE.getString("VIRTUAL"), compPanel, devices, DP_VirtualDevice.class);
		}


		if (isDevicesCapable(devices, Ability.NO_FUNCTION)) {
			addTab("Sub Device", compPanel, devices, DP_NoFunction.class);
		}

		if (isDevicesCapable(devices, Ability.NO_TYPE_SET)) {
			// Dimmers get the link panel and Ethernet devices the bridge panel; the dimmer check
			// wins if both are in the selection. With neither, no tab is added.
			Class<? extends RPanel> devicePanel = null;
			if (devicesInstanceof(devices, RaDimmer.class, true)) {
				devicePanel = DP_LinkNoType.class;
			} else if (devicesInstanceof(devices, EthernetDevice.class, true)) {
				devicePanel = DP_BridgeNoVersion.class;
			}

			if (devicePanel != null) {
				addTab(BUNDLE.getString("NO TYPE"), compPanel, devices, devicePanel);
			}
		}

		if (isDevicesCapable(devices, Ability.PIR_MODE)) {
			addTab("PIR Mode", compPanel, devices, DP_PirMode.class);
		}

		if (isDevicesCapable(devices, Ability.PIR_NFC)) {
			addTab("PIR", compPanel, devices, DP_PirNfc.class);
		}

		if (isDevicesCapable(devices, Ability.LINKS)) {
			// A single device titled TEST8 or TEST8DIN gets a production-testing tab instead of
			// the normal link tabs; every other selection gets the DIN or box variants.
			if (devices.size() == 1 && devices.get(0).getTitle() != null && ("TEST8".equals(deviceTitleOrBlank) || "TEST8DIN".equals(deviceTitleOrBlank))) {
				if ("TEST8DIN".equals(deviceTitleOrBlank)) {
					addTab("Production Testing", compPanel, devices, DP_DinTesting.class);
				} else {
					addTab("Production Testing", compPanel, devices, DP_Rak8Testing.class);
				}
			} else {
				if (isDevicesCapable(devices, Ability.DIN)) {
					addTab("Modules", compPanel, devices, DP_Links.class);
					addTab("DIN", compPanel, devices, DP_Din.class);
				} else {
					addTab("Boxes", compPanel, devices, DP_Links.class);
					addTab("RAK8", compPanel, devices, DP_Rak8.class);
				}
			}

			if (userLevel.equals(UserLevel.EXPERT)) {
				addTab("[Expert]RAK8 Debug", compPanel, devices, DP_Rak8Advanced.class);
			}

			addTab(BUNDLE.getString("CIRCUITS (MAPPING)"), compPanel, devices, DP_LinksAdvanced.class);

			if (userLevel.equals(UserLevel.EXPERT) && isDevicesCapable(devices, Ability.WIRED)) {
				addTab("[Expert]Settings", compPanel, devices, DP_RakLinkOptions.class);
			}
		}


		if (isDevicesCapable(devices, Ability.PLATE_MAPPING)) {
			// Wired selections edit plate mappings with MD_Plate, all others with MD_NFDPlate;
			// both share the "Mappings" data key.
			addTab(BUNDLE.getString("BUTTON CONFIG (MAPPING)"), compPanel, devices, (isDevicesCapable(devices, Ability.WIRED) ? new DP_MultiData(devices, MD_Plate.class, "Mappings") : new DP_MultiData(devices, MD_NFDPlate.class, "Mappings")), null);
		}

		if (isDevicesCapable(devices, Ability.KEYPAD_LAYOUT_EDITABLE)) {
			addTab(BUNDLE.getString("KEYPAD_LAYOUT_EDITOR"), compPanel, devices, DP_KeypadLayoutEditor.class);
		}

		if (isDevicesCapable(devices, Ability.RF_BRIDGE_OPTIONS)) {
			addTab(BUNDLE.getString("OPTIONS"), compPanel, devices, DP_RFBridge.class);
		}

		if (isDevicesCapable(devices, Ability.SMART_MOTOR)) {
			addTab(BUNDLE.getString("OPTIONS"), compPanel, devices, DP_BlindsSmart.class);
			addTab(BUNDLE.getString("MOTOR SETUP"), compPanel, devices, DP_BlindsMotorSetup.class);
		}

		if (isDevicesCapable(devices, Ability.DALI_ADDRESSABLE)) {
			addTab(BUNDLE.getString("DALI SETUP"), compPanel, devices, DP_Dali.class);
			// The mapping panel depends on whether every device also has multi-room mappings, and
			// so does the extra pair of tabs added below.
			if (isDevicesCapable(devices, Ability.MULTI_ROOM_MAPPINGS)) {
				addTab(BUNDLE.getString("CIRCUITS (MAPPING)"), compPanel, devices, DP_DaliAdvancedMR.class);
			} else {
				addTab(BUNDLE.getString("CIRCUITS (MAPPING)"), compPanel, devices, DP_DaliAdvanced.class);
			}
			addTab(BUNDLE.getString("DALI EXTRA"), compPanel, devices, DP_DaliExtra.class);
			if (isDevicesCapable(devices, Ability.MULTI_ROOM_MAPPINGS)) {
				addTab(BUNDLE.getString("IGNORE OPTIONS"), compPanel,
					devices,
					new DP_MultiData(devices, DP_AdvancedIgnoreOptions.class, "IgnoreBlock")
					.setListTitle(BUNDLE.getString("GROUPS")),
					null);
				addTab(BUNDLE.getString("TYPE"), compPanel, devices, DP_UnlockCode.class);
			}
		}

		if (isDevicesCapable(devices, Ability.RAHSMART_CONFIG)) {
			addTab(BUNDLE.getString("SMART REMOTE CONFIG"), compPanel, devices, DP_RAHConfig.class);
		}

		if (isDevicesCapable(devices, Ability.MULTI_ROOM_RANGED)) {
			addTab(BUNDLE.getString("MULTI ROOM"), compPanel, devices, DP_MultiRoom.class);
		}
		if (isDevicesCapable(devices, Ability.SERIAL_ADDRESSABLE)) {
			addTab(BUNDLE.getString("MOTOR PAIRING"), compPanel, devices, DP_IBB.class);
			addTab(BUNDLE.getString("MOTOR ADVANCED"), compPanel, devices, DP_RaamMotor.class);
		}
		if (isDevicesCapable(devices, Ability.WIRED_DUAL_RELAY)) {
			addTab(BUNDLE.getString("RELAY MODULE"), compPanel, devices, new DP_MultiData(devices, MD_RELAY_MODULE.class, "Mappings"), null);

		}

		if (isDevicesCapable(devices, Ability.DUAL_RELAY_MODULE)) {
			addTab(BUNDLE.getString("RELAY MODULE"), compPanel, devices, DP_RelayModule.class);
			addTab("Wiring Diagrams", compPanel, devices, DP_RacubHelp.class);

		}

		if (isDevicesCapable(devices, Ability.MULTI_ROOM_MODE)) {
			addTab(BUNDLE.getString("MULTI ROOM"), compPanel, devices, DP_MultiRoomMode.class);
		}


		if (isDevicesCapable(devices, Ability.PIR)) {
			// Non-expert users get a simplified PIR setup tab, wired or wireless. Experts instead
			// get the raw mappings or the volt-free PIR panel.
			if (userLevel.equals(UserLevel.EXPERT) == false) {
				if (isDevicesCapable(devices, Ability.WIRED)) {
					addTab(BUNDLE.getString("PIR SETUP"), compPanel, devices, DP_EasyPir_Wired.class);
				} else {
					addTab(BUNDLE.getString("PIR SETUP"), compPanel, devices, DP_EasyPir_Wireless.class);
				}
			} else {
				if (isDevicesCapable(devices, Ability.WIRED)) {
					addTab("[EXPERT]" + BUNDLE.getString("MAPPINGS"), compPanel, devices, new DP_MultiData(devices, MD_WIRED_PIR.class, "Mappings"), null);
				} else {
					addTab("[EXPERT]" + BUNDLE.getString("PIR SETUP"), compPanel, devices, DP_VoltFree_PIR.class);
				}
			}
		}

		if (isDevicesCapable(devices, Ability.SCENE_IGNORES)) {
			addTab(BUNDLE.getString("SCENE IGNORES"), compPanel, devices, DP_PirSceneIgnores.class);
		}


		if (isDevicesCapable(devices, Ability.FADE_RATES)) {
			// For PIR selections the fade-rate tab is shown to experts only, because the PIR setup
			// tab above already serves other users. The same rule guards the auto-off and power-up
			// tabs.
			if ((isDevicesCapable(devices, Ability.PIR) == false || userLevel.equals(UserLevel.EXPERT))) {
				addTab(BUNDLE.getString("FADE RATES"), compPanel, devices, DP_FadeRates.class);
			}
		}
		if (isDevicesCapable(devices, Ability.AUTO_OFF_TIMEOUT)) {
			if ((isDevicesCapable(devices, Ability.PIR) == false || userLevel.equals(UserLevel.EXPERT))) {
				addTab(BUNDLE.getString("AUTO OFF/TIMEOUTS"), compPanel, devices, DP_AutoOff_Timeout.class);
			}
		}



		if (isDevicesCapable(devices, Ability.CHANNEL_OFFSET)) {
			addTab(BUNDLE.getString("CHANNEL OFFSET"), compPanel, devices, DP_ChannelOffset.class);
		}

		if (isDevicesCapable(devices, Ability.DMX)) {
			addTab(BUNDLE.getString("DMX SETUP"), compPanel, devices, DP_DMX.class);
		}

		if (isDevicesCapable(devices, Ability.CYCLE_MODE)) {
			addTab(BUNDLE.getString("CYCLE_MODE"), compPanel, devices, DP_CycleMode.class);
		}

		if (isDevicesCapable(devices, Ability.PARTITION_CONTROL)) {
			addTab(BUNDLE.getString("PARTITION SETUP"), compPanel, devices, DP_Partition.class);
		}

		if (isDevicesCapable(devices, Ability.IGNORE)) {
			addTab(BUNDLE.getString("IGNORE OPTIONS"), compPanel, devices, DP_AdvancedIgnoreOptions.class);
		}

		// Rates per scene and the profile editor below are hidden only at BEGINNER level.
		if (isDevicesCapable(devices, Ability.RATES_PER_SCENE) && userLevel.equals(UserLevel.BEGINNER) == false) {
			addTab(BUNDLE.getString("RATES PER SCENE"), compPanel, devices, DP_RatesPerScene.class);
		}

		if (isDevicesCapable(devices, Ability.POWER_UP)) {
			if ((isDevicesCapable(devices, Ability.PIR) == false || userLevel.equals(UserLevel.EXPERT))) {
				addTab(BUNDLE.getString("POWER UP"), compPanel, devices, DP_AdvancedOptions.class);
			}
		}

		if (userLevel.equals(UserLevel.BEGINNER) == false) {
			if (isDevicesCapable(devices, Ability.PROFILE)) {
				addTab(BUNDLE.getString("PROFILE EDITOR"), compPanel, devices, DP_ProfileEditor.class);
			}
		}

		if (isDevicesCapable(devices, Ability.IR)) {
			addTab(BUNDLE.getString("INFRARED SETUP"), compPanel, devices, DP_VIR.class);
		}

		if (isDevicesCapable(devices, Ability.ROOMCHANNELSCENE)) {
			addTab(BUNDLE.getString("ROOMSCHANSSCENE"), compPanel, devices, DP_BirdgeData.class);
			addTab(BUNDLE.getString("ROOM IMPORT"), compPanel, devices, DP_BridgeImport.class);
		}


		// The mappings tab needs TCP transfer plus at least one of the three mapping-related
		// abilities.
		if ((isDevicesCapable(devices, Ability.COMMAND_MAPPING)
			|| isDevicesCapable(devices, Ability.AUDIO_CONTROL_MODULE)
			|| isDevicesCapable(devices, Ability.CUSTOM_STRINGS))
			&& isDevicesCapable(devices, Ability.TCP_TRANSFER)) {
			addTab(BUNDLE.getString("MAPPINGS"), compPanel, devices, new DP_MultiData(devices, MD_Mappings.class, "WirelessMapping"), null);
		}

		if (isDevicesCapable(devices, Ability.MACROS)) {
			DP_MultiData bmp = new DP_MultiData(devices, MD_Macros.class, "Macros").setListTitle(BUNDLE.getString("MACRO"));
			addTab(BUNDLE.getString("MACROS"), compPanel, devices, bmp, null);
		}

		if (isDevicesCapable(devices, Ability.EVENTS)) {
			// Event devices with TCP transfer use the bridge event editor; all others use the
			// MD_MB1Event editor.
			if (isDevicesCapable(devices, Ability.TCP_TRANSFER)) {
				addTab(BUNDLE.getString("EVENTS"), compPanel, devices,
					new DP_MultiData(devices, MD_BridgeEvents.class, "Events").setListTitle(BUNDLE.getString("EVENTS")), null);
			} else {
				addTab(BUNDLE.getString("EVENTS"), compPanel, devices,
					new DP_MultiData(devices, MD_MB1Event.class, "Events").setListTitle(BUNDLE.getString("EVENTS")), null);
			}
		}

		if (userLevel.equals(UserLevel.EXPERT)
			&& (isDevicesCapable(devices, Ability.GROUP_MASTER_MASK) || isDevicesCapable(devices, Ability.ALTERNATIVE_GROUP_MASTER))) {
			addTab(BUNDLE.getString("GROUP MASTER"), compPanel, devices, DP_GroupMaster.class);
		}

		if (isDevicesCapable(devices, Ability.CONTACTS)) {
			addTab(BUNDLE.getString("CONTACT CLOSURES"), compPanel, devices, DP_VoltFree_PIR.class);
		}
		if (isDevicesCapable(devices, Ability.CONTACT_MAPPING)) {
			addTab(BUNDLE.getString("MAPPINGS"), compPanel, devices, new DP_MultiData(devices, MD_VFR.class, "Mappings"), null);
		}
		if (isDevicesCapable(devices, Ability.DUAL_RELAY_MODULE)) {
			addTab(BUNDLE.getString("RELAY_MODULE_OPTIONS"), compPanel, devices, DP_Racub2Options.class);
		}

		if (isDevicesCapable(devices, Ability.DISABLE_INPUTS) && userLevel.equals(UserLevel.EXPERT)) {
			String title = BUNDLE.getString("DISABLE INPUTS");
			addTab(title, compPanel, devices, DP_DisableInputs.class);
		}

		if (isDevicesCapable(devices, Ability.CUSTOM_STRINGS)) {
			addTab(BUNDLE.getString("CUSTOM STRINGS"),
				compPanel,
				devices,
				new DP_MultiData(devices, MD_CustomStrings.class, "CustomStrings").setListTitle(BUNDLE.getString("CUSTOM STRINGS")), null);
		}

		if (isDevicesCapable(devices, Ability.HOLIDAY_EXCLUSION)) {
			addTab(BUNDLE.getString("HOLIDAY EXCLUSIONS"), compPanel, devices, DP_RoomExcludes.class);
		}

		if (isDevicesCapable(devices, Ability.ROOM_ENABLES)) {
			addTab(BUNDLE.getString("ROOM ENABLES"), compPanel, devices, DP_RoomEnables.class);
		}



		if (isDevicesCapable(devices, Ability.RELAY_INHIBIT)) {
			addTab(BUNDLE.getString("RELAY INHIBIT"), compPanel, devices, DP_RelayInhibit.class);
		}

		if (isDevicesCapable(devices, Ability.IGBT_FLOURESENT)) {
			addTab(BUNDLE.getString("OUTPUT OPTIONS"), compPanel, devices, DP_IgbtFlouresent.class);
		}

		if (isDevicesCapable(devices, Ability.RLED_MULTI_OPTIONS)) {
			addTab(BUNDLE.getString("OUTPUT OPTIONS"), compPanel, devices, DP_RledOptions.class);
		}

		if (userLevel.equals(UserLevel.EXPERT)
			&& isDevicesCapable(devices, Ability.IGBT_TRAILINGEDGE)) {
			addTab(BUNDLE.getString("OUTPUT OPTIONS"), compPanel, devices, DP_IgbtTrailingEdge.class);
		}

		if (isDevicesCapable(devices, Ability.AUX_INPUT_PIN)) {
			addTab(BUNDLE.getString("AUX INPUT"), compPanel, devices, DP_RmtOptions.class);
		}

		if (isDevicesCapable(devices, Ability.BRIDGE_FIRMWARE)) {
			addTab(BUNDLE.getString("FIRMWARE"), compPanel, devices, DP_BirdgeFirmware.class);
		}

		if (isDevicesCapable(devices, Ability.HUB_FIRMWARE)) {
			addTab(BUNDLE.getString("FIRMWARE"), compPanel, devices, DP_HubFirmware.class);
		}

		if (isDevicesCapable(devices, Ability.BRIDGE_ADVANCED)) {
			addTab(BUNDLE.getString("ADVANCED"), compPanel, devices, DP_BridgeInfo.class);
		}

		if (isDevicesCapable(devices, Ability.BRIDGE_FEEDBACK_DISABLE)) {
			addTab(BUNDLE.getString("FEEDBACK"), compPanel, devices, DP_BridgeFeedback.class);
		}

		// Only one diagnostics tab is possible. Multi-wired devices get the multi-wired panel, any
		// diagnostic or query ability gets the wired panel, and otherwise non-beginners get a
		// deferred panel that needs CAN_VOLTAGE_QUERY. Its position is the current tab count,
		// which is where it would have been added here.
		if (isDevicesCapable(devices, Ability.MULTI_WIRED)) {
			addTab(BUNDLE.getString("DIAGNOSTICS"), compPanel, devices, DP_WanexDiagnostics.class);
		} else if (isDevicesCapable(devices, Ability.DIMMER_DIAGNOSTICS)
			|| isDevicesCapable(devices, Ability.CAN_VOLTAGE_QUERY)
			|| isDevicesCapable(devices, Ability.RD_VOLTAGE_QUERY)
			|| isDevicesCapable(devices, Ability.CAN_RD_STATUS)
			|| isDevicesCapable(devices, Ability.CAN_UPTIME)) {
			addTab(BUNDLE.getString("DIAGNOSTICS"), compPanel, devices, DP_WiredDiagnostics.class);
		} else if (!userLevel.equals(UserLevel.BEGINNER)) {
			loadPanelsWhenVersion.add(new AsyncVersionPanel(BUNDLE.getString("DIAGNOSTICS"), devices, DP_WiredDiagnostics.class, compPanel.getTabCount()).setRequiredAbility(Ability.CAN_VOLTAGE_QUERY));
		}
		if (isDevicesCapable(devices, Ability.DEVICE_TESTER)) {
			addTab("DeviceTest", compPanel, devices, DP_FeatureTest.class);
			addTab("Memory", compPanel, devices, DP_MemoryTest.class);
		}

		// A hub selection holds at least one DeviceBasic and no full Device; only non-hub
		// selections get the general extras tab.
		boolean hubDevice = devicesInstanceof(devices, Device.class, true) == false && devicesInstanceof(devices, DeviceBasic.class, true);
		if (hubDevice) {
			addTab("HUB Device", compPanel, devices, DP_HubRasoftDevice.class);
		}
		if (hubDevice == false) {
			if (isDevicesCapable(devices, Ability.WIRED)) {
				addTab(BUNDLE.getString("Extras"), compPanel, devices, DP_WiredGeneral.class);
			} else if (isDevicesCapable(devices, Ability.TCP_TRANSFER)) {
				addTab(BUNDLE.getString("Extras"), compPanel, devices, DP_BridgeGeneral.class);
			}
		}
		// The visible-channels tab needs every device to implement VisibleChannels.
		if (devicesInstanceof(devices, VisibleChannels.class, false)) {
			addTab(BUNDLE.getString("Visible channels"), compPanel, devices, DP_VisibleChannels.class);
		}

		if (isDevicesCapable(devices, Ability.NFC)) {
			addTab(BUNDLE.getString("NFC"), compPanel, devices, DP_NfcGeneral.class);
		}

		if (userLevel.equals(UserLevel.EXPERT) && isDevicesCapable(devices, Ability.BINARY_EXPORT)) {
			addTab(BUNDLE.getString("BINARY EXPORT"), compPanel, devices, DP_BinaryExport.class);
		}


		// Every expert gets the hex editor, still subject to addTab's own filters.
		if (userLevel.equals(UserLevel.EXPERT)) {
			addTab(BUNDLE.getString("HEX EDIT"), compPanel, devices, DP_HexEdit.class);
		}

		// Only full Device entries can carry eeprom data, so setData and the transfer tab receive
		// this filtered list.
		List<Device> ddevices = new ArrayList<Device>();
		for (DeviceBasic device : devices) {
			if (!(device instanceof Device)) {
				continue;
			}
			ddevices.add((Device) device);
		}

		// Set all the data
		List<String> issues = new ArrayList<String>();

		// tabPos counts pane components in order, so the error message can name the tab whose data
		// failed to load.
		int tabPos = 0;
		for (Component comp : compPanel.getComponents()) {

			if (comp instanceof RPanel) {
				RPanel rp = (RPanel) comp;
				try {
					List<String> setDataIssues = setData(ddevices, rp);
					if (setDataIssues != null) {
						issues.addAll(setDataIssues);
					}
				} catch (Exception e) {
					// If the index has no tab title, a generic "Tab missing" issue is recorded
					// instead of calling getTitleAt.
					if (compPanel.getComponentCount() <= tabPos) {
						issues.add("Tab missing");
					} else {
						LOG.error("Failed to set data", e);
						String msg = e.getMessage();
						if (msg == null) {
							msg = "";
						}
						issues.add("Failed to set device data for " + compPanel.getTitleAt(tabPos) + " " + msg);
					}
				}

				// Listeners are attached only after setData has run, so the initial load happens
				// before the change listener is registered. A panel whose setData threw still gets
				// its listeners.
				rp.addChangeListener(listener);
				rp.addListeners();

			}
			tabPos++;
		}

		// Add the data transfer tab if the devices support it
		if (isDevicesCapable(devices, Ability.DATA_TRANSFER)) {
			// Collect the eeproms of all the tabs that use them
			Map<String, CompatibleEeprom[]> transferNames = new LinkedHashMap<String, CompatibleEeprom[]>();
			if (isDevicesHasEeprom(devices, "DeviceAddress")) {
				transferNames.put("Device Address", CompatibleEeprom.singleton("DeviceAddress", false));
			}
			// Only the tabs that exist at this point are scanned, which does not include the
			// data-transfer tab itself. Tabs reporting an empty eeprom array are left out.
			for (int i = 0; i < compPanel.getTabCount(); i++) {
				String label = compPanel.getTitleAt(i);
				Component comp = compPanel.getComponentAt(i);
				if (comp instanceof DPICompatibleEeproms) {
					DPICompatibleEeproms rPanel = (DPICompatibleEeproms) comp;
					CompatibleEeprom[] compatibleEeproms = rPanel.getCompatibleEeproms();
					if (compatibleEeproms.length != 0) {
						transferNames.put(label, rPanel.getCompatibleEeproms());
					}
				}
			}

			// This panel gets its data from setTransferData rather than setData, and it is added
			// after the loop above, so no change listener is attached to it.
			DP_DataTransfer dp_DataTransfer = new DP_DataTransfer();
			dp_DataTransfer.setTransferData(ddevices, transferNames);
			addTab(BUNDLE.getString("DATA TRANSFER"), compPanel, devices, dp_DataTransfer, null);
		}

		return issues;
	}

	/**
	 * Copies name, unique id, room and channel onto the given Ethernet device when it has the same
	 * MAC address, compared without case, as the TCP device of the current primary connection. Any
	 * missing piece returns without changes.
	 */
	public static void backgroundCheckBridge(EthernetDevice ethernetDevice) {
		final RacomInterface racom = RacomHelper.get();
		if (racom == null) {
			return;
		}
		if (racom.getPrimaryDevice() == null) {
			return;
		}
		if (!(racom.getPrimaryDevice() instanceof TcpControlDevice)) {
			return;
		}
		final TcpControlDevice tCPDevice = (TcpControlDevice) racom.getPrimaryDevice();

		String myMACAddr = tCPDevice.getMacAddress();
		if (myMACAddr == null) {
			return;
		}

		if (!myMACAddr.equalsIgnoreCase(ethernetDevice.getMacAddress())) {
			return;
		}

		if (tCPDevice.getDeviceName() != null) {
			ethernetDevice.setTitle(tCPDevice.getDeviceName());
		}

		// The title may already have been updated when the device info is null, in which case the
		// ids are left as they were.
		final TcpControlDeviceInfo bridgeWebConfigCache = tCPDevice.getDeviceInfo();

		if (bridgeWebConfigCache == null) {
			return;
		}

		ethernetDevice.setUniqueID(bridgeWebConfigCache.getCanUID());
		ethernetDevice.setRoom(bridgeWebConfigCache.getCanRoom());
		ethernetDevice.setChannel(bridgeWebConfigCache.getCanDevice());
	}

	/**
	 * Helper to setup the default background color for all the panels
	 * @param panel
	 */
	public static void setupPanelStyle(final JPanel panel) {
		panel.setBackground(new Color(250, 250, 250));
	}

	/**
	 * Writes the edited values of the saved tabs back into the devices and, when
	 * addToTransferQueue is true, queues uploads. Structured panels get preSave first; then each
	 * tab is pulled, saved and queued; finally every tab has its conflicts reset and post-save
	 * panels get postSave. Problems are returned as issue strings rather than thrown.
	 */
	static List<String> saveData(List<Device> devices, JTabbedPane compPanel, List<RPanel> savedTabs, boolean addToTransferQueue) {

		List<String> issues = new ArrayList<String>();

		for (RPanel rPanel : savedTabs) {
			if (rPanel instanceof DPIStructured) {
				rPanel.preSave();
			}
		}

		// The queue is looked up once and used both for row-range uploads and for whole-location
		// uploads.
		QueuedTransfer queueTransfer = Lookup.getDefault().lookup(QueuedTransfer.class);
		// Virtual devices can be edited but are never uploaded, so whole-location uploads target
		// only this list.
		List<Device> nonVirtual = new ArrayList<Device>();
		for (Device d : devices) {
			if (d.isVirtual()) {
				continue;
			}
			nonVirtual.add(d);
		}

		for (RPanel rPanel : savedTabs) {
			// Each device, virtual ones included, takes the panel's edited values through
			// pullDevice.
			if (rPanel instanceof DPIDeviceEdit) {
				for (Device d : devices) {
					((DPIDeviceEdit) rPanel).pullDevice(d);
				}
			}

			if (rPanel instanceof DPIMultiChange) {

				DPIMultiChange dmc = (DPIMultiChange) rPanel;

				// preSave and save fail independently: a failure in one is recorded as an issue
				// and the other still runs.
				try {
					dmc.preSave();
				} catch (Exception e) {
					Exceptions.printStackTrace(e);
					issues.add("Failed to presave " + rPanel.getClass().getName() + " :" + e.getMessage());
				}

				try {
					dmc.save();
				} catch (Exception e) {
					Exceptions.printStackTrace(e);
					issues.add("Failed to save " + rPanel.getClass().getName() + " :" + e.getMessage());
				}

				for (CompatibleEeprom eep : dmc.getCompatibleEeproms()) {
					// Changed rows are kept per eeprom description. Only non-empty sets trigger
					// uploads, and the set is cleared after every device was handled so a later
					// save does not queue the same rows again.
					Set<Integer> changedRows = dmc.getChangedRows(eep.getDescription());
					if (changedRows != null && !changedRows.isEmpty()) {
						for (Device d : devices) {
							if (d.isVirtual()) {
								continue;
							}
							TransferLocation eproMloc = d.getEPROMloc(eep.getDescription());
							if (eproMloc == null) {
								issues.add("TransferLocation " + eep.getDescription() + "invalid for " + d.getTitle());
								continue;
							}

							// Queue each run of consecutive changed rows as one upload range
							int first = -1;
							// Consecutive changed rows are grouped into one upload range. The loop
							// runs two past the count so a run ending at the last row is still
							// closed. Example: changed rows {2,3,4,7} with count 8 queue ranges
							// 2–4 (closed at i=5) and 7–7 (closed at i=8).
							for (int i = 0; i < eproMloc.getCount() + 2; i++) {
								if (changedRows.contains(i)) {
									if (first == -1) {
										first = i;
									}
								} else {
									if (first != -1) {
										if (addToTransferQueue) {
											try {
												TransferItem ti = new TransferItem();
												ti.setRoomChannels(devices);
												ti.setLocations(Collections.singletonList(eproMloc));
												// The range is inclusive, so the last changed row is
												// i - 1.
												ti.setRange(first, i - 1);
												ti.setTransferType(TransferType.UPLOAD_NORMAL);
												ti.setLocationName(rPanel.getTitle());
												queueTransfer.addToQueue(ti);
											} catch (QueueException ex) {
												issues.add("Failed to add to queue: " + eproMloc + " " + first + " " + ex.getMessage());
											}
										}

										first = -1;
									}
								}
							}
						}
						changedRows.clear();
					}
				}
			}

			// Calculate the eeprom files to upload, by default this should be the 
			// eeproms the panel uses, but can be controlled by DPICompatibleEepromsUpload
			HashSet<TransferLocation> set = new HashSet<TransferLocation>();
			// Upload targets default to the panel's compatible eeproms, but a
			// DPICompatibleEepromsUpload panel can name a different set.
			CompatibleEeprom[] compatibleEeproms;
			if (rPanel instanceof DPICompatibleEepromsUpload) {
				compatibleEeproms = ((DPICompatibleEepromsUpload) rPanel).getCompatibleEepromsToUpload();
			} else if (rPanel instanceof DPICompatibleEeproms) {
				compatibleEeproms = ((DPICompatibleEeproms) rPanel).getCompatibleEeproms();
			} else {
				compatibleEeproms = null;
			}

			if (rPanel instanceof DPIStructured) {
				DPIStructured structured = (DPIStructured) rPanel;
				try {
					structured.preSave();
				} catch (Exception e) {
					Exceptions.printStackTrace(e);
					issues.add("Failed to presave " + rPanel.getClass().getName() + " :" + e.getMessage());
				}

				List<TransferLocation> uploadSections = new ArrayList<TransferLocation>();
				// Each device's current structure is filled from the panel with getData and stored
				// back with setData. Every location touched is collected once for upload. A failed
				// getData is reported, but the structure is still stored.
				for (CompatibleEeprom eep : compatibleEeproms) {
					if (!eep.isMulti()) {
						for (Device d : devices) {
							TransferLocation eproMloc = d.getEPROMloc(eep.getDescription());
							if (eproMloc == null) {
								continue;
							}
							RaStructure data = d.getData(eproMloc, -1, true);
							if (data == null) {
								continue;
							}
							if (structured.getData(data, eproMloc) == false) {
								issues.add("Failed to get " + eep.getDescription() + " for " + d.getDisplayType());
							}
							d.setData(eproMloc, data);

							if (uploadSections.contains(eproMloc) == false) {
								uploadSections.add(eproMloc);
							}
						}
					}
				}

				// Locations are queued only if at least one non-virtual device exists and queuing
				// was requested.
				if (!nonVirtual.isEmpty() && addToTransferQueue) {
					set.addAll(uploadSections);
				}
			}

			if (rPanel instanceof DPIStructuredMulti) {
				DPIStructuredMulti multi = (DPIStructuredMulti) rPanel;

				List<TransferLocation> uploadSections = new ArrayList<TransferLocation>();
				for (Device d : devices) {
					for (CompatibleEeprom eep : compatibleEeproms) {
						if (eep.isMulti()) {
							TransferLocation eproMloc = d.getEPROMloc(eep.getDescription());
							if (eproMloc == null || eproMloc instanceof EEPROMloc == false) {
								continue;
							}
							for (int i = 0; i < eproMloc.getCount(); i++) {
								// Only the indexes the panel reports through isGetItemMulti are
								// read back. Virtual devices have the panel values read into a
								// structure, but it is not stored back or queued.
								if (multi.isGetItemMulti(i)) {
									RaStructure data = d.getData(eproMloc, i, true);
									if (data != null) {
										if (multi.getDataMulti(data, i, (EEPROMloc) eproMloc) == false) {
											issues.add("Failed to get index " + i + " " + eep.getDescription() + " for " + d.getDisplayType());
										}
										if (!d.isVirtual()) {
											d.setData(eproMloc, i, data);
											if (uploadSections.contains(eproMloc) == false) {
												uploadSections.add(eproMloc);
											}
										}
									}
								}
							}
						}
					}
				}
				if (!nonVirtual.isEmpty() && addToTransferQueue) {
					set.addAll(uploadSections);
				}
			} else if (rPanel instanceof DPICompatibleEeproms) {
				List<TransferLocation> uploadSections = new ArrayList<TransferLocation>();
				for (CompatibleEeprom eep : compatibleEeproms) {
					for (Device d : devices) {
						TransferLocation eproMloc = d.getEPROMloc(eep.getDescription());
						if (eproMloc == null) {
							continue;
						}

						if (uploadSections.contains(eproMloc)) {
							continue;
						}
						uploadSections.add(eproMloc);
					}


					if (!nonVirtual.isEmpty() && addToTransferQueue) {
						set.addAll(uploadSections);
					}
				}
			}


			// All locations gathered for this panel go into one upload item covering the
			// non-virtual devices, labelled with the panel title.
			if (set.isEmpty() == false) {
				try {

					TransferItem ti = new TransferItem();
					ti.setRoomChannels(nonVirtual);
					ArrayList<TransferLocation> locations = new ArrayList<TransferLocation>();
					locations.addAll(set);
					ti.setLocations(locations);
					ti.setTransferType(TransferType.UPLOAD_NORMAL);
					ti.setLocationName(rPanel.getTitle());
					queueTransfer.addToQueue(ti);
				} catch (QueueException ex) {
					issues.add("Failed to add to queue: " + ex.getMessage());
				}
			}
		}

		// Runs only after every tab has been saved and queued.
		for (RPanel rPanel : savedTabs) {
			rPanel.resetConflicts();
			if (rPanel instanceof DPIPostSave) {
				rPanel.postSave();
			}
		}

		return issues;
	}
}
