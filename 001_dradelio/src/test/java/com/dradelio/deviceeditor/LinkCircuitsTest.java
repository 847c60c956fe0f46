package com.dradelio.deviceeditor;

import com.dradelio.raapi.LinkCircuit;
import com.dradelio.raapi.StandIn;
import com.dradelio.raapi.devices.RakLink;
import com.dradelio.rmessages.DialogAnswer;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.dradelio.deviceeditor.EditorParts.*;
import static org.junit.Assert.*;

/**
 * The circuits of a link's boxes: the boxes that Auto discover finds on the stand-in's Plant room
 * link (room 3, channel 1) bring their circuits into the project, and a circuit whose type is not
 * set sends the user to its link.
 */
public class LinkCircuitsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DeviceEditorTopComponent editor;
    private StandIn bridge;

    @Before
    public void setUp() throws Exception {
        bridge = StandIn.bridge();
        editor = editor(tmp.getRoot());
    }

    @After
    public void tearDown() throws Exception {
        close();
        bridge.stop();
    }

    @Test
    public void autoDiscoverBringsTheCircuitsAndOneWithNoTypeOpensItsLink() throws Exception {
        RakLink link = add(new RakLink(), 3, 1);
        assertEquals(List.of(), select(editor, link));
        assertEquals(List.of(), DialogAnswer.run(((AbstractButton) part(panel(editor, DP_Links.class), "autoDiscoverButton"))::doClick));
        // An empty task run on the event thread and waited for: events that Auto discover queued
        // before it have run before the circuits are read.
        SwingUtilities.invokeAndWait(() -> { });
        // Circuit 5 of box 0. get() fails the test with NoSuchElementException if discovery
        // brought no such circuit.
        LinkCircuit empty = link.getSubDevices().stream().filter(c -> c.getBox() == 0 && c.getCircuit() == 5).findFirst().get();

        assertEquals(List.of(), select(editor, empty));
        assertEquals(List.of(), DialogAnswer.run(((AbstractButton) part(panel(editor, DP_LinkNoType.class), "jButton1"))::doClick));
        panel(editor, DP_Links.class);
        // Two boxes of eight circuits each: 2 × 8 = 16.
        assertEquals("the project's circuits of boxes 0 and 5, eight each", 16, link.getSubDevices().size());
    }
}
