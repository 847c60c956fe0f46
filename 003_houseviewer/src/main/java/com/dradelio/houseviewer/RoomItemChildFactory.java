/*
 * Supplies the three fixed children of a room node: Channels, Scenes and Diagnostics. Each child
 * carries the room in its lookup. Building the Channels or Scenes node stores its child factory in
 * a field, so refreshChannel and refreshScene can reload just that branch. RoomNode calls those
 * two methods when room properties change; before the nodes exist, the calls do nothing. refreshMe
 * and every node listener event rebuild the three keys.
 */
package com.dradelio.houseviewer;

import com.dradelio.raapi.Room;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.NodeEvent;
import org.openide.nodes.NodeListener;
import org.openide.nodes.NodeMemberEvent;
import org.openide.nodes.NodeReorderEvent;
import org.openide.util.lookup.Lookups;

class RoomItemChildFactory extends ChildFactory<String> implements NodeListener {

    private Room r;
    /**
     * Null until createNodeForKey builds the Channels node, and replaced each time that node is
     * built again; ssf works the same way for Scenes.
     */
    private ChannelChildFactory ccf;
    private SceneChildFactory ssf;

    public RoomItemChildFactory(Room r) {
        this.r = r;
    }

    /**
     * Rebuilds the three keys, then asks the stored channel and scene factories to reload their
     * lists from the room.
     */
    public void refreshMe() {

        refresh(true);

        refreshChannel();
        refreshScene();
    }

    @Override
    public void nodeDestroyed(NodeEvent ev) {
        refresh(true);
    }

    @Override
    protected Node createNodeForKey(String key) {
        Children child = null;
        if (key != null && key.equals("Channels")) {
            ccf = new com.dradelio.houseviewer.ChannelChildFactory(r);
            // The true argument makes the channel children load asynchronously; the Scenes branch
            // is created the same way.
            child = Children.create(ccf, true);
        } else if (key != null && key.equals("Scenes")) {
            ssf = new SceneChildFactory(r);
            child = Children.create(ssf, true);
        } else if (key != null && key.equals("Diagnostics")) {
            // Diagnostics has no children of its own.
            child = Children.LEAF;
        }

        // A key other than the three known names produces no node, and the factory shows nothing
        // for it.
        if (child == null) {
            return null;
        }

        AbstractNode abstractNode;
        if (key.equals("Channels")) {
            abstractNode = new AbstractNode(child, Lookups.singleton(r));
            abstractNode.setIconBaseWithExtension("com/dradelio/houseviewer/sliders.png");
        } else if (key.equals("Scenes")) {
            abstractNode = new AbstractNode(child, Lookups.singleton(r));
            abstractNode.setIconBaseWithExtension("com/dradelio/houseviewer/scenes.png");
        } else if (key.equals("Diagnostics")) {
            // Diagnostics uses its own node class; the other two keys use a plain AbstractNode
            // with their own icon.
            abstractNode = new DiagnosticsNode(child, Lookups.singleton(r));
            abstractNode.setIconBaseWithExtension("com/dradelio/houseviewer/diagnostics.png");
        } else {
            return null;
        }

        abstractNode.setDisplayName(key);
        return abstractNode;
    }

    @Override
    protected boolean createKeys(List<String> toPopulate) {
        // The order of these keys is the order the children appear under the room.
        toPopulate.add("Channels");
        toPopulate.add("Scenes");
        toPopulate.add("Diagnostics");
        return true;
    }

    void refreshScene() {
        if (ssf != null) {
            ssf.RefreshMe();
        }
    }

    void refreshChannel() {
        if (ccf != null) {
            ccf.RefreshMe();
        }

    }

    public void childrenAdded(NodeMemberEvent ev) {
        refresh(true);
    }

    public void childrenRemoved(NodeMemberEvent ev) {
        refresh(true);
    }

    public void childrenReordered(NodeReorderEvent ev) {
        refresh(true);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        refresh(true);
    }
}
