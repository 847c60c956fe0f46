/*
 * Lets the user pick one device of the project in a one-step wizard, then has the Device Viewer
 * window, reached as a DeviceWizard, either give that device a room and channel or swap it with a
 * given device. createAssign and createSwap first find that window, then call choose. choose lists
 * the project's devices from DBAccess, shows the wizard and returns the selection only when the
 * user finishes. The iterator has a single ChoosePanel and no other steps.
 */
package com.dradelio.devicemanager;

import com.dradelio.raapi.Channel;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.Room;
import com.dradelio.rasoft.DeviceWizard;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * The device manager wizard: the user chooses a device of the project, which then takes
 * the room and channel of a room editor row (assign) or swaps places with another device
 * (swap). The device list window's DeviceWizard makes the change.
 */
public final class DMWizardIterator implements WizardDescriptor.Iterator<WizardDescriptor> {

    /**
     * The only step; choose reads its list selection after the wizard has closed.
     */
    private final ChoosePanel panel;

    private DMWizardIterator(List<Device> devices) {
        panel = new ChoosePanel(devices);
    }

    /** Chooses a device of the project to give the room and channel. */
    public static void createAssign(Room room, Channel chan) {
        DeviceWizard dw = deviceWizard();
        // The user is asked for a device only when the Device Viewer was found; otherwise a
        // message has already been shown and nothing else happens.
        Device d = dw == null ? null : choose(null);
        if (d != null) {
            dw.assignDeviceWizard(d, room, chan);
        }
    }

    /** Chooses another device of the project to swap room, channel and unique ID with the device. */
    public static void createSwap(Device device) {
        DeviceWizard dw = deviceWizard();
        // The device itself is left out of the list, so it can't be swapped with itself.
        Device d = dw == null ? null : choose(device);
        if (d != null) {
            dw.swapDeviceWizard(device, d);
        }
    }

    private static DeviceWizard deviceWizard() {
        // Looks the window up by its id; when it is missing or is not a DeviceWizard, a message is
        // shown and null is returned.
        TopComponent tc = WindowManager.getDefault().findTopComponent("DVTopComponent");
        if (tc instanceof DeviceWizard) {
            return (DeviceWizard) tc;
        }
        RMessagePopup.showMessageDialog(null, "Can't talk to the Device Viewer");
        return null;
    }

    /** The device chosen among the project's devices but one, or null when the user cancelled. */
    private static Device choose(Device but) {
        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
        List<Device> devices = new ArrayList<>();
        // Without DBAccess or a device list the wizard shows an empty list, and since isValid
        // needs a selection, Finish can't be reached.
        if (dba != null && dba.getDevices() != null) {
            devices.addAll(dba.getDevices());
        }
        // For createAssign, but is null, which removes nothing unless the list holds a null entry;
        // otherwise only the first device equal to but is dropped.
        devices.remove(but);
        DMWizardIterator it = new DMWizardIterator(devices);
        WizardDescriptor wiz = new WizardDescriptor(it);
        wiz.setTitle(Bundle.DMWizardIterator_displayName());
        // notify returns once the dialog closes; Cancel or closing it gives null.
        if (DialogDisplayer.getDefault().notify(wiz) != WizardDescriptor.FINISH_OPTION) {
            return null;
        }
        return it.panel.list.getSelectedValue();
    }

    @Override
    public WizardDescriptor.Panel<WizardDescriptor> current() {
        return panel;
    }

    @Override
    public String name() {
        return panel.getComponent().getName();
    }

    @Override
    public boolean hasNext() {
        // A single step: no Next or Back, so whether Finish is enabled depends only on the panel's
        // isValid.
        return false;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

    @Override
    public void nextPanel() {
        throw new NoSuchElementException();
    }

    @Override
    public void previousPanel() {
        throw new NoSuchElementException();
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }

    /** The one step: a list of the devices; valid once one is chosen. */
    private static final class ChoosePanel implements WizardDescriptor.Panel<WizardDescriptor> {

        private final JList<Device> list;
        private final JPanel component = new JPanel(new BorderLayout());
        private final ChangeSupport cs = new ChangeSupport(this);

        ChoosePanel(List<Device> devices) {
            list = new JList<>(devices.toArray(new Device[0]));
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Each selection change fires a change event, so the wizard checks isValid again and
            // enables Finish once a device is chosen.
            list.addListSelectionListener(e -> cs.fireChange());
            component.add(new JScrollPane(list), BorderLayout.CENTER);
            component.setName(NbBundle.getMessage(DMWizardIterator.class, "DMWizardIterator.choose"));
        }

        @Override
        public Component getComponent() {
            return component;
        }

        @Override
        public HelpCtx getHelp() {
            return HelpCtx.DEFAULT_HELP;
        }

        @Override
        public void readSettings(WizardDescriptor wiz) {
        }

        @Override
        public void storeSettings(WizardDescriptor wiz) {
        }

        @Override
        public boolean isValid() {
            return list.getSelectedValue() != null;
        }

        @Override
        public void addChangeListener(ChangeListener l) {
            cs.addChangeListener(l);
        }

        @Override
        public void removeChangeListener(ChangeListener l) {
            cs.removeChangeListener(l);
        }
    }
}
