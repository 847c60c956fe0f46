/*
 * Registers a File menu action that opens a three-step new-room wizard and, on Finish, builds a
 * Room from the answers and persists it. runWizard seeds the WizardDescriptor with the house's
 * suggested room number and an empty channel-name list. The panels read and write their values as
 * descriptor properties: "name", "ident", "skipChannels" and "channelnames". The iterator walks
 * its panel list by index and skips the channel page when the first panel stored skipChannels
 * true. It reads that property through the static wiz, which runWizard sets before showing the
 * dialog and clears in finally.
 */
package com.dradelio.houseviewer.newroomwizard;

import com.dradelio.houseviewer.HVTopComponent;
import com.dradelio.raapi.Channel;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.House;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.RoomType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Lookup;

public final class RWWizardIterator implements WizardDescriptor.Iterator<WizardDescriptor> {

    @ActionID(category = "File", id = "com.dradelio.houseviewer.newroomwizard.RWWizardIterator")
    @ActionRegistration(displayName = "#RWWizardIterator_displayName")
    @ActionReference(path = "Menu/File", position = 15)
    public static ActionListener run() {
        // Each menu invocation opens the wizard through runWizard.
        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                runWizard();
            }
        };
    }

    public static void runWizard() {
        try {
            // A non-null wiz means a wizard is already open, so a second one is not started.
            if (wiz != null) {
                return;
            }
            DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
            House house = dba.getHouse();
            // Without a loaded house, no wizard is shown.
            if (house != null) {

                wiz = new WizardDescriptor(new RWWizardIterator());
                // Formats the title as "title (step name)", with the step name coming from name().
                wiz.setTitleFormat(new MessageFormat("{0} ({1})"));
                wiz.setTitle(ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle").getString("NEW ROOM WIZARD"));
                Integer suggestedRoomID = house.suggestNextRoom();
                wiz.putProperty("SuggestedRoom", suggestedRoomID);
                // Seeded empty so that RWWizardPanel3 can take its size even when the channel page
                // is never visited.
                wiz.putProperty("channelnames", new ArrayList<String>());

                // notify blocks until the dialog closes; only Finish creates the room, and any
                // other close leaves the house unchanged.
                if (DialogDisplayer.getDefault().notify(wiz) == WizardDescriptor.FINISH_OPTION) {
                    Room newroom = house.newRoom();
                    // Channel ids follow list order starting at 1. RWWizardPanel2 stores only
                    // non-blank names, so rows "Lamp", "", "Fan" give ids 1 and 2. The counter
                    // also advances past any blank entry in the list.
                    int cid = 1;
                    for (String cs : (List<String>) wiz.getProperty("channelnames")) {
                        if (!(cs == null || cs.isEmpty())) {
                            Channel nc = newroom.newChannel();
                            nc.setRoom(newroom);
                            nc.setChannelId(cid);
                            nc.setTitle(cs);
                            newroom.addChannel(nc);
                        }
                        cid++;
                    }
                    String sroomid = (String) wiz.getProperty("ident");
                    int roomid;
                    // A null ident means auto numbering, so the suggestion seeded above is used;
                    // otherwise the validated text is parsed.
                    if (sroomid == null) {
                        roomid = (Integer) wiz.getProperty("SuggestedRoom");
                    } else {
                        roomid = Integer.valueOf(sroomid);
                    }
                    if (roomid > 1024) {
                        roomid = 4;
                    }
                    newroom.setRoomId(roomid);
                    newroom.setTitle((String) wiz.getProperty("name"));
                    newroom.setType(RoomType.LIGHT);
                    house.addRoom(newroom);
                    // The room is added to the house before it is persisted, and then the viewer
                    // reloads its data.
                    dba.persist(newroom);
                    HVTopComponent.refreshData();

                }

            }
        } finally {
            // Cleared however the dialog ends, including on an exception, so the menu action can
            // open the wizard again.
            wiz = null;
        }
    }
    /**
     * Shared between the static runWizard and the iterator instance; nextPanel reads skipChannels
     * from it.
     */
    private static WizardDescriptor wiz;
    /**
     * Current panel position, from 0 to 2.
     */
    private int index;
    private List<WizardDescriptor.Panel<WizardDescriptor>> panels;

    public RWWizardIterator() {
        if (this.panels == null) {
            this.panels = new ArrayList<WizardDescriptor.Panel<WizardDescriptor>>();
            // Panels are created once here. The getComponent calls below also build each panel's
            // Swing form, which the panels' readSettings methods rely on.
            this.panels.add((WizardDescriptor.Panel) new RWWizardPanel1());
            this.panels.add((WizardDescriptor.Panel) new RWWizardPanel2());
            this.panels.add((WizardDescriptor.Panel) new RWWizardPanel3());

            // A single array of step titles, taken from each form's getName, is given to every
            // panel.
            String[] steps = new String[this.panels.size()];
            for (int i = 0; i < this.panels.size(); i++) {
                Component c = (Component) this.panels.get(i).getComponent();
                // Default step name to component name of panel.
                steps[i] = c.getName();
                if (c instanceof JComponent) { // assume Swing components
                    JComponent jc = (JComponent) c;
                    // Sets step number of a component
                    jc.putClientProperty("WizardPanel_contentSelectedIndex", new Integer(i));
                    // Sets steps names for a panel
                    jc.putClientProperty("WizardPanel_contentData", steps);
                    // Turn on subtitle creation on each step
                    jc.putClientProperty("WizardPanel_autoWizardStyle", Boolean.TRUE);
                    // Show steps on the left side
                    jc.putClientProperty("WizardPanel_contentDisplayed", Boolean.TRUE);
                    // Turn on numbering of all steps
                    jc.putClientProperty("WizardPanel_contentNumbered", Boolean.TRUE);
                }
            }
        }

    }

    private List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
        return this.panels;
    }

    @Override
    public WizardDescriptor.Panel<WizardDescriptor> current() {
        return this.getPanels().get(index);
    }

    @Override
    public String name() {
        // Step label used in the title, for example "2. from 3" on the channel page.
        return index + 1 + ". from " + getPanels().size();
    }

    @Override
    public boolean hasNext() {
        return index < getPanels().size() - 1;
    }

    @Override
    public boolean hasPrevious() {
        // Going back is allowed only from index 1; on the first page and on the summary at index 2
        // this returns false.
        if (index > 1) {
            return false;
        } else {
            return index > 0;
        }
    }

    @Override
    public void nextPanel() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // From the first page, a stored skipChannels of true goes straight to index 2; a missing
        // property counts as false.
        if (index == 0) {
            // jump straight to the summary when channel entry is skipped
            Object property = wiz.getProperty("skipChannels");
            if (property == null ? false : ((Boolean) property)) {
                index = 2;
                return;
            }
        }
        this.index++;
    }

    @Override
    public void previousPanel() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        index--;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }
}
