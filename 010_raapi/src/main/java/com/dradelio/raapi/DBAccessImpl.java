/*
 * Keeps at most one open house together with the file it came from, and notifies every
 * REventProject service when a project opens or closes. A file is written as the header string,
 * then the format number, then the serialized house, and is read back in the same order. Loading a
 * backup first copies it to a project file the user chooses, and that copy becomes the open
 * project's file. A primary save first copies the file on disk to the backups folder, so the
 * backup holds the previous state.
 */
package com.dradelio.raapi;

import com.dradelio.raapi.events.REventProject;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectStreamException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

/**
 * The project database kept in a project file. A project file (.rako) and its backup
 * (.rbak) hold a header and the serialized house.
 */
@ServiceProvider(service = DBAccess.class)
public class DBAccessImpl implements DBAccess {

    /**
     * read rejects a file whose header string or format number differs from these.
     */
    private static final String MAGIC = "RASOFT PRO PROJECT";
    private static final int FORMAT = 1;
    static final String PROJECT_EXTENSION = ".rako";
    static final String BACKUP_EXTENSION = ".rbak";

    /**
     * Null when no project is open; open() and unLoad() always set or clear it together with
     * saveLocation.
     */
    private House house;
    private File saveLocation;

    @Override
    public boolean checkLoaded() {
        return house != null;
    }

    @Override
    public boolean loadProjectFile(File file) throws IOException {
        File projectFile = file;
        // A backup is never opened in place: the restored .rako copy is what gets read and then
        // saved to.
        if (file.getName().endsWith(BACKUP_EXTENSION)) {
            projectFile = restoreBackup(file);
        }
        House loaded = read(projectFile);
        if (loaded == null) {
            return false;
        }
        open(loaded, projectFile);
        return true;
    }

    /** Asks where the backup is restored to, and copies it there. */
    private File restoreBackup(File backup) throws IOException {
        // Reading the backup first makes it throw the "not a project" error before any dialog
        // appears; the house it returns is not used.
        read(backup);
        FileDialog fd = new FileDialog((Frame) null, "Restore backup as", FileDialog.SAVE);
        fd.setDirectory(getDefaultProjectsLocation().toString());
        String name = backup.getName();
        // Suggests the backup's name with the project extension, for example "Home.rbak" becomes
        // "Home.rako".
        fd.setFile(name.substring(0, name.length() - BACKUP_EXTENSION.length()) + PROJECT_EXTENSION);
        fd.setVisible(true);
        // A cancelled dialog leaves the file null, which gives the "User cancelled" message that
        // callers look for.
        if (fd.getFile() == null || fd.getDirectory() == null) {
            throw new IOException("User cancelled");
        }
        // Adds the extension when the user left it off, so "Home" becomes "Home.rako".
        String target = fd.getFile().endsWith(PROJECT_EXTENSION) ? fd.getFile() : fd.getFile() + PROJECT_EXTENSION;
        File restored = new File(fd.getDirectory(), target);
        Files.copy(backup.toPath(), restored.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return restored;
    }

    @Override
    public void createProject(File file, String title, int houseId) throws IOException {
        House created = new House();
        created.setTitle(title);
        created.setHouseId(houseId);
        // The file is written before the project is opened, so a failed write throws and leaves
        // the current project open.
        write(created, file);
        open(created, file);
    }

    private void open(House loaded, File file) {
        // Closing first means listeners get projectClosed before projectLoaded when one project
        // replaces another.
        if (house != null) {
            unLoad();
        }
        house = loaded;
        saveLocation = file;
        for (REventProject listener : Lookup.getDefault().lookupAll(REventProject.class)) {
            listener.projectLoaded(house);
        }
    }

    @Override
    public void saveHouePrimary() {
        if (house == null) {
            return;
        }
        try {
            // For example, "Home.rako" is copied to "Home.rbak" in the backups folder, replacing
            // any earlier backup of that name, and only then is it overwritten.
            if (saveLocation.exists()) {
                String name = saveLocation.getName();
                if (name.endsWith(PROJECT_EXTENSION)) {
                    name = name.substring(0, name.length() - PROJECT_EXTENSION.length());
                }
                Files.copy(saveLocation.toPath(), new File(getDefaultBackupsLocation(), name + BACKUP_EXTENSION).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
            write(house, saveLocation);
        } catch (IOException ex) {
            // Failures are only logged; the caller gets no sign that the save failed.
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public void saveCopy(File file) {
        if (house == null) {
            return;
        }
        try {
            // saveLocation is left unchanged, so later saves still go to the original file.
            write(house, file);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public void unLoad() {
        if (house == null) {
            return;
        }
        // Fields are cleared before the listeners run, so a listener calling checkLoaded sees no
        // project.
        house = null;
        saveLocation = null;
        for (REventProject listener : Lookup.getDefault().lookupAll(REventProject.class)) {
            listener.projectClosed();
        }
    }

    private void write(House h, File file) throws IOException {
        // Try-with-resources closes the object stream first, which flushes it through the buffer
        // to the file.
        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(file.toPath()));
                ObjectOutputStream oos = new ObjectOutputStream(out)) {
            oos.writeUTF(MAGIC);
            oos.writeInt(FORMAT);
            oos.writeObject(h);
        }
    }

    /** The house in a project file, or null when the file holds something else. */
    private House read(File file) throws IOException {
        // Gives a message for the user instead of the stream's own error.
        if (!file.isFile()) {
            throw new IOException(file.getName() + " was not found.");
        }
        try (InputStream in = new BufferedInputStream(Files.newInputStream(file.toPath()));
                ObjectInputStream ois = new ModuleObjectInputStream(in)) {
            // Short-circuits, so the format number is read only after the header matches.
            if (!MAGIC.equals(ois.readUTF()) || ois.readInt() != FORMAT) {
                throw notAProject(file, null);
            }
            Object o = ois.readObject();
            // A stream holding another type of object gives null, which makes loadProjectFile
            // return false.
            return o instanceof House ? (House) o : null;
        } catch (ClassNotFoundException | ObjectStreamException | EOFException | UTFDataFormatException ex) {
            throw notAProject(file, ex);
        }
    }

    private static IOException notAProject(File file, Exception cause) {
        return new IOException(file.getName() + " is not a Rasoft Pro project.", cause);
    }

    /** Reads the classes of the project through the class loader that sees every module. */
    private static class ModuleObjectInputStream extends ObjectInputStream {

        ModuleObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            ClassLoader loader = Lookup.getDefault().lookup(ClassLoader.class);
            if (loader == null) {
                return super.resolveClass(desc);
            }
            // Passing false loads the class without running its static initialisers.
            return Class.forName(desc.getName(), false, loader);
        }
    }

    @Override
    public House getHouse() {
        return house;
    }

    @Override
    public List<Device> getDevices() {
        return house == null ? null : house.getDevices();
    }

    @Override
    public List<Device> findDevices(int room, int channel, boolean includeSubDevices) {
        // Always a new list, so callers can change it without touching the house.
        List<Device> found = new ArrayList<>();
        if (house == null) {
            return found;
        }
        for (Device d : house.getDevices()) {
            addIfAt(found, d, room, channel);
            if (includeSubDevices && d.getSubDevices() != null) {
                for (Device sub : d.getSubDevices()) {
                    addIfAt(found, sub, room, channel);
                }
            }
        }
        return found;
    }

    private static void addIfAt(List<Device> found, Device d, int room, int channel) {
        // Devices with no room are skipped; channel 0 matches every channel, even a null one, and
        // the contains check keeps a device from being added twice.
        if (d.getRoom() != null && d.getRoom() == room
                && (channel == 0 || (d.getChannel() != null && d.getChannel() == channel))
                && !found.contains(d)) {
            found.add(d);
        }
    }

    @Override
    public Device findDevice(int room, int channel, boolean includeSubDevices) {
        List<Device> found = findDevices(room, channel, includeSubDevices);
        // The first match in the house's own device order, with each device checked before its
        // sub-devices.
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public KeypadLayoutsMap getKeypadLayoutsMap() {
        return house == null ? null : house.getKeypadLayoutsMap();
    }

    @Override
    public boolean deleteDevice(Device device) {
        return house != null && house.removeDevice(device);
    }

    @Override
    public boolean replaceDevice(Device oldDevice, Device newDevice) {
        return house != null && house.replaceDevice(oldDevice, newDevice);
    }

    @Override
    public void persist(Room room) {
        // Writes the whole house to its own file, with no backup copy, unlike saveHouePrimary.
        saveQuietly();
    }

    @Override
    public void persist(Channel channel) {
        saveQuietly();
    }

    private void saveQuietly() {
        if (house == null) {
            return;
        }
        try {
            write(house, saveLocation);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public String getSaveLocation() {
        return saveLocation == null ? null : saveLocation.getPath();
    }

    @Override
    public File getDefaultProjectsLocation() {
        return location(UserPreferences.PROJECTS_LOCATION, "Projects");
    }

    @Override
    public File getDefaultTemplateLocation() {
        return location(UserPreferences.TEMPLATES_LOCATION, "Templates");
    }

    @Override
    public File getDefaultFirmwareLocation() {
        return location(UserPreferences.FIRMWARE_LOCATION, "Firmware");
    }

    @Override
    public File getDefaultReportsLocation() {
        return location(UserPreferences.REPORTS_LOCATION, "Reports");
    }

    @Override
    public File getDefaultBackupsLocation() {
        return location(UserPreferences.BACKUPS_LOCATION, "Backups");
    }

    /** The folder the user set, or the named folder under ~/Rasoft Pro; made when missing. */
    private File location(String key, String defaultName) {
        UserPreferences prefs = Lookup.getDefault().lookup(UserPreferences.class);
        String set = prefs == null ? null : prefs.getLocation(key);
        // With no folder set, Backups resolves to "Rasoft Pro/Backups" under the user's home
        // folder.
        File dir = set != null ? new File(set) : new File(new File(System.getProperty("user.home"), "Rasoft Pro"), defaultName);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
