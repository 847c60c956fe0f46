package com.dradelio.rasoft.deviceeditor;

/**
 * A memory location (by its description) that a device panel shows. A required location
 * must exist on the device for the panel to be shown; a multi location is shown record by
 * record.
 */
public class CompatibleEeprom {

    private final String description;
    private boolean required;
    private boolean multi;

    public CompatibleEeprom(String description) {
        this.description = description;
    }

    /** The required locations of the given descriptions. */
    public static CompatibleEeprom[] requireds(String... descriptions) {
        CompatibleEeprom[] eeps = new CompatibleEeprom[descriptions.length];
        for (int i = 0; i < descriptions.length; i++) {
            eeps[i] = new CompatibleEeprom(descriptions[i]).setRequired(true);
        }
        return eeps;
    }

    /** The one location of the description. */
    public static CompatibleEeprom[] singleton(String description, boolean required) {
        return new CompatibleEeprom[]{new CompatibleEeprom(description).setRequired(required)};
    }

    public String getDescription() {
        return description;
    }

    public boolean isRequired() {
        return required;
    }

    public CompatibleEeprom setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public boolean isMulti() {
        return multi;
    }

    public CompatibleEeprom setMulti(boolean multi) {
        this.multi = multi;
        return this;
    }
}
