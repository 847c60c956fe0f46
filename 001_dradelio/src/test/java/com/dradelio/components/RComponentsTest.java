/*
 * Checks the rules RPanel and its R components keep. A panel of a check box, spinner, combo box
 * and text field, with the spinner and combo nested in a plain JPanel, passes user changes to its
 * change listeners as RChangeEvents until cleanup. In flagging mode it marks components whose
 * values differ between loads, and preSave parses a spinner's typed text. An RCheckList reaches
 * its items across a RowFilterModel with hidden rows, and the room selector follows the project's
 * rooms until cleanup. Each test builds its own panel from the fields below, and tearDown unloads
 * the database afterwards.
 */
package com.dradelio.components;

import com.dradelio.deviceeditor.components.CheckableItem;
import com.dradelio.deviceeditor.components.RowFilterModel;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.House;
import com.dradelio.raapi.Room;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.rasoft.deviceeditor.DPINoAutoListener;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;

import static org.junit.Assert.*;

/**
 * The rules of the R components that the device panels rest on, driven as the Device editor
 * drives a panel: load the devices with flagging on, listen, change, save, clean up.
 */
public class RComponentsTest {

    /**
     * Gives each test a fresh directory, deleted afterwards; the room selector test keeps its
     * project and backups there.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every event the panel fires is appended here in order, so the tests check progress by its
     * size.
     */
    private final List<ChangeEvent> heard = new ArrayList<>();
    private final RPanel panel = new RPanel();
    private final RCheckBox box = new RCheckBox();
    private final RSpinner spinner = new RSpinner();
    private final RComboBox<String> combo = new RComboBox<>(new DefaultComboBoxModel<>(new String[]{"a", "b"}));
    private final RTextField text = new RTextField();

    /**
     * addListeners comes last so that it finds every component already in the tree, including
     * those inside the plain JPanel.
     */
    private void shown() {
        JPanel inner = new JPanel();   // components inside plain panels count too
        inner.add(spinner);
        inner.add(combo);
        panel.add(box);
        panel.add(inner);
        panel.add(text);
        panel.addChangeListener(heard::add);
        panel.addListeners();
    }

    /**
     * Runs even when a test fails, so a project made by one test is not still loaded in the next.
     */
    @After
    public void tearDown() {
        Lookup.getDefault().lookup(DBAccess.class).unLoad();
    }

    @Test
    public void theUsersChangesReachThePanelsListenerAsThePanelsChange() {
        shown();
        box.getModel().setRollover(true);
        box.getModel().setPressed(true);
        assertTrue("mouse over and press are no change", heard.isEmpty());
        box.doClick();
        assertEquals(1, heard.size());
        assertSame(panel, heard.get(0).getSource());
        assertSame(box, ((RChangeEvent) heard.get(0)).getComponent());
        // After the click (1 event), the spinner, the first combo selection and the text bring the
        // count to 4; the second setSelectedIndex(1) keeps the same index and adds nothing.
        spinner.setValue(7);
        combo.setSelectedIndex(1);
        combo.setSelectedIndex(1);
        text.setText("x");
        assertEquals(4, heard.size());

        box.forceChange();
        assertEquals(5, heard.size());

        // A second addListeners must not attach twice: one click takes the count from 5 only to 6.
        panel.addListeners();           // again: still heard once
        box.doClick();
        assertEquals(6, heard.size());

        // After cleanup the panel no longer listens, so the click leaves the count at 6.
        panel.cleanup();
        box.doClick();
        assertEquals(6, heard.size());
    }

    @Test
    public void aPanelThatListensItselfGetsNoListeners() {
        // NoAuto implements DPINoAutoListener, and addListeners attaches nothing to it, so the
        // inner click is never heard.
        RPanel own = new NoAuto();
        RCheckBox inner = new RCheckBox();
        own.add(inner);
        own.addChangeListener(heard::add);
        own.addListeners();
        inner.doClick();
        assertTrue(heard.isEmpty());
    }

    private static class NoAuto extends RPanel implements DPINoAutoListener {
    }

    @Test
    public void valuesThatDifferBetweenTheDevicesLoadedAreFlaggedUntilReset() {
        // Between startFlaggingConflicts and stopFlaggingConflicts each round of values stands for
        // one loaded device: the combo goes from "a" to "b" and is flagged, while the box (true,
        // true) and spinner (5, 5) are not.
        shown();
        panel.resetConflicts();
        panel.startFlaggingConflicts();
        // first device
        box.setSelected(true);
        spinner.setValue(5);
        combo.setSelectedItem("a");
        assertFalse(box.isChanged());
        // second device: the box and spinner are the same, the combo differs
        box.setSelected(true);
        spinner.setValue(5);
        combo.setSelectedItem("b");
        assertFalse(box.isDifferencesFlagged());
        assertFalse(spinner.isDifferencesFlagged());
        assertTrue(combo.isDifferencesFlagged());
        assertTrue(combo.isChanged());
        // a value set without conflict is no difference
        box.setSelectedNoConflict(false);
        assertFalse(box.isDifferencesFlagged());
        box.setSelected(true);
        assertTrue(box.isDifferencesFlagged());
        assertEquals(Color.RED, box.getForeground());
        spinner.forceChange();
        assertTrue(spinner.isChanged());
        panel.stopFlaggingConflicts();
        assertTrue("not flagging: every value counts as changed", spinner.isChanged());

        // postSave clears the flags and the red foreground, and getRComponents still holds the
        // nested components.
        panel.postSave();
        assertFalse(box.isDifferencesFlagged());
        assertFalse(combo.isDifferencesFlagged());
        assertNotEquals(Color.RED, box.getForeground());
        assertTrue(panel.getRComponents().containsAll(List.of(box, spinner, combo, text)));
    }

    @Test
    public void preSaveTakesTheTypedTextOfASpinner() throws Exception {
        shown();
        // preSave commits the editor's typed text: "42" becomes the value 42 and returns true,
        // while "many" cannot be parsed and returns false.
        JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) spinner.getEditor();
        editor.getTextField().setText("42");
        assertTrue(panel.preSave());
        assertEquals(42, spinner.getValue());
        editor.getTextField().setText("many");
        assertFalse(panel.preSave());
    }

    @Test
    public void aCheckListAddressesItsItemsInTheWholeListAndFlagsEachItem() {
        CheckableItem[] items = new CheckableItem[18];
        for (int i = 0; i < items.length; i++) {
            items[i] = new CheckableItem("Scene " + i);
        }
        RowFilterModel<CheckableItem> model = new RowFilterModel<>(items);
        RCheckList list = new RCheckList(model);
        // Hiding rows 5 to 16 (12 rows) leaves 6 visible, rows 0 to 4 and 17. Row 17 is therefore
        // visible index 5, while getItemCount and setSelected still count all 18 rows.
        for (int i = 5; i <= 16; i++) {
            model.setRowVisible(i, false);
        }
        assertEquals(6, list.getModel().getSize());
        assertEquals(18, list.getItemCount());
        list.setSelected(list.getItemCount() - 1, true);
        assertTrue(items[17].isSelected());
        assertSame(items[17], list.getModel().getElementAt(5));

        // With flagging on, item 2 set true and then false is conflicted; item 3 set false twice
        // keeps one value and is not.
        list.setFlaggingDiffereneces(true);
        list.setSelected(2, true);
        list.setSelected(2, false);
        list.setSelected(3, false);
        list.setSelected(3, false);
        assertTrue(items[2].isConflicted());
        assertFalse(items[3].isConflicted());
        assertTrue(list.isDifferencesFlagged());
        list.resetFlagging();
        assertFalse(list.isDifferencesFlagged());
    }

    @Test
    public void theRoomSelectorAndFadeRateFlagAndCleanUpInsideAPanel() throws Exception {
        // The backups location is set before createProject, and both point into the temporary
        // folder.
        UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);
        prefs.setDefaultBackupsLocation(tmp.newFolder("backups").getPath());
        DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
        db.createProject(new File(tmp.getRoot(), "Villa.rako"), "Villa", 7);
        House house = db.getHouse();
        Room kitchen = house.newRoom();
        kitchen.setRoomId(5);
        kitchen.setTitle("Kitchen");
        house.addRoom(kitchen);

        RRoomSelector selector = new RRoomSelector();
        RFadeRate fade = new RFadeRate();
        panel.add(selector);
        panel.add(fade);
        panel.addChangeListener(heard::add);
        panel.resetConflicts();
        panel.startFlaggingConflicts();
        // Same room 5 with channels 1 and 2 flags the selector; the fade rate gets (0, 20) both
        // times and is not flagged.
        selector.setRoomChannel(5, 1);
        fade.setValueFromWired((byte) 0, (byte) 20);
        selector.setRoomChannel(5, 2);
        fade.setValueFromWired((byte) 0, (byte) 20);
        panel.stopFlaggingConflicts();
        assertSame(kitchen, selector.getRoom());
        assertTrue(selector.isDifferencesFlagged());
        assertFalse(fade.isDifferencesFlagged());
        panel.addListeners();

        // Adding a room to the project while the panel listens fires a change through the
        // selector.
        Room hall = house.newRoom();
        hall.setRoomId(6);
        hall.setTitle("Hall");
        house.addRoom(hall);
        assertFalse("a room added to the project changes the selector", heard.isEmpty());

        panel.cleanup();
        // Cleared after cleanup so that the next check sees only events fired after it.
        heard.clear();
        Room attic = house.newRoom();
        attic.setRoomId(8);
        attic.setTitle("Attic");
        house.addRoom(attic);
        assertTrue("after cleanup the selector no longer follows the project", heard.isEmpty());
    }
}
