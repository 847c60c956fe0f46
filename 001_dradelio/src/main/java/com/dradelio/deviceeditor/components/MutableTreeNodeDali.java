/*
 * Tree node that holds its display text plus a short address and a group address. The addresses
 * are boxed Integers, so each stays null until its setter is called.
 */
package com.dradelio.deviceeditor.components;

import javax.swing.tree.DefaultMutableTreeNode;

public class MutableTreeNodeDali extends DefaultMutableTreeNode {
    private Integer shortAddress;
    private Integer groupAddress;
    
    public MutableTreeNodeDali(String text) {
        super(text);
    }

    public Integer getShortAddress() {
        return shortAddress;
    }

    public void setShortAddress(Integer shortAddress) {
        this.shortAddress = shortAddress;
    }

    public Integer getGroupAddress() {
        return groupAddress;
    }

    public void setGroupAddress(Integer groupAddress) {
        this.groupAddress = groupAddress;
    }
    
    
}
