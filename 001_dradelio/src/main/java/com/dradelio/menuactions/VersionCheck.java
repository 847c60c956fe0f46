/*
 * A Devices menu action that shows module version information in an HTML message dialog. It takes
 * a map from the ApplicationVersion service when one is registered. Otherwise it builds the map
 * from the installed modules. Each key is then shown as a heading followed by its value.
 */
package com.dradelio.menuactions;

import com.dradelio.raapi.ApplicationVersion;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.modules.ModuleInfo;
import org.openide.modules.SpecificationVersion;
import org.openide.util.Lookup;

@ActionID(category = "Devices", id = "com.dradelio.menuactions.VersionCheck")
@ActionRegistration(displayName = "#VERSION")
@ActionReference(path = "Menu/Devices/Other", position = 60)
public final class VersionCheck implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        Map<String,String> versionData;
        ApplicationVersion av = Lookup.getDefault().lookup(ApplicationVersion.class);
        if (av != null){
            versionData = av.getModuleVersionInfo();
        } else {
            // Only modules whose code name begins with com.dradelio are kept, grouped by
            // specification version string. The first module at a version becomes the value, and
            // each later module at the same version is appended after a line break. Two modules
            // sharing a version therefore make one heading listing both names.
            Collection<? extends ModuleInfo> modules = Lookup.getDefault().lookupAll(ModuleInfo.class);
            versionData = new HashMap<>();
            for (ModuleInfo mi : modules) {
                SpecificationVersion specificationVersion = mi.getSpecificationVersion();
                String versionSting = specificationVersion.toString();
                if (mi.getCodeName().startsWith("com.dradelio")) {
                    if (!versionData.containsKey(versionSting)) {
                        versionData.put(versionSting, mi.getDisplayName());
                    } else {
                        String get = versionData.get(versionSting);
                        versionData.put(versionSting, get + "<br /> " + mi.getDisplayName());
                    }
                }
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append("<html>");

        // Headings follow the map's iteration order. For the HashMap built above, that order is
        // unspecified and not sorted by version.
        for (String k : versionData.keySet()) {
            sb.append("<h3>");
            sb.append(k);
            sb.append("</h3>");
            sb.append(versionData.get(k));
            sb.append("<br />");

        }

        RMessagePopup.showMessageDialog(null, sb.toString());

    }
}
