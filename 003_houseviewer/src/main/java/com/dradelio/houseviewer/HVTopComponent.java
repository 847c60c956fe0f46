/*
 * Explorer window that shows the loaded house as a node tree. setHouse swaps the root between a
 * placeholder and a HouseNode backed by a RoomChildFactory. That factory and the ExplorerManager
 * are static, so refreshData and the group-master checkbox act on whichever house was set last. It
 * also maps room types to icons and icon paths for other modules through the HouseViewer
 * interface.
 */
package com.dradelio.houseviewer;

import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.House;
import com.dradelio.raapi.HouseViewer;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.RoomType;
import com.dradelio.rasoft.TopComponentExtras;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

import org.netbeans.api.settings.ConvertAsProperties;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.Mnemonics;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.windows.TopComponent;

/**
 * These annotations register the window in the explorer mode, open it at startup, persist it
 * always, and add an open action under the Window menu.
 */
@ConvertAsProperties(dtd = "-//com.dradelio.houseviewer//HV//EN", autostore = false)
@TopComponent.Description(preferredID = "HVTopComponent",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "explorer", openAtStartup = true)
@ActionID(category = "Window", id = "com.dradelio.houseviewer.HVTopComponent")
@ActionReference(path = "Menu/Window")
@TopComponent.OpenActionRegistration(displayName = "#CTL_HVAction", preferredID = "HVTopComponent")
public final class HVTopComponent extends TopComponent implements TopComponentExtras, HouseViewer, ExplorerManager.Provider {

    private static final long serialVersionUID = 1L;
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle");
    /**
     * Static and shared: setHouse replaces it, and refreshData and the checkbox handler use it. It
     * stays null until a non-null house has been set.
     */
    private static RoomChildFactory rmc;
    private static final String STRING_BLIND = "com/dradelio/houseviewer/blinds.png";
    private static final String STRING_SWITCH = "com/dradelio/houseviewer/switch.png";
    private static final String STRING_BULB = "com/dradelio/houseviewer/bulb.png";
    private static final String STRING_CURTAIN = "com/dradelio/houseviewer/curtain.png";
    private static final String STRING_HEATING = "com/dradelio/houseviewer/heating.png";
    private static final String STRING_VENT = "com/dradelio/houseviewer/vent.png";
    private static final String STRING_AUDIO = "com/dradelio/houseviewer/audio.png";
    /**
     * The icons are loaded once in the static block below from the class-loader paths above.
     */
    private static final ImageIcon ICON_BLIND;
    private static final ImageIcon ICON_SWITCH;
    private static final ImageIcon ICON_BULB;
    private static final ImageIcon ICON_CURTAIN;
    private static final ImageIcon ICON_HEATING;
    private static final ImageIcon ICON_VENT;
    private static final ImageIcon ICON_AUDIO;

    static {
        // ClassLoader.getResource takes paths from the classpath root, which is why the paths
        // above have no leading slash.
        ClassLoader classLoader = HVTopComponent.class.getClassLoader();
        ICON_BLIND = new ImageIcon(classLoader.getResource(STRING_BLIND));
        ICON_SWITCH = new ImageIcon(classLoader.getResource(STRING_SWITCH));
        ICON_BULB = new ImageIcon(classLoader.getResource(STRING_BULB));
        ICON_CURTAIN = new ImageIcon(classLoader.getResource(STRING_CURTAIN));
        ICON_HEATING = new ImageIcon(classLoader.getResource(STRING_HEATING));
        ICON_VENT = new ImageIcon(classLoader.getResource(STRING_VENT));
        ICON_AUDIO = new ImageIcon(classLoader.getResource(STRING_AUDIO));
    }

    /**
     * Returns the icon for the room's type.
     *
     * @param room
     * @return the icon, or null if the room has no type
     */
    public static Icon getStaticRoomIcon(Room room) {

        // A room without a type gets no icon. Callers must handle null.
        if (room.getType() == null) {
            return null;
        }

        // BLIND and BLIND_SMART share an icon, as do CURTAIN and CURTAIN_SMART.
        if (room.getType().equals(RoomType.BLIND) || room.getType().equals(RoomType.BLIND_SMART)) {
            return ICON_BLIND;
        }

        if (room.getType().equals(RoomType.CURTAIN) || room.getType().equals(RoomType.CURTAIN_SMART)) {
            return ICON_CURTAIN;
        }

        if (room.getType().equals(RoomType.SWITCH)) {
            return ICON_SWITCH;
        }

        if (room.getType().equals(RoomType.AUDIO)) {
            return ICON_AUDIO;
        }

        if (room.getType().equals(RoomType.VENTILATION)) {
            return ICON_VENT;
        }

        // Any type not matched above falls back to the bulb icon.
        return ICON_BULB;
    }

    @Override
    public Icon getRoomIcon(Room room) {
        return getStaticRoomIcon(room);
    }

    /**
     * Returns the resource path, not the loaded icon, using the same type-to-image mapping as
     * getStaticRoomIcon. A room without a type gives null.
     */
    public static String getStaticRoomIconString(Room room) {
        if (room.getType() == null) {
            return null;
        }
        switch (room.getType()) {
            case BLIND:
            case BLIND_SMART:
                return STRING_BLIND;
            case CURTAIN:
            case CURTAIN_SMART:
                return STRING_CURTAIN;
            case SWITCH:
                return STRING_SWITCH;
            case AUDIO:
                return STRING_AUDIO;
            case VENTILATION:
                return STRING_VENT;
            // Every type without its own case maps to the bulb image here too, matching
            // getStaticRoomIcon.
            default:
                return STRING_BULB;
        }

    }

    @Override
    public String getRoomIconString(Room room) {
        return getStaticRoomIconString(room);
    }

    @Override
    public void setHouse(House h) {
        // A null house shows a single placeholder root labelled "NO PROJECT LOADED..." from the
        // bundle, and the static factory is left unchanged.
        if (h == null) {
            mgr.setRootContext(new AbstractNode(Children.LEAF) {
                @Override
                public String getDisplayName() {
                    return BUNDLE.getString("NO PROJECT LOADED...");
                }
            });
            return;
        }

        // A new factory is created for each house, and the new HouseNode uses it to build its room
        // children.
        rmc = new RoomChildFactory(h);
        mgr.setRootContext(new HouseNode(rmc, h));

    }

    /**
     * Static so it can be called without a window instance. It does nothing until a house has been
     * set.
     */
    public static void refreshData() {
        if (rmc != null) {
            rmc.forceRefresh();
        }
    }

    @Override
    public void clearData() {
        // setSelected does not fire an ActionEvent, so unticking the box here does not call the
        // checkbox handler.
        jCheckBox1.setSelected(false);
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        // Reloads whatever house the DBAccess service currently holds. If that house is null,
        // setHouse shows the placeholder.
        setHouse(dba.getHouse());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jCheckBox1 = new JCheckBox();
        // The tree view draws its content from the ExplorerManager returned by getExplorerManager.
        jScrollPane1 = new BeanTreeViewNoCollapse();

        setLayout(new BorderLayout());

        Mnemonics.setLocalizedText(jCheckBox1, org.openide.util.NbBundle.getMessage(HVTopComponent.class, "HVTopComponent.jCheckBox1.text")); // NOI18N
        jCheckBox1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });
        add(jCheckBox1, BorderLayout.PAGE_END);
        add(jScrollPane1, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void jCheckBox1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBox1ActionPerformed
        // With no house loaded yet, the tick is undone so the box never shows a state that had no
        // effect.
        if (rmc == null) {
            jCheckBox1.setSelected(false);
            return;
        }
        // The factory gets the checkbox state and decides whether group-master entries are listed.
        rmc.setGroupMasterEnabled(jCheckBox1.isSelected());

    }//GEN-LAST:event_jCheckBox1ActionPerformed

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {

    }

    @Override
    public void writeProperties(Properties p) {
        // Only a version marker is stored, and no tree state is saved.
        p.setProperty("version", "1.1");
    }

    @Override
    public void readProperties(Properties p) {
        String version = p.getProperty("version");
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox jCheckBox1;
    private BeanTreeViewNoCollapse jScrollPane1;
    // End of variables declaration//GEN-END:variables
    private static final ExplorerManager mgr;

    @Override
    public ExplorerManager getExplorerManager() {
        return mgr;
    }

    static {
        mgr = new ExplorerManager();
    }

    public HVTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(HVTopComponent.class, "CTL_HVAction"));

        // These client properties stop the window system from letting the user close, drag, slide
        // or maximize this window.
        putClientProperty("netbeans.winsys.tc.closing_disabled", Boolean.TRUE);  // NOI18N
        putClientProperty("netbeans.winsys.tc.dragging_disabled", Boolean.TRUE);
        putClientProperty("netbeans.winsys.tc.sliding_disabled", Boolean.TRUE);
        putClientProperty("netbeans.winsys.tc.maximization_disabled", Boolean.TRUE);

        // The root shows "LOADING..." until the background task below or setHouse replaces it.
        mgr.setRootContext(new AbstractNode(Children.LEAF) {
            @Override
            public String getDisplayName() {
                return BUNDLE.getString("LOADING...");
            }
        });
        ActionMap map = this.getActionMap();
        // The delete key acts on the nodes selected in the manager, and true asks for confirmation
        // before deleting.
        map.put("delete", ExplorerUtils.actionDelete(mgr, true));
        // The window's lookup follows the manager's selection, so the actions of the selected
        // nodes become active.
        associateLookup(ExplorerUtils.createLookup(mgr, map));
        // This runs later on a RequestProcessor thread and replaces the root with a node named "NO
        // PROJECT LOADED".
        RequestProcessor.getDefault().post(new Runnable() {

            @Override
            public void run() {
                AbstractNode s = new AbstractNode(Children.LEAF);
                s.setName(BUNDLE.getString("NO PROJECT LOADED"));
                mgr.setRootContext(s);
            }
        });
    }

}
