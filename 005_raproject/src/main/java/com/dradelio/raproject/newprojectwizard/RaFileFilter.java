package com.dradelio.raproject.newprojectwizard;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets file dialogs show only files with the given extensions. Each argument may hold
 * several extensions separated by commas ("rkf,hex").
 */
public class RaFileFilter implements FilenameFilter {

    private final List<String> extensions = new ArrayList<>();

    public RaFileFilter(String... extensions) {
        for (String group : extensions) {
            for (String ext : group.split(",")) {
                if (!ext.trim().isEmpty()) {
                    this.extensions.add("." + ext.trim().toLowerCase());
                }
            }
        }
    }

    @Override
    public boolean accept(File dir, String name) {
        String lower = name.toLowerCase();
        for (String ext : extensions) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
