/*
 * A tree node for a HubRasoftDevice that shows its type, address and title, cannot be deleted, and
 * opens the device's web page from its context menu. It hears the device through a weak listener,
 * and only title, virtual and channel changes refire the display name. Its property sheet shows
 * title, room and channel as read-only values read by reflection.
 */
package com.dradelio.deviceviewer;

import com.dradelio.raapi.RakomDeviceAddress;
import com.dradelio.rasoft.HubRasoftDevice;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.ErrorManager;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.Lookups;

public class HubRasoftDeviceNode extends AbstractNode implements PropertyChangeListener {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle");
    protected HubRasoftDevice dev;

    public HubRasoftDeviceNode(Children cd, final HubRasoftDevice device) {
        super(cd, Lookups.singleton(device));
        dev = device;
        device.addPropertyChangeListener(WeakListeners.propertyChange(this, device));
        setDisplayName(device.getDisplayType() + " " + device.getTitle());
        
    }
    
    /**
     * Also sets the icon each time the HTML name is built. With isRakomAddress, one ID computed
     * from room and channel is shown. Otherwise the room is shown, and the channel only when it is
     * non-null and non-zero, so room 4 with channel 0 renders as just Rm: 4.
     */
    public String getHtmlDisplayName() {
    	StringBuilder sb = new StringBuilder();
        setIconBaseWithExtension("com/dradelio/deviceviewer/tealchip.png");
        sb.append("<font color='#008a1b'>");
        sb.append(dev.getDisplayType());
        sb.append("</font> ");
        sb.append("<font color='#393939'>");
        if (dev.isRakomAddress()) {
            long toAddress = RakomDeviceAddress.toAddress(dev.getRoom(), dev.getChannel());
            sb.append("ID: ");
            sb.append(toAddress);
        } else {
            sb.append(" Rm: ");
            sb.append(dev.getRoom());
            if (dev.getChannel() != null && dev.getChannel().intValue() != 0) {
            sb.append(" Ch: ");
            sb.append(dev.getChannel());
            }
        }
        // A null title is left out together with its leading space.
        if (dev.getTitle() != null) {
            sb.append(" ");
            sb.append(dev.getTitle());
        }
        sb.append("</font>");
        return sb.toString();
    
    
    }

    @Override
    public boolean canDestroy() {
        // Returning false keeps the node from being deleted through the tree.
        return false;
    }

    public void propertyChange(PropertyChangeEvent pce) {
        // Other property names are ignored, so changes outside these three do not refresh the
        // label.
        if (pce.getPropertyName().equals("PROP_TITLE")
                || pce.getPropertyName().equals("PROP_VIRTUAL")
                || pce.getPropertyName().equals("PROP_CHANNEL")) {
            // something in a device has changed: redo visual stuff
            fireDisplayNameChange(null, getDisplayName());
        }

    }

    // Create a property sheet--------------------------------
    @Override
    protected Sheet createSheet() {
        Sheet sheet = Sheet.createDefault();
       
        // A null device gives a sheet with no property set.
        if (dev == null) return sheet;
        Sheet.Set set = Sheet.createPropertiesSet();

        try {
            // Each Reflection property has a null setter, which makes it read-only. A missing
            // getter skips the remaining properties, but the partly filled set is still added.
            Property<String> nameProp = new PropertySupport.Reflection<String>(dev, String.class, "getRealTitle", null);
            nameProp.setName(BUNDLE.getString("TITLE"));
            set.put(nameProp);

            Property<Integer> roomProp = new PropertySupport.Reflection<Integer>(dev, Integer.class, "getRoom", null);
            roomProp.setName(BUNDLE.getString("ROOM NUMBER"));
            set.put(roomProp);

            Property<Integer> channelProp = new PropertySupport.Reflection<Integer>(dev, Integer.class, "getChannel", null);
            channelProp.setName(BUNDLE.getString("CHANNEL NUMBER"));
            set.put(channelProp);

        } catch (NoSuchMethodException ex) {
            ErrorManager.getDefault();
        }
        sheet.put(set);

        return sheet;
    }

    @Override
    public Action[] getActions(boolean popup) {
        OpenWeblink openWeblink = new OpenWeblink();
        return new Action[]{openWeblink};
    }

    private class OpenWeblink extends AbstractAction {

        public OpenWeblink() {
            putValue(NAME, "Open web..");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Uses the system browser when Desktop is supported; otherwise it runs xdg-open with
            // the URL appended. Any failure, including a malformed URI, is swallowed without
            // feedback.
            String url = dev.getFullUrl();
            if (Desktop.isDesktopSupported()) {
                Desktop desktop = Desktop.getDesktop();
                try {
                    desktop.browse(new URI(url));
                } catch (IOException ex) {

                } catch (URISyntaxException ex) {

                }
            } else {
                Runtime runtime = Runtime.getRuntime();
                try {
                    runtime.exec("xdg-open " + url);
                } catch (IOException ex) {

                }

            }
        }
    }
}
