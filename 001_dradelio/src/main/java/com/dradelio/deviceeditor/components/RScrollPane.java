package com.dradelio.deviceeditor.components;

import javax.swing.JScrollPane;

/**
 * The scroll pane of the device panels' lists, tables and forms: the mouse wheel and the
 * arrows scroll them by a line of text rather than by a pixel.
 */
public class RScrollPane extends JScrollPane {

    private static final long serialVersionUID = 1L;
    private static final int LINE = 16;

    public RScrollPane() {
        getVerticalScrollBar().setUnitIncrement(LINE);
        getHorizontalScrollBar().setUnitIncrement(LINE);
    }
}
