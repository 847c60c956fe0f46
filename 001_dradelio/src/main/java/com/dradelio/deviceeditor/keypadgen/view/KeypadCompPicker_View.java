/*
 * Lays out draggable tiles for each cell kind the parameter names, with one tile for every width
 * from one cell up to the parameter's maximum. Pressing a tile starts a drag whose transferable
 * carries the kind and a size of 100 per cell. The drag is a copy, so the picker keeps all its
 * tiles for further drags.
 */
package com.dradelio.deviceeditor.keypadgen.view;

import com.dradelio.deviceeditor.keypadgen.core.ViewImpl;
import com.dradelio.raapi.KeypadCompParam;
import com.dradelio.raapi.KeypadCompType;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.TransferHandler;

/**
 * The cells that can be dragged onto a keypad layout being edited: each kind the parameter
 * names, one cell high and higher.
 */
public class KeypadCompPicker_View extends ViewImpl {

    private static final long serialVersionUID = 1L;

    public KeypadCompPicker_View(KeypadCompParam param) {
        setBorder(BorderFactory.createTitledBorder("Drag onto a free cell"));
        // The column count equals the maximum width, so each kind fills exactly one row: three
        // kinds with a maximum of 3 give a grid of 3 by 3 tiles.
        setLayout(new GridLayout(0, param.getMaxCells(), 2, 2));
        for (KeypadCompType type : param.getTypes()) {
            for (int cells = 1; cells <= param.getMaxCells(); cells++) {
                add(tile(type, cells));
            }
        }
    }

    private static JLabel tile(KeypadCompType type, int cells) {
        // Any kind other than the two LED kinds is labelled as a plain key, and the width shows
        // only above one, e.g. "Key" for one cell and "Key x2" for two.
        String kind = type == KeypadCompType.KEYPAD_KEY_LED_LEFT ? "LED, key"
                : type == KeypadCompType.KEYPAD_KEY_LED_RIGHT ? "Key, LED" : "Key";
        JLabel tile = new JLabel(kind + (cells > 1 ? " x" + cells : ""), JLabel.CENTER);
        tile.setBorder(BorderFactory.createLineBorder(Color.BLUE));
        // The size is cells times 100, so a tile three cells wide carries 300.
        tile.setTransferHandler(new CompExport(new KeypadTransferableComp(type, cells * 100)));
        tile.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // The drag starts on the press itself rather than on mouse motion, as a copy, the
                // only action getSourceActions allows.
                tile.getTransferHandler().exportAsDrag(tile, e, TransferHandler.COPY);
            }
        });
        return tile;
    }

    /** Hands the tile's cell to the layout it is dropped on. */
    private static class CompExport extends TransferHandler {

        private static final long serialVersionUID = 1L;
        private final KeypadTransferableComp comp;

        CompExport(KeypadTransferableComp comp) {
            this.comp = comp;
        }

        @Override
        public int getSourceActions(JComponent c) {
            return COPY;
        }

        @Override
        protected Transferable createTransferable(JComponent c) {
            // Each drag gets a new transferable around the same comp, which is fixed when the tile
            // is made.
            return new KeypadTransferable(comp);
        }
    }
}
