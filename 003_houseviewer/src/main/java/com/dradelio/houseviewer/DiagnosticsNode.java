/*
 * Tree node whose preferred action, run for example on a double-click, looks up the window
 * registered under the ID "SRETopComponent". If that window is open, the action asks it to show
 * diagnostics through the RoomEditorAPI interface. The caller supplies the node's children and
 * lookup.
 */
package com.dradelio.houseviewer;

import com.dradelio.rasoft.RoomEditorAPI;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

class DiagnosticsNode extends AbstractNode {

    public DiagnosticsNode(Children cld, Lookup lkp) {
        super(cld, lkp);
    }

    @Override
    public Action getPreferredAction() {
        return new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                TopComponent findTopComponent = WindowManager.getDefault().findTopComponent("SRETopComponent");
                // findTopComponent returns null when no window has that ID, so the action then
                // does nothing.
                if (findTopComponent != null) {
                    // The cast requires the window with that ID to implement RoomEditorAPI. If it
                    // does not, this line throws ClassCastException.
                    RoomEditorAPI n = (RoomEditorAPI) findTopComponent;
                    n.showDiagnostics();
                }
            }
        };

    }

}
