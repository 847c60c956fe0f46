/*
 * Wizard step that binds RWVisualPanel1 to the descriptor properties "name", "ident" and
 * "skipChannels". It also checks the name and room number before the wizard moves on. readSettings
 * and storeSettings use the component field directly, so getComponent must have run first; the
 * iterator's constructor calls it for every panel.
 */
package com.dradelio.houseviewer.newroomwizard;

import com.dradelio.raapi.House;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.util.HelpCtx;

public class RWWizardPanel1 implements WizardDescriptor.ValidatingPanel<WizardDescriptor> {

    private RWVisualPanel1 component;

    @Override
    public RWVisualPanel1 getComponent() {
        if (component == null) {
            component = new RWVisualPanel1();
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }
    // You can use a settings object to keep track of state. Normally the
    // settings object will be the WizardDescriptor, so you can use
    // WizardDescriptor.getProperty & putProperty to store information entered
    // by the user.

    @Override
    public void readSettings(WizardDescriptor wiz) {
        component.setRoomName((String) wiz.getProperty("name"));
        String ident = (String) wiz.getProperty("ident");
        // With no stored ident the form shows the suggested room number; for example, a suggestion
        // of 7 puts "7" in the number field.
        if (ident!=null) component.setRoomIdent(ident);
        else 
        component.setRoomIdent(String.valueOf((Integer) wiz.getProperty("SuggestedRoom")));
    }

    @Override
    public void storeSettings(WizardDescriptor wiz) {

        wiz.putProperty("name", component.getRoomName());
        String roomIdent=component.getRoomIdent();
        // A typed number equal to the suggestion is stored as null, so runWizard falls back to
        // SuggestedRoom. With a suggestion of 7, text "7" stores null and text "9" stores "9".
        if (roomIdent!=null && Integer.valueOf(roomIdent).equals((Integer)wiz.getProperty("SuggestedRoom"))) roomIdent=null;
        wiz.putProperty("ident", roomIdent);
        wiz.putProperty("skipChannels", component.isSkipChannels());

    }

    @Override
    public void validate() throws WizardValidationException {
        String name = component.getRoomName();

        // An empty name stops the wizard with the bundle's message.
        if (name.equals("")) throw new WizardValidationException(null,java.util.ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle").getString("INVALID NAME"),null);
        String ident = component.getRoomIdent();
        // Auto numbering needs no parse or range check.
        if (ident == null) return;
        int val;
        try {
            val= Integer.valueOf(ident);
        } catch (Exception e) {
            // When parsing fails, for example on "12a", the exception's message is appended to the
            // bundle text.
            throw new WizardValidationException(null, java.util.ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle").getString("INVALID ROOM NUMBER ")+e.getLocalizedMessage(),null);
        }
        if (val<0) throw new WizardValidationException(null, java.util.ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle").getString("YOU CAN NOT CREATE ROOMS LESS THAT 1"),null);
        // The upper bound comes from House.MAX_ROOM.
        if (val>House.MAX_ROOM) throw new WizardValidationException(null, java.util.ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle").getString("YOU CAN NOT CREATE ROOMS GREATER THAN 1023"),null);
    }
}
