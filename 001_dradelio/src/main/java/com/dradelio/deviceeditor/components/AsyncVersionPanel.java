/*
 * Bundles a panel class, tab name, device list and tab position, all fixed at construction, with
 * three optional requirements: a version as bytes, a CanType and an Ability. The requirement
 * setters return this, so they can be chained after the constructor. Any requirement that is never
 * set reads back as null from its getter.
 */
package com.dradelio.deviceeditor.components;

import com.dradelio.components.RPanel;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.CanType;
import com.dradelio.raapi.DeviceBasic;

import java.util.List;

/**
 * Holder for a device panel tab together with the firmware version, type and
 * ability it requires.
 */
public class AsyncVersionPanel {

    private final Class<? extends RPanel> devicePanelCache;
    private final String tabName;
    /**
     * Holds the list reference passed in, so later changes to that list show through getDevices.
     */
    private final List<DeviceBasic> devices;
    private final int tabPos;
    private byte[] versionRequired;
    private CanType type;
    private Ability ability;

    public AsyncVersionPanel(String tabName, List<DeviceBasic> devices, Class<? extends RPanel> devicePanelCache, int tabPos) {
        this.tabName = tabName;
        this.devices = devices;
        this.devicePanelCache = devicePanelCache;
        this.tabPos = tabPos;
    }

    public Class<? extends RPanel> getDevicePanelCache() {
        return devicePanelCache;
    }

    public String getTabName() {
        return tabName;
    }

    public List<DeviceBasic> getDevices() {
        return devices;
    }

    public byte[] getVersionRequired() {
        return versionRequired;
    }

    /**
     * Stores the array reference itself, so anyone holding the array can still change its
     * contents.
     */
    public AsyncVersionPanel setVersionRequired(byte[] versionRequired) {
        this.versionRequired = versionRequired;
        return this;
    }

    /**
     * Each part keeps only its low 8 bits before the byte cast, so 300 becomes 44 and 200 is
     * stored as the signed byte -56.
     */
    public AsyncVersionPanel setVersionRequired(int major, int minor, int patch) {
        this.versionRequired = new byte[]{(byte) (major & 255), (byte) (minor & 255), (byte) (patch & 255)};
        return this;
    }

    public int getTabPos() {
        return tabPos;
    }

    public CanType getType() {
        return type;
    }

    public AsyncVersionPanel setRequiredType(CanType type) {
        this.type = type;
        return this;
    }

    public Ability getAbility() {
        return ability;
    }

    public AsyncVersionPanel setRequiredAbility(Ability ability) {
        this.ability = ability;
        return this;
    }
}
