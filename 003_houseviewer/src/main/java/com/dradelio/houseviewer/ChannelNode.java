/*
 * Shows one channel of a room as a leaf in the house tree. It derives the label from the channel's
 * title and ID, and relabels when the channel reports a change to either. It offers only the
 * platform Delete action, which removes the channel from its room. Its property sheet shows the
 * channel ID as read-only and the title as editable.
 */
package com.dradelio.houseviewer;

import com.dradelio.raapi.Channel;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.ErrorManager;
import org.openide.actions.DeleteAction;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;

/**
 * Listens to its channel so that display-name changes made elsewhere show up in the tree.
 */
class ChannelNode extends AbstractNode implements PropertyChangeListener {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle");
    private Channel chan;

    public ChannelNode(Channel obj) {
        // Putting the channel in the node's lookup lets actions and other windows find the
        // selected channel through the node.
        super(Children.LEAF, Lookups.singleton(obj));
        setIconBaseWithExtension("com/dradelio/houseviewer/scenerow.png");
        chan = obj;
        // The weak listener means the channel does not keep this node alive after the tree drops
        // it.
        obj.addPropertyChangeListener(WeakListeners.propertyChange(this, obj));
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the "title" and "ChannelID" events affect the label, so other channel property
        // changes are ignored.
        if ("title".equals(evt.getPropertyName()) || "ChannelID".equals(evt.getPropertyName())) {
            // Firing a change and then setting the display name again makes the views call
            // getDisplayName once more and pick up the new text.
            fireDisplayNameChange(null, "");
            setDisplayName(getDisplayName());
        }
    }

    @Override
    public String getDisplayName() {
        // With no title, the label is the bundle's "CHANNEL {0}" pattern filled with the ID. For
        // ID 3, {0} becomes 3.
        if (chan.getTitle() == null) {
            return MessageFormat.format(ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle").getString("CHANNEL {0}"), chan.getChannelId());
        }
        // With a title, the label is the title followed by the bundle's " (ID: {0})" pattern. A
        // title "Lamp" with ID 3 gives "Lamp" plus that suffix filled with 3.
        return chan.getTitle() + MessageFormat.format(ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle").getString(" (ID: {0})"), chan.getChannelId());
    }

    @Override
    public Action[] getActions(boolean popup) {
        return new Action[]{
                    SystemAction.get(DeleteAction.class)
                };
    }

    @Override
    public boolean canDestroy() {
        return true;
    }

    @Override
    public void destroy() {
        // Deletion acts on the model: the channel is removed through its owning room, not through
        // this node.
        chan.getRoom().removeChannel(chan);
    }

    private class MyAction extends AbstractAction {

        public MyAction() {
            putValue(NAME, ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle").getString("IDENT CHANNEL"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    @Override
    protected Sheet createSheet() {
        Sheet sheet = Sheet.createDefault();
        Sheet.Set set = Sheet.createPropertiesSet();
        try {
            // A null setter makes the channel-number property read-only. Its value comes from
            // getChannelId.
            Node.Property indexProp = new PropertySupport.Reflection<>(chan, Integer.class, "getChannelId", null);
            // Giving only the property name "Title" makes Reflection use getTitle and setTitle, so
            // the title can be edited from the sheet.
            Node.Property nameProp = new PropertySupport.Reflection<>(chan, String.class, "Title");
            // setName replaces the reflected name with a localized label taken from the bundle.
            indexProp.setName(ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle").getString("CHANNEL NUMBER"));
            nameProp.setName(ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle").getString("TITLE"));

            set.put(indexProp);
            set.put(nameProp);
        } catch (NoSuchMethodException ex) {
            ErrorManager.getDefault();
        }
        sheet.put(set);
        return sheet;
    }
}
