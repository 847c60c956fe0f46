/*
 * Keeps every node of an explorer tree expanded once it has been opened, by vetoing each collapse
 * in the underlying Swing tree while letting expansion through.
 */
package com.dradelio.houseviewer;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

import org.openide.explorer.view.BeanTreeView;

/**
 * A tree view whose nodes, once expanded, stay expanded.
 */
class BeanTreeViewNoCollapse extends BeanTreeView {

    private static final long serialVersionUID = 1L;

    BeanTreeViewNoCollapse() {
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            @Override
            public void treeWillExpand(TreeExpansionEvent event) {
            }

            @Override
            public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
                // Throwing here cancels every collapse the JTree is asked for, programmatic ones
                // included.
                throw new ExpandVetoException(event);
            }
        });
    }
}
