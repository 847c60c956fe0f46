/*
 * Shows one numbered box of a link device as a tree node, with the box number and type in its name
 * and a read-only Box ID property. The HTML name uses one pattern for virtual link devices and
 * another for real ones. A property change only re-announces the display name.
 */
package com.dradelio.deviceviewer;

import com.dradelio.raapi.RakBox;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Action;

import org.openide.ErrorManager;
import org.openide.actions.PropertiesAction;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;

public class LinkBoxNode extends AbstractNode implements PropertyChangeListener {

    private final static ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle");
    /**
     * The box shown, which is also the only object in the node's lookup.
     */
    protected RakBox ldi;

    public LinkBoxNode(Children cd, RakBox obj) {
        super(cd, Lookups.singleton(obj));
        ldi = obj;
        // The bundle value for this key is a MessageFormat pattern, filled with the box number as
        // {0} and the box type as {1}.
        setDisplayName(MessageFormat.format(BUNDLE.getString("BOX: {0} NAME: {1}"), ldi.getBoxNumber(), ldi.getType()));
        setIconBaseWithExtension("com/dradelio/deviceviewer/linkeddevice.png");
    }

    @Override
    public String getHtmlDisplayName() {
        // The two bundle patterns are chosen by whether the link device is virtual, and both take
        // the same two arguments.
        if (ldi.getLinkDevice().isVirtual()) {
            return MessageFormat.format(BUNDLE.getString("<FONT COLOR='#3200FF'>BOX: {0}</FONT><FONT COLOR='#393939'> NAME: {1}</FONT>"), ldi.getBoxNumber(), ldi.getType());
        } else {
            return MessageFormat.format(BUNDLE.getString("<FONT COLOR='#008A1B'>{0}</FONT><FONT COLOR='#393939'> NAME: {1}</FONT>"), ldi.getBoxNumber(), ldi.getType());
        }
    }

    @Override
    public Action[] getActions(boolean popup) {
        return new Action[]{SystemAction.get(PropertiesAction.class)};
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // Passing null as the old value makes the event fire even when the plain name is
        // unchanged, so views redraw the name.
        fireDisplayNameChange(null, getDisplayName());
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Sheet createSheet() {
        Sheet sheet = Sheet.createDefault();
        Sheet.Set set = Sheet.createPropertiesSet();

        try {
            // Reads the value by reflection through a getter named getBox on the box; the null
            // setter makes the property read-only.
            Node.Property<Integer> dbID = new PropertySupport.Reflection(ldi, Integer.class, "getBox", null);
            dbID.setName(BUNDLE.getString("BOX ID"));
            set.put(dbID);

        } catch (NoSuchMethodException ex) {
            ErrorManager.getDefault();
        }

        sheet.put(set);
        return sheet;
    }
}
