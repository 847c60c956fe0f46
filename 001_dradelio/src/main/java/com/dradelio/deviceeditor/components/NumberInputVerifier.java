/*
 * Accepts a text field only if its trimmed text parses as an integer within the inclusive range
 * start to end. A field holding an unparsable or out-of-range number is painted red, and an
 * accepted one is painted white.
 */
package com.dradelio.deviceeditor.components;

import java.awt.Color;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class NumberInputVerifier extends InputVerifier {

    private final int start;
    private final int end;

    public NumberInputVerifier(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean verify(JComponent input) {
        // Any component other than a JTextField makes this cast throw ClassCastException.
        JTextField tf = (JTextField) input;
        String text = tf.getText().trim();
        // Blank text is rejected but leaves the background colour as it was.
        if (text.length() == 0) {
            return false;
        }
        int i = 0;
        try {
            i = Integer.parseInt(text);
        } catch (NumberFormatException nfe) {
            input.setBackground(Color.RED);
            return false;
        }
        if (i > end || i < start) {
            input.setBackground(Color.RED);
            return false;
        } else {
            input.setBackground(Color.WHITE);
        }
        return true;
    }
}
