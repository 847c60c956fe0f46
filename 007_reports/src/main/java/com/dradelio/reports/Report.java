package com.dradelio.reports;

import java.io.StringWriter;

/**
 * A report template found in the reports folder: its name and description (the "@name=" and
 * "@description=" lines), its file name, and once generated, its output.
 */
public class Report {

    private String name;
    private String description;
    private String filename;
    private StringWriter output;

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public StringWriter getOutput() {
        return output;
    }

    public void setOutput(StringWriter output) {
        this.output = output;
    }

    /** The name, as the reports list shows it. */
    @Override
    public String toString() {
        return name;
    }
}
