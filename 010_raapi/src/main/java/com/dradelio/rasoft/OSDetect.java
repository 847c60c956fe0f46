package com.dradelio.rasoft;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

/**
 * What differs between the platforms the program runs on.
 */
public class OSDetect {

    /** True when the shortcut key of the platform (Ctrl, Cmd on a Mac) is held. */
    public static boolean isCtrlMeta(KeyEvent e) {
        return (e.getModifiersEx() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()) != 0;
    }
}
