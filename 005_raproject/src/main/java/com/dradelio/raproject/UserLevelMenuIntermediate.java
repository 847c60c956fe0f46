package com.dradelio.raproject;

import com.dradelio.raapi.UserLevel;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.rasoft.DeviceEditor;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Holds a static factory instead of implementing ActionListener. The annotations on run register
 * the returned listener under Tools > User Level.
 */
public final class UserLevelMenuIntermediate {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/raproject/Bundle");

    /**
     * Position 10 places Intermediate first in the User Level submenu, before Expert (20).
     */
    @ActionID(category = "Tools", id = "com.dradelio.raproject.UserLevelMenuIntermediate")
    @ActionRegistration(displayName = "#INTERMEDIATE")
    @ActionReference(path = "Menu/Tools/User Level", position = 10)
    public static ActionListener run() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {//Switch the user to the intermediate level
                UserPreferences up = Lookup.getDefault().lookup(UserPreferences.class);
                //If the level is already set then we can ignore the request
                if (up.getUserLevel().equals(UserLevel.INTERMEDIATE)) {
                    RMessagePopup.showMessageDialog(null, BUNDLE.getString("YOU ARE ALREADY ON THIS LEVEL"));
                    return;
                }
                //We need to change the level of the user.
                int answer;
                // Declining or closing the dialog leaves the level unchanged.
                answer = RMessagePopup.showConfirmDialog(null, BUNDLE.getString("CHANGE LEVEL"), BUNDLE.getString("CHANGE?"), JOptionPane.YES_NO_OPTION);
                if (answer == JOptionPane.YES_OPTION) {//The user has said yes to the question above
                    up.setUserLevel(UserLevel.INTERMEDIATE);
                    //Also refresh the devices panel if it is open.
                    TopComponent topComponent = WindowManager.getDefault().findTopComponent("DeviceEditorTopComponent");
                    // findTopComponent gives null when no component with that ID exists. The cast
                    // below assumes the registered component is a DeviceEditor.
                    if (topComponent != null) {
                        DeviceEditor de = (DeviceEditor) topComponent;
                        // The level is stored first, so the reload runs with the new level already
                        // in place.
                        de.reloadDevice();
                    }
                }
            }
        };
    }
}
