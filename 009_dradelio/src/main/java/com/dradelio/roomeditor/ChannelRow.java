/*
 * Abstract Swing panel for one channel of a room; concrete rows supply the level and the
 * mode-specific layout. It shows a level popup for blind and curtain rooms and sends an identify
 * command through RacomHelper. In STANDARD mode it can then open the device wizard for an
 * unassigned channel. Right-click popups on the device and ident controls build menus whose items
 * are routed by action-command strings to DeviceMenuActionListener or ChannelMenuActionListener.
 * setDevices mutates the attached list, then updates the device radio's text, color and selection
 * on the event thread.
 */
package com.dradelio.roomeditor;

import com.dradelio.raapi.Channel;
import com.dradelio.raapi.ChannelType;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.Racom;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.UserLevel;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.rasoft.DeviceWizard;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public abstract class ChannelRow extends JPanel {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/roomeditor/Bundle");

    protected Channel chan;
    protected int chanId;
    protected Room room;
    protected final JPopupMenu pop = new JPopupMenu();
    protected JMenuItem item = new JMenuItem();
    protected JRadioButton deviceRadio;
    protected ChannelRow[] rows;
    /**
     * Starts as STANDARD; ident only goes on to offer adding a device in that mode.
     */
    protected ChannelsMode mode = ChannelsMode.STANDARD;

    /**
     * Background captured before the first color change, so a highlighted row can be restored;
     * null until first captured.
     */
    private Color _defaultBackGround = null;

    /**
     * The shared popup holds a single item whose text showToolTip rewrites on each call.
     */
    public ChannelRow() {
        pop.add(item);
        pop.setDoubleBuffered(true);
    }

    public abstract void setLevel(int val);

    public abstract int getLevel();

    public Channel getChan() {
        return this.chan;
    }

    @Override
    public void setBackground(Color col) {
        // Records the original color only on the first call, before super replaces it.
        if (this._defaultBackGround == null) {
            _defaultBackGround = getBackground();
        }
        super.setBackground(col);
    }

    /**
     * Falls back to the current background if setBackground was never called.
     */
    protected Color getDefaultBackground() {
        if (_defaultBackGround == null) {
            this._defaultBackGround = getBackground();
        }
        return _defaultBackGround;
    }

    /**
     * Only BLIND and CURTAIN rooms produce a popup; other types and a null type show nothing.
     */
    public void showToolTip(MouseEvent me) {
        if (this.room.getType() == null) {
            return;
        }
        int val = getLevel();
        switch (this.room.getType()) {
            case BLIND:
            case CURTAIN:
                // The level is read in bands: 0xc0 and up is both, 0x80 to 0xbf is B, 0x40 to 0x7f
                // is A, and below 0x40 is off. For example, 0x90 (144) falls in the B band.
                if (val >= 0xc0) {
                    item.setText(BUNDLE.getString("BOTH"));
                } else if (val >= 0x80) {
                    item.setText(BUNDLE.getString("B"));
                } else if (val >= 0x40) {
                    item.setText(BUNDLE.getString("A"));
                } else {
                    item.setText(BUNDLE.getString("OFF"));
                }
                Rectangle b = me.getComponent().getBounds();
                int x = me.getX();
                // Clamps x to within half the component width of b.x. With b.x 100 and width 40, x
                // is kept between 80 and 120.
                x = (x > b.x + b.width / 2) ? b.x + b.width / 2 : (x < b.x - b.width / 2) ? b.x - b.width / 2 : x;
                // Shown 30 pixels above the component's top and 5 left of the clamped x.
                pop.show(me.getComponent(), x - 5, -30);
                // Disarming keeps the single item from showing as highlighted.
                item.setArmed(false);
                break;

        }
    }

    /**
     * Sends the identify command for this channel, then may offer to add a device, but only in
     * STANDARD mode and when noWizard is false. For advanced rows the ident button is disabled
     * first. The finally block re-enables it even after an early return or an exception.
     */
    protected void ident(final boolean noWizard) throws IOException {
        try {
            if (this.room == null) {
                return;
            }

            if (this instanceof AdvancedChannelRow) {
                ((AdvancedChannelRow) this).identButton.setEnabled(false);
            }
            // An IOException from sending propagates to the caller, but the finally block still
            // runs.
            RacomHelper.get().sendCommand(this.room.getRoomId(), this.chanId, Racom.CMD_IDENT);

            if (!ChannelsMode.STANDARD.equals(this.mode)) {
                return;
            }

            if (noWizard) {
                return;
            }

            askAddDevice();

        } finally {
            if (this instanceof AdvancedChannelRow) {
                final AdvancedChannelRow fRow = ((AdvancedChannelRow) this);
                // Queued on the event thread, which sleeps 250 ms before re-enabling the button.
                // So the button stays disabled at least that long after this method ends.
                SwingUtilities.invokeLater(() -> {
                                try {
                                    Thread.sleep(250);
                                } catch (InterruptedException ex) {
                                    Exceptions.printStackTrace(ex);
                                }
                                fRow.identButton.setEnabled(true);
                            });
            }
        }
    }

    protected void askAddDevice() {
        // Opens the wizard only for a non-zero channel id in a non-zero room, when a Channel
        // exists and the device radio is not selected.
        if (this.chanId == 0x0 || this.room.getRoomId() == 0x0) {
            return;
        }

        if (getChan() == null || deviceRadio.isSelected()) {
            return;
        }
        addDevice();
    }

    protected void addDevice() {
        // Looks up the device viewer window by its id. If it is a DeviceWizard, it starts device
        // selection for this room and channel; otherwise it shows an error popup.
        TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("DVTopComponent");
        if (findTopComponent instanceof DeviceWizard) {
            DeviceWizard dw = (DeviceWizard) findTopComponent;
            dw.createDeviceSelectWizard(this.room, getChan());
        } else {
            RMessagePopup.showMessageDialog(this, BUNDLE.getString("CAN'T TALK TO THE DEVICE VIEWER"));
        }
    }

    protected void setDevices(List<DeviceBasic> devs) {

        // For an ArrayList, this drops the parent of the first listed device whose parent is also
        // listed, so a child and its parent count as one assignment. For example, [parent, child]
        // becomes [child] and the radio shows one device. At most one parent is removed per call,
        // and the caller's list is changed.
        if (devs instanceof ArrayList) {
            Device toRemove = null;
            for (DeviceBasic d : devs) {
                if (!(d instanceof Device)) {
                    continue;
                }
                Device dd = (Device) d;
                if (dd.getParentDevice() != null && devs.contains(dd.getParentDevice())) {
                    toRemove = dd.getParentDevice();
                    break;
                }
            }
            if (toRemove != null) {
                devs.remove(toRemove);
            }
        }

        final List<DeviceBasic> devsFinal = devs;
        // On the event thread, an empty or null list resets the color and deselects, a single
        // device shows its type, and more than one device turns the radio red.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (devsFinal == null || devsFinal.isEmpty()) {
                    deviceRadio.setBackground(getDefaultBackground());
                    deviceRadio.setText(BUNDLE.getString("NO DEVICE ASSIGNED"));
                    deviceRadio.setSelected(false);
                    deviceRadio.updateUI();
                } else if (devsFinal.size() == 1) {
                    deviceRadio.setBackground(getDefaultBackground());
                    deviceRadio.setText(devsFinal.get(0).getDisplayType());
                    deviceRadio.setSelected(true);
                } else {
                    deviceRadio.setBackground(new Color(0xff, 0, 0));
                    deviceRadio.setText(BUNDLE.getString("MULTIPLE DEVICES!"));
                    deviceRadio.setSelected(true);
                }
            }
        });

    }

    /**
     * Dispatches ident-popup items by action command: ident without the wizard, delete of this
     * channel from the room, or set_channel_ followed by a ChannelType constant name.
     */
    protected class ChannelMenuActionListener implements java.awt.event.ActionListener {

        Component parent;

        public ChannelMenuActionListener(Component parent) {
            this.parent = parent;
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            // The source is cast to JMenuItem, so this listener fits only menu items.
            JMenuItem item = (JMenuItem) e.getSource();
            final String cmd = item.getActionCommand();

            if (cmd.equals("ident")) {
                try {
                    ident(true);
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            } else if (cmd.equals("delete")) {
                // Removal runs later on the event thread rather than inside the menu callback.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        ChannelRow.this.room.removeChannel(chan);
                    }
                });
            } else if (cmd.startsWith("set_channel_")) {
                String stringType = cmd.substring("set_channel_".length());
                // The suffix is the constant name written by identRadioReleased, so valueOf maps
                // it back to the type. The parent is then cast to AdvancedChannelRow.
                ChannelType type = ChannelType.valueOf(stringType);
                ((AdvancedChannelRow) parent).updatePickerType(type);
                ChannelRow.this.chan.setType(type);
            }

        }
    }

    /**
     * Builds and shows the device popup for this row, then refreshes the radio from the
     * attached-device list.
     */
    protected void deviceRadioReleased(java.awt.event.MouseEvent evt) {

        ActionListener listener = new DeviceMenuActionListener(this);

        popup = new JPopupMenu();

        // Channel 0 gets fixed device-setting entries instead of device entries, and the radio is
        // left selected.
        if (this.chanId == 0) {
            popup.add(AdvancedChannelRow.menuItem(BUNDLE.getString("FADE RATES"), listener, "fade"));
            popup.add(AdvancedChannelRow.menuItem(BUNDLE.getString("IGNORE OPTIONS"), listener, "ignore"));
            popup.add(AdvancedChannelRow.menuItem(BUNDLE.getString("POWER UP"), listener, "powerup"));
            popup.add(AdvancedChannelRow.menuItem(BUNDLE.getString("PROFILE"), listener, "profile"));
            popup.add(AdvancedChannelRow.menuItem(BUNDLE.getString("OTHER"), listener, "all"));
            popup.show(deviceRadio, evt.getX(), evt.getY());
            deviceRadio.setSelected(true);
            return;
        }
        // Numbers the goto entries device0, device1 and so on in list order, so a command maps
        // back to a list position.
        int i = 0;
        List<DeviceBasic> findAttachedDevices = this.chan.findAttachedDevices();

        if (findAttachedDevices != null && !findAttachedDevices.isEmpty()) {
            for (DeviceBasic d : findAttachedDevices) {
                String title = d.getRealTitle();
                if (title == null) {
                    title = "";
                } else {
                    title = " : " + title;
                }
                popup.add(AdvancedChannelRow.menuItem("Goto: " + d.getDisplayType() + title, listener, "device" + (i++)));
            }
            popup.add(new JSeparator());
        }

        UserPreferences up = Lookup.getDefault().lookup(UserPreferences.class);

        popup.add(AdvancedChannelRow.menuItem(BUNDLE.getString("NEW DEVICE"), listener, "new"));

        // Assign is offered to expert users, or to anyone when no UserPreferences service is
        // found.
        if (up == null || up.getUserLevel().equals(UserLevel.EXPERT)) {
            popup.add(AdvancedChannelRow.menuItem(BUNDLE.getString("ASSIGN DEVICE"), listener, "assign"));
        }

        JMenu submenu = new JMenu(BUNDLE.getString("DELETE DEVICE"));

        if (findAttachedDevices != null && !findAttachedDevices.isEmpty()) {

            DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);

            // The counter restarts, but it only advances for devices the database lists. When some
            // attached devices are skipped, delete numbers can differ from goto numbers for the
            // same device.
            i = 0;
            for (DeviceBasic d : findAttachedDevices) {
                String title = d.getRealTitle();
                if (title == null) {
                    title = "";
                } else {
                    title = " : " + title;
                }
                if (dba.getDevices().contains(d)) {
                    submenu.add(AdvancedChannelRow.menuItem(MessageFormat.format(ResourceBundle.getBundle("com/dradelio/roomeditor/Bundle").
                                    getString("DELETE: {0}{1} "), d.getDisplayType(), title), listener, "delete" + (i++)));
                }
            }
        }

        // The delete submenu appears only if at least one attached device was found in the
        // database.
        if (submenu.getItemCount() > 0) {
            popup.add(new JSeparator());
            popup.add(submenu);
        }

        popup.show(deviceRadio, evt.getX(), evt.getY());
        // Any exception while refreshing turns the radio text into a failure message.
        try {
            setDevices(findAttachedDevices);
        } catch (Exception e) {
            deviceRadio.setText(BUNDLE.getString("FAILED!"));
        }
    }

    void identRadioReleased(java.awt.event.MouseEvent evt) {
        // Left-button releases are ignored; other buttons open the channel popup.
        if (evt.BUTTON1 == evt.getButton()) {
            return;
        }

        ActionListener listener = new ChannelMenuActionListener(this);
        popup = new JPopupMenu();
        popup.add(AdvancedChannelRow.menuItem(BUNDLE.getString("IDENT"), listener, "ident"));
        // Channel-type and delete entries need a Channel object, so a row without one offers only
        // ident.
        if (this.chan != null) {
            JMenu setChannelType = new JMenu(BUNDLE.getString("SET CHANNEL TYPE"));
            for (ChannelType type : ChannelType.values()) {
                JMenuItem itm = AdvancedChannelRow.menuItem(type.toString(), listener, "set_channel_" + type.name());
                // Arms the item for the current type so it shows as highlighted.
                if (this.chan.getType() == type) {
                    itm.setArmed(true);
                }
                setChannelType.add(itm);
            }
            popup.add(setChannelType);

            popup.add(AdvancedChannelRow.menuItem(BUNDLE.getString("DELETE"), listener, "delete"));
        }

        popup.show((JComponent) evt.getSource(), evt.getX(), evt.getY());
    }

    /**
     * Replaced on every popup build, so it holds the most recently built menu.
     */
    private JPopupMenu popup;

    public void setrows(ChannelRow[] rows) {
        this.rows = rows;
    }

    /**
     * Subclasses adjust their controls for the given mode.
     */
    protected abstract void setModeInteral(ChannelsMode mode);

    public void setMode(ChannelsMode mode) {
        // Stored before the subclass is notified, so getMode already returns the new mode inside
        // setModeInteral.
        this.mode = mode;
        setModeInteral(mode);
    }

    public ChannelsMode getMode() {
        return this.mode;
    }
}
