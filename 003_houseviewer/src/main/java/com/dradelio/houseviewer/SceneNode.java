/*
 * Shows one scene as a leaf node with the scene in its lookup. The label is a bundle pattern with
 * the scene id, or the title followed by the id. A weak listener rebuilds the label when the scene
 * reports a title or id change. Delete asks the scene's room to remove the scene. The property
 * sheet shows the id as read-only and the title as editable.
 */
package com.dradelio.houseviewer;

import com.dradelio.raapi.Scene;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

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

/** The visual representation of a scene object.
 * The node contains a property allowing to modify the scene's name. If the
 * 'title' property of the object is not set, the item's visual representation
 * will look like: Scene &lt;some scene number&gt;
 */
class SceneNode extends AbstractNode implements PropertyChangeListener {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle");
    private final Scene sce;

    public SceneNode(Scene obj) {
        super(Children.LEAF, Lookups.singleton(obj));
        sce = obj;
        setIconBaseWithExtension("com/dradelio/houseviewer/scenerow.png");
        if (obj.getTitle() == null) {

            // Untitled scenes fill the bundle's SCENE {0} pattern with the scene id.
            setDisplayName(MessageFormat.format(ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle").getString("SCENE {0}"), obj.getSceneId()));
        } else {
            // A title of Kitchen with id 3 gives the label "Kitchen (ID: 3)".
            setDisplayName(obj.getTitle() + " (ID: " + obj.getSceneId().intValue() + ")");
        }
        // The weak wrapper lets this node be collected while the scene it listens to lives on.
        obj.addPropertyChangeListener(WeakListeners.propertyChange(this, obj));
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Only title and id changes affect the label; all other scene events are ignored.
        if ("PROP_TITLE".equals(evt.getPropertyName()) || "PROP_SCENEID".equals(evt.getPropertyName())) {
            fireDisplayNameChange(null, "");

            // The overridden getDisplayName builds the current text, which setDisplayName then
            // stores.
            setDisplayName(getDisplayName());
        }
    }

    
    @Override
    public String getDisplayName() {

        // This recomputes the label each time it is asked. A titled scene gets the bundle's " (ID:
        // {0})" pattern appended, filled with the scene id.
        if (sce.getTitle() == null) {
            return MessageFormat.format(ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle").getString("SCENE {0}"), sce.getSceneId());
        } else {
            return sce.getTitle() + MessageFormat.format(ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle").getString(" (ID: {0})"), sce.getSceneId());
        }
    }

    @Override
    public Action[] getActions(boolean popup) {
        return new Action[]{SystemAction.get(DeleteAction.class)};
    }

    @Override
    public boolean canDestroy() {
        return true;
    }

    @Override
    public void destroy() {
        // The scene is removed through its owning room; RoomNode reloads the scene branch when its
        // room reports a removeScene event.
        sce.getRoom().removeScene(sce);
    }

    @Override
    protected Sheet createSheet() {
        Sheet sheet = Sheet.createDefault();

        Sheet.Set set = Sheet.createPropertiesSet();


        try {
            // A null setter name makes the scene number read-only in the sheet.
            Node.Property indexProp = new PropertySupport.Reflection(sce, Integer.class, "getSceneId", null);
            Node.Property nameProp = new PropertySupport.Reflection(sce, String.class, "Title");


            indexProp.setName(ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle").getString("SCENE NUMBER"));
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
