/*
 * Presents one Device as a NetBeans explorer node whose HTML label, icon and child list follow the
 * device's property changes. The device is the single item in the node's lookup, and the node
 * listens to it through a weak listener. getHtmlDisplayName picks the icon and label from three
 * inputs: whether the device is virtual, the status recorded in WiredScanStatus, and the hub flag
 * set through setHubDevice. The context actions depend on the device's abilities. Identify goes
 * through RacomHelper, and upload and download go through the QueuedTransfer service. destroy
 * refreshes the viewer and editor before asking DBAccess to delete the record. createSheet exposes
 * the device's getters and setters as properties by reflection.
 */
package com.dradelio.deviceviewer;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceStatus;
import com.dradelio.raapi.DeviceStatusType;
import com.dradelio.raapi.DeviceTyped;
import com.dradelio.raapi.DeviceVersionType;
import com.dradelio.raapi.DeviceWiredWireless;
import com.dradelio.raapi.EthernetDevice;
import com.dradelio.raapi.NfcAdopter;
import com.dradelio.raapi.QueueException;
import com.dradelio.raapi.QueuedTransfer;
import com.dradelio.raapi.Racom;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferType;
import com.dradelio.raapi.UserLevel;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.rasoft.TopComponentExtras;
import com.dradelio.rasoft.deviceeditor.DeviceDataChange;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.ErrorManager;
import org.openide.actions.DeleteAction;
import org.openide.actions.PropertiesAction;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class DBDeviceNode extends AbstractNode implements PropertyChangeListener {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle");

    /**
     * The same object as the single item in the lookup; every action, label and property below
     * reads it.
     */
    protected Device dev;
    /**
     * Only changes the icon choice in getHtmlDisplayName, and stays false until setHubDevice is
     * called.
     */
    private boolean hubDevice;

    public DBDeviceNode(Children cd, Device obj) {
        super(cd, Lookups.singleton(obj));
        dev = obj;
        // The weak wrapper stops the device from keeping this node reachable. Passing obj as the
        // source lets the wrapper unregister itself once the node is collected.
        obj.addPropertyChangeListener(WeakListeners.propertyChange(this, obj));
        // Plain name used where HTML is not rendered; getHtmlDisplayName builds the coloured form
        // from the same two parts.
        setDisplayName(obj.getDisplayType() + " " + obj.getTitle());
        setIconBaseWithExtension("com/dradelio/deviceviewer/devices.png");
    }

    @Override
    public String getHtmlDisplayName() {
        // Besides returning the label, this sets the icon and tooltip as a side effect, so the
        // display-name refreshes fired in propertyChange also update the icon.
        String displayType = dev.getDisplayType();
        StringBuilder sb = new StringBuilder();
        if (dev.isVirtual()) {
            setIconBaseWithExtension("com/dradelio/deviceviewer/orangechip.png");
            sb.append("<font color='#3200ff'>");
        } else {
            // A recorded wired scan status wins over the hub tick. The tooltip shows the status's
            // toString in lower case after "Wired status: ".
            DeviceStatusType scanStatus = WiredScanStatus.get(dev);
            if (scanStatus != null) {
                setIconBaseWithExtension(WiredScanStatus.iconFor(scanStatus));
                setShortDescription("Wired status: " + scanStatus.toString().toLowerCase());
            } else if (hubDevice && !dev.isCapable(Ability.WIRED)) {
                setIconBaseWithExtension("com/dradelio/deviceviewer/bluechiptick.png");
            } else {
                setIconBaseWithExtension("com/dradelio/deviceviewer/bluechip.png");
                setShortDescription(null);
            }
            sb.append("<font color='#008a1b'>");
        }
        // For a type "Dimmer" titled "Lounge" this yields <font color='#008a1b'>Dimmer</font>
        // <font color='#393939'>Lounge</font>. A "Sub Channel" shows "Ch: " plus its channel
        // number instead, or nothing before the title when the channel is null.
        if (!displayType.equals("Sub Channel")) {
            sb.append(displayType);
        } else {
            if (dev.getChannel() != null) {
                sb.append("Ch: ");
                sb.append(dev.getChannel());
            }
        }
        sb.append("</font> ");
        sb.append("<font color='#393939'>");
        sb.append(dev.getTitle());
        sb.append("</font>");
        return sb.toString();
    }

    @Override
    public Action[] getActions(boolean popup) {
        // Devices that need no setup, or exist only as sub devices, get identify plus one more
        // action. They get delete if they sit directly in DBAccess's device list, otherwise
        // properties.
        if (dev.isCapable(Ability.NO_SETUP) || dev.isCapable(Ability.SUB_DEVICE_ONLY)) {
            DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
            if (dba.getDevices().contains(dev)) {
                return new Action[]{new IdentAction(), SystemAction.get(DeleteAction.class)};
            }
            return new Action[]{new IdentAction(), SystemAction.get(PropertiesAction.class)};
        }
        if (dev.isVirtual()) {
            // Null entries become menu separators. Virtual devices offer setup in place of
            // identify.
            return new Action[]{new SetupDeviceAction(), null, SystemAction.get(DeleteAction.class), SystemAction.get(PropertiesAction.class)};
        }
        IdentAction identAction = new IdentAction();
        // Devices that cannot receive keep the identify entry but show it disabled.
        if (dev.isCapable(Ability.WIRELESS_NO_RX)) {
            identAction.setEnabled(false);
        }
        // Upload and download are offered only to devices with the DATA_TRANSFER ability.
        if (dev.isCapable(Ability.DATA_TRANSFER)) {
            return new Action[]{identAction, new UploadAction(), new DownloadAction(), null, SystemAction.get(DeleteAction.class), SystemAction.get(PropertiesAction.class)};
        } else {
            return new Action[]{identAction, null, SystemAction.get(DeleteAction.class), SystemAction.get(PropertiesAction.class)};
        }
    }

    @Override
    public boolean canDestroy() {
        // Every node allows deletion; whether it actually leaves the tree depends on deleteDevice
        // in destroy.
        return true;
    }

    @Override
    public void destroy() throws IOException {
        // The list refresh and the editor clear run first and block until done on the event
        // thread. Only then is the record deleted, and super.destroy runs only when deleteDevice
        // returns true, so a failed delete leaves the node in place.
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        Device d = getLookup().lookup(Device.class);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DVTopComponent.refreshList();
                TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
                if (findTopComponent != null) {
                    ((TopComponentExtras) findTopComponent).clearData();
                }
            }
        };
        try {
            // invokeAndWait cannot be called from the event thread itself, so in that case the
            // runnable runs directly.
            if (SwingUtilities.isEventDispatchThread()) {
                runnable.run();
            } else {
                SwingUtilities.invokeAndWait(runnable);
            }
        } catch (Exception ex) {
            // An exception from the UI step is only printed; the database delete below still
            // proceeds.
            Exceptions.printStackTrace(ex);
        }
        if (dba.deleteDevice(d)) {
            super.destroy();
        }
    }

    @Override
    public void propertyChange(final PropertyChangeEvent pce) {
        // The status is stored in WiredScanStatus first, so that the label rebuild reads the new
        // value. The refresh is posted to the event thread.
        if ("PROP_STATUS".equals(pce.getPropertyName())) {
            if (pce.getNewValue() instanceof DeviceStatus) {
                final DeviceStatus status = (DeviceStatus) pce.getNewValue();
                WiredScanStatus.updateFromDeviceStatus(dev, status.getStatus());
                SwingUtilities.invokeLater(() -> {
                    fireIconChange();
                    fireDisplayNameChange(null, getDisplayName());
                });
            }
        }
        // These four properties change the label text or colour; unlike the status change, this
        // refresh fires on the calling thread.
        if (pce.getPropertyName().equals("PROP_TITLE") || pce.getPropertyName().equals("PROP_VIRTUAL")
                || pce.getPropertyName().equals("PROP_ROOM") || pce.getPropertyName().equals("PROP_CHANNEL")) {
            fireDisplayNameChange(null, getDisplayName());
        }
        if ("PROP_VISIBLE_CHANNELS".equals(pce.getPropertyName())) {
            // Replaces the whole child set with a fresh factory so the visible channels are
            // rebuilt; false means children are created synchronously.
            setChildren(Children.create(new DeviceBasicChildFactory(dev, true), false));
        }
        if ("PROP_DATA".equals(pce.getPropertyName())) {
            Object newValue = pce.getNewValue();
            if (newValue instanceof DeviceDataChange) {
                DeviceDataChange tl = (DeviceDataChange) newValue;
                // A channel offset change refreshes both the label and the child channel nodes.
                if (tl.isDescription("CHANNEL_OFFSET")) {
                    fireDisplayNameChange(null, getDisplayName());
                    setChildren(Children.create(new DeviceBasicChildFactory(dev, true), false));
                }
            }
        }
    }

    private class IdentAction extends AbstractAction {

        public IdentAction() {
            putValue(NAME, BUNDLE.getString("IDENT DEVICE"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                // Sends the ident command to the device's room and channel; a failure is printed,
                // not shown to the user.
                RacomHelper.get().sendCommand(dev.getRoom(), dev.getChannel(), Racom.CMD_IDENT);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    private class UploadAction extends AbstractAction {

        public UploadAction() {
            putValue(NAME, "Upload Device");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            QueuedTransfer queueTransfer = Lookup.getDefault().lookup(QueuedTransfer.class);
            try {
                TransferItem ti = new TransferItem();
                // Queues one transfer covering this single device and every EPROM location it
                // reports; the queue service performs the actual transfer.
                ti.setRoomChannels(Collections.singletonList(dev));
                ti.setLocations(Arrays.asList((TransferLocation[]) dev.getEPROMlocs()));
                ti.setTransferType(TransferType.UPLOAD_NORMAL);
                queueTransfer.addToQueue(ti);
            } catch (QueueException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    private class DownloadAction extends AbstractAction {

        public DownloadAction() {
            putValue(NAME, "Download Device");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            QueuedTransfer queueTransfer = Lookup.getDefault().lookup(QueuedTransfer.class);
            try {
                TransferItem ti = new TransferItem();
                ti.setRoomChannels(Collections.singletonList(dev));
                ti.setLocations(Arrays.asList((TransferLocation[]) dev.getEPROMlocs()));
                // Identical to the upload item except for the transfer direction.
                ti.setTransferType(TransferType.DOWNLOAD_NORMAL);
                queueTransfer.addToQueue(ti);
            } catch (QueueException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    private class SetupDeviceAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public SetupDeviceAction() {
            putValue(NAME, BUNDLE.getString("SETUP DEVICE"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            DVTopComponent.staticSetupDevice(dev);
        }
    }

    /**
     * A Reflection property with one name such as "Room" resolves getRoom and setRoom. Explicit
     * method names are given where they differ; the title, for example, reads getRealTitle but
     * writes setTitle. Each try block covers one group, so a missing method drops only the rest of
     * that group.
     */
    protected Sheet createSheet() {
        Sheet sheet = Sheet.createDefault();
        // Without a device the default sheet is returned with no property set.
        if (dev == null) {
            return sheet;
        }
        Sheet.Set set = Sheet.createPropertiesSet();
        try {
            Node.Property<String> nameProp = new PropertySupport.Reflection<>(dev, String.class, "getRealTitle", "setTitle");
            nameProp.setName(BUNDLE.getString("TITLE"));
            set.put(nameProp);
            Node.Property<Integer> uidProp = new PropertySupport.Reflection<>(dev, Integer.class, "UniqueID");
            uidProp.setName(BUNDLE.getString("UNIQUEID"));
            set.put(uidProp);
            Node.Property<Integer> roomProp = new PropertySupport.Reflection<>(dev, Integer.class, "Room");
            roomProp.setName(BUNDLE.getString("ROOM NUMBER"));
            set.put(roomProp);
            Node.Property<Integer> channelProp = new PropertySupport.Reflection<>(dev, Integer.class, "Channel");
            channelProp.setName(BUNDLE.getString("CHANNEL NUMBER"));
            set.put(channelProp);
            // The type property is added only for devices implementing DeviceTyped.
            if (dev instanceof DeviceTyped) {
                Node.Property<String> typeProp = new PropertySupport.Reflection<>(dev, String.class, "Type");
                typeProp.setName(BUNDLE.getString("TYPE"));
                set.put(typeProp);
            }
        } catch (NoSuchMethodException ex) {
            ErrorManager.getDefault();
        }
        try {
            Node.Property<String> noteProp = new PropertySupport.Reflection<>(dev, String.class, "Note");
            noteProp.setName(BUNDLE.getString("NOTE"));
            set.put(noteProp);
            if (dev instanceof DeviceWiredWireless) {
                Node.Property<Boolean> wiredMode = new PropertySupport.Reflection<>(dev, Boolean.class, "WiredMode");
                wiredMode.setName(BUNDLE.getString("WIRED"));
                set.put(wiredMode);
            }
            if (dev instanceof DeviceWiredWireless) {
                Node.Property<Boolean> wiredMode = new PropertySupport.Reflection<>(dev, Boolean.class, "WiredMode");
                wiredMode.setName(BUNDLE.getString("WIRED"));
                set.put(wiredMode);
            }
        } catch (NoSuchMethodException ex) {
            ErrorManager.getDefault();
        }
        try {
            UserPreferences up = Lookup.getDefault().lookup(UserPreferences.class);
            Node.Property<Boolean> isVirtual;
            // Beginners get a read-only virtual flag through a null setter; when no
            // UserPreferences service is registered, the flag stays editable.
            if(null != up && up.getUserLevel().equals(UserLevel.BEGINNER)){
                isVirtual = new PropertySupport.Reflection<>(dev, boolean.class, "isVirtual", null);
            } else {
                isVirtual = new PropertySupport.Reflection<>(dev, boolean.class, "isVirtual", "setVirtual");
            }
            isVirtual.setName(BUNDLE.getString("VIRTUAL"));
            set.put(isVirtual);
        } catch (NoSuchMethodException ex) {
            ErrorManager.getDefault();
        }
        try {
            if (dev instanceof EthernetDevice) {
                Node.Property<String> macAddress = new PropertySupport.Reflection<>(dev, String.class, "MacAddress");
                macAddress.setName(BUNDLE.getString("MAC ADDRESS"));
                set.put(macAddress);
            }
        } catch (NoSuchMethodException ex) {
            ErrorManager.getDefault();
        }
        try {
            // Only NFC-capable devices show their UID, under a fixed English label.
            if (dev instanceof NfcAdopter) {
                Node.Property<String> macAddress = new PropertySupport.Reflection<>(dev, String.class, "NfcUid");
                macAddress.setName("Nfc ID");
                set.put(macAddress);
            }
        } catch (NoSuchMethodException ex) {
            ErrorManager.getDefault();
        }
        try {
            if (dev instanceof DeviceVersionType) {
                Node.Property<Integer> versionType = new PropertySupport.Reflection<>(dev, Integer.class, "VersionType");
                versionType.setName("Device Revision");
                set.put(versionType);
            }
        } catch (NoSuchMethodException ex) {
            ErrorManager.getDefault();
        }
        sheet.put(set);
        return sheet;
    }

    /**
     * Read and written from outside; getHtmlDisplayName is the only reader inside this class.
     */
    public boolean isHubDevice() {
        return hubDevice;
    }

    public void setHubDevice(boolean hubDevice) {
        this.hubDevice = hubDevice;
    }
}
