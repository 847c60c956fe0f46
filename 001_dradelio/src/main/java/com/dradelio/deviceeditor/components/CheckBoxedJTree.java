package com.dradelio.deviceeditor.components;

import com.dradelio.deviceeditor.components.AddCheckBoxToTree.CheckTreeManager;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree of CheckItems with a check box before each node. Its rows are not selected: the
 * selection of this tree is the check marks (addSelectionPaths checks paths, the
 * CheckTreeManager's selection model holds them).
 */
public class CheckBoxedJTree extends JTree {

    private static final long serialVersionUID = 1L;
    private final CheckTreeManager checkTreeManager;

    public CheckBoxedJTree() {
        super(new DefaultTreeModel(new DefaultMutableTreeNode()));
        setRootVisible(false);
        setShowsRootHandles(true);
        setSelectionModel(null);
        checkTreeManager = new CheckTreeManager(this);
    }

    public CheckTreeManager getCheckTreeManager() {
        return checkTreeManager;
    }

    /** @return a new item for a node of the tree */
    public CheckItem newCheckItem() {
        return new CheckItem();
    }

    /** Checks the paths. */
    @Override
    public void addSelectionPaths(TreePath[] paths) {
        checkTreeManager.getSelectionModel().addSelectionPaths(paths);
    }

    public DefaultMutableTreeNode getTreeNode(TreePath path) {
        return (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    public void expandPaths(TreePath[] paths) {
        for (TreePath path : paths) {
            expandPath(path);
        }
    }

    /**
     * The user object of a node: its title, and what the code keeps with it.
     */
    public static class CheckItem {

        private String title = "";
        private Object userObj;

        public void setTitle(String title) {
            this.title = title;
        }

        public Object getUserObj() {
            return userObj;
        }

        public void setUserObj(Object userObj) {
            this.userObj = userObj;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
