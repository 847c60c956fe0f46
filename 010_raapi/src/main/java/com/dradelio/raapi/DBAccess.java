package com.dradelio.raapi;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The project database: the project that is open, its file, and the user's folders.
 * Found with {@code Lookup.getDefault().lookup(DBAccess.class)}.
 */
public interface DBAccess {

    /** True when a project is open. */
    boolean checkLoaded();

    /**
     * Opens a project file (.rako) or restores a backup (.rbak). Returns false when the
     * file holds no house. Throws an IOException whose message is for the user when the
     * file can't be read or is no project; its message is "User cancelled" when the user
     * cancelled the restore of a backup.
     */
    boolean loadProjectFile(File file) throws IOException;

    /** Makes a new project with the given name and house number, saves it in the file and opens it. */
    void createProject(File file, String title, int houseId) throws IOException;

    /** Saves the open project to its own file, and the file it replaces as the project's backup. */
    void saveHouePrimary();

    /** Writes the open project to another file; the open project keeps its own file. */
    void saveCopy(File file);

    /** Closes the open project without saving it. */
    void unLoad();

    /** The open project, or null when none is open. */
    House getHouse();

    /** The open project's devices (its own list), or null when none is open. */
    List<Device> getDevices();

    /**
     * The project's devices at the room and channel (channel 0: the whole room), with the
     * devices inside them when includeSubDevices is set. A new list; empty when none.
     */
    List<Device> findDevices(int room, int channel, boolean includeSubDevices);

    /** The first of findDevices, or null when there is none. */
    Device findDevice(int room, int channel, boolean includeSubDevices);

    /** The open project's keypad layouts, or null when none is open. */
    KeypadLayoutsMap getKeypadLayoutsMap();

    /** Removes a device from the project. */
    boolean deleteDevice(Device device);

    /** Puts a device in the place of another; false when the other is not in the project. */
    boolean replaceDevice(Device oldDevice, Device newDevice);

    /** Saves the project after a room was changed. */
    void persist(Room room);

    /** Saves the project after a channel was changed. */
    void persist(Channel channel);

    /** The path of the open project's file, or null when none is open. */
    String getSaveLocation();

    File getDefaultProjectsLocation();

    File getDefaultTemplateLocation();

    File getDefaultFirmwareLocation();

    File getDefaultReportsLocation();

    File getDefaultBackupsLocation();
}
