/*
 * Builds the two top-level branches of the device tree: one for devices already in the house
 * project and one for discovered candidates not yet in it. createKeys supplies two fixed bundle
 * strings as keys. createNodeForKey builds each branch node with its own child factory and keeps
 * both the factory and the node in fields. The refresh methods and root-node getters rely on those
 * fields, so they work only after the tree has created the branch nodes. findForDevice and
 * selectDevices search the project branch for the nodes of given devices.
 */
package com.dradelio.deviceviewer;

import com.dradelio.action.CanAcknowledgeRoomChannel;
import com.dradelio.raapi.DeviceBasic;
import com.dradelio.raapi.House;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Children;
import org.openide.nodes.Node;

class DeviceChildFactory extends ChildFactory<String> {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/devicewizard/Bundle");   

    /**
     * The bundle strings serve as both the child keys and the branch display names, so
     * createNodeForKey compares against them to pick the branch type.
     */
    private static final String IN_PROJECT = BUNDLE.getString("IN PROJECT");
    private static final String NOT_IN_PROJECT = BUNDLE.getString("DISCOVERED (NOT IN PROJECT)");
    private final House house;
    private final List<CanAcknowledgeRoomChannel> candidates;
    private DeviceBasicChildFactory dbDeviceFactory;
    private NewDeviceChildFactory newDeviceFactory;
    private AbstractNode inProjectRootNode;
    private AbstractNode newDeviceRootNode;

    
    /**
     * Refreshes both branches; it needs createNodeForKey to have already assigned both factories.
     */
    public void refreshMe() {
        dbDeviceFactory.refreshMe();
        newDeviceFactory.refreshMe();
    }
    
    public void refreshNew() {
        newDeviceFactory.refreshMe();
    }
    
    public void refreshProject() {
        dbDeviceFactory.refreshMe();
    }


    public DeviceChildFactory (House house, List<CanAcknowledgeRoomChannel> candidates) {
        this.house = house;
        this.candidates = candidates;
    }

    @Override
    protected Node createNodeForKey(String key) {
        AbstractNode n;
        // Child factories use synchronous child creation (false), and a new factory replaces the
        // stored one each time a branch node is rebuilt.
        if (key != null && key.equals(IN_PROJECT)) {
            dbDeviceFactory = new DeviceBasicChildFactory(house, false);
            Children childs = Children.create(dbDeviceFactory,false);         
            n = new AbstractNode(childs);
        } else if (key != null && key.equals(NOT_IN_PROJECT)) {
            newDeviceFactory = new NewDeviceChildFactory(candidates);
            Children childs = Children.create(newDeviceFactory,false);
            n = new NewDeviceRootNode(childs);
        } else {
            // Any other key gets a childless leaf node with no icon.
            n = new AbstractNode(Children.LEAF);
            
        }
        n.setDisplayName(key);
        n.setPreferred(true);
        if (key != null && key.equals(IN_PROJECT)) {
            inProjectRootNode = n;
            n.setIconBaseWithExtension("com/dradelio/deviceviewer/report.png");
        } else if (key != null && key.equals(NOT_IN_PROJECT)) {
            newDeviceRootNode = n;
            n.setIconBaseWithExtension("com/dradelio/deviceviewer/ethernet.png");
        }
        
        return n;
    }

    
    protected boolean createKeys(List<String> toPopulate) {
        toPopulate.add(IN_PROJECT);
        toPopulate.add(NOT_IN_PROJECT);
        // Returning true marks the two-key list as complete.
        return true;
    }

    
    public Node getDBRootNode() {
        return inProjectRootNode;
    }

    
    public Node getNewDevicesRootNode() {
        return newDeviceRootNode;        
    }
    

    /**
     * Depth-first search that descends only into DBDeviceNode and LinkBoxNode children. It matches
     * a DBDeviceNode by its device and a LinkBoxNode by its link device, using equals; the first
     * match in child order wins, and null means none was found.
     */
    public Node findForDevice(Node rootNode, DeviceBasic d) {
        Children children = rootNode.getChildren();
        for (int i = 0; i < children.getNodesCount(); i++) {
            Node n = children.getNodeAt(i);
            if (n instanceof DBDeviceNode) {
                DBDeviceNode dbNode = (DBDeviceNode) n;
                if (dbNode.dev.equals(d)) {
                    return dbNode;
                } else {
                    Node in = findForDevice(n, d);
                    if (in != null) {
                        return in;
                    }
                }
            } else if (n instanceof LinkBoxNode) {
                LinkBoxNode linkNode = (LinkBoxNode) n;
                DeviceBasic device = linkNode.ldi.getLinkDevice();
                if (device.equals(d)) {
                    return linkNode;
                } else {
                    Node in = findForDevice(n, d);
                    if (in != null) {
                        return in;
                    }
                }
            }
            
        }
        return null;
    }

    /**
     * Devices with no node under the project branch are left out, so the result can be shorter
     * than the selection.
     */
    public List<Node> selectDevices(Iterable<DeviceBasic> deviceSelection) {
       List<Node> nodes = new ArrayList<Node>();
        for (DeviceBasic d : deviceSelection) {
            Node findForDevice = findForDevice(inProjectRootNode, d);
            if (findForDevice != null) nodes.add(findForDevice);
        }
        return nodes;
    }
 
}
