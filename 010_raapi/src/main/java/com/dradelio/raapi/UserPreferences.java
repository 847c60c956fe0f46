package com.dradelio.raapi;

import java.io.File;
import java.util.prefs.Preferences;

import org.openide.util.NbPreferences;
import org.openide.util.lookup.ServiceProvider;

/**
 * The user's settings, kept in the platform's preferences: user level, level display,
 * transfer mode, the default folders and the last folders used in file dialogs; the address
 * of the bridge comes from the rasoft.bridge system property.
 */
@ServiceProvider(service = UserPreferences.class)
public class UserPreferences {

    private static final String USER_LEVEL = "userLevel";
    private static final String USE_REAL_LEVELS = "useRealLevels";
    private static final String DISABLE_HUB_PROTOCOL = "disableHubProtocol";
    private static final String BACKGROUND_MODE = "backgroundMode";
    private static final String LAST_DIRECTORY = "lastDirectory.";

    /** The system property that gives the bridge address, e.g. -Drasoft.bridge=localhost:4660. */
    public static final String BRIDGE_PROPERTY = "rasoft.bridge";

    static final String PROJECTS_LOCATION = "defaultProjectsLocation";
    static final String TEMPLATES_LOCATION = "defaultTemplatesLocation";
    static final String FIRMWARE_LOCATION = "defaultFirmwareLocation";
    static final String REPORTS_LOCATION = "defaultReportsLocation";
    static final String BACKUPS_LOCATION = "defaultBackupsLocation";

    private Preferences prefs() {
        return NbPreferences.forModule(UserPreferences.class);
    }

    public UserLevel getUserLevel() {
        try {
            return UserLevel.valueOf(prefs().get(USER_LEVEL, UserLevel.INTERMEDIATE.name()));
        } catch (IllegalArgumentException ex) {
            return UserLevel.INTERMEDIATE;
        }
    }

    public void setUserLevel(UserLevel level) {
        prefs().put(USER_LEVEL, level.name());
    }

    public boolean isUseRealLevels() {
        return prefs().getBoolean(USE_REAL_LEVELS, false);
    }

    public void setUseRealLevels(boolean useRealLevels) {
        prefs().putBoolean(USE_REAL_LEVELS, useRealLevels);
    }

    public boolean isDisableHubProtocol() {
        return prefs().getBoolean(DISABLE_HUB_PROTOCOL, false);
    }

    public void setDisableHubProtocol(boolean disable) {
        prefs().putBoolean(DISABLE_HUB_PROTOCOL, disable);
    }

    public boolean isBackgroundMode() {
        return prefs().getBoolean(BACKGROUND_MODE, false);
    }

    public void setBackgroundMode(boolean backgroundMode) {
        prefs().putBoolean(BACKGROUND_MODE, backgroundMode);
    }

    /** The bridge's "host:port" (the rasoft.bridge system property), or null when none is set. */
    public String getBridgeAddress() {
        return System.getProperty(BRIDGE_PROPERTY);
    }

    /** The folder last used for files of the given kind, or null when none was used yet. */
    public File getLastDirectory(String key) {
        String dir = prefs().get(LAST_DIRECTORY + key, null);
        return dir == null ? null : new File(dir);
    }

    public void setLastDirectory(String key, File dir) {
        prefs().put(LAST_DIRECTORY + key, dir.getPath());
    }

    public void setDefaultProjectsLocation(String location) {
        setLocation(PROJECTS_LOCATION, location);
    }

    public void setDefaultTemplatesLocation(String location) {
        setLocation(TEMPLATES_LOCATION, location);
    }

    public void setDefaultFirmwareLocation(String location) {
        setLocation(FIRMWARE_LOCATION, location);
    }

    public void setDefaultReportsLocation(String location) {
        setLocation(REPORTS_LOCATION, location);
    }

    public void setDefaultBackupsLocation(String location) {
        setLocation(BACKUPS_LOCATION, location);
    }

    /** The folder set for the given location key, or null when the user set none. */
    String getLocation(String key) {
        return prefs().get(key, null);
    }

    private void setLocation(String key, String location) {
        if (location == null || location.trim().isEmpty()) {
            prefs().remove(key);
        } else {
            prefs().put(key, location.trim());
        }
    }
}
