/*
 * Lets tests run window-system code without the window system. Tests put windows under ids in a
 * static map with put, and findTopComponent reads them back from that map. A set on each instance
 * records which windows were opened and not yet closed, which is what topComponentIsOpened
 * answers. Every mode, workspace, group and main-window query answers null or empty, and
 * notifications and UI updates do nothing.
 */
package com.dradelio.rmessages;

import java.awt.Frame;
import java.awt.Image;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

import org.openide.nodes.Node;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.TopComponentGroup;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

/**
 * Test helper: the window manager of the tests, which run without the window system.
 * A test puts the windows that the code finds by id.
 */
public class TestWindowManager extends WindowManager {

    private static final long serialVersionUID = 1L;

    /**
     * Static, so one map is shared by every instance and every test in the JVM; an entry stays
     * until a test calls put with that id and null, as RoomEditorTest's closeProject does for
     * "DVTopComponent".
     */
    private static final Map<String, TopComponent> WINDOWS = new HashMap<>();
    /**
     * Belongs to each instance, unlike WINDOWS; a HashSet keeps one entry however often a window
     * is opened, and one close removes it.
     */
    private final Set<TopComponent> opened = new HashSet<>();

    /** Makes the window found under the id; null removes it. */
    public static void put(String id, TopComponent tc) {
        // A null window removes the id, so a later findTopComponent for it returns null, as for an
        // id never put.
        if (tc == null) {
            WINDOWS.remove(id);
        } else {
            WINDOWS.put(id, tc);
        }
    }

    @Override
    public TopComponent findTopComponent(String id) {
        // Any id that was never put, or was removed, gives null.
        return WINDOWS.get(id);
    }

    @Override
    protected void topComponentOpen(TopComponent tc) {
        opened.add(tc);
    }

    @Override
    protected void topComponentClose(TopComponent tc) {
        opened.remove(tc);
    }

    @Override
    protected boolean topComponentIsOpened(TopComponent tc) {
        return opened.contains(tc);
    }

    @Override
    protected String topComponentID(TopComponent tc, String preferredID) {
        // The preferred id is handed back unchanged, so two windows with the same preferred id get
        // the same id.
        return preferredID;
    }

    /**
     * There are no modes: both findMode overloads give null and getModes an empty set.
     */
    @Override
    public Mode findMode(String name) {
        return null;
    }

    @Override
    public Mode findMode(TopComponent tc) {
        return null;
    }

    @Override
    public Set<? extends Mode> getModes() {
        return Collections.emptySet();
    }

    @Override
    public Frame getMainWindow() {
        return null;
    }

    @Override
    public void updateUI() {
    }

    @Override
    protected Component createTopComponentManager(TopComponent c) {
        return null;
    }

    @Override
    public Workspace createWorkspace(String name, String displayName) {
        return null;
    }

    @Override
    public Workspace findWorkspace(String name) {
        return null;
    }

    @Override
    public Workspace[] getWorkspaces() {
        // An empty array, not null, so a loop over the workspaces runs zero times.
        return new Workspace[0];
    }

    @Override
    public void setWorkspaces(Workspace[] workspaces) {
    }

    @Override
    public Workspace getCurrentWorkspace() {
        return null;
    }

    @Override
    public TopComponentGroup findTopComponentGroup(String name) {
        return null;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
    }

    @Override
    protected void topComponentRequestActive(TopComponent tc) {
    }

    @Override
    protected void topComponentRequestVisible(TopComponent tc) {
    }

    @Override
    protected void topComponentDisplayNameChanged(TopComponent tc, String displayName) {
    }

    @Override
    protected void topComponentHtmlDisplayNameChanged(TopComponent tc, String htmlDisplayName) {
    }

    @Override
    protected void topComponentToolTipChanged(TopComponent tc, String toolTip) {
    }

    @Override
    protected void topComponentIconChanged(TopComponent tc, Image icon) {
    }

    @Override
    protected void topComponentActivatedNodesChanged(TopComponent tc, Node[] activatedNodes) {
    }

    @Override
    protected Action[] topComponentDefaultActions(TopComponent tc) {
        // An empty array, not null, so no default actions are offered.
        return new Action[0];
    }
}
