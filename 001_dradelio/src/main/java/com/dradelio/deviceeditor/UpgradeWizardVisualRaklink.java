package com.dradelio.deviceeditor;

/**
 * The firmware upgrade of a box behind a link: the wired upgrade, for the box given.
 */
public class UpgradeWizardVisualRaklink extends UpgradeWizardVisualWired {

    private static final long serialVersionUID = 1L;
    private Integer box;

    public void setBox(Integer box) {
        this.box = box;
    }

    @Override
    public String getName() {
        return box == null ? "Link Box Upgrade" : "Link Box " + (box + 1) + " Upgrade";
    }
}
