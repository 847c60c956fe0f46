package com.dradelio.deviceeditor;

import com.dradelio.components.RRoomSelector;
import com.dradelio.menuactions.WirelessReaddress;
import com.dradelio.raapi.StandIn;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The wireless readdressing (Wireless Device Finder) against the bridge stand-in, whose
 * wireless plate is at room 2 channel 3.
 */
public class WirelessReaddressTest {

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
        }
        throw new AssertionError(text + " not found");
    }

    @Test
    public void theWirelessPlateIsMovedToAFreeAddress() throws Exception {
        StandIn bridge = StandIn.bridge();
        WirelessReaddress readdress = new WirelessReaddress();
        try {
            SwingUtilities.invokeAndWait(() -> {
                readdress.display(false);
                try {
                    ((RRoomSelector) field(readdress, "rRoomSelector1")).setRoomChannel(2, 3);
                    ((RRoomSelector) field(readdress, "rRoomSelector2")).setRoomChannel(2, 6);
                } catch (ReflectiveOperationException ex) {
                    throw new AssertionError(ex);
                }
                button(readdress, "Ident current").doClick();
                button(readdress, "Ident dest").doClick();
            });
            AbstractButton transmit = button(readdress, "Transmit");
            assertTrue("both addresses identified", transmit.isEnabled());
            bridge.waitFor("CMD 8 data - -> []");   // the ident of the free address, sent
            SwingUtilities.invokeAndWait(transmit::doClick);
            bridge.waitFor("READDRESS -> Lounge wireless plate (uid 107, R2 C6)");
        } finally {
            SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(readdress).dispose());
            bridge.stop();
        }
    }
}
