package com.dradelio.deviceComponents;

import com.dradelio.raapi.DBAccess;
import com.dradelio.rmessages.RMessagePopup;

import java.util.ResourceBundle;

import org.openide.modules.ModuleInstall;
import org.openide.util.Lookup;

public class Installer extends ModuleInstall {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(
            "com/dradelio/deviceComponents/Bundle");

    public Installer() {
    }

    @Override
    public void restored() {
    }

    @Override
    public void close() {
    }

    @Override
    public boolean closing() {
        DBAccess db = Lookup.getDefault().lookup(DBAccess.class);
         if(db.checkLoaded()){
            db.saveHouePrimary();
            int choice = RMessagePopup.showConfirmDialog(
                    null, BUNDLE.getString("ARE YOU SURE YOU WANT TO QUIT?"),
                    BUNDLE.getString("CLOSE RASOFT PRO"),
                        2);

                if (choice == 0) {
                    db.unLoad();
                    return true;
                }
                if (choice == 2) {
                    return false;
                }
                return true;
            }
          return true;
        }
    }
