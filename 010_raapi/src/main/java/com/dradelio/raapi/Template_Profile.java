package com.dradelio.raapi;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A template: data saved under a name to be loaded into a device's memory location (a
 * dimming profile, a set of mappings), with the keypad layout that goes with it. A
 * read-only template is one of the program's own.
 */
public class Template_Profile implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private boolean readOnly;
    private byte[] data = new byte[0];
    private String linkedKeypadLayoutName;
    /** Told of a change, so that the template's file is written again. */
    private transient Runnable changed;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        changed();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        changed();
    }

    public byte[] getData() {
        return data.clone();
    }

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data.clone();
        changed();
    }

    /** The data for a location of the given length: cut, or filled up with zeros. */
    public byte[] getData(int length) {
        return Arrays.copyOf(data, length);
    }

    /** The name of the keypad layout that goes with the template, or null. */
    public String getLinkedKeypadLayoutName() {
        return linkedKeypadLayoutName;
    }

    public void setLinkedKeypadLayoutName(String linkedKeypadLayoutName) {
        this.linkedKeypadLayoutName = linkedKeypadLayoutName;
    }

    void setChanged(Runnable changed) {
        this.changed = changed;
    }

    private void changed() {
        if (changed != null) {
            changed.run();
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
