package com.dradelio.raapi;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.openide.awt.StatusLineElementProvider;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

/**
 * The bridge connection on the status line: connected to which bridge, or not connected.
 */
@ServiceProvider(service = StatusLineElementProvider.class)
public class BridgeStatusLine implements StatusLineElementProvider {

    private JLabel label;

    @Override
    public Component getStatusLineElement() {
        if (label == null) {
            label = new JLabel();
            RacomInterface racom = Lookup.getDefault().lookup(RacomInterface.class);
            if (racom instanceof Racom) {
                Racom r = (Racom) racom;
                label.setText(r.getConnectionText());
                r.addChangeListener(e -> SwingUtilities.invokeLater(() -> label.setText(r.getConnectionText())));
            }
        }
        return label;
    }
}
