/*
 * Keeps the user's templates in one map of kind to template list, loaded on first use from a
 * single serialized file in the templates folder and written back to it. Every public method goes
 * through store(), which reads the file on the first call and saves the map on each later call.
 * Each kept template gets save as its change hook, so setting its description, data or read-only
 * flag also rewrites the file. Import and export use the same serialized format through read and
 * write.
 */
package com.dradelio.raapi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

/**
 * The user's templates, kept in "Templates.rwt" in the templates folder. A template file
 * holds the serialized map of kind to templates; it is written again at each use and when a
 * template changes.
 */
@ServiceProvider(service = Templates.class)
public class TemplatesImpl implements Templates {

    private static final Logger LOG = Logger.getLogger(TemplatesImpl.class.getName());
    private Map<Template_Type, List<Template_Profile>> templates;
    /**
     * Set when the stored file failed to read and never cleared, so every later save is skipped
     * and the unread file is not overwritten by a partial map.
     */
    private boolean unreadable;

    private File storeFile() {
        File folder = Lookup.getDefault().lookup(DBAccess.class).getDefaultTemplateLocation();
        return new File(folder, "Templates.rwt");
    }

    /**
     * A missing file leaves an empty map. Because later calls save first, even a plain
     * getTemplates call rewrites the file.
     */
    private Map<Template_Type, List<Template_Profile>> store() {
        if (templates == null) {
            templates = new EnumMap<>(Template_Type.class);
            File file = storeFile();
            if (file.isFile()) {
                try {
                    templates.putAll(read(file));
                    // The change hook is transient and comes back null after reading, so it is set
                    // again here for edits to be saved.
                    templates.values().forEach(list -> list.forEach(t -> t.setChanged(this::save)));
                } catch (IOException ex) {
                    LOG.log(Level.WARNING, "Templates not read: " + file, ex);
                    unreadable = true;
                }
            }
        } else {
            save();
        }
        return templates;
    }

    private void save() {
        File file = storeFile();
        if (unreadable) {
            LOG.log(Level.WARNING, "Templates not saved, stored file could not be read: {0}", file);
            return;
        }
        try {
            // The result of mkdirs is ignored; if the folder cannot be made, write fails with an
            // IOException that is logged below.
            file.getParentFile().mkdirs();
            write(templates, file);
        } catch (IOException ex) {
            LOG.log(Level.WARNING, "Templates not saved: " + file, ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<Template_Type, List<Template_Profile>> read(File file) throws IOException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // A top object that is not a Map raises ClassCastException here and is reported as an
            // IOException.
            return (Map<Template_Type, List<Template_Profile>>) in.readObject();
        } catch (ClassNotFoundException | ClassCastException ex) {
            throw new IOException(file.getName() + " is no template file", ex);
        }
    }

    private static void write(Map<Template_Type, List<Template_Profile>> map, File file) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new EnumMap<>(map));
        }
    }

    @Override
    public List<Template_Profile> getTemplates(Template_Type type) {
        return store().get(type);
    }

    @Override
    public Template_Profile getByName(Template_Type type, String name) {
        List<Template_Profile> list = store().get(type);
        if (list != null) {
            for (Template_Profile t : list) {
                // Names compare case-sensitively; if two templates share a name, the first in the
                // list is returned.
                if (t.getName().equals(name)) {
                    return t;
                }
            }
        }
        return null;
    }

    @Override
    public Template_Profile newTemplate(Template_Type type, String name) {
        Template_Profile t = new Template_Profile();
        t.setName(name);
        t.setChanged(this::save);
        store().computeIfAbsent(type, k -> new ArrayList<>()).add(t);
        // store() has already saved before the add, so this second save writes the map that holds
        // the new template.
        save();
        return t;
    }

    @Override
    public boolean deleteTemplate(Template_Type type, Template_Profile template) {
        List<Template_Profile> list = store().get(type);
        // Template_Profile does not override equals, so only the same instance is removed; the
        // file is rewritten even when nothing was removed.
        boolean removed = list != null && list.remove(template);
        save();
        return removed;
    }

    @Override
    public void importTemplates(File file) throws IOException {
        Map<Template_Type, List<Template_Profile>> store = store();
        for (Map.Entry<Template_Type, List<Template_Profile>> e : read(file).entrySet()) {
            List<Template_Profile> list = store.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
            for (Template_Profile t : e.getValue()) {
                // A name already kept under the kind is skipped, including one added earlier in
                // this same loop: an import file with two "A" profiles adds only the first.
                if (getByName(e.getKey(), t.getName()) == null) {
                    t.setChanged(this::save);
                    list.add(t);
                }
            }
        }
        save();
    }

    @Override
    public void exportTemplates(Template_Type type, File file) throws IOException {
        Map<Template_Type, List<Template_Profile>> one = new EnumMap<>(Template_Type.class);
        // A kind with no templates is still written, as an empty list.
        one.put(type, new ArrayList<>(store().getOrDefault(type, new ArrayList<>())));
        write(one, file);
    }
}
